/*
 * A view that, as soon as it is constructed, builds a media3 ExoPlayer on its own SurfaceView and
 * starts playing a fixed URL, without any controls. The surface is added beside this view once it
 * is attached, gets this view's measure specs and size, and the player is released on detach. A
 * holder layout is inflated alongside it; callers place it in their own FrameLayout with
 * attachToParent. A BridPlayer is built on that holder only by loadVideo, so loadPlaylist does
 * nothing until loadVideo has run.
 */
package tv.brid.sdk.player.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import tv.brid.sdk.R;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.api.BridPlayerBuilder;

//class that draws a simple surface where an auto-played video appears. No user interface, no
// configuration on player
public class BridPlayerInView extends View {
    /**
     * Kept so loadVideo can create the BridPlayerBuilder after construction.
     */
    private Context mContext;
    private ExoPlayer exoPlayer;
    private SurfaceView surfaceView;
    /**
     * Inflated without a parent, so it is not on screen until attachToParent adds it.
     */
    private FrameLayout playerHolder;
    private BridPlayerBuilder bridPlayerBuilder;
    /**
     * Null until loadVideo runs, which is why getBridPlayer can return null and loadPlaylist
     * checks for it.
     */
    private BridPlayer bridPlayer;

    public BridPlayerInView(@NonNull Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public BridPlayerInView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context);
    }

    public BridPlayerInView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context);
    }

    /**
     * Only callable from API 21, the first level with the four-argument View constructor.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BridPlayerInView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null root the XML root's layout params are dropped, so MATCH_PARENT params are
        // set by hand on the next line.
        playerHolder = (FrameLayout) inflater.inflate(R.layout.exo_player_holder, null);
        playerHolder.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The surface has no parent yet; onAttachedToWindow adds it next to this view.
        surfaceView = new SurfaceView(context);
        surfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // Playback starts during construction, before the view is attached: prepare loads the item
        // and play begins it once ready.
        exoPlayer = new ExoPlayer.Builder(context).build();
        exoPlayer.setVideoSurfaceView(surfaceView);
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse("http://commondatastorage.googleapis" +
                ".com/gtv-videos-bucket/sample/BigBuckBunny.mp4"));
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.prepare();
        exoPlayer.play();

    }

    /**
     * @param viewGroup to attach the video player
     */
    public void attachToParent(FrameLayout viewGroup) {
        // addView throws IllegalStateException if the holder already has a parent, so this may be
        // called only once per view.
        viewGroup.addView(playerHolder);
    }


    public BridPlayer getBridPlayer() {
        return bridPlayer;
    }

    public void loadPlaylist(int projectId, int playlistId) {
        if (bridPlayer != null) bridPlayer.loadPlaylist(projectId, playlistId);
    }

    public void loadVideo(int projectId, int videoId) {
        // Each call builds a new builder and player on the same holder and replaces the reference
        // held here.
        bridPlayerBuilder = new BridPlayerBuilder(mContext, playerHolder);
        this.bridPlayer = bridPlayerBuilder.build();
        if (bridPlayer != null) bridPlayer.loadVideo(projectId, videoId);
    }

    /**
     * A view has no parent while it is constructed: the surface is added next to this view once it
     * is attached, and only once.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent check prevents a second addView when the view is detached and attached again,
        // which would throw because the surface still has its parent.
        if (getParent() instanceof ViewGroup && surfaceView.getParent() == null) {
            ((ViewGroup) getParent()).addView(surfaceView);
        }
    }

    /**
     * The view is gone: its player is released, with its decoders, threads and stream.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Release is final: init runs only from the constructors, so a reattached view keeps a
        // released player.
        exoPlayer.release();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Coordinates are in the surface's parent, which is this view's parent: a view laid out at
        // left=100 with width 300 places the surface from 0 to 300 there.
        if (surfaceView != null)
            surfaceView.layout(0, 0, getWidth(), getHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Passing the same specs gives the surface the same size constraints this view received.
        if (surfaceView != null) surfaceView.measure(widthMeasureSpec, heightMeasureSpec);
    }
}
