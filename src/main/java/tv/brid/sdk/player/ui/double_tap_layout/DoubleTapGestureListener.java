/*
 * Forwards double taps, with their coordinates, to the controls and turns a confirmed single tap
 * into a click on rootView. The flag isDoubleTapping is set on a double tap and cleared on that
 * gesture's final lift or by cancelInDoubleTapMode. While it is set, a single tap does not click.
 */
package tv.brid.sdk.player.ui.double_tap_layout;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Passes double taps to the controls; a confirmed single tap clicks the view as usual.
 */
public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final View rootView;
    private PlayerDoubleTapListener controls;
    private boolean isDoubleTapping = false;

    public DoubleTapGestureListener(View rootView) {
        this.rootView = rootView;
    }

    public PlayerDoubleTapListener getControls() {
        return controls;
    }

    public void setControls(PlayerDoubleTapListener controls) {
        this.controls = controls;
    }

    public void cancelInDoubleTapMode() {
        isDoubleTapping = false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on down lets GestureDetector go on to report taps and double taps.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (!isDoubleTapping) {
            rootView.performClick();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        isDoubleTapping = true;
        if (controls != null) {
            controls.onDoubleTap(e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            isDoubleTapping = false;
        }
        return true;
    }
}
