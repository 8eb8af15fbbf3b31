/*
 * Turns a double tap into a seek of a media3 Player. Layout attributes give the player view's id,
 * the step and the animation length. The view is found on attach, while the caller sets the player
 * and PerformListener. A tap does nothing until all three are present, and the listener chooses
 * the direction.
 */
package tv.brid.sdk.player.ui.double_tap_layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;

import tv.brid.sdk.R;
import tv.brid.sdk.player.BridStyledPlayerView;

/**
 * Overlay over the player view that seeks back or forward by seekSeconds on a double tap, as the
 * listener decides from where the tap fell, and shows itself for the animation duration.
 */
@UnstableApi
public class BridPlayerOverlay extends FrameLayout implements PlayerDoubleTapListener {

    /**
     * -1 when no id was set; the defaults are a 10 s step and a 650 ms animation.
     */
    private final int playerViewRef;
    private int animationDuration;
    private int seekSeconds;
    private Player player;
    private BridStyledPlayerView playerView;
    private PerformListener performListener;

    public BridPlayerOverlay(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BridOverlay, 0, 0);
        try {
            playerViewRef = a.getResourceId(R.styleable.BridOverlay_yt_playerView, -1);
            seekSeconds = a.getInt(R.styleable.BridOverlay_yt_seekSeconds, 10);
            animationDuration = a.getInt(R.styleable.BridOverlay_yt_animationDuration, 650);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is searched for under the parent, so it must share a parent with the overlay; a
        // view of another type is ignored.
        if (playerViewRef != -1 && getParent() instanceof View) {
            View view = ((View) getParent()).findViewById(playerViewRef);
            if (view instanceof BridStyledPlayerView) {
                playerView = (BridStyledPlayerView) view;
            }
        }
    }

    public void player(Player player) {
        this.player = player;
    }

    public void seekSeconds(int seekSeconds) {
        this.seekSeconds = seekSeconds;
    }

    public void performListener(PerformListener performListener) {
        this.performListener = performListener;
    }

    @Override
    public void onDoubleTap(float posX, float posY) {
        if (player == null || playerView == null || performListener == null) return;
        Boolean forward = performListener.shouldForward(player, playerView, posX);
        // A null answer skips both the seek and the animation callbacks.
        if (forward == null) return;
        performListener.onAnimationStart();
        long step = seekSeconds * 1000L;
        long target = forward ? player.getCurrentPosition() + step : player.getCurrentPosition() - step;
        // Clamps only to a positive (known) duration. For example, forward 10 s at 95 s of 100 s
        // seeks to 100 s, and back 10 s at 4 s seeks to 0.
        if (player.getDuration() > 0) target = Math.min(target, player.getDuration());
        player.seekTo(Math.max(0, target));
        // onAnimationEnd runs animationDuration ms after the tap, not after the seek completes.
        postDelayed(performListener::onAnimationEnd, animationDuration);
    }

    public interface PerformListener {
        void onAnimationStart();

        void onAnimationEnd();

        /**
         * True seeks forward, false back, null not at all.
         */
        @Nullable
        Boolean shouldForward(@NonNull Player player, @NonNull BridStyledPlayerView playerView, float x);
    }
}
