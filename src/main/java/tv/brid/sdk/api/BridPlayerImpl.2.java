package tv.brid.sdk.api;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rubensousa.previewseekbar.PreviewBar;
import events.PlayerEventListener;
import preview.PreviewImageLoader;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.brid_network.network.FetchData;
import tv.brid.sdk.brid_network.network.GetLocation;
import tv.brid.sdk.brid_network.network.NetworkConnection;
import tv.brid.sdk.engine.AnalyticsSender;
import tv.brid.sdk.lifecycle.LifecycleOwnerChangedListener;
import tv.brid.sdk.lifecycle.LifecycleTracker;
import tv.brid.sdk.lifecycle.Resumable;
import tv.brid.sdk.player.BridStyledPlayerView;
import tv.brid.sdk.player.ui.BridPreviewTimeBar;
import tv.brid.sdk.player.ui.UIVisibilityCustomization;
import tv.brid.sdk.player.ui.UtilsKt;
import tv.brid.sdk.player.ui.double_tap_layout.BridPlayerOverlay;

/**
 * Player facade that inflates its own layout into a caller-supplied holder and wires either the
 * phone or the TV control set. The holder's earlier children are removed, and fields for the other
 * device type stay null.
 */
@UnstableApi
public final class BridPlayerImpl extends MediaBrowserServiceCompat implements View.OnClickListener, AdapterView.OnItemClickListener, PlayerEventListener, BridPlayer, AnalyticsSender, FetchData,
        Resumable, PreviewImageLoader, PreviewBar.OnScrubListener {

    public SdkContainer sdkContainer;
    private Context context;
    private FrameLayout view;
    private FrameLayout playerHolder;
    private BridStyledPlayerView playerView;
    private BridPreviewTimeBar progressBar;
    private AspectRatioFrameLayout playerContentFrame;
    private FrameLayout exoShareOverlay;
    private FrameLayout playerOverlayWrapper;
    private ProgressBar pbLoading;
    private ProgressBar pbLoadingPreroll;
    private View loadingAdView;
    private ImageButton btnNext;
    private ImageButton btnPrev;
    private View customController;
    private ImageButton btnPlaylist;
    @DrawableRes
    private int playlistIcon;
    private ImageButton btnCC;
    @DrawableRes
    private int exitIcon;
    private ViewGroup centerControllsParent;
    private UIVisibilityCustomization visual;
    private ImageButton btnReplay;
    private TextView txtResolutionSD;
    private BridPlayerOverlay playerDoubleTapOverlay;
    private RelativeLayout unmuteLayout;
    private RelativeLayout playlistHolder;
    private ListView playlist;
    private LinearLayout exoBasicControls;
    private LinearLayout extraControlsLayout;
    private LinearLayout mandatoryControls;
    RelativeLayout exoBottomNoNetwork;
    private ImageButton btnExtraControls;
    private ImageButton hideExtraControls;
    private ImageView previewImageView;
    private ImageButton btnPlay;
    private ImageButton btnStart;
    private ImageButton pipMinimise;
    private ImageButton btnMute;
    private ImageView btnClosePlaylist;
    private ImageButton btnFullScreen;
    private ImageButton btnShare;
    private View controlsBackground;
    private ImageButton unmuteBtn;
    private TextView txtTitle;
    @DrawableRes
    private int fullscreenIcon;
    @DrawableRes
    private int fullscreenCloseIcon;
    @DrawableRes
    private int muteIcon;
    @DrawableRes
    private int unmuteIcon;
    @DrawableRes
    private int shareIcon;
    @DrawableRes
    private int settingsIcon;
    @DrawableRes
    private int nextDrawable;
    @DrawableRes
    private int prevDrawable;
    @DrawableRes
    private int playIcon;

    private Dialog fullScreenDialog;
    private boolean isMuted;
    private boolean isTablet = false;
    /**
     * The controller hides after this many milliseconds without interaction, so 4000 is 4 seconds.
     */
    private int controllerTimeoutMs = 4000;
    /**
     * Holds 1 unless the constructor receives a positive radius.
     */
    private int cornerRadius = 1;
    private RecyclerView rvPlaylistTv;
    private TextView txtTVTitle;
    private ImageButton btnPlayTV;
    private ImageButton btnSettings;
    private LinearLayout settingsHolderTv;
    private LinearLayout tvPlaylistHolder;
    private long timeCreated;
    /**
     * On a D-pad UP key press while the TV playlist is open, focus is moved explicitly. It always
     * returns false, so the framework still handles the key after this runs.
     */
    View.OnKeyListener focusUpInterceptor = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (BridPlayerImpl.isTvPlaylistOpen(BridPlayerImpl.this)) {
                        setFocusOnElementTv();
                    }
                    // The event is not consumed, so default focus search still runs after the
                    // explicit focus move.
                    return false;
                }
            }
            return false;
        }
    };

    private LifecycleTracker lifecycleTracker;

    @SuppressLint("ResourceAsColor")
    public BridPlayerImpl(Context context, FrameLayout playerHolder, int cornerRadius) {
        this.context = context;
        this.sdkContainer = new SdkContainerImpl(context);
        // The tracker reports a lifecycle owner whenever one becomes available. Work is only done
        // when the owner actually changes.
        this.lifecycleTracker = new LifecycleTracker(new LifecycleOwnerChangedListener() {
            @Override
            public void provideLifecycleOwner(@NonNull LifecycleOwner provider) {
                if (BridPlayerImpl.getLifecycleOwner(BridPlayerImpl.this) != provider) {
                    BridPlayerImpl.setLifecycleOwner(BridPlayerImpl.this, provider);

                    // added for checking network status
                    NetworkConnection.getInstance(context.getApplicationContext()).observe(provider, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean isConnected) {
                            Utils.log(this.getClass(), "tv.brid.sdk.brid_network.network.NetworkConnection onChanged", isConnected.toString());
                            // Repeated notifications with an unchanged connection state are
                            // ignored, so the engine hears only real transitions.
                            if(isConnected != BridPlayerImpl.isNetworkState(BridPlayerImpl.this)) {
                                BridPlayerImpl.setNetworkState(BridPlayerImpl.this, isConnected);
                                BridPlayerImpl.setHasInternet(BridPlayerImpl.this, isConnected);

                                // The stored state is updated even when no engine exists yet. In
                                // that case, neither callback is made for this transition.
                                if(isConnected == false && BridPlayerImpl.getBridPlayerEngine(BridPlayerImpl.this) != null){
                                    BridPlayerImpl.getBridPlayerEngine(BridPlayerImpl.this).onNetworkConnectionLost();
                                }else if(BridPlayerImpl.getBridPlayerEngine(BridPlayerImpl.this) != null){
                                    BridPlayerImpl.getBridPlayerEngine(BridPlayerImpl.this).onNetworkConnectionSuccess();
                                }
                            }
                        }
                    });
                }
            }
        });

        // The tracker observes the whole app process lifecycle, not a single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleTracker);
        new GetLocation(this).call();
        // A smallest screen width of 600dp or more counts as a tablet, following Android's sw600dp
        // convention.
        isTablet = (context.getResources().getConfiguration().smallestScreenWidthDp >= 600) ? true : false;
        this.playerHolder = playerHolder;
        // This player owns the holder's contents. Anything already inside is discarded before the
        // player view is added at the end.
        this.playerHolder.removeAllViews();
        // Creation time is stored in whole seconds since the epoch.
        timeCreated = (System.currentTimeMillis() / 1000);

        // Inflated with no parent, so the layout root's own layout_ attributes are not applied.
        // The holder's default params are used when the view is added below.
        view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.exo_player_holder, null);
        playerView = view.findViewById(R.id.brid_player_view);
        playerView.requestFocus();
        playerView.setShutterBackgroundColor(Color.TRANSPARENT);
        playerView.setControllerShowTimeoutMs(controllerTimeoutMs);
        playerView.setControllerAutoShow(true);
        // A zero or negative radius leaves the field at its default of 1.
        if (cornerRadius > 0) {
            this.cornerRadius = cornerRadius;
        }
        playerView.setControllerVisibilityListener(new PlayerView.ControllerVisibilityListener() {
            @Override
            public void onVisibilityChanged(int i) {
                Utils.log(this.getClass(), "onVisibilityChange", String.valueOf(i));
                // Controller visibility changes are ignored until the player config has been
                // loaded.
                if (BridPlayerImpl.getPlayerVO(BridPlayerImpl.this) == null) return;
                // Handle controllers visibility
                BridPlayerImpl.this.setVisibilityToPlayerControlsLayout(i == View.VISIBLE);
                BridPlayerImpl.applyShowHideTitleBar(BridPlayerImpl.this, i);
                // This runs only off-TV, because the playlist holder and the PiP button are bound
                // only in the phone branch.
                if (BridPlayerImpl.isPipEnabled(BridPlayerImpl.this) && !UtilsKt.isSDKRunningOnTvDevice(context)) {
                    // The PiP button shows only when the title bar is enabled, the controller is
                    // visible, and the playlist is closed. A null title-bar flag counts as
                    // disabled.
                    BridPlayerImpl.getPipMinimise(BridPlayerImpl.this).setVisibility(Boolean.TRUE.equals(BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getTitleBar()) && i == View.VISIBLE && BridPlayerImpl.getPlaylistHolder(BridPlayerImpl.this).getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                }

                // In PiP mode the controller is hidden again right after any attempt to show it.
                if (BridPlayerImpl.isInPipMode(BridPlayerImpl.this)) {
                    BridPlayerImpl.getPlayerView(BridPlayerImpl.this).hideController();
                }

                // request a default focus when controller is visible on Android Tv.
                if (UtilsKt.isSDKRunningOnTvDevice(context) && BridPlayerImpl.getProgressBar(BridPlayerImpl.this) != null) {
                    BridPlayerImpl.getProgressBar(BridPlayerImpl.this).requestFocus();
                }
            }
        });
        playerView.setTouchListener(new BridStyledPlayerView.TouchListener() {
            @Override
            public void onTouch() {
                // Tapping toggles play and pause only when that option is on and a player exists.
                if (BridPlayerImpl.isUseTouchPlayPause(BridPlayerImpl.this)) {
                    if (BridPlayerImpl.getPlayer(BridPlayerImpl.this) == null) return;
                    if (BridPlayerImpl.getPlayer(BridPlayerImpl.this).isPlaying()) BridPlayerImpl.this.pause();
                    else BridPlayerImpl.this.play();
                }
            }
        });
        progressBar = view.findViewById(R.id.exo_progress);
        playerContentFrame = view.findViewById(androidx.media3.ui.R.id.exo_content_frame);
        exoShareOverlay = view.findViewById(R.id.exo_share_overlay);
        playerOverlayWrapper = view.findViewById(R.id.playerOverlayWrapper);
        pbLoading = view.findViewById(R.id.exo_loading);
        pbLoadingPreroll = view.findViewById(R.id.exo_loading_preroll);
        loadingAdView = view.findViewById(R.id.view_loading_ad);
        btnNext = view.findViewById(R.id.brid_exo_next);
        if (btnNext != null) {
            btnNext.setOnClickListener(this);
        }
        btnPrev = view.findViewById(R.id.brid_exo_prev);
        if (btnPrev != null) {
            btnPrev.setOnClickListener(this);
        }
        // The bottom bar's parent is treated as the whole custom controller, so hiding it hides
        // every control inside.
        customController = (View) view.findViewById(R.id.exo_bottom_bar).getParent();
        btnPlaylist = view.findViewById(R.id.exo_playlist);
        // The assignment inside the call records which drawable is currently shown.
        btnPlaylist.setImageDrawable(ContextCompat.getDrawable(context, playlistIcon = R.drawable.exo_controls_brid_open_playlist));
        btnCC = view.findViewById(R.id.brid_cc);
        btnCC.setOnClickListener(this);
        exitIcon = R.drawable.exo_controls_brid_close_playlist;
        // Moving left from Next goes to Prev when Prev is visible, and otherwise jumps to the
        // settings button.
        btnNext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (BridPlayerImpl.getBtnPrev(BridPlayerImpl.this).getVisibility() == View.VISIBLE) {
                        BridPlayerImpl.getBtnNext(BridPlayerImpl.this).setNextFocusLeftId(R.id.brid_exo_prev);
                    } else {
                        BridPlayerImpl.getBtnNext(BridPlayerImpl.this).setNextFocusLeftId(R.id.exo_settings);
                    }
                }
            }
        });
        // Phone and TV layouts expose different views. Each branch binds only its own set.
        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            centerControllsParent = (ViewGroup) view.findViewById(androidx.media3.ui.R.id.exo_center_controls).getParent();
            visual = new UIVisibilityCustomization(context, view, centerControllsParent);
            btnReplay = view.findViewById(R.id.brid_replay);

            txtResolutionSD = view.findViewById(R.id.exo_resolution_SD);
            txtResolutionSD.setOnClickListener(this);
            if (btnReplay != null) {
                btnReplay.setOnClickListener(this);
            }
            playerDoubleTapOverlay = view.findViewById(R.id.brid_player_overlay);
            // The double-tap overlay starts hidden.
            playerDoubleTapOverlay.setVisibility(View.GONE);
            setDoubleTapListener();
            progressBar.addOnScrubListener(BridPlayerImpl.this);
            progressBar.setPreviewLoader(BridPlayerImpl.this);
            unmuteLayout = view.findViewById(R.id.unmuteLayout);
            if (unmuteLayout != null) {
                unmuteLayout.setOnClickListener(this);
            }
            playlistHolder = view.findViewById(R.id.playlistHolder);
            playlist = view.findViewById(R.id.playlist);
            playlist.setOnItemClickListener(this);
            playlist.setNestedScrollingEnabled(true);
            exoBasicControls = view.findViewById(androidx.media3.ui.R.id.exo_basic_controls);
            extraControlsLayout = view.findViewById(androidx.media3.ui.R.id.exo_extra_controls);
            mandatoryControls = view.findViewById(R.id.mandatory_controls);
            exoBottomNoNetwork = view.findViewById(R.id.bottom_no_network);
            btnExtraControls = view.findViewById(androidx.media3.ui.R.id.exo_overflow_show);
            hideExtraControls = playerView.findViewById(androidx.media3.ui.R.id.exo_overflow_hide);
            previewImageView = view.findViewById(R.id.previewImageView);
            btnPlay = view.findViewById(androidx.media3.ui.R.id.exo_play_pause);
            if (btnPlay != null) {
                btnPlay.setOnClickListener(this);
            }
            btnStart = view.findViewById(R.id.exo_start);
            btnStart.setOnClickListener(this);
            pipMinimise = view.findViewById(R.id.brid_minimise);
            pipMinimise.setOnClickListener(this);
            btnMute = view.findViewById(R.id.exo_mute);
            btnMute.setOnClickListener(this);
            btnClosePlaylist = view.findViewById(R.id.exo_close_playlist);
            btnClosePlaylist.setOnClickListener(this);
            btnFullScreen = view.findViewById(R.id.exo_fullscreen_brid);
            btnFullScreen.setOnClickListener(this);
            btnShare = view.findViewById(R.id.exo_share);
            btnShare.setOnClickListener(this);
            btnPlaylist.setOnClickListener(this);
            controlsBackground = view.findViewById(R.id.exo_controls_background);
            unmuteBtn = view.findViewById(R.id.unmute_button);
            txtTitle = view.findViewById(R.id.exo_title);
            fullscreenIcon = R.drawable.exo_controls_brid_open_fullscreen;
            fullscreenCloseIcon = R.drawable.exo_controls_brid_close_fullscreen;
            btnFullScreen.setImageDrawable(ContextCompat.getDrawable(context, fullscreenIcon));
            muteIcon = R.drawable.exo_controls_brid_mute;
            unmuteIcon = R.drawable.exo_controls_brid_muted;
            btnMute.setImageDrawable(ContextCompat.getDrawable(context, isMuted ? unmuteIcon : muteIcon));
            btnShare.setImageDrawable(ContextCompat.getDrawable(context, shareIcon = R.drawable.exo_controls_brid_open_share));
            settingsIcon = R.drawable.exo_styled_controls_settings;
            btnClosePlaylist.setImageDrawable(ContextCompat.getDrawable(context, exitIcon));
            nextDrawable = R.drawable.exo_controls_brid_next;
            btnNext.setImageDrawable(ContextCompat.getDrawable(context, nextDrawable));
            prevDrawable = R.drawable.exo_controls_brid_previous;
            btnPrev.setImageDrawable(ContextCompat.getDrawable(context, prevDrawable));
            btnPlay.setImageDrawable(ContextCompat.getDrawable(context, playIcon = R.drawable.exo_icon_play));

            // The title, center controls and bottom controller all start hidden.
            txtTitle.setVisibility(View.GONE);
            setPlayerCornerRadius(cornerRadius);
            centerControllsParent.setVisibility(View.GONE);
            customController.setVisibility(View.GONE);
        } else {
            // On TV the bottom bar's parent also acts as the center controls container.
            centerControllsParent = (ViewGroup) view.findViewById(R.id.exo_bottom_bar).getParent();
            visual = new UIVisibilityCustomization(context, view, centerControllsParent);
            rvPlaylistTv = view.findViewById(R.id.video_list);
            txtTVTitle = view.findViewById(R.id.txtTitleTV);
            btnPlayTV = view.findViewById(R.id.exo_play_pause_tv);
            if (btnPlayTV != null) {
                btnPlayTV.setOnClickListener(this);
            }
            btnSettings = view.findViewById(R.id.exo_settings);
            settingsHolderTv = view.findViewById(R.id.tvSettingsHolder);
            btnSettings.setOnClickListener(this);
            btnPlaylist.setOnClickListener(this);
            btnPlayTV.setImageDrawable(ContextCompat.getDrawable(context, playIcon = R.drawable.ic_pause_tv));
            tvPlaylistHolder = view.findViewById(R.id.playlist_tv_container);
            // Every TV bottom-bar button shares the UP-key interceptor, so pressing UP from any of
            // them reaches the open playlist.
            btnPrev.setOnKeyListener(focusUpInterceptor);
            btnNext.setOnKeyListener(focusUpInterceptor);
            btnCC.setOnKeyListener(focusUpInterceptor);
            btnPlaylist.setOnKeyListener(focusUpInterceptor);
            btnSettings.setOnKeyListener(focusUpInterceptor);
        }
        // The back key first leaves fullscreen and then lets the dialog's default handling run.
        fullScreenDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (BridPlayerImpl.isPlayerFullscreen(BridPlayerImpl.this)) {
                    BridPlayerImpl.applyCloseFullscreenDialog(BridPlayerImpl.this);
                }
                super.onBackPressed();
            }
        };

        // This listener is never removed and fires on every layout pass of the holder.
        this.playerHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int w = BridPlayerImpl.getPlayerHolder(BridPlayerImpl.this).getMeasuredWidth();
                int h = BridPlayerImpl.getPlayerHolder(BridPlayerImpl.this).getMeasuredHeight();

                // The credits text and bottom controls are refreshed on every pass, even when the
                // size has not changed.
                if (BridPlayerImpl.this.getCurrentVideo() != null) BridPlayerImpl.applyUpCreditsText(BridPlayerImpl.this, BridPlayerImpl.this.getCurrentVideo().getCredits());
                BridPlayerImpl.getVisual(BridPlayerImpl.this).activateBottomControlsIfPlayExists();

                // Resizing happens only when the measured size differs from the stored one, both
                // sides are nonzero, and the player is not fullscreen. Storing the new size first
                // means a repeat pass at the same size skips this block.
                if (((BridPlayerImpl.getPlayerHolderWidth(BridPlayerImpl.this) != w) || (BridPlayerImpl.getPlayerHolderHeight(BridPlayerImpl.this) != h)) && (w != 0) && (h != 0) && !BridPlayerImpl.isPlayerFullscreen(BridPlayerImpl.this)) {
                    BridPlayerImpl.setPlayerHolderWidth(BridPlayerImpl.this, w);
                    BridPlayerImpl.setPlayerHolderHeight(BridPlayerImpl.this, h);

                    //in case of player config is not loaded yet
                    if (BridPlayerImpl.getPlayerVO(BridPlayerImpl.this) == null) {
                        FrameLayout.LayoutParams exoParams = new FrameLayout.LayoutParams(w, h);
                        BridPlayerImpl.getPlayerView(BridPlayerImpl.this).setLayoutParams(exoParams);
                        if (BridPlayerImpl.getPlayerDoubleTapOverlay(BridPlayerImpl.this) != null) {
                            BridPlayerImpl.getPlayerDoubleTapOverlay(BridPlayerImpl.this).setLayoutParams(exoParams);
                        }
                        return;
                    }

                    BridPlayerImpl.applyPlayerBasicLoadControls(BridPlayerImpl.this);
                    // Branding is applied only when the config contains it.
                    if (BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getBranding() != null) {
                        if (BridPlayerImpl.getImaPlayer(BridPlayerImpl.this) != null) {
                            //this means ima ads is playing and we must hide the overlay
                            BridPlayerImpl.getVisual(BridPlayerImpl.this).invisibleWatermark();
                        } else {
                            BridPlayerImpl.getVisual(BridPlayerImpl.this).setBranding(
                                    BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getBranding().getPos(),
                                    BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getBranding().getImg(),
                                    BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getBranding().getUrl()
                            );
                        }
                        BridPlayerImpl.getVisual(BridPlayerImpl.this).setBranding(
                                BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getBranding().getPos(),
                                BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getBranding().getImg(),
                                BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getBranding().getUrl()
                        );
                    }

                    // The height follows the configured aspect ratio at the holder's width. Mobile
                    // dimensions are used when both are present.
                    int h2;
                    // This is integer arithmetic, so the fraction is dropped before rounding. For
                    // example, height 360, width 640 and w 1080 give 388800 / 640 = 607. A
                    // configured width of 0 throws ArithmeticException.
                    if (BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getMobileWidth() == null || BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getMobileHeight() == null)
                        h2 = Math.round(BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getHeight().intValue() * w / BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getWidth().intValue());
                    else
                        h2 = Math.round(w * Float.parseFloat(BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getMobileHeight()) / Float.parseFloat(BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getMobileWidth()));

                    // New layout params are set only when the player's current height differs from
                    // the computed height or from the holder's height.
                    if ((h2 != BridPlayerImpl.getPlayerView(BridPlayerImpl.this).getHeight()) || (h != BridPlayerImpl.getPlayerView(BridPlayerImpl.this).getHeight())) {
                        FrameLayout.LayoutParams exoParams1 = new FrameLayout.LayoutParams(w, h2);
                        BridPlayerImpl.getPlayerView(BridPlayerImpl.this).setLayoutParams(exoParams1);
                        if (BridPlayerImpl.getPlayerDoubleTapOverlay(BridPlayerImpl.this) != null) {
                            BridPlayerImpl.getPlayerDoubleTapOverlay(BridPlayerImpl.this).setLayoutParams(exoParams1);
                        }
                    }
                }
            }
        });
        // The player view is added last, after every listener and the fullscreen dialog are in
        // place.
        this.playerHolder.addView(view);
    }

}
