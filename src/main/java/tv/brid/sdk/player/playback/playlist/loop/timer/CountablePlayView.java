/*
 * Android view shown between videos that fills a progress bar over a fixed countdown and tells a
 * CountFinishedListener when the user presses play, presses cancel, or the countdown runs out.
 * Every constructor inflates the layout and starts a CountingRunnable, so counting begins when the
 * view is built, not when it is attached. The runnable calls back into onCount and onEnd here;
 * losing window focus or detaching pauses it, and regaining focus resumes it. Until
 * setCountFinishedListener is called, finishing and button presses reach no one.
 */
package tv.brid.sdk.player.playback.playlist.loop.timer;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.bumptech.glide.Glide;

import tv.brid.domain.Video;
import tv.brid.sdk.R;
import tv.brid.sdk.player.ui.CountFinishedListener;
import tv.brid.sdk.player.ui.glide_transformation.GlideBlurTransformation;

/**
 * A view handling the countdown from current video to next selected video.
 */
public class CountablePlayView extends FrameLayout implements CountableStepReciever {
    /**
     * Created with the no-argument Handler constructor, which binds to the current thread's
     * Looper, so the view must be built on a thread that has one.
     */
    private Handler handler;
    private ImageView poster;
    private ProgressBar progressBar;
    private ImageButton playCountdown;
    private CountingRunnable countingRunnable;
    private CountFinishedListener listener;
    private AppCompatButton btnCancel;
    private TextView txtTitle;

    public CountablePlayView(@NonNull Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CountablePlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CountablePlayView(@NonNull Context context,
                             @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public CountablePlayView(@NonNull Context context,
                             @Nullable AttributeSet attrs,
                             int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        inflate(context, R.layout.countable_play_view, this);
        handler = new Handler();
        poster = findViewById(R.id.imgPoster);
        progressBar = findViewById(R.id.progressBar);
        playCountdown = findViewById(R.id.play_countdown);
        playCountdown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play reports the countdown as finished at once, without waiting for the
                // remaining steps.
                if (listener != null) {
                    listener.onCountdownFinished();
                }
            }
        });
        txtTitle = findViewById(R.id.txtTitle);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCountdownCanceled();
            }
        });

        countingRunnable = new CountingRunnable(handler, this);
        // Posted rather than run directly, so the first step runs on the handler's looper after
        // construction returns.
        handler.post(countingRunnable);
        playCountdown.requestFocus();

    }

    private void setProgress(int percent) {
        progressBar.setProgress(percent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (countingRunnable != null) countingRunnable.pause();

    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Pause drops pending steps; resume runs a step at once, which reports the current count
        // and schedules the next one.
        if (!hasWindowFocus) {
            countingRunnable.pause();
        } else {
            countingRunnable.resume();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCount(int counting) {
        // CountingRunnable reports counts 0 through 21, so this sets 0 to 105 percent; for example
        // count 10 gives 50.
        setProgress(counting * 5);

    }

    @Override
    public void onEnd() {
        // The final step is forced to a full bar regardless of the last count shown.
        setProgress(100);

        if (listener != null)
            listener.onCountdownFinished();
    }


    public void setCountFinishedListener(CountFinishedListener listener) {
        this.listener = listener;
    }

    public void setPoster(Video videoVO) {
        // The video name becomes the title and its thumbnail is loaded blurred into the poster.
        txtTitle.setText(videoVO.getName());
        Glide.with(poster)
                .load(videoVO.getThumbnail())
                .transform(new GlideBlurTransformation(getContext()))
                .into(poster);
    }
}
