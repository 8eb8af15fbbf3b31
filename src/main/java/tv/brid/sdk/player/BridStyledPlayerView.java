/*
 * Extends the Media3 player view with double-tap gestures, picture-in-picture handling and sizing
 * helpers for the control bar. init finds the hosting activity and reads an optional controller
 * reference, which onAttachedToWindow resolves into the double-tap controls. While double-tap is
 * on, every touch goes to a gesture detector that drives those controls in place of the view's own
 * touch handling. PiP needs an activity: enterPipMode asks it to enter, and that activity has to
 * pass mode changes back through onPictureInPictureModeChanged.
 */
package tv.brid.sdk.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Rational;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.ui.PlayerView;

import tv.brid.domain.Player;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.player.ui.UtilsKt;
import tv.brid.sdk.player.ui.double_tap_layout.DoubleTapGestureListener;
import tv.brid.sdk.player.ui.double_tap_layout.PlayerDoubleTapListener;

@UnstableApi
public class BridStyledPlayerView extends PlayerView {
    private Context currentContext;
    /**
     * Set only when init reaches an activity from the context; every PiP method calls through it.
     */
    private Activity currentActivity;
    /**
     * Resource id of the double-tap controller view from XML, or -1 for none.
     */
    private int controllerRef = -1;
    private TouchListener touchListener;
    /**
     * Created with the instance, before init runs, so the detector built in init wraps this same
     * listener.
     */
    private final DoubleTapGestureListener gestureListener = new DoubleTapGestureListener(getRootView());
    private GestureDetectorCompat gestureDetector;
    /**
     * Cleared by cancelDoubleTapMode; nothing in this class sets it back.
     */
    private boolean isDoubleTapEnabled = true;

    public BridStyledPlayerView(Context context) {
        super(context);
        init(context, null);
    }

    public BridStyledPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BridStyledPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Hides the status and navigation bars with immersive-sticky flags and turns the controller
     * off, so no controls show in the small window.
     */
    private void enterPipSetup() {
        currentActivity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        setUseController(false);
        hideController();
    }

    /**
     * Restores the system bars and re-enables the controller without calling showController.
     */
    private void exitPipSetup() {
        currentActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setUseController(true);
    }

    @SuppressLint("ResourceType")
    private void init(Context context, AttributeSet attrs) {
        currentContext = context;
        // A themed or other wrapped context is unwrapped down to its activity.
        Activity activity = Utils.getActivityFromContext(context);
        if (activity != null) {
            currentActivity = activity;
        }
        gestureDetector = new GestureDetectorCompat(currentContext, gestureListener);
        if (attrs != null) {
            TypedArray attributes = context != null ? context.obtainStyledAttributes(attrs, R.styleable.BridStyledPlayerView, 0, 0) : null;
            controllerRef = attributes != null ? attributes.getResourceId(R.styleable.BridStyledPlayerView_dtpv_controller, -1) : -1;
            attributes.recycle();
        }
    }

    /**
     * Ends any double-tap sequence in progress and leaves touches to PlayerView from then on.
     */
    public void cancelDoubleTapMode() {
        gestureListener.cancelInDoubleTapMode();
        isDoubleTapEnabled = false;
    }

