/*
 * Makes the seek bar move exactly one progress unit per key press while enabled. D-pad right,
 * equals and plus step forward, and D-pad left and minus step back, each press consumed. When
 * disabled, or for any other key, the event goes to the default AppCompatSeekBar handling.
 */
package com.movie.retroflix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class MySeekBar extends AppCompatSeekBar {
    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isEnabled()) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // ProgressBar.setProgress clamps to the bar's range, so a press at either end is still
            // consumed but changes nothing. The step is one unit whatever getMax() is.
            setProgress(getProgress() + 1);
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            setProgress(getProgress() - 1);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MINUS) {
            setProgress(getProgress() - 1);
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_EQUALS) {
            setProgress(getProgress() + 1);
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_PLUS) {
            setProgress(getProgress() + 1);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
