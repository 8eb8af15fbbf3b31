/*
 * Extends media3's DefaultTimeBar so it can also act as previewseekbar's PreviewBar. It mirrors
 * position, duration and scrubber colour into int fields, which PreviewBar reads back through
 * getProgress, getMax and getScrubberColor. Every preview call is forwarded to a PreviewDelegate.
 * Scrub events reach that delegate through a listener added in the constructor, and the preview
 * frame is found on attach by the id from the layout.
 */
package tv.brid.sdk.player.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.TimeBar;

import com.github.rubensousa.previewseekbar.PreviewBar;
import com.github.rubensousa.previewseekbar.PreviewDelegate;
import com.github.rubensousa.previewseekbar.PreviewLoader;
import com.github.rubensousa.previewseekbar.animator.PreviewAnimator;

import tv.brid.sdk.R;

/**
 * media3's time bar with previewseekbar's preview: while the user scrubs, the preview frame
 * (previewFrameLayout) shows what the loader gives for the scrubbed position.
 */
@UnstableApi
public class BridPreviewTimeBar extends DefaultTimeBar implements PreviewBar {

    /**
     * Created before the attributes are read, so they can configure it.
     */
    private final PreviewDelegate delegate;
    /**
     * Resource id from previewFrameLayout; -1 means none was given, and then onAttachedToWindow
     * attaches nothing.
     */
    private int frameLayoutId = -1;
    /**
     * Last position in ms, from scrubbing or setPosition, narrowed to int; this is what
     * getProgress reports.
     */
    private int scrubProgress;
    private int duration;
    /**
     * Mirrors whatever setScrubberColor received, so getScrubberColor can answer it.
     */
    private int scrubberColor = DefaultTimeBar.DEFAULT_SCRUBBER_COLOR;

    public BridPreviewTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new PreviewDelegate(this);
        // Each flag defaults to true when the layout leaves it unset. The finally block recycles
        // the TypedArray even if a read throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BridPreviewTimeBar, 0, 0);
        try {
            frameLayoutId = a.getResourceId(R.styleable.BridPreviewTimeBar_previewFrameLayout, -1);
            delegate.setPreviewEnabled(a.getBoolean(R.styleable.BridPreviewTimeBar_previewEnabled, true));
            delegate.setAnimationEnabled(a.getBoolean(R.styleable.BridPreviewTimeBar_previewAnimationEnabled, true));
            delegate.setAutoHidePreview(a.getBoolean(R.styleable.BridPreviewTimeBar_previewAutoHide, true));
        } finally {
            a.recycle();
        }
        // Each callback stores the position first, so getProgress agrees with what the delegate is
        // told.
        addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(@NonNull TimeBar timeBar, long position) {
                scrubProgress = (int) position;
                delegate.onScrubStart();
            }

            @Override
            public void onScrubMove(@NonNull TimeBar timeBar, long position) {
                scrubProgress = (int) position;
                // true tells the delegate the move comes from the user.
                delegate.onScrubMove((int) position, true);
            }

            @Override
            public void onScrubStop(@NonNull TimeBar timeBar, long position, boolean canceled) {
                scrubProgress = (int) position;
                delegate.onScrubStop();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaches at most once, and only when an id was given. The frame is looked up from the
        // parent, so it must sit inside the same ViewGroup; if it is not found, the preview has no
        // view.
        if (!delegate.isPreviewViewAttached() && frameLayoutId != -1 && getParent() instanceof ViewGroup) {
            FrameLayout previewView = PreviewDelegate.findPreviewView((ViewGroup) getParent(), frameLayoutId);
            if (previewView != null) {
                delegate.attachPreviewView(previewView);
            }
        }
    }

    @Override
    public void setPosition(long position) {
        super.setPosition(position);
        scrubProgress = (int) position;
        // Playback updates move the preview too, using the duration from the last setDuration,
        // which is 0 until that is called.
        delegate.updateProgress(scrubProgress, duration);
    }

    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
        this.duration = (int) duration;
    }

    @Override
    public void setScrubberColor(int scrubberColor) {
        super.setScrubberColor(scrubberColor);
        this.scrubberColor = scrubberColor;
    }

    @Override
    public int getProgress() {
        return scrubProgress;
    }

    @Override
    public int getMax() {
        return duration;
    }

    @Override
    public int getThumbOffset() {
        // half the dragged scrubber (the default size): previewseekbar's morph view is this size, and divides by it
        return (int) (DEFAULT_SCRUBBER_DRAGGED_SIZE_DP * getResources().getDisplayMetrics().density + 1) / 2;
    }

    @Override
    public int getScrubberColor() {
        return scrubberColor;
    }

    @Override
    public boolean isShowingPreview() {
        return delegate.isShowingPreview();
    }

    @Override
    public boolean isPreviewEnabled() {
        return delegate.isPreviewEnabled();
    }

    @Override
    public void setPreviewEnabled(boolean enabled) {
        delegate.setPreviewEnabled(enabled);
    }

    @Override
    public void showPreview() {
        delegate.show();
    }

    @Override
    public void hidePreview() {
        delegate.hide();
    }

    @Override
    public void setAutoHidePreview(boolean autoHide) {
        delegate.setAutoHidePreview(autoHide);
    }

    @Override
    public void setPreviewAnimator(@NonNull PreviewAnimator animator) {
        delegate.setAnimator(animator);
    }

    @Override
    public void setPreviewAnimationEnabled(boolean enabled) {
        delegate.setAnimationEnabled(enabled);
    }

    @Override
    public void setPreviewLoader(PreviewLoader previewLoader) {
        delegate.setPreviewLoader(previewLoader);
    }

    @Override
    public void setPreviewThumbTint(int color) {
        // The preview thumb tint is the scrubber colour, so this also changes what
        // getScrubberColor returns.
        setScrubberColor(color);
    }

    @Override
    public void setPreviewThumbTintResource(int colorResource) {
        // Resolves the resource to a colour with the view's context, then goes through
        // setPreviewThumbTint.
        setPreviewThumbTint(ContextCompat.getColor(getContext(), colorResource));
    }

    @Override
    public void attachPreviewView(@NonNull FrameLayout previewView) {
        delegate.attachPreviewView(previewView);
    }

    /**
     * These scrub and visibility listeners are previewseekbar's, held by the delegate. They are
     * separate from the media3 listeners added with addListener.
     */
    @Override
    public void addOnScrubListener(PreviewBar.OnScrubListener listener) {
        delegate.addOnScrubListener(listener);
    }

    @Override
    public void removeOnScrubListener(PreviewBar.OnScrubListener listener) {
        delegate.removeOnScrubListener(listener);
    }

    @Override
    public void addOnPreviewVisibilityListener(PreviewBar.OnPreviewVisibilityListener listener) {
        delegate.addOnPreviewVisibilityListener(listener);
    }

    @Override
    public void removeOnPreviewVisibilityListener(PreviewBar.OnPreviewVisibilityListener listener) {
        delegate.removeOnPreviewVisibilityListener(listener);
    }
}