    /**
     * Does nothing before the view is laid out. The ratio is the view's width over its height,
     * reduced, so 1920 by 1080 gives 16:9. A zero height makes it non-finite, and that case is
     * reported with a log and a toast in place of entering PiP.
     */
    public void enterPipMode() {
        if (isLaidOut()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Rational aspectRatio = new Rational(getWidth(), getHeight());
                if (aspectRatio.isFinite()) {
                    PictureInPictureParams.Builder pipParamsBuilder = PipParamsFactory.createBuilder();
                    pipParamsBuilder.setAspectRatio(aspectRatio);
                    currentActivity.enterPictureInPictureMode(pipParamsBuilder.build());
                } else {
                    Log.e("BridPlayer - PIP", "Player aspect ratio is not valid or video not loaded");
                    Toast.makeText(
                            currentContext,
                            "Player aspect ratio is not valid or video not loaded",
                            Toast.LENGTH_SHORT).show();
                }

            } else {
                Log.e("BridPlayer - PIP", "PIP mode is not supported on this device");
                Toast.makeText(
                        currentContext,
                        "PIP mode is not supported on this device",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public PlayerDoubleTapListener getController() {
        return gestureListener.getControls();
    }

    @Override
    public void hideController() {
        // On a TV device the TV-specific hide step also runs after PlayerView's own hide.
        super.hideController();
        if (UtilsKt.isSDKRunningOnTvDevice(currentContext)) {
            hideControllerForTvWithAnim();
        }

    }

    private void hideControllerForTvWithAnim() {
    }

    /**
     * Estimates how many mute-sized icons fit beside the time display. For example, width 1080,
     * time 200 and icon 88 give (1080 - 200) / 88 = 10, the division dropping any remainder. A
     * time or mute width of 0 is treated as 1, which returns the fixed 5, as does a view exactly 1
     * wide.
     */
    public int numOfPossibleControlsToDisplay() {
        int currentWidth = getWidth();
        int timeWidth = findViewById(androidx.media3.ui.R.id.exo_time).getWidth() != 0 ? findViewById(androidx.media3.ui.R.id.exo_time).getWidth() : 1;
        int iconWidth = findViewById(R.id.exo_mute).getWidth() != 0 ? findViewById(R.id.exo_mute).getWidth() : 1;
        if (currentWidth == 1 || timeWidth == 1 || iconWidth == 1)
            return 5;
        return (currentWidth - timeWidth) / iconWidth;
    }

    /**
     * Counts the enabled flags among fullscreen, cogwheel, share, playlist and volume, so the
     * result runs from 0 to 5; a null flag counts as off.
     */
    public int numberOfBasicControls(Player player) {
        int numberOfControls = 0;

        if (Boolean.TRUE.equals(player.getFullscreen())) {
            numberOfControls++;
        }
        if (Boolean.TRUE.equals(player.getCogwheel())) {
            numberOfControls++;
        }
        if (Boolean.TRUE.equals(player.getShareScreen())) {
            numberOfControls++;
        }
        if (Boolean.TRUE.equals(player.getPlaylistScreen())) {
            numberOfControls++;
        }
        if (Boolean.TRUE.equals(player.getVolume())) {
            numberOfControls++;
        }
        return numberOfControls;
    }

    /**
     * The lookup happens at attach time, so the referenced view must be findable from the parent
     * then. An id that isn't found, or a view that isn't a PlayerDoubleTapListener, leaves the
     * controls unchanged, and exceptions are logged, not thrown.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (controllerRef != -1) {
            try {
                View controllerView = (View) getParent();
                if (controllerView != null) {
                    controllerView = controllerView.findViewById(controllerRef);
                    if (controllerView instanceof PlayerDoubleTapListener) {
                        setController((PlayerDoubleTapListener) controllerView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("DoubleTapPlayerView", "controllerRef is either invalid or not PlayerDoubleTapListener: " + e.getMessage());
            }
        }
    }

    //region Pip mode handling
    public void onPictureInPictureModeChanged(boolean isInPipMode, Configuration newConfig) {
        // A view gets no PiP callback of its own, so the activity has to forward its mode changes
        // here.
        if (isInPipMode) {
            enterPipSetup();
        } else {
            exitPipSetup();
        }
    }
    //endregion

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN notifies the touch listener, once per gesture, whichever handler then
        // takes the event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.onTouch();
                }
                break;
        }
        // Returning true consumes every event, so PlayerView's own touch handling is skipped while
        // double-tap is on.
        if (isDoubleTapEnabled) {
            gestureDetector.onTouchEvent(event);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * onAttachedToWindow also calls this when a controller reference is set, replacing controls
     * set earlier.
     */
    public void setController(PlayerDoubleTapListener controller) {
        gestureListener.setControls(controller);
    }

    public void setTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public void showController() {
        super.showController();
    }

    public interface TouchListener {
        void onTouch();
    }
}
