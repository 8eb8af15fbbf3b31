/*
 * Plays videos and their ads inside a view inflated into the host's FrameLayout, with ExoPlayer as
 * the engine and player, partner and video settings fetched from the network. A load method runs
 * makeApiCall, which resets all state and starts an ApiCall. The result returns through onResult,
 * which stores the settings, builds a fresh ExoPlayer, poster and AdProvider, and hands everything
 * to a BridPlayerEngineNew. The engine then calls back into prepareVideo, playAd, onAdsCompleted,
 * showPlaylist and similar methods. The nested PlayerEventListener turns ExoPlayer callbacks into
 * UI changes, analytics and media-session state, and MediaSessionCallback routes system media
 * buttons to play, pause, seek and skip. Most methods read the shared fields player, playerVO,
 * videoVOS and currentVideo, which stay null or -1 until a load completes and again after a reset.
 */
package tv.brid.sdk.api;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.exoplayer.video.VideoFrameMetadataListener;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.github.rubensousa.previewseekbar.PreviewBar;
import com.github.rubensousa.previewseekbar.PreviewLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.brid.domain.Api;
import tv.brid.domain.Language;
import tv.brid.domain.Partner;
import tv.brid.domain.Player;
import tv.brid.domain.Playlist;
import tv.brid.domain.Skin;
import tv.brid.domain.Track;
import tv.brid.domain.Video;
import tv.brid.sdk.AnalyticService;
import tv.brid.sdk.Analytics;
import tv.brid.sdk.AutoplayMode;
import tv.brid.sdk.ErrorView;
import tv.brid.sdk.ErrorViewConfig;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.brid_network.domain.AdSlot;
import tv.brid.sdk.brid_network.domain.AdTagVO;
import tv.brid.sdk.brid_network.domain.PrebidData;
import tv.brid.sdk.brid_network.network.AnalyticsResponse;
import tv.brid.sdk.brid_network.network.ApiCall;
import tv.brid.sdk.brid_network.network.FetchData;
import tv.brid.sdk.brid_network.network.GetLatest;
import tv.brid.sdk.brid_network.network.GetLatestConfig;
import tv.brid.sdk.brid_network.network.GetLocation;
import tv.brid.sdk.brid_network.network.GetPlayersConfig;
import tv.brid.sdk.brid_network.network.GetPlaylist;
import tv.brid.sdk.brid_network.network.GetPlaylistByChannel;
import tv.brid.sdk.brid_network.network.GetPlaylistByTag;
import tv.brid.sdk.brid_network.network.GetPlaylistPagination;
import tv.brid.sdk.brid_network.network.GetVideo;
import tv.brid.sdk.brid_network.network.GetVideoConfig;
import tv.brid.sdk.brid_network.network.NetworkConnection;
import tv.brid.sdk.brid_network.network.NetworksModule;
import tv.brid.sdk.brid_network.network.location.GeoLocation;
import tv.brid.sdk.brid_network.network.location.Location;
import static tv.brid.sdk.brid_network.domain.AdScheduleKtKt.TYPE_MIDROLL;
import static tv.brid.sdk.brid_network.domain.AdScheduleKtKt.TYPE_POSTROLL;
import static tv.brid.sdk.brid_network.domain.AdScheduleKtKt.TYPE_PREROLL;
import tv.brid.sdk.engine.AnalyticData;
import tv.brid.sdk.engine.AnalyticsSender;
import tv.brid.sdk.engine.BridPlayerEngineNew;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.engine.ads.AdAnalyticDC;
import tv.brid.sdk.engine.ads.AdProvider;
import tv.brid.sdk.hls.HlsSupport;
import tv.brid.sdk.hls.VideoSupport;
import tv.brid.sdk.lifecycle.LifecycleOwnerChangedListener;
import tv.brid.sdk.lifecycle.LifecycleTracker;
import tv.brid.sdk.lifecycle.LifecycleTrackerKt;
import tv.brid.sdk.lifecycle.Resumable;
import tv.brid.sdk.player.BridStyledPlayerView;
import tv.brid.sdk.player.ErrorHandler;
import tv.brid.sdk.player.NetworkParsingErrorHandler;
import tv.brid.sdk.player.ViewabilityAnalyticsRunner;
import tv.brid.sdk.player.adPlayer.AdPlayerType;
import tv.brid.sdk.player.adPlayer.IAdPlayer;
import tv.brid.sdk.player.adPlayer.PrebidPlayer.PrebidPlayer;
import tv.brid.sdk.player.adPlayer.ima.ImaPlayer;
import tv.brid.sdk.player.adapters.PlaylistAdapter;
import tv.brid.sdk.player.adapters.PlaylistTvAdapter;
import tv.brid.sdk.player.drm.DRMPlayer;
import tv.brid.sdk.player.listeners.BridPlayerListener;
import tv.brid.sdk.player.listeners.BridPlayerLogListener;
import tv.brid.sdk.player.playback.playlist.loop.timer.CountablePlayView;
import tv.brid.sdk.player.settings.HlsResolutionView;
import tv.brid.sdk.player.settings.OptionsList;
import tv.brid.sdk.player.settings.SettingsTvViewManager;
import tv.brid.sdk.player.ui.ActionButton;
import tv.brid.sdk.player.ui.BridPreviewTimeBar;
import tv.brid.sdk.player.ui.BridTvFocusChangeListener;
import tv.brid.sdk.player.ui.CountFinishedListener;
import tv.brid.sdk.player.ui.CustomColor;
import tv.brid.sdk.player.ui.ResolutionView;
import tv.brid.sdk.player.ui.UIVisibilityCustomization;
import tv.brid.sdk.player.ui.UtilsKt;
import tv.brid.sdk.player.ui.double_tap_layout.BridPlayerOverlay;
import tv.brid.sdk.player.ui.glide_transformation.GlideThumbnailTransformation;
import tv.brid.sdk.player.ui.glide_transformation.VttParser;

/**
 * One instance is the click listener for every control, the item-click listener for the phone
 * playlist, the preview loader and scrub listener of the time bar, the FetchData callback for its
 * own API calls and the AnalyticsSender handed to the engine and ad player.
 */
@UnstableApi
public final class BridPlayerImpl extends MediaBrowserServiceCompat implements View.OnClickListener,
        AdapterView.OnItemClickListener, VideoFrameMetadataListener, BridPlayer, AnalyticsSender, FetchData, Resumable, PreviewLoader,
        PreviewBar.OnScrubListener {


    /**
     * Used as the log tag and as the tag of the media session created in initializeMediaSession.
     */
    private static final String TAG = "BridPlayer-Log ";

    //Media Session constants
    public static final long MEDIA_ACTIONS_PLAY_PAUSE = 518L;
    /**
     * Advertised by updateMediaSessionPlaybackState for a video in the middle of the list and by
     * the media-session seek and skip callbacks.
     */
    public static final long MEDIA_ACTIONS_ALL = 822L;

    // Log mode constants
    public static final int DEBUG_LOG = 1;
    /**
     * The log flags are bits OR-ed together in debug by setDebug; toast shows a message only when
     * every bit of its flag is set in debug and no log listener is registered. For example debug =
     * 5 passes DEBUG_LOG (5 & 1 = 1) and DEBUG_ADS (5 & 4 = 4) but not DEBUG_ERRORS (5 & 2 = 0).
     */
    public static final int DEBUG_ERRORS = 2;
    public static final int DEBUG_ADS = 4;
    public static final int DEBUG_ANALYTICS = 8;
    /**
     * 255 has every one of the low eight bits set, so each of the four single flags above passes
     * the toast check.
     */
    public static final int DEBUG_ALL = 255;

    /**
     * The single-item list that createMediaItems built for the last progressive video; HLS and DRM
     * videos do not touch it.
     */
    private List<MediaItem> mediaItems;
    private View ffwdButton;
    private View rewButton;
    private LinearLayout mandatoryControls;
    private boolean tvMode;
    private Playlist playlistVO;
    private transient List<View> controlsOverlayList;
    // Id for which the buttons were initialized
    private int buttonsInitiatedFor = -1;
    /**
     * Written only by the network observer. onAdsCompleted stops and tells the engine when it is
     * false, and onPlayerError then shows the no-network view instead of reporting a playback
     * error.
     */
    private boolean hasInternet;
    /**
     * Makes the "l" load analytics go out once per instance, even when later loads replace the
     * config.
     */
    private boolean playerLoaded;
    /**
     * A new ad player is created on every playAd(list, ...) call; killAdPlayer and releaseAdPlayer
     * release it but keep the reference, so a non-null value only says that an ad player was built
     * at some point.
     */
    private ImaPlayer imaPlayer;
    /**
     * Cast to Activity for orientation requests, the media controller and starting the share
     * chooser, so it must be an Activity.
     */
    private Context context;
    /**
     * Root of the inflated layout, added to playerHolder at the end of the constructor and
     * returned by getPlayerView(false).
     */
    private FrameLayout view;
    private BridStyledPlayerView playerView;
    private PreviewLoader previewLoader;
    private BridPreviewTimeBar progressBar;
    /**
     * Made visible again by every resetPlayerBeforeFetchingData.
     */
    private AspectRatioFrameLayout playerContentFrame;
    private RelativeLayout unmuteLayout;
    /**
     * Bound on phones only; its visibility is the test for an open phone playlist in
     * showHideTitleBar, enterPictureInPictureMode and onResumeEvent.
     */
    private RelativeLayout playlistHolder;
    /**
     * The host container passed to the constructor; all of its previous children are removed, and
     * playerView is moved out of it and back when fullscreen opens and closes.
     */
    private FrameLayout playerHolder;
    private FrameLayout exoShareOverlay;
    /**
     * Hidden while an ad plays and shown when ads complete; its current height also sizes the
     * phone playlist.
     */
    private FrameLayout playerOverlayWrapper;

    private View loadingAdView;
    /**
     * Set by loadPlayerConfigForVideo; when present, onResult plays it as the only item instead of
     * the videos from the API, and nothing in this class clears it.
     */
    private Video customVideo;
    RelativeLayout exoBottomNoNetwork;
    private View networkErrorView;
    /*
    Indicates should the playback controls be visible while ad is playing
     */
    private boolean adControlsEnabled = false;
    /*
    Ad tag related to current video
     */
    private AdTagVO currentAdTag;

    /**
     * Last connectivity value reported by the observer, so repeated reports of the same value are
     * ignored.
     */
    private boolean networkState;

    /**
     * On phones the parent of the center controls, on TV the parent of the bottom bar;
     * UIVisibilityCustomization gets it in both cases.
     */
    private ViewGroup centerControllsParent;

    /**
     * Describes the ad being played; set by playAd(list, ...) and cleared when playback ends or
     * ads complete without an ad, and sendAnalytics adds ad fields only while it is set.
     */
    private AdAnalyticDC adAnalyticDC;

    /**
     * Position of the active caption in the options built by getSubtitleOptions, where 0 is "Off";
     * kept up to date by onTracksChanged and preselected in the caption dialog.
     */
    int captionSelectedIndex = 0;
    /**
     * Age gate of the current video; the code treats 1 as needing no age dialog.
     */
    private int ageGateId = 1;
    /**
     * Null before the first initializePlayer and after releasePlayer, so most callers check it
     * first.
     */
    private ExoPlayer player;
    /**
     * Null until onResult and after every reset; many methods dereference it without a check and
     * so need a completed load.
     */
    private Player playerVO;
    private boolean isTablet = false;
    private FrameLayout progressParent;

    private View rewWithAmount;
    private View ffwdWithAmount;
    private ErrorHandler networkParsingErrorHandler;

    /**
     * Passed to AdProvider; onResult overwrites any value set through setDontStackMidrolls with
     * the config value.
     */
    private boolean dontStackMidrolls = false;
    /**
     * Once set by a config with a non-default skin it stays true for later loads on the same
     * instance.
     */
    private boolean playerHaveSkin = false;
    private ListView playlist;

    /**
     * The playback list in play order: main videos first, related videos appended; currentVideo
     * indexes into it.
     */
    private ArrayList<Video> videoVOS;
    /**
     * Appended after the main videos by updatePlaylistWithRelated and kept from a previous load
     * when a new result has no related list.
     */
    private ArrayList<Video> relatedVideos;
    private TextView txtTitle;
    private boolean isRepeated = false;
    private boolean isAgeVerified = false;
    private ImageButton btnMute;
    private View controlsBackground;
    private ImageButton unmuteBtn;
    private ImageView btnClosePlaylist;
    private ImageButton btnExtraControls, hideExtraControls;
    /**
     * One dialog reused for every fullscreen entry; playerView and the double-tap overlay are
     * moved into it and back out.
     */
    private Dialog fullScreenDialog;
    /**
     * Size last applied by the global layout listener; a layout pass at the same size skips the
     * resize work.
     */
    private int playerHolderHeight;
    private int playerHolderWidth;
    private boolean playerFullscreen = false;
    private boolean playEnded = false;

    /**
     * When false, showLoader returns at once and the buffering spinner never shows.
     */
    private boolean loadingIndicator = true;
    private boolean isAutoPlayEnabled = true;
    /**
     * Read by closeAdLoading to decide whether the controller is used again after an ad.
     */
    private boolean isPlayerControlsEnabled = true;
    private boolean visibleTimeControls = true;
    private boolean useVPAID = false;
    private boolean onPauseWhilePlaying = false;
    private boolean isPipEnabled = false;
    private boolean isInPipMode = false;
    /**
     * Set when the config disables controls; taps on the video then toggle play and pause through
     * the touch listener.
     */
    private boolean useTouchPlayPause = false;
    /**
     * Created by the first initializeMediaSession on a phone and released and nulled by reset.
     */
    private MediaSessionCompat mSession;
    private MediaSessionCallback mMediaSessionCallback;
    /**
     * Last owner supplied by the lifecycle tracker; compared so the network observer is registered
     * only once per owner.
     */
    private androidx.lifecycle.LifecycleOwner lifecycleOwner;

    private LifecycleTracker lifecycleTracker;
    /**
     * Kept so release can detach it; each new lifecycle owner replaces it with a new observer.
     */
    private Observer<Boolean> networkObserver;
    private boolean forceAutoplay;
    /**
     * Reset loads null it, so showPlaylistMobile builds a new adapter for the next list.
     */
    private PlaylistAdapter playListAdapter;
    private OptionsList resolutionView;
    private SettingsTvViewManager settingsTvViewManager;

    // Network APIs
    private ApiCall lastApiCall;
    /**
     * Supplies the ExoPlayer, HLS media sources, network calls and the analytics service used
     * throughout the class.
     */
    public SdkContainer sdkContainer;
    private Partner partnerVO;

    // Associated interface classes
    private BridPoster bridPoster;
    private IBridPlayerEngine bridPlayerEngine;
    private ViewabilityAnalyticsRunner viewabilityAnalyticsRunner;
    private boolean isCcEnabled = false;
    private int ccBottomOffset;

    // Settings
    private ViewGroup.LayoutParams originalPlayerParams;
    /**
     * Default controller hide delay; setControllerTimeoutMs only accepts values above 1000.
     */
    private int controllerTimeoutMs = 4000;
    /**
     * A pause seen at STATE_READY is reported only after playback has started once since the last
     * reset.
     */
    private boolean playInitiated;
    /**
     * Index into videoVOS; -1 means no video chosen yet and is restored by each reset.
     */
    private int currentVideo = -1;
    /**
     * Captured when fullscreen closes; the dialog's dismiss listener pauses playback when it is
     * false.
     */
    private boolean isVideoPlaying = false;
    private int resizedFor = 0;
    /**
     * Created for live HLS on the first rendered frame; while set, seeks and timeline changes go
     * to it instead of the engine.
     */
    private VideoSupport videoSupport;
    private int debug = 0;
    /**
     * Sent with every analytics event; set by loadPlaylist and loadPlaylistPagination.
     */
    private int playlistId = 0;
    private boolean shouldAutoPlay;
    /**
     * Default of 1; the constructor replaces it only with a positive radius, and setCornerRadius
     * replaces it without checking.
     */
    private int cornerRadius = 1;
    @ColorRes
    private int scrubberColor, unplayedColor, playedColor, bufferedColor;
    @DrawableRes
    private int placeholderPosterImageRes = 0;
    private UIVisibilityCustomization visual;
    /**
     * While true, reaching STATE_READY leaves the buffering spinner visible.
     */
    private boolean vpaidInProgress;
    private long resumePosition;
    /**
     * Neither resume field is assigned in this class, so both stay 0 and prepareVideo takes its
     * resume branch for progressive videos.
     */
    private int resumeWindow;
    /**
     * Seconds since the epoch, set at construction and again on every reset; passed into the ad
     * URL formatter.
     */
    private long timeCreated;
    /**
     * Play state saved when the phone playlist opens.
     */
    private boolean playAfterPlaylistClosed;
    /**
     * -1 leaves the double-tap step unchanged, 0 cancels double-tap seeking in onResult, and a
     * positive value is the seek step in seconds.
     */
    private int seekSeconds = -1;
    /**
     * Exists only on phones; it follows playerView in and out of fullscreen and shares its layout
     * params.
     */
    private BridPlayerOverlay playerDoubleTapOverlay;
    /**
     * How many controls do not fit the bottom bar; 5 until shouldShowExtraControls computes it.
     */
    private int shouldShowExtraControls = 5;
    private HashMap<String, String> macroTargeting = new HashMap<String, String>();
    /**
     * 0 turns seek previews off, 1 shows them always and 2 only in fullscreen; setSeekPreview
     * accepts only 1 and 2.
     */
    private int isVttEnabled = 0;
    private VttParser vttParser;
    private View creditsLayout = null;
    private TextView creditsTextView = null;
    /**
     * Hex color without the leading '#', which setUpCreditsText prepends.
     */
    private String creditsLabelColor = null;
    /**
     * Passed with every event sent to mListener so a host can tell several players apart.
     */
    private String bridPlayerReference = null;
    private String playerLanguage = "en";
    private AdProvider adProvider;
    private String previewImageVTT = "";

    /**
     * The first clickPlay hands the start to the engine; releasePlayer sets it back to true so the
     * next player starts the same way.
     */
    private boolean isFirstPlaying = true;
    private boolean debugIma;
    /**
     * True when the last result had an ad schedule; determineAutoplayMode uses it for the
     * ad-dependent modes.
     */
    private boolean existAd = false;
    /**
     * Visibility saved by hideControlsOnNetworkError and restored by showControlsOnNetworkError.
     */
    private int btnNextVisibility = 2;
    private int btnPrevVisibility = 2;
    private PrebidPlayer prebidPlayer = null;
    private Boolean autoplayCC = false;
    /**
     * Filled by onLocation and passed into the ad URL formatter; null until the location callback
     * arrives.
     */
    private Location location;

    /**
     * Counts seek discontinuities that onPositionDiscontinuity should ignore; for example a value
     * of 2 makes the next two seeks pass without reaching the engine.
     */
    int suppressSeekDiscontinuity = 0;

    // All event listeners
    static BridPlayerListener mListener;
    /**
     * Both listeners are static, so setting one on any instance replaces it for every instance in
     * the process.
     */
    static BridPlayerLogListener mLogListener;
    private PlayerEventListener playerEventListener = new PlayerEventListener();

    // All view items
    private ImageButton btnSettings;
    private ImageButton btnStart;
    private TextView txtTVTitle;
    private LinearLayout settingsHolderTv;
    private LinearLayout tvPlaylistHolder;
    private PlaylistTvAdapter playlistTvAdapter;
    private RecyclerView rvPlaylistTv;
    public ActionButton mTvLivestreamStart, mTvLivestreamLive;
    private ImageButton btnNext, btnPrev, btnFastBack, btnPlay, btnPlayTV, btnFastForward, pipMinimise, btnCC;
    private ImageButton btnBigUnmute;
    private ImageButton btnFullScreen, btnPlaylist, btnShare, btnReplay;
    private TextView txtResolutionSD;
    private ProgressBar pbLoading, pbLoadingPreroll;
    private LinearLayout exoBasicControls;
    private CountablePlayView countablePlayView;
    private LinearLayout extraControlsLayout;
    /**
     * Drawables from a custom skin; null means the default icon resources are used instead.
     */
    private Drawable fullscreenToggleDrawable, muteToggleDrawable, mutedDrawable, fullscreenOffDrawable;
    private ImageView previewImageView;

    /**
     * Parent view of the bottom bar, used as the anchor for the rendition popups.
     */
    private View customController;

    /**
     * Styleable attributes
     */
    @DrawableRes
    private int forwardIcon ,
            pauseIcon ,
            exitIcon ,
            fullscreenIcon,
            fullscreenCloseIcon,
            muteIcon ,
            unmuteIcon ,
            shareIcon ,
            settingsIcon ,
            nextDrawable,
            prevDrawable,
            playIcon,
            playlistIcon,
            focusDrawable;

    private boolean isMuted;

    private boolean isTvPlaylistOpen = false;

    /**
     * Pressing D-pad up on a bottom-row TV button while the TV playlist is open moves focus to the
     * last selected playlist item.
     */
    View.OnKeyListener focusUpInterceptor =
            (v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (BridPlayerImpl.isTvPlaylistOpen(BridPlayerImpl.this)) {
                        BridPlayerImpl.this.setFocusOnElementTv();
                    }
                }
                // Return false to let other handlers also process this event
                return false;
            };

    /**
     * Builds the whole view tree, wires listeners and starts the location request; no video is
     * loaded until one of the load methods runs. context must be an Activity, and playerHolder
     * loses its existing children.
     */
    @SuppressLint("ResourceAsColor")
    public BridPlayerImpl(Context context, FrameLayout playerHolder, int cornerRadius) {
        this.context = context;
        // Created first because initializePlayer, analytics and the API loaders all obtain their
        // objects from it.
        this.sdkContainer = new SdkContainerImpl(context);
        // Each time the process lifecycle tracker supplies a new owner, a network observer is
        // registered against that owner.
        this.lifecycleTracker = new LifecycleTracker(new LifecycleOwnerChangedListener() {
            @Override
            public void provideLifecycleOwner(@NonNull LifecycleOwner provider) {
                // The same owner is skipped so a second observer is not added for it.
                if (BridPlayerImpl.getLifecycleOwner(BridPlayerImpl.this) != provider) {
                    BridPlayerImpl.setLifecycleOwner(BridPlayerImpl.this, provider);

                    // added for checking network status
                    NetworkConnection.getInstance(context.getApplicationContext()).observe(provider, networkObserver = new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean isConnected) {
                            Utils.log(this.getClass(), "tv.brid.sdk.brid_network.network.NetworkConnection onChanged", isConnected.toString());
                            // Only a change is acted on. networkState starts false, so a first
                            // "connected" report counts as a change while a first "disconnected"
                            // report leaves hasInternet false.
                            if(isConnected != BridPlayerImpl.getNetworkState(BridPlayerImpl.this)) {
                                BridPlayerImpl.setNetworkState(BridPlayerImpl.this, isConnected);
                                BridPlayerImpl.setHasInternet(BridPlayerImpl.this, isConnected);

                                // The engine hears about lost and restored connections only once
                                // it exists, that is after the first onResult.
                                if(!isConnected && BridPlayerImpl.getBridPlayerEngine(BridPlayerImpl.this) != null){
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

        // Removed again in release; until then the process lifecycle keeps a reference to this
        // player.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleTracker);
        // The result comes back through onLocation; ad URLs built before that get a null location.
        new GetLocation(this).call();
        // 600dp is the smallest-width threshold for treating the device as a tablet, which changes
        // the fullscreen orientation rules.
        isTablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        this.playerHolder = playerHolder;
        // Old children are cleared so a new instance on the same holder does not stack on a
        // previous player view.
        this.playerHolder.removeAllViews();
        timeCreated = (System.currentTimeMillis() / 1000);

        // Inflated without a parent; the constructor attaches it to playerHolder only at the end.
        view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.exo_player_holder, null);
        playerView = view.findViewById(R.id.brid_player_view);
        playerView.requestFocus();
        playerView.setShutterBackgroundColor(Color.TRANSPARENT);
        playerView.setControllerShowTimeoutMs(controllerTimeoutMs);
        playerView.setControllerAutoShow(true);
        // The parameter itself is what setPlayerCornerRadius receives on phones; only a positive
        // value changes the stored radius used for posters.
        if (cornerRadius > 0) {
            this.cornerRadius = cornerRadius;
        }
        playerView.setControllerVisibilityListener(new PlayerView.ControllerVisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                Utils.log(this.getClass(), "onVisibilityChange", String.valueOf(visibility));
                // Before a config is loaded the visibility change is ignored, because every step
                // below reads playerVO.
                if (BridPlayerImpl.getPlayerVO(BridPlayerImpl.this) == null) return;
                // Handle controllers visibility
                BridPlayerImpl.this.setVisibilityToPlayerControlsLayout(visibility == View.VISIBLE);
                BridPlayerImpl.applyShowHideTitleBar(BridPlayerImpl.this, visibility);
                // The PiP minimise button follows the title bar: shown only when the title bar is
                // enabled, the controller is visible and the phone playlist is closed.
                if (BridPlayerImpl.this.isPipEnabled() && !UtilsKt.isSDKRunningOnTvDevice(context)) {
                    BridPlayerImpl.getPipMinimise(BridPlayerImpl.this).setVisibility(Boolean.TRUE.equals(BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getTitleBar()) && visibility == View.VISIBLE && BridPlayerImpl.getPlaylistHolder(BridPlayerImpl.this).getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                }

                // In PiP the controller is hidden again as soon as it appears.
                if (BridPlayerImpl.this.isInPipMode()) {
                    BridPlayerImpl.getPlayerView(BridPlayerImpl.this).hideController();
                }

                // request a default focus when controller is visible on Android Tv.
                if (UtilsKt.isSDKRunningOnTvDevice(context) && BridPlayerImpl.getProgressBar(BridPlayerImpl.this) != null) {
                    BridPlayerImpl.getProgressBar(BridPlayerImpl.this).requestFocus();
                }
            }
        });
        // Only acts when the config turned controls off; each tap then flips between play and
        // pause.
        playerView.setTouchListener(new BridStyledPlayerView.TouchListener() {
            @Override
            public void onTouch() {
                if (BridPlayerImpl.isUseTouchPlayPause(BridPlayerImpl.this)) {
                    if (BridPlayerImpl.getExoPlayer(BridPlayerImpl.this) == null) return;
                    if (BridPlayerImpl.getExoPlayer(BridPlayerImpl.this).isPlaying()) BridPlayerImpl.this.pause();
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
        // The bottom bar's parent is the whole custom controller, hidden on phones until a config
        // is applied.
        customController = (View) view.findViewById(R.id.exo_bottom_bar).getParent();
        btnPlaylist = view.findViewById(R.id.exo_playlist);
        // The assignment inside the argument also records the default icon, which closePlaylistTv
        // puts back.
        btnPlaylist.setImageDrawable(ContextCompat.getDrawable(context, playlistIcon = R.drawable.exo_controls_brid_open_playlist));
        btnCC = view.findViewById(R.id.brid_cc);
        btnCC.setOnClickListener(this);
        exitIcon = R.drawable.exo_controls_brid_close_playlist;
        // Moving focus left from next goes to previous when it is visible and to the settings
        // button otherwise.
        btnNext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (BridPlayerImpl.this.btnPrev.getVisibility() == View.VISIBLE) {
                        BridPlayerImpl.this.btnNext.setNextFocusLeftId(R.id.brid_exo_prev);
                    } else {
                        BridPlayerImpl.this.btnNext.setNextFocusLeftId(R.id.exo_settings);
                    }
                }
            }
        });
        // Phones and TVs bind different views; those not bound for the current device stay null,
        // which is why many methods check buttons for null.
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
            playerDoubleTapOverlay.setVisibility(View.GONE);
            setDoubleTapListener();
            // The time bar reports scrubbing and asks this instance for preview images.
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
            // The assignment records the play icon that the play/pause click puts back.
            btnPlay.setImageDrawable(ContextCompat.getDrawable(context, playIcon = R.drawable.exo_icon_play));

            txtTitle.setVisibility(View.GONE);
            setPlayerCornerRadius(cornerRadius);
            // Center and bottom controls stay hidden until config and playback make them visible.
            centerControllsParent.setVisibility(View.GONE);
            customController.setVisibility(View.GONE);
        } else {
            // On TV the visibility helper works with the bottom bar's parent, since there are no
            // center controls.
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
            // The interceptor is attached to every bottom-row TV button that can move focus up.
            btnPrev.setOnKeyListener(focusUpInterceptor);
            btnNext.setOnKeyListener(focusUpInterceptor);
            btnCC.setOnKeyListener(focusUpInterceptor);
            btnPlaylist.setOnKeyListener(focusUpInterceptor);
            btnSettings.setOnKeyListener(focusUpInterceptor);
        }
        // Back first moves the player out of fullscreen and only then lets the dialog handle the
        // key.
        fullScreenDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (BridPlayerImpl.isPlayerFullscreen(BridPlayerImpl.this)) {
                    BridPlayerImpl.applyCloseFullscreenDialog(BridPlayerImpl.this);
                }
                super.onBackPressed();
            }
        };

        this.playerHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Measured size of the host container on this layout pass.
                int w = BridPlayerImpl.getPlayerHolder(BridPlayerImpl.this).getMeasuredWidth();
                int h = BridPlayerImpl.getPlayerHolder(BridPlayerImpl.this).getMeasuredHeight();

                // Credits are repositioned on every pass because their offset depends on the
                // current video height.
                if (BridPlayerImpl.this.getCurrentVideo() != null) BridPlayerImpl.applyUpCreditsText(BridPlayerImpl.this, BridPlayerImpl.this.getCurrentVideo().getCredits());
                // Bottom controls are turned on again on each pass when a play button exists.
                BridPlayerImpl.getVisual(BridPlayerImpl.this).activateBottomControlsIfPlayExists();

                // Resizing happens only when the measured size differs from the stored one, both
                // sides are nonzero, and the player is not fullscreen. The size is stored once the
                // config is loaded, so the first pass after the config applies it and a repeat pass
                // at the same size then skips this block.
                if (((BridPlayerImpl.getPlayerHolderWidth(BridPlayerImpl.this) != w) || (BridPlayerImpl.getPlayerHolderHeight(BridPlayerImpl.this) != h)) && (w != 0) && (h != 0) && !BridPlayerImpl.isPlayerFullscreen(BridPlayerImpl.this)) {
                    //in case of player config is not loaded yet
                    if (BridPlayerImpl.getPlayerVO(BridPlayerImpl.this) == null) {
                        // Params of this size already are not set again: setting them lays out again.
                        ViewGroup.LayoutParams current = BridPlayerImpl.getPlayerView(BridPlayerImpl.this).getLayoutParams();
                        if (current.width == w && current.height == h) return;
                        FrameLayout.LayoutParams exoParams = new FrameLayout.LayoutParams(w, h);
                        BridPlayerImpl.getPlayerView(BridPlayerImpl.this).setLayoutParams(exoParams);
                        if (BridPlayerImpl.getPlayerDoubleTapOverlay(BridPlayerImpl.this) != null) {
                            BridPlayerImpl.getPlayerDoubleTapOverlay(BridPlayerImpl.this).setLayoutParams(exoParams);
                        }
                        return;
                    }
                    // The size is stored only once a config exists, so the next pass at this size
                    // skips the block.
                    BridPlayerImpl.setPlayerHolderWidth(BridPlayerImpl.this, w);
                    BridPlayerImpl.setPlayerHolderHeight(BridPlayerImpl.this, h);

                    BridPlayerImpl.applyPlayerBasicLoadControls(BridPlayerImpl.this);
                    // Branding is reapplied on every resize when the config has it.
                    if (BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getBranding() != null) {
                        if (BridPlayerImpl.this.imaPlayer != null) {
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

                    // Height follows the configured aspect ratio. Without mobile sizes the integer
                    // formula gives, for width 1080 and a 640 by 360 config, 360 * 1080 / 640 =
                    // 607; with mobile sizes 9 and 16 it gives round(1080 * 16 / 9) = 1920.
                    int videoHeight;
                    if (BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getMobileWidth() == null || BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getMobileHeight() == null)
                        videoHeight = Math.round(BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getHeight().intValue() * w / BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getWidth().intValue());
                    else
                        videoHeight = Math.round(w * Float.parseFloat(BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getMobileHeight()) / Float.parseFloat(BridPlayerImpl.getPlayerVO(BridPlayerImpl.this).getMobileWidth()));

                    // New params are set when either the computed video height or the holder
                    // height differs from the view's current height.
                    if ((videoHeight != BridPlayerImpl.getPlayerView(BridPlayerImpl.this).getHeight()) || (h != BridPlayerImpl.getPlayerView(BridPlayerImpl.this).getHeight())) {
                        FrameLayout.LayoutParams exoParams = new FrameLayout.LayoutParams(w, videoHeight);
                        BridPlayerImpl.getPlayerView(BridPlayerImpl.this).setLayoutParams(exoParams);
                        if (BridPlayerImpl.getPlayerDoubleTapOverlay(BridPlayerImpl.this) != null) {
                            BridPlayerImpl.getPlayerDoubleTapOverlay(BridPlayerImpl.this).setLayoutParams(exoParams);
                        }
                    }
                }
            }
        });
        // Added last so all listeners and initial visibilities are in place before the view is
        // laid out.
        this.playerHolder.addView(view);
    }

    /**
     * These public static accessors let the anonymous listeners in this class, and any caller with
     * an instance, read and write its private state.
     */
    public static ImageButton getBtnCC(BridPlayerImpl bridPlayer) {
        return bridPlayer.btnCC;
    }

    public static ImageButton getPipMinimise(BridPlayerImpl bridPlayer) {
        return bridPlayer.pipMinimise;
    }

    public static ExoPlayer getExoPlayer(BridPlayerImpl bridPlayer) {
        return bridPlayer.player;
    }

    public static boolean isPlayerFullscreen(BridPlayerImpl bridPlayer) {
        return bridPlayer.playerFullscreen;
    }

    public static Player getPlayerVO(BridPlayerImpl bridPlayer) {
        return bridPlayer.playerVO;
    }

    public static BridStyledPlayerView getPlayerView(BridPlayerImpl bridPlayer) {
        return bridPlayer.playerView;
    }

    public static PlaylistTvAdapter getPlaylistTvAdapter(BridPlayerImpl bridPlayer) {
        return bridPlayer.playlistTvAdapter;
    }

    public static boolean isUseTouchPlayPause(BridPlayerImpl bridPlayer) {
        return bridPlayer.useTouchPlayPause;
    }

    public static RecyclerView getRvPlaylistTv(BridPlayerImpl bridPlayer) {
        return bridPlayer.rvPlaylistTv;
    }

    public static RelativeLayout getPlaylistHolder(BridPlayerImpl bridPlayer) {
        return bridPlayer.playlistHolder;
    }

    public static BridPreviewTimeBar getProgressBar(BridPlayerImpl bridPlayer) {
        return bridPlayer.progressBar;
    }

    public static VideoSupport getVideoSupport(BridPlayerImpl bridPlayer) {
        return bridPlayer.videoSupport;
    }

    public static ArrayList getVideoVOS(BridPlayerImpl bridPlayer) {
        return bridPlayer.videoVOS;
    }

    public static UIVisibilityCustomization getVisual(BridPlayerImpl bridPlayer) {
        return bridPlayer.visual;
    }

    public static void setPlayerHolderWidth(BridPlayerImpl bridPlayer, int width) {
        bridPlayer.playerHolderWidth = width;
    }

    public static void setPlayerHolderHeight(BridPlayerImpl bridPlayer, int height) {
        bridPlayer.playerHolderHeight = height;
    }

    public static BridPlayerOverlay getPlayerDoubleTapOverlay(BridPlayerImpl bridPlayer) {
        return bridPlayer.playerDoubleTapOverlay;
    }

    public static void setHasInternet(BridPlayerImpl bridPlayer, boolean hasInternet) {
        bridPlayer.hasInternet = hasInternet;
    }

    public static void setLifecycleOwner(BridPlayerImpl bridPlayer, LifecycleOwner lifecycleOwner) {
        bridPlayer.lifecycleOwner = lifecycleOwner;
    }

    public static void setNetworkParsingErrorHandler(BridPlayerImpl bridPlayer, ErrorHandler networkParsingErrorHandler) {
        bridPlayer.networkParsingErrorHandler = networkParsingErrorHandler;
    }

    public static void setNetworkState(BridPlayerImpl bridPlayer, boolean networkState) {
        bridPlayer.networkState = networkState;
    }

    public static void setVideoSupport(BridPlayerImpl bridPlayer, VideoSupport videoSupport) {
        bridPlayer.videoSupport = videoSupport;
    }

    public static FrameLayout getPlayerHolder(BridPlayerImpl bridPlayer) {
        return bridPlayer.playerHolder;
    }

    public static int getPlayerHolderHeight(BridPlayerImpl bridPlayer) {
        return bridPlayer.playerHolderHeight;
    }

    public static int getPlayerHolderWidth(BridPlayerImpl bridPlayer) {
        return bridPlayer.playerHolderWidth;
    }

    /**
     * Uses the mobile aspect ratio when both mobile sizes are set, else the config width and
     * height with integer math; with no config it returns 1. For example a 1080-wide view and a
     * 640 by 360 config give 607.
     */
    private float calculateVideoHeight() {
        if (playerVO != null) {
            if (playerVO.getMobileWidth() != null) {
                if (playerVO.getMobileHeight() != null) {
                    return (Float.parseFloat(playerVO.getMobileHeight()) * ((float) playerView.getWidth())) / Float.parseFloat(playerVO.getMobileWidth());
                }
            }

            return (float) ((playerView.getWidth() * playerVO.getHeight()) / playerVO.getWidth());
        } else {
            return 1f;
        }
    }

    /**
     * Nothing changes, not even the muted flag or button, while there is no player; otherwise
     * volume goes to 0 when muted and to 0.7 when not.
     */
    private void changeMute(boolean mute, boolean analytic) {
        Utils.log(BridPlayerImpl.class, "changeMute");
        if (player != null) {
            isMuted = mute;
            float vol = 0.7F;
            if (isMuted) {
                vol = 0.0F;
            }
            player.setVolume(vol);
            if (imaPlayer != null) {
                imaPlayer.muteAdVideo(isMuted);
            }
            if (imaPlayer != null) {
                imaPlayer.muteAdVideo(isMuted);
            }
            changeMuteButton(isMuted);
            // When analytics are wanted, "m" is sent for mute and "u" for unmute.
            if (analytic) {
                AnalyticData analyticData;
                if (isMuted) {
                    analyticData = new AnalyticData("m", null);
                } else {
                    analyticData = new AnalyticData("u", null);
                }

                sendAnalytics(analyticData);
            }
        }
    }

    public static void applyChangeMute(BridPlayerImpl bridPlayer, boolean mute, boolean analytic) {
        bridPlayer.changeMute(mute, analytic);
    }

    /**
     * Counts the video about to start as played and decides whether ads apply, with counts kept
     * per player id in shared preferences. With offset 2 and frequency 3, counts 2, 5 and 8 pass
     * while 1, 3 and 4 do not.
     */
    private boolean checkOffsetAndFrequency() {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("BridPlayer" + playerVO.getId(), Context.MODE_PRIVATE);
        int count = pref.getInt("videosPlayed", 0) + 1;
        int adOffset = playerVO.getAdOffset();
        return (count >= adOffset) && ((count - adOffset) % playerVO.getAdFrequency() == 0);
    }

    /**
     * Playing state is captured before the view is detached from the dialog; a player the host
     * released while fullscreen counts as not playing.
     */
    private void closeFullscreenDialog() {
        // A null player counts as not playing, so the dismiss listener then has nothing to pause.
        isVideoPlaying = player != null && player.isPlaying();
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        // The double-tap overlay and the fullscreen button exist only on phones.
        if (playerDoubleTapOverlay != null) ((ViewGroup) playerDoubleTapOverlay.getParent()).removeView(playerDoubleTapOverlay);
        // With visible = true this shows controls only on TV; on phones setTimelineVisibility
        // hides them.
        setTimelineVisibility(true);
        playerFullscreen = false;
        fullScreenDialog.dismiss();
        playerView.setSystemUiVisibility(0);
        final BridPlayerImpl bridPlayer = this;
        // The view is put back in a posted runnable, after the dialog has dismissed, using the
        // params saved when fullscreen opened.
        playerHolder.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout playerHolder = getPlayerHolder(bridPlayer);
                BridStyledPlayerView playerView = getPlayerView(bridPlayer);
                ViewGroup.LayoutParams playerParams = getOriginalPlayerParams(bridPlayer);

                playerHolder.addView(playerView, playerParams);
                BridPlayerOverlay playerDoubleTapOverlay = getPlayerDoubleTapOverlay(bridPlayer);

                if (playerDoubleTapOverlay != null) playerHolder.addView(playerDoubleTapOverlay, playerParams);

                // Laying the views out with their current bounds gives them a position straight
                // away instead of waiting for the next layout pass.
                int left = getPlayerView(bridPlayer).getLeft();
                int top = getPlayerView(bridPlayer).getTop();
                int right = getPlayerView(bridPlayer).getRight();
                int bottom = getPlayerView(bridPlayer).getBottom();
                playerView.layout(left, top, right, bottom);

                left = getPlayerView(bridPlayer).getLeft();
                top = getPlayerView(bridPlayer).getTop();
                right = getPlayerView(bridPlayer).getRight();
                bottom = getPlayerView(bridPlayer).getBottom();
                if (playerDoubleTapOverlay != null) playerDoubleTapOverlay.layout(left, top, right, bottom);
            }
        });

        // Phones go back to fixed portrait; tablets follow the sensor.
        if (!isTablet) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        if (btnFullScreen != null) btnFullScreen.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.exo_controls_brid_open_fullscreen));

        // The "fs" analytics tag is sent both when fullscreen opens and when it closes.
        sendAnalytics(new AnalyticData("fs", null));

        if (mListener != null) {
            mListener.onEvent("fsendreq", getPlayerReference());
        }

    }

    public static void applyCloseFullscreenDialog(BridPlayerImpl bridPlayer) {
        bridPlayer.closeFullscreenDialog();
    }

    /**
     * Builds the ad request URL for one tag: macros are filled in, the URL is encoded into a JSON
     * object, then decoded back and returned. Missing config falls back to 640 by 480, and a
     * missing current video to an empty Video.
     */
    private String createAdString(AdTagVO adTag) {
        int width;
        int height;
        Video video;

        JSONObject coreJson = new JSONObject();
        JSONArray mediaJsonArray = new JSONArray();

        try {
            width = playerVO.getWidth();
        } catch (NullPointerException e) {
            width = 640;
        }

        try {
            height = playerVO.getHeight();
        } catch (NullPointerException e) {
            height = 480;
        }

        try {
            video = getCurrentVideo();
        } catch (NullPointerException e) {
            video = new Video();
        }
        // Macro values come from the player size, creation time, current video, config, targeting
        // map and location.
        String formattedUrl = Utils.formatAdUrl(context, adTag.getUrl(), macroTargeting, timeCreated, width, height, video, playerVO, location);
        String tagUrl = Utils.encodeString(formattedUrl);
        try {
            coreJson.put("id", adTag.getId());
            coreJson.put("url", tagUrl);
            mediaJsonArray.put(coreJson);

            // Shown only when a log listener is set or debug contains DEBUG_LOG.
            toast("WebBridge: adTag " + coreJson.get("url"), DEBUG_LOG);
        } catch (JSONException e) {
        }


        sendDebug(tagUrl);

        // Remembered so other code can see which tag is running.
        currentAdTag = adTag;
        try {
            // If the JSON step failed, optString yields an empty string and so does the decoded
            // result.
            return URLDecoder.decode(coreJson.optString("url"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    private void createDRMSource(Video videoVO, BridPlayerListener bridPlayerListener) {
        Utils.log(BridPlayerImpl.class, "createDRMSource");
        // DRM playback is handed to DRMPlayer with the shared ExoPlayer and listener; this class
        // builds no media item for it.
        new DRMPlayer(context, player, videoVO, bridPlayerListener).playDRMVideo();
    }

    /**
     * Always returns one item, carrying the video's id, title, description and artwork for the
     * media session and notifications.
     */
    private List<MediaItem> createMediaItems(Video currentVideo, String url) {
        Utils.log(BridPlayerImpl.class, "createMediaItems", url);
        List<MediaItem> mediaItems = new ArrayList<>();
        MediaItem.Builder builder = new MediaItem.Builder();
        builder = builder.setUri(url);
        builder = builder.setMediaId(String.valueOf(currentVideo.getId()));
        MediaMetadata.Builder metaBuilder = new MediaMetadata.Builder();
        metaBuilder = metaBuilder.setTitle(currentVideo.getName());
        metaBuilder = metaBuilder.setDescription(currentVideo.getDescription());
        metaBuilder = metaBuilder.setArtworkUri(Uri.parse(currentVideo.getImage()));
        builder = builder.setMediaMetadata(metaBuilder.build());
        mediaItems.add(builder.build());
        return mediaItems;
    }

    public static void applyPlayerStatusChanged(BridPlayerImpl bridPlayer, boolean playWhenReady, int playbackState) {
        bridPlayer.playerStatusChanged(playWhenReady, playbackState);
    }

    /**
     * Chooses how autoplay behaves from the config flags. Autoplay off gives AUTOPLAY_NONE. With
     * the ad flag, the result depends on whether the last result had an ad schedule, and with the
     * wifi flag, on a current wifi connection. A null config gives null.
     */
    private AutoplayMode determineAutoplayMode() {
        Utils.log(BridPlayerImpl.class, "determineAutoplayMode");

        if (playerVO == null) {
            return null;
        } else {
            if (playerVO.getAutoplay()) {
                if (!playerVO.getAutoplay_wifi_only() && !playerVO.getAutoplay_on_ad()) {

                    return AutoplayMode.ONLY_AUTOPLAY;

                } else if (!playerVO.getAutoplay_wifi_only() && playerVO.getAutoplay_on_ad()) {

                    if (existAd) {
                        return AutoplayMode.AUTOPLAY_IF_AD_PRESENT;
                    } else {
                        return AutoplayMode.AUTOPLAY_NO_AD;
                    }

                } else if (playerVO.getAutoplay_wifi_only() && !playerVO.getAutoplay_on_ad()) {

                    if (UtilsKt.isWifiConnected(context)) {
                        return AutoplayMode.AUTOPLAY_ON_WIFI_ONLY;
                    } else {
                        return AutoplayMode.AUTOPLAY_NONE;
                    }
                } else if (playerVO.getAutoplay_wifi_only() && playerVO.getAutoplay_on_ad()) {

                    if (UtilsKt.isWifiConnected(context) && existAd) {
                        return AutoplayMode.AUTOPLAY_IF_AD_AND_WIFI;
                    } else {
                        return AutoplayMode.AUTOPLAY_NO_AD;
                    }
                } else if (!playerVO.getAutoplay_wifi_only() && playerVO.getAutoplay_on_ad()) {

                    if (!existAd) {
                        return AutoplayMode.AUTOPLAY_NO_AD;
                    }
                }
            } else {
                return AutoplayMode.AUTOPLAY_NONE;
            }
        }
        return AutoplayMode.AUTOPLAY_NONE;
    }

    private void disableButtonsForTV() {
        tvMode = true;
    }

    public static void applyPlayerBasicLoadControls(BridPlayerImpl bridPlayer) {
        bridPlayer.setPlayerBasicLoadControls();
    }

    public static void applyUpCreditsText(BridPlayerImpl bridPlayer, String customCredits) {
        bridPlayer.setUpCreditsText(customCredits);
    }

    public static void applyShowHideTitleBar(BridPlayerImpl bridPlayer, int visibility) {
        bridPlayer.showHideTitleBar(visibility);
    }

    /**
     * Converts each SVG icon of the skin and applies it; an exception during any conversion stops
     * the remaining icons. The fullscreen-off, mute and muted drawables are stored so later
     * toggles use the skin versions instead of the defaults.
     */
    private void generateCustomPlayerSkin(Skin skin) {
        Drawable drawable;
        try {
            if (skin.getPlayToggle() != null) {
                drawable = Utils.convertSvgToDrawable(skin.getPlayToggle(), context);
                if (btnPlay != null) btnPlay.setImageDrawable(drawable); // a button the TV layout lacks
            }
            if (skin.getPause() != null) {
                Utils.convertSvgToDrawable(skin.getPause(), context);
            }
            if (skin.getFullscreenToggle() != null) {
                fullscreenToggleDrawable = Utils.convertSvgToDrawable(skin.getFullscreenToggle(), context);
                setDrawableForButton(btnFullScreen, fullscreenToggleDrawable, 0, context);
            }

            if (skin.getFullscreenOff() != null) {
                fullscreenOffDrawable = Utils.convertSvgToDrawable(skin.getFullscreenOff(), context);
            }
            if (skin.getMuteToggle() != null) {
                muteToggleDrawable = Utils.convertSvgToDrawable(skin.getMuteToggle(), context);
                setDrawableForButton(btnMute, muteToggleDrawable, 0, context);
            }

            if (skin.getMuted() != null) {
                mutedDrawable = Utils.convertSvgToDrawable(skin.getMuted(), context);
            }
            if (skin.getOpenShare() != null) {
                drawable = Utils.convertSvgToDrawable(skin.getOpenShare(), context);
                if (btnShare != null) btnShare.setImageDrawable(drawable); // a button the TV layout lacks
            }
            if (skin.getOpenPlaylist() != null) {
                drawable = Utils.convertSvgToDrawable(skin.getOpenPlaylist(), context);
                btnPlaylist.setImageDrawable(drawable);
            }
            if (skin.getNext() != null) {
                drawable = Utils.convertSvgToDrawable(skin.getNext(), context);
                btnNext.setImageDrawable(drawable);
            }
            if (skin.getPrevious() != null) {
                drawable = Utils.convertSvgToDrawable(skin.getPrevious(), context);
                btnPrev.setImageDrawable(drawable);
            }
            if (skin.getRewind() != null) {
                Utils.convertSvgToDrawable(skin.getRewind(), context);
            }
            if (skin.getRepeat() != null) {
                drawable = Utils.convertSvgToDrawable(skin.getRepeat(), context);
                btnReplay.setImageDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 1 enables previews now, mode 2 leaves them off until fullscreen turns them on. The VTT
     * URL comes from the video's first storyboard track, and a video without tracks keeps the
     * previous URL.
     */
    @OptIn(markerClass = {UnstableApi.class})
    private void generateSeekCaption(int previewTimeBar, Video currentVideo) {
        if (previewTimeBar > 0) {
            if (currentVideo.getTracks() != null) {
                previewImageVTT = currentVideo.getTracks().stream()
                        .filter(track -> isStoryboardTrack(track))
                        .map(Track::getSrc)
                        .findFirst()
                        .orElse("");
            }

            if (previewTimeBar == 1) {//curently not hiding the progressbar but only previews
                progressBar.setPreviewEnabled(true);
            } else {
                progressBar.setPreviewEnabled(false);
            }

            // The parser is built only when a storyboard URL exists, so a video without one keeps
            // the previous parser.
            if (!previewImageVTT.equals(""))
                vttParser = new VttParser(previewImageVTT);
        }
    }

    private void gotoVideoIndex(int videoIndex) {
        Utils.log(BridPlayerImpl.class, "gotoVideoIndex", String.valueOf(videoIndex));
        // The engine does the actual switch to the chosen video.
        bridPlayerEngine.onVideoSeeked(videoIndex);
    }

    public static void applyGotoVideoIndex(BridPlayerImpl bridPlayer, int videoIndex) {
        bridPlayer.gotoVideoIndex(videoIndex);
    }

    public static boolean checkHlsVideo(BridPlayerImpl bridPlayer) {
        return bridPlayer.isHlsVideo();
    }

    public static IBridPlayerEngine getBridPlayerEngine(BridPlayerImpl bridPlayer) {
        return bridPlayer.bridPlayerEngine;
    }

    public static void applyToast(BridPlayerImpl bridPlayer, String message, int flag) {
        bridPlayer.toast(message, flag);
    }

    public static boolean checkLiveStreamVideo(BridPlayerImpl bridPlayer) {
        return bridPlayer.isLiveStreamVideo();
    }

    private void hideControlsParentMobile() {
        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            centerControllsParent.setVisibility(View.GONE);
        }
    }

    /**
     * Closing the list keeps the current play-when-ready value, so a video paused when the list
     * opened stays paused; the controller is shown again.
     */
    private void hidePlaylistMobile() {
        playlistHolder.setVisibility(View.GONE);
        playlist.setVisibility(View.GONE);
        player.setPlayWhenReady(player.getPlayWhenReady());
        playerView.showController();
    }

    public static void applyMediaSessionPlaybackState(BridPlayerImpl bridPlayer, Video video) {
        bridPlayer.updateMediaSessionPlaybackState(video);
    }

    /**
     * The listener holds a reference to this instance, and clicks on the CC button go to
     * onSubtitleButtonClicked.
     */
    private void initSubtitleButton() {
        btnCC.setOnClickListener(v -> onSubtitleButtonClicked(v));
    }

    /**
     * Needs a loaded config and at least one video; the poster shows the first video, and a tap
     * starts playback through the engine.
     */
    private void initializeBridPoster() {
        bridPoster = new BridPoster(context, playerVO.getCustomPlayButton());

        bridPoster.initializePoster(this.playerVO, this.videoVOS.get(0));
        bridPoster.setShowPlayButton(true);
        bridPoster.loadImage(cornerRadius, placeholderPosterImageRes);

        bridPoster.setBridPosterListener(new BridPoster.BridPosterListener() {
            @Override
            public void onBridPosterClicked(Video currentVideoVO) {
                bridPlayerEngine.startPlay();
            }
        });
    }

    /**
     * Phones only. The session is created and activated once and then reused; metadata is
     * refreshed on every call. Duration is given in seconds, so "125" becomes 125000 ms, and a
     * missing video or duration gives -1000.
     */
    private void initializeMediaSession(Video videoVO) {
        if (UtilsKt.isSDKRunningOnTvDevice(context))
            return;

        if (mSession == null) {
            mSession = new MediaSessionCompat(context, TAG);
            mSession.setActive(true);
            MediaControllerCompat.setMediaController((Activity) context, mSession.getController());
        }

        // Create the MediaMetadata
        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putString(android.media.MediaMetadata.METADATA_KEY_DISPLAY_TITLE, videoVO != null ? videoVO.getName() : "BridTv Video")
                .putString(android.media.MediaMetadata.METADATA_KEY_TITLE, videoVO != null ? videoVO.getName() : "BridTv Video")
                .putString(android.media.MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION, videoVO != null ? videoVO.getDescription() : "BridTv Video")
                .putLong(android.media.MediaMetadata.METADATA_KEY_DURATION, videoVO != null && videoVO.getDuration() != null ?
                        Long.parseLong(Objects.requireNonNull(videoVO.getDuration())) * 1000 : -1000)
                .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, videoVO != null ? Uri.parse(videoVO.getImage()).toString() : null)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, videoVO != null ? Uri.parse(videoVO.getImage()).toString() : null)
                .build();

        // Set the session metadata
        mSession.setMetadata(metadata);

        // The callback is created and attached only once, to whichever session exists at that
        // time.
        if (mMediaSessionCallback == null) {
            mMediaSessionCallback = new MediaSessionCallback(playerView);
            mSession.setCallback(mMediaSessionCallback);
        }
        updateMediaSessionPlaybackState(videoVO);
    }

    /**
     * Does nothing when no videos are loaded. Otherwise sizes the view to the config's aspect
     * ratio, takes a new ExoPlayer from the container, attaches listeners, view and overlay, and
     * builds the AdProvider from the config and partner backfill settings.
     */
    @OptIn(markerClass = UnstableApi.class)
    private void initializePlayer() {
        Utils.log(this.getClass(), "initializePlayer");

        if (this.videoVOS == null || this.videoVOS.isEmpty())
            return;

        if (playerVO != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    playerView.getWidth(), Math.round(calculateVideoHeight()));
            playerView.setLayoutParams(params);

            if (playerDoubleTapOverlay != null) {
                playerDoubleTapOverlay.setLayoutParams(params);
            }
        }

        // Each call takes a new player from the container; restartPlayer drops the old reference
        // just before this.
        player = sdkContainer.provide(ExoPlayer.class);

        player.setVideoFrameMetadataListener(this);

        player.addListener(playerEventListener);
        // The second argument lets the player manage audio focus itself.
        player.setAudioAttributes(AudioAttributes.DEFAULT, true);

        playerView.setPlayer(player);

        if (playerDoubleTapOverlay != null) {
            playerDoubleTapOverlay.player(player);
        }

        // A null ad schedule id is passed as an empty string. Backfill sources come only from the
        // first preroll's mobile entry. Without partner data or a backfill split no split is
        // passed; a given split must be an integer string or parsing throws.
        this.adProvider = new AdProvider(
                this.playerVO.getAd_schedule_id() == null ? "" : this.playerVO.getAd_schedule_id(),
                this,
                this.playerVO.getBackfill_monetize(),
                this.partnerVO != null && this.partnerVO.getAdScheduleBackfill() != null ?
                        this.partnerVO.getAdScheduleBackfill().getPrerolls().get(0).getMobile().getAdSources() : null,
                dontStackMidrolls,
                this.partnerVO != null && this.partnerVO.getBackfill_split() != null ?
                        Integer.valueOf(this.partnerVO.getBackfill_split()) : null
        );

        // setFullScreen acts only when the request differs from the current state.
        if (playerFullscreen) {
            this.setFullScreen(true);
        } else {
            this.setFullScreen(false);
        }

        // "pinit" tells the host that a player now exists.
        if (mListener != null) {
            mListener.onEvent("pinit", this.getPlayerReference());
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    private boolean isHlsVideo() {
        // A stream counts as HLS only when the loaded manifest is an HLS manifest; before a
        // manifest loads this is false.
        return player.getCurrentManifest() != null && player.getCurrentManifest() instanceof androidx.media3.exoplayer.hls.HlsManifest;
    }

    @OptIn(markerClass = UnstableApi.class)
    private boolean isLiveStreamVideo() {
        // A live HLS playlist is one without an end tag; a VOD playlist ending with an end tag
        // returns false.
        if (isHlsVideo()) {
            return !((androidx.media3.exoplayer.hls.HlsManifest) player.getCurrentManifest())
                    .mediaPlaylist.hasEndTag;
        } else {
            return false;
        }
    }

    /**
     * Compares mobile sizes when both are present, otherwise the config sizes; a 9 by 16 mobile
     * size is vertical.
     */
    private boolean isPlayerVertical() {
        if (playerVO.getMobileWidth() != null && playerVO.getMobileHeight() != null) {
            return Float.parseFloat(playerVO.getMobileWidth()) < Float.parseFloat(playerVO.getMobileHeight());
        } else
            return playerVO.getWidth() < playerVO.getHeight();
    }

    private static boolean isStoryboardTrack(final Track track) {
        return "storyboard".equals(track.getKind());
    }

    private void onSubtitleButtonClicked(View unusedView) {
        showSubtitleSelectionDialog(context, player);
    }

    /**
     * Reached from the HLS rendition view; both rendition callbacks end in changeVideoSource.
     */
    private void onRenditionPicked(String downloadUrl) {
        changeVideoSource(downloadUrl);
    }

    private void onRenditionChosen(String downloadUrl) {
        changeVideoSource(downloadUrl);
    }

    private void onSubtitleChosen(DefaultTrackSelector trackSelector,
                                  List<Format> formats, int index) {

        // Entry 0 of the subtitle dialog is the "off" choice, so format indices are shifted by
        // one: index = 1 picks formats[0], index = 3 picks formats[2]. The CC button is dimmed to half
        // alpha while subtitles are off.
        if (index == 0) {
            Utils.selectSubtitle(trackSelector, null);
            btnCC.setAlpha(0.5f);
        } else {
            Format selectedFormat = formats.get(index - 1);
            Utils.selectSubtitle(trackSelector, selectedFormat);
            btnCC.setAlpha(1f);
        }
    }

    /**
     * The reset runs even when apiCall is null, so a null call clears the player and loads
     * nothing. A call that throws shows a retry view, whose button repeats the same call and emits
     * "neterror".
     */
    private void makeApiCall(ApiCall apiCall) {
        resetPlayerBeforeFetchingData();

        if (apiCall == null)
            return;

        lastApiCall = apiCall;
        try {
            apiCall.call();
        } catch (Exception exception) {
            networkParsingErrorHandler = new NetworkParsingErrorHandler(playerView);
            networkParsingErrorHandler.handleError(exception.getMessage(),
                    new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            apiCall.call();
                            if (mListener != null) {
                                mListener.onEvent("neterror", getPlayerReference());
                            }
                            return null;
                        }
                    });
        }
    }

    /**
     * An ad player whose pause and release forward to imaPlayer; every other method does nothing
     * and the type is null.
     */
    private IAdPlayer newAdPlayer() {
        return new IAdPlayer() {

            @NonNull
            @Override
            public AdPlayerType getAdPlayerType() {
                return null;
            }

            @Override
            public void setPlayerData(@NonNull Player videoVO, @NonNull Partner partnerVO) {

            }

            @Override
            public void setAnalytics(@NonNull AdAnalyticDC analytics) {

            }

            @Override
            public void loadAdContent() {

            }

            @Override
            public void setAdRequest(@NonNull String adRequest) {

            }

            @Override
            public void pause() {
                if (imaPlayer != null) {
                    imaPlayer.pause();
                }
            }

            @Override
            public void playAd(@NonNull ArrayList<AdTagVO> adTagVOList, @NonNull AdAnalyticDC analytics) {

            }

            @Override
            public boolean isAdInProgress() {
                return false;
            }

            @Override
            public void muteAdVideo(@Nullable Boolean mute) {

            }

            @Override
            public void releaseAdPlayer() {
                if (imaPlayer != null) {
                    imaPlayer.releaseAdPlayer();
                }
            }

            @Override
            public void releaseAdsLoader() {

            }
        };
    }

    /**
     * Moves playerView and the double-tap overlay into the fullscreen dialog with MATCH_PARENT
     * params, after saving the original params and setting immersive flags. Phones rotate to the
     * video's orientation and tablets follow the sensor.
     */
    private void openFullscreenDialog() {

        if (mListener != null) {
            mListener.onEvent("fsreq", this.getPlayerReference());
        }

        // Saved before the view is moved, so closeFullscreenDialog can restore the original size.
        originalPlayerParams = playerView.getLayoutParams();

        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        ((ViewGroup) playerView.getParent()).removeView(playerView);
        // The double-tap overlay exists only on phones.
        if (playerDoubleTapOverlay != null) ((ViewGroup) playerDoubleTapOverlay.getParent()).removeView(playerDoubleTapOverlay);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        fullScreenDialog.addContentView(playerView, params);
        if (playerDoubleTapOverlay != null) fullScreenDialog.addContentView(playerDoubleTapOverlay, params);
        // Set before the dismiss listener and the show call, so the orientation and icon code
        // below already sees the fullscreen state.
        playerFullscreen = true;

        if (!isTablet) {
            if (!isPlayerVertical()) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);


        // While an ad is running, closing fullscreen leaves the controller hidden instead of
        // showing the controls. Phones return to fixed portrait; tablets keep sensor rotation. The
        // dismissal runs later, when the player may have been released (a load or release() right
        // after leaving fullscreen).
        fullScreenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (imaPlayer == null) {
                    showControls();
                    if (!isVideoPlaying && player != null) {
                        player.setPlayWhenReady(false);
                    }
                } else {
                    if (!imaPlayer.isAdInProgress()) {
                        showControls();
                        if (!isVideoPlaying && player != null) {
                            player.setPlayWhenReady(false);
                        }
                    } else {
                        playerView.hideController();
                    }
                }
                if (mListener != null) {
                    mListener.onEvent("fsendreq", BridPlayerImpl.this.getPlayerReference());
                }
                if (!isTablet) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });

        // While an ad is in progress the button keeps its current icon.
        if (imaPlayer != null) {
            if (!imaPlayer.isAdInProgress())
                setDrawableForButton(btnFullScreen, fullscreenOffDrawable, fullscreenCloseIcon, context);
        } else
            setDrawableForButton(btnFullScreen, fullscreenOffDrawable, fullscreenCloseIcon, context);

        // Showing the dialog is what puts the player on screen in fullscreen.
        fullScreenDialog.show();
        //Fullscreen
        sendAnalytics(new AnalyticData("fs", null));
    }

    /**
     * Closes an open TV playlist, fades the settings panel in and disables the other TV controls.
     * The manager is created on the first opening; later openings only mark the menu as open
     * again.
     */
    private void openSettingsMenuOnTv() {
        if (isTvPlaylistOpen)
            closePlaylistTv();

        AlphaAnimation aniFade =
                new AlphaAnimation(0.0f, 1.0f);

        visual.controlAllTvPlayerControls(false);
        settingsHolderTv.startAnimation(aniFade);
        settingsHolderTv.setVisibility(View.VISIBLE);

        if (settingsTvViewManager == null) {

            settingsTvViewManager = new SettingsTvViewManager(settingsHolderTv, context, new BridTvFocusChangeListener(this, this.visual), this);

        } else {
            settingsTvViewManager.setSettingsMenuOnTvOpen(true);
        }

    }

    /**
     * Maps ExoPlayer state changes to loader visibility, listener events, analytics and engine
     * calls; states not handled here are ignored.
     */
    private void playerStatusChanged(boolean playWhenReady, int playbackState) {
        Utils.log(this.getClass(), "playerStatusChanged", String.valueOf(playWhenReady), String.valueOf(playbackState));

        if (playbackState == androidx.media3.common.Player.STATE_BUFFERING) {
            if (mListener != null) {
                mListener.onEvent("buffering", this.getPlayerReference());
            }
            showLoader(true);
        }

        if (playbackState == androidx.media3.common.Player.STATE_ENDED) {
            if (mListener != null) {
                // "end" is emitted only when the player knows a positive duration.
                if (getDuration() > 0){
                    mListener.onEvent("end", this.getPlayerReference());
                }
            }

            adAnalyticDC = null;
            playEnded = true;
            // The engine gets the ended video's duration to decide what follows.
            bridPlayerEngine.onVideoEnded(player.getDuration());
        }

        if (playbackState == androidx.media3.common.Player.STATE_READY) {
            Utils.log(this.getClass(), "Player.STATE_READY", String.valueOf(isHlsVideo()));

            playEnded = false;
            // During VPAID the loader stays up even though the player is ready.
            if (!vpaidInProgress) {
                showLoader(false);
            }
            if (playWhenReady) {
                hidePoster();
                playInitiated = true;
                if (mListener != null) {
                    mListener.onEvent("play", this.getPlayerReference());
                }
            } else {
                // A ready-but-paused state counts as a pause only after a play has started; the
                // first ready state before any play sends nothing.
                if (playInitiated) {
                    sendAnalytics(new AnalyticData("pa", null));

                    if (mListener != null) {
                        mListener.onEvent("pause", this.getPlayerReference());
                    }
                }
            }
        }
    }

    /**
     * Releasing also makes the next clickPlay go through engine.startPlay again.
     */
    private void releasePlayer() {
        Utils.log(this.getClass(), "releasePlayer");
        if (player != null) {
            player.release();
            isFirstPlaying = true;
            player = null;
        }
    }

    /**
     * Clears every piece of load state before a new request: error views, flags, config, list,
     * adapter and ad provider. The current player is paused, rewound and then released, and the ad
     * player is released last.
     */
    private void resetPlayerBeforeFetchingData() {
        Utils.log(BridPlayerImpl.class, "resetPlayerBeforeFetchingData");
        if(this.networkParsingErrorHandler != null) {
            this.networkParsingErrorHandler.dismissHandler();
        }
        dismissNetworkErrorView();
        //reset view
        this.timeCreated = System.currentTimeMillis() / 1000;
        // A previous result may have hidden the content frame, so it is made visible again.
        this.playerContentFrame.setVisibility(View.VISIBLE);
        //reset flags
        this.playEnded = false;
        this.shouldAutoPlay = false;
        this.playInitiated = false;
        this.vpaidInProgress = false;
        this.currentVideo = -1;
        this.buttonsInitiatedFor = -1;
        //reset data
        this.playerVO = null;
        this.playlistVO = null;
        this.partnerVO = null;
        this.videoVOS = null;
        this.playListAdapter = null;
        this.adProvider = null;

        if(player != null) {
            player.setPlayWhenReady(false);
            player.seekTo(0);
            playerView.hideController();
        }
        if (txtTitle != null) {
            txtTitle.setVisibility(View.VISIBLE);
        }
        if(this.playlist != null) {
            this.playlist.setVisibility(View.GONE);
        }
        if(this.playlistHolder != null) {
            this.playlistHolder.setVisibility(View.GONE);
        }

        if(this.bridPoster != null) {
            this.hidePoster();
            this.bridPoster = null;
        }
        reinitializePlayReplayButton();
        releasePlayer();
        killAdPlayer();
    }

    /**
     * Drops the reference and builds a new player; when no videos are loaded the player stays
     * null.
     */
    private void restartPlayer(){
        player = null;
        initializePlayer();
    }

    private void showLoader(boolean show) {
        Utils.log(BridPlayerImpl.class, "showLoader");
        // With the indicator turned off, neither showing nor hiding the spinner happens.
        if(!loadingIndicator)
            return;
        pbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Clips the player view to a rounded rectangle of this radius; a radius of 0 or less leaves
     * the view unclipped.
     */
    private void setPlayerCornerRadius(int radius){
        if(radius > 0){
            playerView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            playerView.setClipToOutline(true);
        }
    }

    /**
     * Does nothing in PiP. The list is sized to the overlay and opened over the player, the play
     * state is saved, playback is paused and "pl" is sent. At the end screen with controls, replay
     * replaces play; without controls the close button is hidden.
     */
    private void showPlaylistMobile(boolean endScreen){
        if(isInPipMode)
            return;

        Utils.log(BridPlayerImpl.class, "showPlaylist");
        ViewGroup.LayoutParams layoutParams= playlist.getLayoutParams();
        layoutParams.height=playerOverlayWrapper.getHeight();
        playlist.setLayoutParams(layoutParams);
        // The adapter is built once per load and afterwards only told the new current index.
        if(playListAdapter == null) {
            playListAdapter = new PlaylistAdapter(context, videoVOS,currentVideo);
            playlist.setAdapter(playListAdapter);
        } else {
            playListAdapter.setCurrentVideo(currentVideo);
            playListAdapter.notifyDataSetChanged();
        }

        playListAdapter.setPlaceholderResId(placeholderPosterImageRes);
        playlistHolder.setVisibility( View.VISIBLE );
        playlist.setVisibility( View.VISIBLE );
        playlist.bringToFront();
        playAfterPlaylistClosed = player.getPlayWhenReady();
        pause();
        sendAnalytics(new AnalyticData("pl", null));
        closeAdLoading();

        if(endScreen) {
            if(Boolean.TRUE.equals(playerVO.getControls())){
                if (!UtilsKt.isSDKRunningOnTvDevice(context)){
                    btnReplay.setVisibility(View.VISIBLE);
                    btnPlay.setVisibility(View.GONE);
                }
            } else {
                btnClosePlaylist.setVisibility( View.GONE  );
            }
        } else {
            btnClosePlaylist.setVisibility( View.VISIBLE  );
        }
    }

    /**
     * Moves the buttons that do not fit into the overflow layout, keeps the hide button at the end
     * of that layout and puts the overflow button last in the basic controls. Skipped in PiP.
     */
    private void setupExtraLayout() {
        if(isInPipMode) {
            return;
        }
        setupControlsExtraLayout(playerVO, shouldShowExtraControls + 1);
        if(hideExtraControls != null && hideExtraControls.getParent() == null) {
            extraControlsLayout.addView(hideExtraControls, extraControlsLayout.getChildCount());
        }
        btnExtraControls.setVisibility(View.VISIBLE);
        exoBasicControls.removeView(btnExtraControls);
        exoBasicControls.addView(btnExtraControls);
    }


    /**
     * Moves overflow buttons back into the basic controls in the order share, resolution,
     * playlist, fullscreen, stopping when the count reaches zero. With a count of 2, share and
     * resolution move back while playlist and fullscreen stay.
     */
    private void reverseExtraLayout(Player player, int numberOfButtons) {
        btnExtraControls.setVisibility(View.GONE);
        View hideExtraBtn = playerView.findViewById(androidx.media3.ui.R.id.exo_overflow_hide);
        exoBasicControls.removeView(hideExtraBtn);
        int numberOfExtraButtons = numberOfButtons;
        if(player.getShareScreen()){
            ((ViewGroup)btnShare.getParent()).removeView(btnShare);
            exoBasicControls.addView(btnShare);
            numberOfExtraButtons --;
            if(numberOfExtraButtons == 0){
                return;
            }
        }

        if(player.getCogwheel()) {
            if(txtResolutionSD != null ) {
                ((ViewGroup) txtResolutionSD.getParent()).removeView(txtResolutionSD);
                exoBasicControls.addView(txtResolutionSD);
                numberOfExtraButtons --;
                if(numberOfExtraButtons == 0){
                    return;
                }
            }
        }

        if(player.getPlaylistScreen()) {
            ((ViewGroup)btnPlaylist.getParent()).removeView(btnPlaylist);
            exoBasicControls.addView(btnPlaylist);
            numberOfExtraButtons --;
            if(numberOfExtraButtons == 0){
                return;
            }
        }
        if(player.getFullscreen()) {
            ((ViewGroup)btnFullScreen.getParent()).removeView(btnFullScreen);
            exoBasicControls.addView(btnFullScreen);
        }
    }

    /**
     * Moves enabled buttons into the overflow layout in the order share, resolution, playlist,
     * fullscreen, stopping when the count reaches zero. Fullscreen is last and moves whenever
     * enabled and reached, without counting down.
     */
    private void setupControlsExtraLayout(Player player, int numberOfButtons) {
        int numberOfExtraButtons = numberOfButtons;
        if(player.getShareScreen()) {
            ((ViewGroup) btnShare.getParent()).removeView(btnShare);
            extraControlsLayout.addView(btnShare);
            numberOfExtraButtons--;
            if (numberOfExtraButtons == 0) {
                return;
            }
        }

        if(player.getCogwheel()){
            if(txtResolutionSD != null ) {
                ((ViewGroup) txtResolutionSD.getParent()).removeView(txtResolutionSD);
                extraControlsLayout.addView(txtResolutionSD);
                numberOfExtraButtons--;
                if (numberOfExtraButtons == 0) {
                    return;
                }
            }
        }
        if(player.getPlaylistScreen()) {
            ((ViewGroup) btnPlaylist.getParent()).removeView(btnPlaylist);
            extraControlsLayout.addView(btnPlaylist);
            numberOfExtraButtons--;
            if (numberOfExtraButtons == 0) {
                return;
            }
        }

        if(player.getFullscreen()) {
            ((ViewGroup) btnFullScreen.getParent()).removeView(btnFullScreen);
            extraControlsLayout.addView(btnFullScreen);
        }
    }

    /**
     * Phones compute how many basic controls exceed the available room; for 6 controls and room
     * for 4 the result is 2, and setupExtraLayout then moves up to 3 buttons. TV returns 0 and
     * leaves the stored count as it was.
     */
    @OptIn(markerClass = UnstableApi.class)
    private int shouldShowExtraControls() {
        if(!UtilsKt.isSDKRunningOnTvDevice(context)) {
            shouldShowExtraControls = playerView.numberOfBasicControls(playerVO) - playerView.numOfPossibleControlsToDisplay();
            return shouldShowExtraControls;
        }
        return 0;
    }

    /**
     * The phone title is shown only with the controller visible, the title bar enabled and the
     * playlist closed.
     */
    private void showHideTitleBar(int visibility) {
        if(!UtilsKt.isSDKRunningOnTvDevice(context)) {
            if(txtTitle != null) {
                txtTitle.setVisibility(Boolean.TRUE.equals(playerVO.getTitleBar()) && visibility == View.VISIBLE
                        && playlistHolder.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The title goes to the view for the current device and the other title is cleared.
     */
    private void setVideoName(Video video) {
        if(UtilsKt.isSDKRunningOnTvDevice(context)) {
            if(txtTVTitle != null) {
                txtTVTitle.setText(video.getName());
            }
            if(txtTitle != null) {
                txtTitle.setText("");
            }
        } else {
            if(txtTitle != null) {
                txtTitle.setText(video.getName());
            }
            if(txtTVTitle != null) {
                txtTVTitle.setText("");
            }
        }
    }

    /**
     * Builds one log-stat entry and sends it through the analytics service, only when both partner
     * and player config are loaded. The entry includes whether at least half of the player is
     * visible, the size as "width|height", "d" for DRM videos, "s" for TV or "m" for phones, and
     * ad fields while an ad is described.
     */
    private void sendAnalytics(String event, String info) {
        Utils.log(BridPlayerImpl.class, "sendAnalytics", event);
        int fullViewCount = UtilsKt.getVisiblePercentage(playerView) >= 50 ? 1 : 0;
        String aati = "";
        String adType = "";
        String positionAd = "";
        String waterfallPosition = "";
        String sourceId = "";
        String scheduleId = "";

        if (adAnalyticDC != null) {
            // "b" marks an ad from the partner backfill, "p" any other ad.
            aati = adAnalyticDC.isPartnerAd() ? "b" : "p";
            adType = String.valueOf(adAnalyticDC.getAdType());
            positionAd = String.valueOf(adAnalyticDC.getAdPosition());
            //Ad waterfall position
            waterfallPosition = String.valueOf(adAnalyticDC.getAdWaterfallPosition());
            sourceId = String.valueOf(adAnalyticDC.getAdSourceId());
            scheduleId = String.valueOf(adAnalyticDC.getAdScheduleId());
        }

        int videoId = 0;
        Video video = getCurrentVideo();
        if (video != null) {
            videoId = video.getId();
        }
        int width = playerView.getWidth();
        int height = Math.round(calculateVideoHeight());
        final String playerSize = width + "|" + height;
        final String drmType = video != null && video.getDrmConfigVO() != null ? "d" : "";

        final String platform = UtilsKt.isSDKRunningOnTvDevice(context) ? "s" : "m";
        if (partnerVO != null && playerVO != null) {
            String builtEvent = null;
            Analytics analytics = new Analytics();
            try {
                builtEvent = analytics.createLogStatData(String.valueOf(partnerVO.getId()),
                        String.valueOf(playerVO.getOwner_id()),
                        String.valueOf(playerVO.getId()),
                        String.valueOf(videoId),
                        event,
                        playerSize,
                        adType,
                        waterfallPosition,
                        info,
                        aati,
                        platform,
                        String.valueOf(fullViewCount),
                        positionAd,
                        sourceId,
                        drmType,
                        scheduleId,
                        playlistId,
                        video != null ? video.getChannel() : null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sdkContainer.provide(AnalyticService.class).sendAnalytics( builtEvent );
        }

    }

    /**
     * The message is shortened by removing class-name words and turning spaces into dashes, and a
     * millisecond timestamp is appended before it is sent.
     */
    private void sendDebug(String message) {
        sdkContainer.provide(NetworksModule.class).getModel(2)
            .sendDebugAnalytics( "https://debug-endpoint.example/?p=" + message.replace("ImaPlayer", "").replace("BridPlayer", "").replace(" ", "-") +
                "----" + System.currentTimeMillis() )
            .enqueue(new AnalyticsResponse());
    }

    /**
     * Phones only. Each double tap is resolved by horizontal position: null means no seek, false
     * seeks back, true seeks forward.
     */
    private void setDoubleTapListener() {
        playerDoubleTapOverlay.performListener(new BridPlayerOverlay.PerformListener() {

            @Override
            public void onAnimationEnd() {
                playerDoubleTapOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart() {
                playerDoubleTapOverlay.setVisibility(View.VISIBLE);
            }

            @Nullable
            @Override
            public Boolean shouldForward(@NonNull androidx.media3.common.Player player, @NonNull BridStyledPlayerView bridStyledPlayerView, float x) {
                if(player.getPlaybackState() == androidx.media3.common.Player.STATE_IDLE || player.getPlaybackState() == androidx.media3.common.Player.STATE_ENDED) {
                    return null;
                }
                // On a 1000-pixel-wide view a tap left of 350 seeks back once past 0.5 s, and a
                // tap right of 650 seeks forward while not at the end; the middle third never
                // seeks.
                if(player.getCurrentPosition() > 500 && (x < (bridStyledPlayerView.getWidth() * 0.35))) {
                    return false;
                }
                else if(player.getCurrentPosition() < player.getDuration() && (x > (bridStyledPlayerView.getWidth() * 0.65))) {
                    return true;
                }
                return null;
            }
        });
    }

    /**
     * A null controls setting leaves the controls exactly as they are.
     */
    private void setPlayerBasicLoadControls() {
        /*
         * Set Exoplayer basic visual setup for controls playerVO.getControls() to visible
         * if (playerVO.getControls() == false) then hide all controls
         */
        if(this.playerVO.getControls() != null && !this.playerVO.getControls()){
            visual.controlAllPlayerControls(this.playerVO.getControls());
        }
        else if(this.playerVO.getControls() != null && this.playerVO.getControls()){
            visual.enableSingleButtonControl(playerVO);
        }
    }

    /**
     * Shows the credit line under the video on phones and hides and clears it when the text is
     * empty or on TV. The layout is inflated once and its top margin is the video height at that
     * moment.
     */
    private void setUpCreditsText(String customCredits) {
        if(customCredits == null || customCredits.trim().isEmpty() || UtilsKt.isSDKRunningOnTvDevice(context)) {
            if(creditsLayout != null) {
                creditsLayout.setVisibility(View.GONE);
                creditsTextView.setText("");
            }
            return;
        }

        if(creditsLayout == null) {
            creditsLayout = LayoutInflater.from(context).inflate(R.layout.player_credits_holder, null);
            // 64 is a pixel height, not dp.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 64);
            int offset = (int) calculateVideoHeight();
            params.setMargins(0, offset, 0,0);
            creditsLayout.setLayoutParams(params);
            creditsTextView = creditsLayout.findViewById(R.id.credits_text);
        }

        creditsTextView.setVisibility(View.VISIBLE);
        creditsTextView.setText(customCredits);
        if(creditsLabelColor != null) {
            creditsTextView.setTextColor(Color.parseColor("#"+creditsLabelColor));
        }

        // A credits view still attached to another parent is moved under playerHolder.
        ViewParent parent = creditsLayout.getParent();
        if(parent != null && parent instanceof ViewGroup && parent != playerHolder) {
            ((ViewGroup)parent).removeView(creditsLayout);
        }
        if(creditsLayout.getParent() == null) {
            playerHolder.addView(creditsLayout);
        }
        creditsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A skin drawable wins over the resource id; with neither, the button keeps its current image.
     */
    private void setDrawableForButton(ImageButton button, Drawable externalDrawable, @DrawableRes int playerDrawable, Context context) {
        if (button == null) return; // a button the TV layout lacks (mute, fullscreen)
        if(externalDrawable == null) {
            if(playerDrawable != 0) {
                button.setImageDrawable(ContextCompat.getDrawable(context, playerDrawable));
            }
        } else {
            button.setImageDrawable(externalDrawable);
        }
    }

    private void setFocusOnPlayButtonTV() {
        if(btnPlayTV != null) {
            btnPlayTV.requestFocus();
        }
    }

    /**
     * Needs a DefaultTrackSelector; options come from getSubtitleOptions, the current caption is
     * preselected, and a pick closes the dialog and applies the choice.
     */
    @UnstableApi
    private void showSubtitleSelectionDialog(Context context, ExoPlayer player) {
        TrackSelector trackSelector = player.getTrackSelector();
        if (trackSelector instanceof DefaultTrackSelector) {
            DefaultTrackSelector defaultTrackSelector = (DefaultTrackSelector) trackSelector;
            List<Format> textTracks = Utils.getAvailableSubtitleFormats(defaultTrackSelector);

            new AlertDialog.Builder(context)
                    .setTitle(Utils.getTranslationByCode(context, "subtitle", getPlayerLanguage()))
                    .setSingleChoiceItems(getSubtitleOptions(textTracks).toArray(new String[0]), captionSelectedIndex, (dialog, which) -> {
                        dialog.dismiss();
                        onSubtitleChosen(defaultTrackSelector, textTracks, which);
                    })
                    .show();
        }
    }

    /** The caption choices of the CC dialog and of the TV settings' Captions entry. */
    public static List<String> getSubtitleOptions(List<Format> textTracks) {
        // Tracks without a label are left out, and "Off" is inserted at position 0 after the loop.
        List<String> subtitleOptions = new ArrayList<>();
        for (int i = 0; i < textTracks.size(); i++) {
            String label = textTracks.get(i).label;
            if (label != null) {
                subtitleOptions.add(label);
            }
        }
        subtitleOptions.add(0, "Off");
        return subtitleOptions;
    }

    public static void applySubtitleChosen(BridPlayerImpl bridPlayer, DefaultTrackSelector trackSelector, List<Format> formats, int index) {
        bridPlayer.onSubtitleChosen(trackSelector, formats, index);
    }

    public static int getCaptionSelectedIndex(BridPlayerImpl bridPlayer) {
        return bridPlayer.captionSelectedIndex;
    }


    /**
     * A registered log listener receives every message regardless of the debug flags; without one
     * a toast appears only when all bits of the flag are set in debug.
     */
    private void toast(String message, int flag) {

        if (mLogListener != null) {
            mLogListener.onLog(message);
        } else if ((debug & flag) == flag) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isTvPlaylistOpen(BridPlayerImpl bridPlayerImpl) {
        return bridPlayerImpl.isTvPlaylistOpen;
    }

    /**
     * The action mask depends on where currentVideo sits. An index of 0 or -1 gets 806. Indices 1
     * through size-2 get 822. The last item, or an index past the end of the list, gets 790. When
     * there is no video, 1 is sent as the id.
     */
    private void updateMediaSessionPlaybackState(Video video) {
        // Without a player (before the first initialization or after a reset) there is no state to report.
        if (player == null) {
            return;
        }
        // Playing and paused are the only states reported.
        int state = player.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;

        // action masks: 822 allows skipping both ways, 806 has no previous, 790 has no next
        if (currentVideo > 0 && currentVideo < videoVOS.size() - 1) {
            updatePlaybackState(state, MEDIA_ACTIONS_ALL, (int) player.getCurrentPosition(),
                    video != null ? video.getId().intValue() : 1);
        } else if (currentVideo < 1) {
            updatePlaybackState(state, 806L, (int) player.getCurrentPosition(),
                    video != null ? video.getId().intValue() : 1);
        } else {
            updatePlaybackState(state, 790L, (int) player.getCurrentPosition(),
                    video != null ? video.getId().intValue() : 1);
        }
    }

    /**
     * Keeps the actions already advertised; needs the session to exist and to hold a playback
     * state.
     */
    private void updatePlaybackState(int state, int position, int videoId) {
        if (UtilsKt.isSDKRunningOnTvDevice(context)) {
            return;
        }
        // keep the actions the media session already advertises
        updatePlaybackState(state, mSession.getController().getPlaybackState().getActions(), position, videoId);
    }

    public static boolean isVideoPlaying(BridPlayerImpl bridPlayerImpl) {
        return bridPlayerImpl.isVideoPlaying;
    }

    public static ApiCall getLastApiCall(BridPlayerImpl bridPlayerImpl) {
        return bridPlayerImpl.lastApiCall;
    }

    public static LifecycleOwner getLifecycleOwner(BridPlayerImpl bridPlayerImpl) {
        return bridPlayerImpl.lifecycleOwner;
    }

    public static boolean getNetworkState(BridPlayerImpl bridPlayerImpl) {
        return bridPlayerImpl.networkState;
    }

    public static ViewGroup.LayoutParams getOriginalPlayerParams(BridPlayerImpl bridPlayerImpl) {
        return bridPlayerImpl.originalPlayerParams;
    }

    /**
     * True when the SDK runs on a TV device.
     */
    public boolean IsTV() {
        return UtilsKt.isSDKRunningOnTvDevice(context);
    }

    /**
     * Attaches the video's caption tracks to the current media item and shows the CC button; with
     * no tracks, no current item or no usable source the button is hidden. Only VTT sources are
     * added.
     */
    public void addTrackSubtitles(List<Track> tracks, boolean setTrackAsActive) {

        if (tracks == null || tracks.isEmpty()) {

            btnCC.setVisibility(View.GONE);

            return;
        }

        MediaItem mediaItem = player != null ? player.getCurrentMediaItem() : null;

        if (mediaItem == null) {
            btnCC.setVisibility(View.GONE);
            return;
        }

        List<MediaItem.SubtitleConfiguration> subtitleConfigurations = new ArrayList<>();

        // Tracks are turned into caption languages by a helper; entries without a source are
        // skipped below.
        List<Language> subtitles = Utils.extractLanguagesForCaptions(tracks);

        for (Language subtitle : subtitles) {

            if (subtitle.getSrc() == null) {
                continue;
            }

            subtitleConfigurations.add(
                    new MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitle.getSrc()))
                            .setMimeType("text/vtt")
                            .setLanguage(subtitle.getLang())
                            .setLabel(subtitle.getLabel())
                            .build()
            );
        }

        // If empty, hide CC button
        if (subtitleConfigurations.isEmpty()) {
            btnCC.setVisibility(View.GONE);
            return;
        }

        // The flag is set before the media item is swapped, and it stays set even if the selector
        // below is not a DefaultTrackSelector.
        isCcEnabled = true;

        // Rebuild media item with new subtitle configurations
        MediaItem updatedMediaItem = mediaItem.buildUpon().setSubtitleConfigurations(subtitleConfigurations).build();

        // Resuming at the current position keeps playback from jumping to the start when the item
        // is replaced.
        long position = player.getCurrentPosition();
        // Update current player with new subtitle-enabled item
        player.setMediaItem(updatedMediaItem, position);

        // Optionally select the first subtitle track
        if (setTrackAsActive) {

            TrackSelector baseSelector = player.getTrackSelector();

            if (baseSelector instanceof DefaultTrackSelector) {
                DefaultTrackSelector selector = (DefaultTrackSelector) baseSelector;

                // The first caption's language becomes the preferred text language; with no
                // language, undetermined-language tracks are allowed instead.
                String langToEnable = subtitleConfigurations.get(0).language;

                if (langToEnable != null && !langToEnable.isEmpty()) {
                    selector.setParameters(
                            selector.buildUponParameters()
                                    .setPreferredTextLanguage(langToEnable)
                                    .setTrackTypeDisabled(androidx.media3.common.C.TRACK_TYPE_TEXT, false)
                    );
                } else {
                    // fallback when the first subtitle has no language
                    selector.setParameters(
                            selector.buildUponParameters()
                                    .setSelectUndeterminedTextLanguage(true)
                                    .setTrackTypeDisabled(androidx.media3.common.C.TRACK_TYPE_TEXT, false)
                    );
                }
            }
        }

        // The caption view is shifted by the offset set through setCaptionsBottomOffset.
        Utils.setSubtitleBottomOffset(playerView.getSubtitleView(), ccBottomOffset);
        btnCC.setVisibility(View.VISIBLE);
        btnCC.setEnabled(true);
        // Registering again replaces the click listener set in the constructor, so CC opens the
        // caption dialog.
        initSubtitleButton();
    }


    /**
     * The skin drawable is used when present, otherwise the icon resource for the new state.
     */
    public void changeMuteButton(boolean isMuted) {
        this.isMuted = isMuted;

        Drawable activeDrawable = isMuted ? mutedDrawable : muteToggleDrawable;
        int iconId = isMuted ? unmuteIcon : muteIcon;

        setDrawableForButton(btnMute, activeDrawable, iconId, context);
    }


    public void changeVideoSource(String videoSrc) {
        Utils.log(BridPlayerImpl.class, "changeVideoSource", videoSrc);

        // The engine switches rendition and resumes at the current position, 0 when there is no
        // player.
        bridPlayerEngine.changeRendition(videoSrc, this.getCurrentPosition());
    }

    @Override
    public void clickPlay() {
        // The first play after a new player asks the engine to start; later plays just reattach
        // the view and resume.
        if (isFirstPlaying) {
            isFirstPlaying = false;
            bridPlayerEngine.startPlay();
        } else {
            playerView.setPlayer(player);
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Hides both ad loading views and enables the controller only when player controls are
     * enabled.
     */
    @Override
    public void closeAdLoading() {
        if (pbLoadingPreroll != null) {
            pbLoadingPreroll.setVisibility(View.GONE);
        }

        if (loadingAdView != null) {
            loadingAdView.setVisibility(View.GONE);
        }

        if (isPlayerControlsEnabled) {
            playerView.setUseController(true);
        } else {
            playerView.setUseController(false);
        }
    }

    /**
     * Restores the playlist icon and points the bottom-row buttons' up focus back at the time bar.
     */
    public void closePlaylistTv() {
        isTvPlaylistOpen = false;
        tvPlaylistHolder.setVisibility(View.GONE);
        btnPlaylist.setImageDrawable(ContextCompat.getDrawable(context, playlistIcon));
        setFocusOnPlaylist();
    }

    /**
     * Needs the settings menu to have been opened once, since the manager is created there.
     * Closing brings controls back and returns focus to the settings button.
     */
    public void closeSettingsMenuOnTv() {
        if (settingsTvViewManager.getSettingsMenuOnTvOpen()) {
            AlphaAnimation alpha = new AlphaAnimation(1f, 0f);

            visual.controlAllTvPlayerControls(true);

            playerView.showController();
            settingsHolderTv.startAnimation(alpha);
            settingsHolderTv.setVisibility(View.GONE);
            settingsTvViewManager.setSettingsMenuOnTvOpen(false);

            if (btnSettings != null) {
                btnSettings.requestFocus();
            }

        }
    }

    /**
     * Records the age check and lets the engine load the video that was waiting for it.
     */
    public void confirmVerificationAndStartVideo() {
        this.isAgeVerified = true;
        if (this.bridPlayerEngine != null) {
            this.bridPlayerEngine.createVideoLoaderAfterVerification();
        }
    }

    /**
     * Leaves fullscreen like closeFullscreenDialog but re-adds only playerView, with MATCH_PARENT
     * params, sets the close icon and hides the controls layout; a player must exist.
     */
    public void dismissFullscreenDialog() {
        isVideoPlaying = player.isPlaying();

        ((ViewGroup) playerView.getParent()).removeView(playerView);
        playerFullscreen = false;
        fullScreenDialog.dismiss();
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // The player view is re-added in a posted runnable, so the re-attach runs after the dialog
        // dismissal has been handled rather than inside the same call. The new layout params of
        // both MATCH_PARENT, and the explicit layout call sizes the view to the holder's
        // bounds straight away.
        playerHolder.post(new Runnable() {
            @Override
            public void run() {
                getPlayerHolder(BridPlayerImpl.this).addView(getPlayerView(BridPlayerImpl.this), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                getPlayerView(BridPlayerImpl.this).layout(getPlayerHolder(BridPlayerImpl.this).getLeft(), getPlayerHolder(BridPlayerImpl.this).getTop(), getPlayerHolder(BridPlayerImpl.this).getRight(), getPlayerHolder(BridPlayerImpl.this).getBottom());
            }
        });
        if (!isTablet) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        btnFullScreen.setImageDrawable(ContextCompat.getDrawable(context, fullscreenCloseIcon));
        sendAnalytics(new AnalyticData("fs", null));
        setVisibilityToPlayerControlsLayout(false);

        if (mListener != null) {
            mListener.onEvent("fsendreq", getPlayerReference());
        }
    }

    /**
     * Removes the no-network view from its parent, if it is attached.
     */
    @Override
    public void dismissNetworkErrorView() {
        if (networkErrorView != null && networkErrorView.getParent() != null) {
            ((ViewGroup) networkErrorView.getParent()).removeView(networkErrorView);
            networkErrorView = null;
        }
    }

    public boolean dontStackMidrolls() {
        return dontStackMidrolls;
    }

    @Override
    public void enableAdControls(boolean state) {
        this.adControlsEnabled = state;
    }

    @Override
    public void enableAutoplay(boolean isAutoPlayEnabled) {
        this.isAutoPlayEnabled = isAutoPlayEnabled;
    }

    @Override
    public void enablePlayerControls(boolean isPlayerControlsEnabled) {
        this.isPlayerControlsEnabled = isPlayerControlsEnabled;
    }

    /**
     * Hides an open poster and phone playlist before entering PiP; needs a poster, so a config
     * must be loaded.
     */
    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void enterPictureInPictureMode() {
        if (isPipEnabled) {
            if (playerView != null) {
                if (bridPoster.isPosterShowing()) {
                    hidePoster();
                }
                if (playlistHolder.getVisibility() == View.VISIBLE) {
                    hidePlaylistMobile();
                }
                playerView.enterPipMode();

            } else {
                Utils.log(BridPlayerImpl.class, "enterPictureInPictureMode", "Ad is currently playing, you can't enter PIP mode");
            }
        } else {
            Utils.log(BridPlayerImpl.class, "enterPictureInPictureMode", "PIP is not enabled, you need to enabled first in CMS");
        }
    }

    /**
     * Shows a translated error with a retry button; retry runs the last request again, clears the
     * handler and emits "cmserror".
     */
    @Override
    public void error(@NonNull String message) {
        Utils.log(BridPlayerImpl.class, "error", message);
        networkParsingErrorHandler = new NetworkParsingErrorHandler(playerView);

        if (mListener != null) {
            mListener.onEvent("videoloadneterror", getPlayerReference());
        }

        networkParsingErrorHandler.handleError(Utils.getTranslationByCode(context, message, playerLanguage), new Function0<Unit>() {

            @Override
            public Unit invoke() {


                getLastApiCall(BridPlayerImpl.this).call();
                Utils.log(getClass(), "error", "invoke");
                setNetworkParsingErrorHandler(BridPlayerImpl.this, null);
                if (mListener != null) {
                    mListener.onEvent("cmserror", getPlayerReference());
                }
                return null;
            }
        });
    }

    /**
     * Steps back by the player's seek-back increment and resumes playback.
     */
    @Override
    public void fastBack() {
        Utils.log(BridPlayerImpl.class, "fastBack");
        player.seekBack();
        player.setPlayWhenReady(true);
    }

    /**
     * Steps forward by the player's seek-forward increment and resumes playback.
     */
    @Override
    public void fastForward() {
        Utils.log(BridPlayerImpl.class, "fastForward");
        player.seekForward();
        player.setPlayWhenReady(true);
    }

    @Override
    public List<String> getAvailableSubtitles() {
        List<String> subtitles = new ArrayList<>();

        // The result is an empty list when there is no player, when the selector is not a
        // DefaultTrackSelector, or when no mapped track info exists yet.
        if (player == null) {
            Log.w(TAG, "getAvailableSubtitles: player is null. Subtitle list is unavailable.");
            return subtitles;
        }

        TrackSelector baseSelector = player.getTrackSelector();

        if (baseSelector instanceof DefaultTrackSelector) {
            DefaultTrackSelector selector = (DefaultTrackSelector) baseSelector;

            MappingTrackSelector.MappedTrackInfo trackInfo = selector.getCurrentMappedTrackInfo();
            if (trackInfo == null) return subtitles;

            for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                if (trackInfo.getRendererType(i) == androidx.media3.common.C.TRACK_TYPE_TEXT) {
                    TrackGroupArray trackGroups = trackInfo.getTrackGroups(i);

                    for (int j = 0; j < trackGroups.length; j++) {
                        TrackGroup trackGroup = trackGroups.get(j);

                        for (int k = 0; k < trackGroup.length; k++) {
                            Format format = trackGroup.getFormat(k);

                            // Each track's name is taken from its label first, then from its language,
                            // and only then from a generated name.
                            String trackLabel = format.label;
                            if (trackLabel != null) {
                                subtitles.add(trackLabel);
                            } else if (format.language != null) {
                                subtitles.add(format.language);
                            } else {
                                // The fallback number counts every entry already collected, not
                                // only unnamed ones. For example, two labelled tracks followed by
                                // one with neither a label nor a language give "Subtitle 3".
                                subtitles.add("Subtitle " + (subtitles.size() + 1));
                            }
                        }
                    }
                }
            }
        }

        return subtitles;
    }

    public IBridPlayerEngine getBridPlayerEngine() {
        return bridPlayerEngine;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public Video getCurrentVideo() {
        Utils.log(BridPlayerImpl.class, "getCurrentVideo", String.valueOf(this.currentVideo));
        // The list must be loaded: after a reset and before onResult it is null. An index of -1 or
        // past the end returns null.
        return (this.currentVideo < 0 || this.currentVideo >= videoVOS.size()) ? null : videoVOS.get(this.currentVideo);
    }

    public int getCurrentVideoIndex() {
        return currentVideo;
    }

    @Override
    public long getDuration() {
        // Returns 0 without a player; ExoPlayer reports an unknown duration with its own constant.
        return this.player != null ? this.player.getDuration() : 0;
    }

    public ExoPlayer getNativePlayer() {
        return player;
    }

    public BridStyledPlayerView getNativePlayerControler() {
        return playerView;
    }

    public FrameLayout getPlayerHolder() {
        return playerHolder;
    }

    public String getPlayerLanguage() {
        return playerLanguage;
    }

    @Override
    public String getPlayerReference() {
        return bridPlayerReference;
    }

    @Override
    public View getPlayerView(boolean includePip) {
        // true returns the inner player view, false the root layout that also holds overlays.
        return includePip ? playerView : view;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public int getSeekSeconds() {
        return seekSeconds;
    }

    public boolean getVideoPlaying() {
        return isVideoPlaying;
    }

    public void hideBigLoading() {

        if (pbLoadingPreroll != null) {
            pbLoadingPreroll.setVisibility(View.GONE);
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void hideControls() {
        Utils.log(BridPlayerImpl.class, "hideControls");

        playerView.hideController();
    }

    /**
     * Phones only, since the basic controls are not bound on TV; next and previous visibilities
     * are saved before they are hidden.
     */
    public void hideControlsOnNetworkError() {
        if (exoBasicControls != null) {
            exoBasicControls.setVisibility(View.GONE);
            exoBottomNoNetwork.setVisibility(View.VISIBLE);

            btnNextVisibility = btnNext.getVisibility();
            btnPrevVisibility = btnPrev.getVisibility();
            btnNext.setVisibility(View.GONE);
            btnPrev.setVisibility(View.GONE);
        }
    }

    public void hideOverlayForAd() {
        this.loadingAdView.setVisibility(View.GONE);
    }

    @Override
    public void hidePoster() {
        Utils.log(BridPlayerImpl.class, "hidePoster");


        // The poster is removed from its parent right after the animation starts.
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(300L); // fade out over 300 ms
        alpha.setFillAfter(true); // keep the faded-out state

        // Ad loading is closed here except when the current ad is a midroll.
        if (this.adProvider != null && this.adProvider.getCurrentAdType() != TYPE_MIDROLL) {
            closeAdLoading();
        }

        if (this.bridPoster != null && this.bridPoster.getParent() != null) {
            this.bridPoster.startAnimation(alpha);
            ((ViewGroup) this.bridPoster.getParent()).removeView(this.bridPoster);
        }
    }

    @Override
    public void hideProgressCountdownVideo() {
        if (this.countablePlayView != null && this.countablePlayView.getParent() != null) {
            ((ViewGroup) this.countablePlayView.getParent()).removeView(this.countablePlayView);
        }
    }

    /**
     * Hiding the unmute prompt also unmutes, without sending analytics.
     */
    public void hideUnmuteButton() {
        AlphaAnimation ani = new AlphaAnimation(1.0f, 0.8f);
        if (unmuteLayout != null) {
            if (unmuteLayout.getVisibility() == View.VISIBLE) {
                unmuteLayout.startAnimation(ani);
                unmuteLayout.setVisibility(View.INVISIBLE);
            }
        }
        changeMute(false, false);
    }

    @Override
    public boolean isAdControlsEnabled() {
        boolean isTV = UtilsKt.isSDKRunningOnTvDevice(context);
        // Ad controls are never enabled on TV.
        return adControlsEnabled && !isTV;
    }

    public boolean isAgeDialogNeeded() {
        // Needed only when the gate is not 1 and the viewer has not confirmed age yet.
        return ageGateId != 1 && !isAgeVerified;
    }

    @Override
    public boolean isAutoplay() {
        if (playerVO != null) {
            return playerVO.getAutoplay();
        }
        return false;
    }

    @Override
    public boolean isAutoplayEnabled() {
        return isAutoPlayEnabled;
    }

    @Override
    public boolean isFullscreen() {
        return playerFullscreen;
    }

    public boolean isInPipMode() {
        return isInPipMode;
    }

    @Override
    public boolean isMuted() {
        return isMuted;
    }

    @Override
    public boolean isPaused() {
        // No player counts as not paused.
        if (player != null) {
            return !player.isPlaying();
        }
        return false;
    }

    public boolean isPipEnabled() {
        return isPipEnabled;
    }

    @Override
    public boolean isPlayingAd() {

        if (imaPlayer == null) {
            return false;
        }
        // Without an ad player no ad can be playing.
        return imaPlayer.isAdPlaying();

    }

    @Override
    public boolean isRepeated() {
        return isRepeated;
    }

    @Override
    public boolean isTimelineFocused()  {
        // Looked up each time because the time bar may not be attached.
        View progressBar = playerView.findViewById(R.id.exo_progress);
        if(progressBar != null){
            return progressBar.isFocused();
        }
        return false;
    }

    @Override
    public boolean isVpaidEnabled() {
        return useVPAID;
    }

    @Override
    public void killAdPlayer() {
        Utils.log(BridPlayerImpl.class, "killAdPlayer");
        // Keeps the reference after release; playAd releases it again before building a new one.
        if (imaPlayer != null) {
            imaPlayer.releaseAdPlayer();
        }
    }

    public void loadLatestPlaylists(int page, int count, int playerId) {
        // The arguments are reordered: page and count come first here but after playerId in the
        // four-argument form.
        loadLatestPlaylists(playerId, count, page, this);
    }

    public void loadPlayerConfigForVideo(int videoId, Video customVideo) {
        // The video given here replaces the API videos when the config arrives.
        Utils.log(BridPlayerImpl.class, "loadPlayerConfigForVideo");
        this.customVideo = customVideo;
        makeApiCall(new GetPlayersConfig(videoId, this));
    }

    /**
     * EXTENDED BRID PLAYER API IMPLEMENTATION
     **/

    @Override
    public void loadPlaylist(int playerId, int playlistId) {
        loadPlaylist(playerId, playlistId, this);
    }

    public void loadPlaylistForChannel(int page, int count, int playerId, int channelId) {
        // Reordered from (page, count, playerId, channelId) to (playerId, channelId, count, page).
        loadPlaylistForChannel(playerId, channelId, count, page, this);
    }

    public void loadPlaylistForTag(int playerId, String tagName, int page, int count) {
        // Reordered from (page, count) to (count, page) for the five-argument form.
        loadPlaylistForTag(playerId, tagName, count, page, this);
    }

    /**
     * EXTENDED BRID PLAYER API - IMPLEMENTATION
     **/

    @Override
    public void loadPlaylistPagination(int playerId, int playlistId, int page, int count) {
        // Reordered from (page, count) to (count, page) for the five-argument form, which resets
        // the player once more before the request.
        loadPlaylistPagination(playerId, playlistId, count, page, this);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void loadPreview(final long currentTime, long totalDuration) {
        // Mode 1 loads previews always and mode 2 only in fullscreen. The storyboard image derived
        // from the VTT URL is cropped to the segment for the current time, or left uncropped
        // without a parser.
        if (isVttEnabled == 1 || (isVttEnabled == 2 && playerFullscreen)) {
            Glide.with(previewImageView).load(Utils.convertVttToJpg(previewImageVTT))
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .transform(new GlideThumbnailTransformation(currentTime, vttParser != null ? vttParser.getVttSegmentList() : null))
                    .into(previewImageView);
        }
    }

    @Override
    public void loadVideo(int playerId, int videoId, @Nullable String token) {
        loadVideo(playerId, videoId, this, token);
    }

    @Override
    public void log(String message) {
        if (mListener != null) {
            // Log messages reach the host as listener events, followed by a separator line.
            mListener.onEvent("Log: " + message + "\n------------------------------\n", getPlayerReference());
        }
    }

    @Override
    public void next() {
        Utils.log(BridPlayerImpl.class, "next");
        // Skipped while an ad plays.
        if (currentVideo == videoVOS.size() || isPlayingAd()) {
            return;
        }
        bridPlayerEngine.onNextVideoCalled();
    }

    @Override
    public void onAdsCompleted(int adPosition, @Nullable Boolean hasAd) {
        Utils.log(BridPlayerImpl.class, "onAdsCompleted", String.valueOf(adPosition), String.valueOf(hasAd));

        // Without internet the engine is told the connection is lost and nothing else happens, as
        // long as the engine exists.
        if (!hasInternet) {
            if (bridPlayerEngine != null) {
                bridPlayerEngine.onNetworkConnectionLost();
                return;
            }
        }

        // The watermark hidden for the ad comes back.
        if (playerVO != null) {
            if (playerVO.getBranding() != null) {
                visual.setBranding(playerVO.getBranding().getPos(), playerVO.getBranding().getImg(), playerVO.getBranding().getUrl());
            }
        }

        // A preroll starts content right away when autoplay on ad is off, starts it and reports
        // autoplay when autoplay is wifi-only and wifi is connected, and otherwise shows the poster.
        // A midroll prepares again and keeps the current play-when-ready state. Only a postroll and
        // the no-ad branch notify the engine.
        if (hasAd != null && hasAd) {
            switch (adPosition) {
                case TYPE_PREROLL:
                    if (!playerVO.getAutoplay_on_ad()) {
                        player.prepare();
                        player.setPlayWhenReady(true);
                        showControls();
                    } else if (playerVO.getAutoplay_wifi_only() && UtilsKt.isWifiConnected(context)) {
                        player.setPlayWhenReady(true);
                        sendAutoplayEvent();
                    } else {
                        showPoster();
                    }
                    break;
                case TYPE_MIDROLL:
                    player.prepare();
                    player.setPlayWhenReady(player.getPlayWhenReady());
                    break;
                case TYPE_POSTROLL:
                    if (bridPlayerEngine != null) bridPlayerEngine.onAdsCompleted(adPosition, hasAd);
                    break;
            }
            playerOverlayWrapper.setVisibility(View.VISIBLE);
        } else {

            // In the no-ad branch the title, overlay and phone center controls reappear, ad state
            // is cleared and the view is bound to the player again.
            if (txtTitle != null) {
                txtTitle.setVisibility(View.VISIBLE);
            }

            playerOverlayWrapper.setVisibility(View.VISIBLE);
            if (!UtilsKt.isSDKRunningOnTvDevice(context))
                centerControllsParent.setVisibility(View.VISIBLE);
            adAnalyticDC = null;
            showLoader(false);
            vpaidInProgress = false;
            if (bridPlayerEngine != null) {
                log(BridPlayerImpl.class.getSimpleName() + " onAdsCompleted");
                bridPlayerEngine.onAdsCompleted(adPosition, hasAd);
            }
            playerView.setPlayer(player);
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void onClick(final View v) {
        Utils.log(BridPlayerImpl.class, "onClick", v.toString());

        // All clicks are ignored until a player exists.
        if (player == null) {
            return;
        }

        if (v.getId() == R.id.exo_resolution_SD) {
            bridPlayerEngine.renditionChangeCalled();
        } else if (v.getId() == R.id.exo_fullscreen_brid) {
            // For mode 2 previews follow fullscreen: enabled on entering, disabled on leaving.
            if (!playerFullscreen) {
                if (isVttEnabled == 2) {
                    progressBar.setPreviewEnabled(true);
                }
                openFullscreenDialog();
            } else {
                if (isVttEnabled == 2) {
                    progressBar.setPreviewEnabled(false);
                }
                closeFullscreenDialog();
            }
        } else if (v.getId() == R.id.exo_mute) {
            // When the config shows an unmute prompt and the player is muted, the mute button acts
            // like the prompt.
            if (playerVO.getUnmute_button() && isMuted) {
                hideUnmuteButton();
            } else {
                // Toggle mute
                changeMute(!isMuted, true);
            }
        } else if (v.getId() == R.id.exo_share) {
            sendAnalytics(new AnalyticData("sh", null));
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The share text holds the current video's id and the player id.
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, videoVOS.get(currentVideo).getName());
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://video-share.example/" + videoVOS.get(currentVideo).getId() + "_" + playerVO.getId() + "/#cp");
            context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_video)));
        } else if (v.getId() == R.id.exo_playlist) {
            showPlaylist(false);
            playerView.hideController();
        } else if (v.getId() == androidx.media3.ui.R.id.exo_subtitle) {
            showPlaylist(false);
            playerView.hideController();
        } else if (v.getId() == R.id.exo_close_playlist) {
            hidePlaylistMobile();
        } else if (v.getId() == R.id.brid_replay) {
            // Replay puts the play button back and plays from the start.
            reinitializePlayReplayButton();
            player.seekTo(0);
            player.setPlayWhenReady(true);
        } else if (v.getId() == R.id.brid_exo_prev) {
            hideControlsParentMobile();
            bridPlayerEngine.onPreviousVideoCalled();
        } else if (v.getId() == R.id.brid_exo_next) {
            hideControlsParentMobile();
            bridPlayerEngine.onNextVideoCalled();
        } else if (v.getId() == androidx.media3.ui.R.id.exo_play_pause) {
            // The icon is reset first; the engine then toggles playback.
            btnPlay.setImageDrawable(ContextCompat.getDrawable(context, playIcon));
            bridPlayerEngine.onPlayPauseStatusChanged();
        } else if (v.getId() == R.id.exo_play_pause_tv) {
            btnPlayTV.setImageDrawable(ContextCompat.getDrawable(context, playIcon));
            bridPlayerEngine.onPlayPauseStatusChanged();
        } else if (v.getId() == R.id.unmuteLayout) {
            hideUnmuteButton();
        } else if (v.getId() == R.id.brid_minimise) {
            // The minimise button enters PiP directly, without the poster and playlist checks of
            // enterPictureInPictureMode.
            playerView.enterPipMode();
        } else if (v.getId() == R.id.exo_settings) {
            openSettingsMenuOnTv();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Utils.log(BridPlayerImpl.class, "onItemClick", String.valueOf(position));
        // Only the phone playlist is handled: the list closes, the poster shows the chosen video
        // and the engine jumps to it.
        if (parent == playlist) {
            playlist.setVisibility(View.GONE);
            playlistHolder.setVisibility(View.GONE);
            reinitializePoster(videoVOS, position);
            reinitializePlayReplayButton();
            gotoVideoIndex(position);
        }
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public void onLocation(@Nullable GeoLocation geoLocation) {
        // Defaults to an empty Location when the lookup returns nothing.
        location = new Location();
        if (geoLocation != null) {
            location = geoLocation.getLocation();
        }
    }

    @Override
    public void onPauseEvent() {
        Utils.log(BridPlayerImpl.class, "onPauseEvent");
        // In PiP the app going to the background does not pause playback.
        if (!isInPipMode) {
            if (player != null) {
                onPauseWhilePlaying = true;
                player.pause();
                if (mListener != null) {
                    mListener.onEvent("pause", getPlayerReference());
                }
            }
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // PiP state is recorded only when the config allows PiP; "enpip" and "expip" report
        // entering and leaving.
        if (isPipEnabled) {
            if (playerView != null) {
                isInPipMode = isInPictureInPictureMode;
                playerView.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
                if (mListener != null) {
                    if (isInPictureInPictureMode) {
                        mListener.onEvent("enpip", getPlayerReference());
                    } else {
                        mListener.onEvent("expip", getPlayerReference());
                    }
                }
            } else {
                Utils.log(BridPlayerImpl.class, "enterPictureInPictureMode", "PlayerView is null");
            }
        } else {
            Utils.log(BridPlayerImpl.class, "enterPictureInPictureMode", "PIP is not enabled, you need to enabled first in CMS");
        }
    }

    /**
     * Handles a finished load: stores the config, builds the playback list, rebuilds the player,
     * poster and controls, applies mute, skin and caption settings, then creates and starts a new
     * engine. The steps depend on each other, so their order matters.
     */
    @Override
    public void onResult(@NonNull final Api api, @Nullable String token) {
        Utils.log(BridPlayerImpl.class, "taskSuccess", "onResult");

        // The lifecycle tracker then resumes or pauses only this player.
        LifecycleTrackerKt.getResumablesSet().clear();
        LifecycleTrackerKt.getResumablesSet().addReplacing(this);
        //We simply store the returning object
        playerVO = api.getPlayer();
        partnerVO = api.getPartner();
        playlistVO = api.getPlaylist();

        videoVOS = new ArrayList<Video>();

        existAd = api.getAdSchedule() != null;
        // Values from the config replace anything set earlier through the setters.
        dontStackMidrolls = playerVO.getDont_stack_midrolls();
        adControlsEnabled = !playerVO.getAutohide_ad_controls();

        if (customVideo != null) {
            // Video passed in through loadPlayerConfigForVideo
            videoVOS.add(customVideo);
        } else {
            // Otherwise use the videos returned by the API
            videoVOS.addAll(api.getVideo());
        }


        try {
            // After a reset the index is -1, so this reads the first video: it receives the token
            // and supplies the age gate. An empty list reports an error instead.
            videoVOS.get(currentVideo + 1).setToken(token);
            ageGateId = Integer.parseInt(Objects.requireNonNull(videoVOS.get(currentVideo + 1).getAge_gate_id()));
        } catch (IndexOutOfBoundsException e) {
            error("IndexOutOfBoundsException");
        }

        if (api.getRelated() != null) {
            relatedVideos = new ArrayList<>();
            relatedVideos.addAll(api.getRelated());
        }

        if (mLogListener != null) {
            mLogListener.onLog("Auto play: " + playerVO.getAutoplay().toString());
        }

        // Load related videos into the playlist view
        updatePlaylistWithRelated();
        // The player is rebuilt only after the list is complete, because initializePlayer returns
        // without one.
        restartPlayer();

        isPipEnabled = Boolean.TRUE.equals(playerVO.getPip());
        if (isPipEnabled && !UtilsKt.isSDKRunningOnTvDevice(context)) {
            pipMinimise.setVisibility(View.VISIBLE);
        }

        // The poster needs both the new config and the first video.
        initializeBridPoster();

        if (!playerLoaded) {
            sendAnalytics(new AnalyticData("l", null));
            playerLoaded = true;
        }

        LayoutTransition layoutTransition = new LayoutTransition();
        // Views removed from the overlay disappear at once while added views still animate.
        layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
        playerOverlayWrapper.setLayoutTransition(layoutTransition);

        setPlayerBasicLoadControls();
        visual.controlPlayerTitle(Objects.requireNonNull(playerVO.getTitleBar()));
        // A start volume of 0 mutes and reports it; any other value unmutes silently.
        if (playerVO.getStart_volume() == 0) {
            changeMute(true, true);
        } else {
            changeMute(false, false);
        }

        useTouchPlayPause = Boolean.FALSE.equals(playerVO.getControls());

        // A skin with id 1 is treated as the default look and is not applied.
        if ((api.getSkin() != null) && (api.getSkin().getId() != 1)) {
            playerHaveSkin = true;
        }
        if (playerHaveSkin) {
            generateCustomPlayerSkin(api.getSkin());
        }

        // The double-tap overlay exists only on phones.
        if (playerDoubleTapOverlay != null) {
            if (seekSeconds > 0) {
                playerDoubleTapOverlay.seekSeconds(seekSeconds);
            } else if (seekSeconds == 0) {
                playerView.cancelDoubleTapMode();
            }
        }

        // Setup autoplay CC turn Feature
        autoplayCC = playerVO.getAutoplay_cc();

        // Built last so it receives the videos, ad schedule and views prepared above. Each result
        // replaces the previous engine. The ad schedule applies only to the videos that the ad
        // offset and frequency pick.
        bridPlayerEngine = new BridPlayerEngineNew(sdkContainer, playerVO, partnerVO, checkOffsetAndFrequency() ? api.getAdSchedule() : null, videoVOS, this, player, adProvider, this, context, determineAutoplayMode());
        bridPlayerEngine.start();
        if (mListener != null) {
            mListener.onEvent("STARTED", getPlayerReference());
        }

    }

    @Override
    public void onResumeEvent(int lifecycleState) {
        Utils.log(BridPlayerImpl.class, "onResumeEvent");
        // With PiP enabled, lifecycle changes neither resume nor pause playback.
        if (isPipEnabled) {
            return;
        }

        if (lifecycleState == 1) {
            // An open phone playlist keeps playback as it is.
            if (playlistHolder.getVisibility() == View.VISIBLE) {
                return;
            }

            if (bridPlayerEngine != null) {
                bridPlayerEngine.onContextResume();
            }
        }

        if (lifecycleState == 2) {
            // State 2 returns without pausing, and every other state reaches pause(), state 1
            // after asking the engine to resume.
            return;
        }

        pause();
    }

    @Override
    public void onScrubStart(com.github.rubensousa.previewseekbar.PreviewBar previewSeekBar) {
        Log.d("Test", "TEST");
    }

    @Override
    public void onScrubMove(com.github.rubensousa.previewseekbar.PreviewBar previewSeekBar, int progress, boolean fromUser) {
        Log.d("Test", "TEST");
    }

    @Override
    public void onScrubStop(com.github.rubensousa.previewseekbar.PreviewBar previewSeekBar) {
        Log.d("Test", "TEST");
    }

    @Override
    public void onSeeked(long newPosition) {
        Utils.log(BridPlayerImpl.class, "seekTo");
        if (player != null && !isPlayingAd()) {
            // Seeks within the first window; ignored while an ad plays.
            player.seekTo(0, newPosition);
        }
    }

    @Override
    public void pause() {
        Utils.log(BridPlayerImpl.class, "pause");
        // Content is paused and reported; during an ad the ad is paused and nothing is reported.
        if (player != null && !isPlayingAd()) {
            player.setPlayWhenReady(false);
            sendAnalytics(new AnalyticData("pa", null));

            if (mListener != null) {
                mListener.onEvent("pause", getPlayerReference());
            }
        } else if (isPlayingAd()) {
            imaPlayer.pause();
        }
    }

    @Override
    public void play() {
        Utils.log(BridPlayerImpl.class, "play");
        // During an ad the ad resumes; otherwise content is prepared, resumed and reattached.
        // "play" is emitted in both cases.
        if (isPlayingAd() && imaPlayer != null) {
            imaPlayer.onResumeEvent(1);
        } else if (player != null) {
            player.prepare();
            player.setPlayWhenReady(true);
            playerView.setPlayer(player);
        }

        if (mListener != null) {
            mListener.onEvent("play", getPlayerReference());
        }
    }

    @Override
    public void playAd(String vastUrl) {
        Utils.log(BridPlayerImpl.class, "playAd");
        // Only hides the poster and controls; nothing here plays the URL.
        hidePoster();
        hideControlsParentMobile();
        hideControls();
    }

    @Override
    public void playTrack(int position, int width, int height, int minWidth, int minHeight) {
        Utils.log(BridPlayerImpl.class, "playTrack");
        // Sets the index and limits track selection to the given video size range.
        currentVideo = position;

        player.setTrackSelectionParameters(player
                .getTrackSelectionParameters()
                .buildUpon()
                .setMaxVideoSize(width, height)
                .setMinVideoSize(minWidth, minHeight)
                .build());
    }

    @Override
    public void prepareVideo(Video video, int currentVideo, String url) {
        // The old and new index are logged before this.currentVideo is overwritten, so the log
        // shows the transition.
        Utils.log(BridPlayerImpl.class, "prepareVideo", String.valueOf(this.currentVideo), String.valueOf(currentVideo));
        // The share overlay closes and the title is hidden for the new video.
        setShareOptionsVisibility(false);
        this.currentVideo = currentVideo;

        generateSeekCaption(this.isVttEnabled, video);

        boolean playWhenReady = false;
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            // Stopping keeps the previous play-when-ready value, which the progressive path
            // applies again.
            player.stop();
        }

        setVideoName(video);

        boolean hasResumeWindow = false;
        // A Widevine config sends the video through DRMPlayer; HLS URLs get a media source but are
        // not prepared here; anything else becomes a media item that is prepared at once.
        if (video.getDrmConfigVO() != null && video.getDrmConfigVO().getWidevine() != null) {
            createDRMSource(video, mListener);
        } else if (url.contains(".m3u8")) {
            if (player != null) {
                player.setMediaSource(sdkContainer.provide(MediaSource.class, Uri.parse(url)));
            }
            if (mListener != null) {
                mListener.onEvent("pload", getPlayerReference());
            }
        } else {
            mediaItems = createMediaItems(video, url);

            if (mediaItems.isEmpty()) {
                return;
            }

            hasResumeWindow = resumeWindow != -1;

            if (hasResumeWindow && player != null) {
                player.seekTo(resumeWindow, resumePosition);
            }

            if (player != null) {
                // The second argument asks the player to reset its position only when there is no
                // resume window.
                player.setMediaItems(mediaItems, !hasResumeWindow);
                player.prepare();
                player.setPlayWhenReady(playWhenReady);
            }

            if (mListener != null) {
                mListener.onEvent("pload", getPlayerReference());
            }

            hideBigLoading();
        }

        // Count the videos played with this player configuration
        if (this.currentVideo != buttonsInitiatedFor) {
            // The counter is kept per player id and is read by checkOffsetAndFrequency.
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("BridPlayer" + playerVO.getId(), Context.MODE_PRIVATE);
            int videosPlayed = preferences.getInt("videosPlayed", 0);
            preferences.edit().putInt("videosPlayed", videosPlayed + 1).apply();
        }

        // Captions are attached after the media is set, since addTrackSubtitles needs a current
        // media item.
        addTrackSubtitles(video.getTracks(), autoplayCC);

        initializeMediaSession(video);
    }

    @Override
    public void previous() {
        Utils.log(BridPlayerImpl.class, "previous");
        // Nothing happens at the first video or while an ad plays.
        if (currentVideo == 0 || isPlayingAd()) {
            return;
        }
        bridPlayerEngine.onPreviousVideoCalled();
    }

    /**
     * Shows the play button again and hides the replay button left by the end screen.
     */
    public void reinitializePlayReplayButton() {
        if (btnReplay != null) {
            btnReplay.setVisibility(View.GONE);
        }
        if (btnPlay != null && btnPlay.getVisibility() != View.VISIBLE) {
            btnPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reinitializePoster(ArrayList<Video> videos, int position) {
        // The age gate is taken from the chosen video so isAgeDialogNeeded reflects it.
        bridPoster.setPoster(videos.get(position), cornerRadius);
        bridPoster.setShowPlayButton(true);
        this.ageGateId = Integer.parseInt(videos.get(position).getAge_gate_id());

        if (UtilsKt.isSDKRunningOnTvDevice(context) && isTvPlaylistOpen) {
            closePlaylistTv();
        }
    }

    @Override
    public void release() {
        Utils.log(BridPlayerImpl.class, "release");
        reset();
        // The process-wide lifecycle and network monitor would otherwise keep this player reachable.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleTracker);
        NetworkConnection.getInstance(context.getApplicationContext()).removeObserver(networkObserver);
    }

    @Override
    public void releaseAdPlayer() {
        Utils.log(BridPlayerImpl.class, "releaseAdPlayer");
        if (imaPlayer != null) {
            imaPlayer.releaseAdPlayer();
        }
    }

    @Override
    public void reset() {
        Utils.log(BridPlayerImpl.class, "reset");
        if (mSession != null) {
            mSession.release();
            mSession = null;
        }
        releasePlayer();
        killAdPlayer();
    }

    /**
     * For non-live video, controls that do not fit move into the overflow outside fullscreen and
     * back into the bar in fullscreen, using the last computed count there. A live video lets its
     * helper undo its own layout instead.
     */
    public void resetUI() {
        if (videoSupport == null) {
            if (!isFullscreen()) {
                if (shouldShowExtraControls() > 0) {
                    setupExtraLayout();
                }
            } else {
                if (shouldShowExtraControls > 0) {
                    reverseExtraLayout(playerVO, shouldShowExtraControls + 1);
                }
            }
        } else {
            videoSupport.removeAdjustUI();
        }
    }

    public void restartStream() {
        // Prepares the current media again and plays; needs a player.
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    public void resume() {
        Utils.log(BridPlayerImpl.class, "resume");
        play();
    }

    public void resumeEventSend() {
        if (mListener != null) {
            mListener.onEvent("play", getPlayerReference());
        }
    }

    @Override
    public void seekToPosition(long position) {
        Utils.log(BridPlayerImpl.class, "seekToPosition", String.valueOf(position));
        // The engine performs the seek, and "vseek" is emitted even when no seek happens.
        bridPlayerEngine.onPositionSeeked(position);
        if (mListener != null) {
            mListener.onEvent("vseek", getPlayerReference());
        }
    }

    /**
     * Selects the first text track whose label, or language when it has no label, equals the given
     * name; nothing changes when no track matches or the player, selector or track info is
     * missing.
     */
    @Override
    public void selectSubtitleLanguage(String languageName) {
        if (player == null) {
            Log.w(TAG, "selectSubtitle: player is null. Cannot select subtitle.");
            return;
        }

        TrackSelector trackSelector = player.getTrackSelector();

        if (!(trackSelector instanceof DefaultTrackSelector)) {
            return;
        }

        DefaultTrackSelector defaultTrackSelector = (DefaultTrackSelector) trackSelector;
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = defaultTrackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo == null) {
            return;
        }

        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            if (mappedTrackInfo.getRendererType(rendererIndex) != androidx.media3.common.C.TRACK_TYPE_TEXT) {
                continue;
            }

            TrackGroupArray textTracks = mappedTrackInfo.getTrackGroups(rendererIndex);

            for (int groupIndex = 0; groupIndex < textTracks.length; groupIndex++) {
                TrackGroup group = textTracks.get(groupIndex);
                for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    Format format = group.getFormat(trackIndex);
                    String trackLanguage = format.label != null ? format.label : format.language;
                    if (languageName != null && languageName.equals(trackLanguage)) {
                        DefaultTrackSelector.SelectionOverride selection =
                                new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);
                        defaultTrackSelector.setParameters(defaultTrackSelector.buildUponParameters()
                                .setRendererDisabled(rendererIndex, false)
                                .setSelectionOverride(rendererIndex, textTracks, selection)
                                .build());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Sends ad events as analytics with the program item as info, and forwards the event name to
     * the listener.
     */
    public void sendAdAnalytics(String eventType, double currentAdDuration, String programItem) {
        toast("Ad status: " + eventType + ", offset: " + currentAdDuration, DEBUG_ADS);
        sendAnalytics(eventType, programItem);
        if (mListener != null) {
            mListener.onEvent(eventType, getPlayerReference());
        }
    }

    public void sendAutoplayEvent() {
        if (mListener != null) {
            mListener.onEvent("videoautoplay", getPlayerReference());
        }
    }

    /**
     * Emits "videoautoplay" only in the ad-dependent autoplay modes and only when no ads are
     * scheduled.
     */
    public void sendAutoplayEventIfAdExists(int numberOfAds) {
        if (determineAutoplayMode() == AutoplayMode.AUTOPLAY_IF_AD_PRESENT ||
                determineAutoplayMode() == AutoplayMode.AUTOPLAY_IF_AD_AND_WIFI) {
            if (0 == numberOfAds) {
                if (mListener != null) {
                    mListener.onEvent("videoautoplay", getPlayerReference());
                }
            }
        }
    }

    @Override
    public void setAutoPlay(boolean autoplay) {
        // Only stored.
        forceAutoplay = autoplay;
    }

    @Override
    public void setBridListener(BridPlayerListener listener) {
        mListener = listener;
    }

    @Override
    public void setBridLogListener(BridPlayerLogListener listener) {
        mLogListener = listener;
    }

    public void setBridPlayerEngine(IBridPlayerEngine engine) {
        this.bridPlayerEngine = engine;
    }

    @Override
    public void setCaptionsBottomOffset(int bottomOffset) {
        ccBottomOffset = bottomOffset;
    }

    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void setControllerTimeoutMs(int timeoutMs) {
        // Values of 1000 ms or less are ignored.
        if (timeoutMs > 1000) {
            controllerTimeoutMs = timeoutMs;
            playerView.setControllerShowTimeoutMs(controllerTimeoutMs);
        }
    }

    @Override
    public void setControllerVisibility(boolean visible) {
        Utils.log(BridPlayerImpl.class, "ShowController-BridPlayer-setControllerVisibility");
        // On TV this call always hides the controller.
        if (UtilsKt.isSDKRunningOnTvDevice(context)) {
            hideControls();
        } else if (visible) {
            showControls();
        } else {
            playerView.hideController();
        }
    }

    @Override
    public void setCornerRadius(int radius) {
        // Stored only; the next poster and initialization use it.
        cornerRadius = radius;
    }

    @Override
    public void setCreditsLabelColor(String hexColor) {
        creditsLabelColor = hexColor;
    }

    public void setDebug(int mode) {
        this.debug = mode;
    }

    public void setDontStackMidrolls(boolean dontStackMidrolls) {
        this.dontStackMidrolls = dontStackMidrolls;
    }

    @Override
    public void setFocusDrawable(@DrawableRes int drawable) {
        this.focusDrawable = drawable;
        // The same drawable is set on the shared color singleton, which applies to every instance.
        CustomColor.getInstance().setColor(focusDrawable);
    }

    /**
     * Posted so the scroll and focus happen after the list is laid out; needs the TV adapter to
     * exist. If the item's view is not yet built, only the scroll happens.
     */
    public void setFocusOnElementTv() {
        if (rvPlaylistTv == null) {
            return;
        }

        final LinearLayoutManager layoutManager = (LinearLayoutManager) rvPlaylistTv.getLayoutManager();

        rvPlaylistTv.post(new Runnable() {
            @Override
            public void run() {
                layoutManager.smoothScrollToPosition(rvPlaylistTv, new RecyclerView.State(),
                        BridPlayerImpl.getPlaylistTvAdapter(BridPlayerImpl.this).getLastSelectedPosition());

                RecyclerView.ViewHolder viewHolder = rvPlaylistTv.findViewHolderForAdapterPosition(
                        BridPlayerImpl.getPlaylistTvAdapter(BridPlayerImpl.this).getLastSelectedPosition());
                if (viewHolder != null) {
                    viewHolder.itemView.requestFocus();
                }
            }
        });
    }

    /**
     * While the TV playlist is open, up from each bottom-row button leads into the list; otherwise
     * it leads to the time bar.
     */
    public void setFocusOnPlaylist() {
        if (isTvPlaylistOpen) {
            btnPrev.setNextFocusUpId(R.id.video_list);
            btnNext.setNextFocusUpId(R.id.video_list);
            btnSettings.setNextFocusUpId(R.id.video_list);
            btnPlaylist.setNextFocusUpId(R.id.video_list);
            btnCC.setNextFocusUpId(R.id.video_list);
        } else {
            btnPrev.setNextFocusUpId(R.id.exo_progress);
            btnNext.setNextFocusUpId(R.id.exo_progress);
            btnSettings.setNextFocusUpId(R.id.exo_progress);
            btnPlaylist.setNextFocusUpId(R.id.exo_progress);
            btnCC.setNextFocusUpId(R.id.exo_progress);
        }
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        Utils.log(BridPlayerImpl.class, "setFullScreen");
        if (player != null) {
            if (fullScreen && !playerFullscreen) {
                openFullscreenDialog();
            } else if (!fullScreen && playerFullscreen) {
                closeFullscreenDialog();
            }
        }
    }

    /**
     * Changes only the flag; no view moves.
     */
    public void setFullscreen(boolean fullscreen) {
        this.playerFullscreen = fullscreen;
    }

    @Override
    public void setFullscreenCloseIcon(@DrawableRes int fullscreenCloseIcon) {
        this.fullscreenCloseIcon = fullscreenCloseIcon;
        if (playerFullscreen && btnFullScreen != null) {
            btnFullScreen.setImageDrawable(ContextCompat.getDrawable(context, fullscreenCloseIcon));
        }
    }

    @Override
    public void setFullscreenIcon(@DrawableRes int fullscreenIcon) {
        this.fullscreenIcon = fullscreenIcon;
        // TV layouts have no fullscreen, mute, share or playlist-close button: the icons are only stored there.
        if (btnFullScreen != null) btnFullScreen.setImageDrawable(ContextCompat.getDrawable(context, fullscreenIcon));
    }

    public void setLoadingIndicator(boolean useIndicator) {
        this.loadingIndicator = useIndicator;
    }

    @Override
    public void setMute(boolean mute) {
        Utils.log(BridPlayerImpl.class, "setMute", String.valueOf(mute));
        changeMute(mute, false);
    }

    @Override
    public void setMuteIcon(@DrawableRes int muteIcon) {
        this.muteIcon = muteIcon;
        if (btnMute != null) btnMute.setImageDrawable(ContextCompat.getDrawable(context, this.isMuted ? unmuteIcon : muteIcon));
    }

    @Override
    public void setNextButtonVisibility(boolean visibility) {
        Utils.log(BridPlayerImpl.class, "setNextButtonVisibility", String.valueOf(visibility));
        if (btnNext == null) {
            return;
        }
        // INVISIBLE keeps the button's space in the row, and config without controls always hides
        // it.
        if (playerVO.getControls() && visibility) {
            btnNext.setVisibility(View.VISIBLE);
        } else {
            btnNext.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setPlayButtonVisiblity(boolean visibility) {
        Utils.log(BridPlayerImpl.class, "setPlayButtonVisiblity", String.valueOf(visibility));
        if (btnPlay != null) {
            btnPlay.setVisibility(visibility ? View.VISIBLE : View.GONE);

            // Config without controls overrides the requested visibility.
            if (!playerVO.getControls()) {
                btnPlay.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The value is read as a color resource and multiplied onto the play button's image; on TV it
     * is only stored.
     */
    @Override
    @SuppressLint("ResourceType")
    public void setPlayPauseIcon(int playIcon) {
        this.playIcon = playIcon;
        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(context, playIcon),
                    PorterDuff.Mode.MULTIPLY);
            btnPlay.setColorFilter(filter);
        }
    }

    @Override
    public void setPlayerLanguage(String language) {
        // The language is mapped to a supported one before it is stored.
        playerLanguage = Utils.supportedLanguage(language);
    }

    @Override
    public void setPlayerReference(String bridPlayerReference) {
        this.bridPlayerReference = bridPlayerReference;
    }

    @Override
    public void setPlaylistCloseIcon(int exitIcon) {
        this.exitIcon = exitIcon;
        if (btnClosePlaylist != null) btnClosePlaylist.setImageDrawable(ContextCompat.getDrawable(context, exitIcon));
    }

    @Override
    public void setPlaylistIcon(int playlistIcon) {
        this.playlistIcon = playlistIcon;
        btnPlaylist.setImageDrawable(ContextCompat.getDrawable(context, playlistIcon));
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    @Override
    public void setPosterPlaceholderRes(@DrawableRes int placeholderPosterImageRes) {
        this.placeholderPosterImageRes = placeholderPosterImageRes;
    }

    @Override
    public void setPreviousButtonVisibility(boolean visible) {
        Utils.log(BridPlayerImpl.class, "setPreviousButtonVisibility", String.valueOf(visible));
        if (btnPrev == null) {
            return;
        }
        if (playerVO.getControls() && visible) {
            btnPrev.setVisibility(View.VISIBLE);
        } else {
            btnPrev.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setRenditionText(String text) {
        Utils.log(BridPlayerImpl.class, "setRenditionText", text);
        if (txtResolutionSD != null) {
            txtResolutionSD.setText(text);
        }
    }

    public void setRepeated(boolean isRepeated) {
        this.isRepeated = isRepeated;
    }

    /**
     * Only 1 and 2 are accepted; other values keep the previous mode.
     */
    @Override
    public void setSeekPreview(int isVttEnabled) {
        if (isVttEnabled > 0 && isVttEnabled < 3) {
            this.isVttEnabled = isVttEnabled;
        }
    }

    @Override
    public void setSeekSeconds(int seekSeconds) {
        // -1 and below are ignored; 0 is kept and disables double-tap seeking on the next load.
        if (seekSeconds > -1) {
            this.seekSeconds = seekSeconds;
        }
    }

    @Override
    public void setSettingsIcon(int settingsIcon) {
        this.settingsIcon = settingsIcon;
    }

    @Override
    public void setShareIcon(int shareIcon) {
        this.shareIcon = shareIcon;
        if (btnShare != null) btnShare.setImageDrawable(ContextCompat.getDrawable(context, shareIcon));
    }

    @Override
    public void setShareOptionsVisibility(boolean visible) {
        Utils.log(BridPlayerImpl.class, "setShareOptionsVisibility");
        // The title is hidden whichever way the overlay goes.
        if (txtTitle != null) {
            txtTitle.setVisibility(View.INVISIBLE);
        }
        exoShareOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStartButtonVisibility(boolean visible) {
        Utils.log(BridPlayerImpl.class, "setStartButtonVisibility", String.valueOf(visible));
        if (btnStart != null) {
            btnStart.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSuppressSeekDiscontinuity(int suppressSeekDiscontinuity) {
        this.suppressSeekDiscontinuity = suppressSeekDiscontinuity;
    }

    @Override
    public void setTVControls(int forwardIcon) {
        this.forwardIcon = forwardIcon;
        // No layout binds fast forward/back buttons (the remote's keys seek): the icon is then only stored.
        if (btnFastForward == null || btnFastBack == null) return;
        btnFastForward.setImageDrawable(ContextCompat.getDrawable(context, forwardIcon));
        btnFastForward.setRotation(0.0F);
        // the back button reuses the forward icon, turned around
        btnFastBack.setImageDrawable(ContextCompat.getDrawable(context, forwardIcon));
        btnFastBack.setRotation(180.0F);
    }

    /**
     * Arguments are color resource ids, resolved before they reach the time bar.
     */
    @Override
    public void setTimelineColors(int playedColor, int unplayedColor, int bufferedColor, int scrubberColor) {
        this.playedColor = playedColor;
        this.unplayedColor = unplayedColor;
        this.bufferedColor = bufferedColor;
        this.scrubberColor = scrubberColor;
        progressBar.setPlayedColor(ContextCompat.getColor(context, playedColor));
        progressBar.setUnplayedColor(ContextCompat.getColor(context, unplayedColor));
        progressBar.setBufferedColor(ContextCompat.getColor(context, bufferedColor));
        progressBar.setScrubberColor(ContextCompat.getColor(context, scrubberColor));
    }

    @Override
    public void setTimelineVisibility(boolean visible) {
        Utils.log(BridPlayerImpl.class, "ShowController-BridPlayer-setTimelineVisibility");
        // On phones both values hide the controller; only TV shows it when asked to.
        if (visible && UtilsKt.isSDKRunningOnTvDevice(context)) {
            showControls();
        } else {
            hideControls();
        }
    }

    @Override
    public void setTvProgressBarEnable(Boolean enable) {
        if (visual != null) {
            visual.setProgressBarTvShow(enable);
        }
    }

    @Override
    public void setUnmuteIcon(@DrawableRes int unmuteIcon) {
        this.unmuteIcon = unmuteIcon;
        if (btnMute != null) btnMute.setImageDrawable(ContextCompat.getDrawable(context, !isMuted ? muteIcon : unmuteIcon));
    }

    public void setVisibilityToPlayerControlsLayout(boolean visibility) {
        // Applies only on phones with controls enabled in the config.
        if (Boolean.TRUE.equals(playerVO.getControls()) && !UtilsKt.isSDKRunningOnTvDevice(context)) {
            visual.controlAllPlayerControls(visibility);
        }
    }

    /**
     * Disables the controller as well, so it stays hidden until closeAdLoading turns it back on.
     */
    public void showAdLoading() {
        pbLoadingPreroll.setVisibility(View.VISIBLE);
        loadingAdView.setVisibility(View.VISIBLE);
        playerView.hideController();
        playerView.setUseController(false);
    }

    /**
     * The age dialog is added next to playerView in the same parent, with the same size.
     */
    public void showAgeRestrictedDialog() {
        View view = new BridAgeRestricted(context, ageGateId, this);
        view.setLayoutParams(playerView.getLayoutParams());
        ((ViewGroup) playerView.getParent()).addView(view);
    }

    public void showBigLoading() {
        pbLoadingPreroll.setVisibility(View.VISIBLE);
    }

    @Override
    @OptIn(markerClass = UnstableApi.class)
    public void showControls() {
        Utils.log(BridPlayerImpl.class, "showControls");
        playerView.showController();
        setFocusOnPlayButtonTV();
    }

    @SuppressLint("WrongConstant")
    public void showControlsOnNetworkError() {
        if (exoBasicControls != null) {
            exoBasicControls.setVisibility(View.VISIBLE);
            exoBottomNoNetwork.setVisibility(View.GONE);
            btnNext.setVisibility(btnNextVisibility);
            btnPrev.setVisibility(btnPrevVisibility);
        }
    }

    /**
     * The error view is added inside playerView with its own layout params and removed by
     * dismissNetworkErrorView.
     */
    @Override
    public void showNetworkErrorView() {
        ErrorViewConfig config = new ErrorViewConfig(null, null, null, R.drawable.wifi_off);
        ErrorView errorView = new ErrorView(context, config) {};
        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        networkErrorView = errorView.create();
        playerView.addView(networkErrorView, layoutParams);
    }

    @Override
    public void showPlaylist(boolean show) {
        // Phones always open the list; on TV the call toggles it.
        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            showPlaylistMobile(show);
        } else if (!isTvPlaylistOpen) {
            showPlaylistTv();
        } else {
            closePlaylistTv();
        }
    }

    /**
     * Changes the playlist button to the close icon, points up-focus at the list, and builds the
     * TV adapter once; later openings only update the current index. Focus then moves to the last
     * selected item.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void showPlaylistTv() {
        isTvPlaylistOpen = true;
        btnPlaylist.setImageDrawable(ContextCompat.getDrawable(context, exitIcon));
        tvPlaylistHolder.setVisibility(View.VISIBLE);
        setFocusOnPlaylist();
        if (playlistTvAdapter == null) {
            playlistTvAdapter = new PlaylistTvAdapter(context, videoVOS, currentVideo, new PlaylistTvAdapter.OnItemClickListener() {
                @Override
                public void onItemBackClick() {
                    closePlaylistTv();
                }

                @Override
                public void onItemClick(int position) {
                    // Picking an item closes the list, updates the poster and jumps to that video.
                    closePlaylistTv();
                    reinitializePoster(BridPlayerImpl.getVideoVOS(BridPlayerImpl.this), position);
                    BridPlayerImpl.applyGotoVideoIndex(BridPlayerImpl.this, position);
                }
            });
            playlistTvAdapter.setPlaceholderResId(placeholderPosterImageRes);
            rvPlaylistTv.setAdapter(playlistTvAdapter);
            setFocusOnElementTv();
        } else {
            playlistTvAdapter.setCurrentVideo(currentVideo);
            playlistTvAdapter.notifyDataSetChanged();
            setFocusOnElementTv();
        }
    }

    @Override
    public void showPoster() {
        Utils.log(BridPlayerImpl.class, "showPoster");
        // The poster is added next to playerView with its size; skipped in PiP.
        if (bridPoster != null && !isInPipMode) {
            bridPoster.setLayoutParams(playerView.getLayoutParams());
            ((ViewGroup) playerView.getParent()).addView(bridPoster);
            hideControls();
            if (UtilsKt.isSDKRunningOnTvDevice(context)) {
                // On TV the poster's play button takes focus so the remote can start playback.
                bridPoster.getPlayButton().requestFocus();
            }
        }
    }

    /**
     * Shows a countdown over the player with the poster of the next video, so a next video must
     * exist. Cancelling restarts the current video; finishing moves to the next one.
     */
    @Override
    public void showProgressCountdownVideo() {
        countablePlayView = new CountablePlayView(context);
        countablePlayView.setCountFinishedListener(new CountFinishedListener() {
            @Override
            public void onCountdownCanceled() {
                hideProgressCountdownVideo();
                BridPlayerImpl.getBridPlayerEngine(BridPlayerImpl.this).restart();
                BridPlayerImpl.getBridPlayerEngine(BridPlayerImpl.this).startPlay();
            }

            @Override
            public void onCountdownFinished() {
                hideProgressCountdownVideo();
                BridPlayerImpl.getBridPlayerEngine(BridPlayerImpl.this).onNextVideoCalled();
                BridPlayerImpl.getBridPlayerEngine(BridPlayerImpl.this).startPlay();
            }
        });
        countablePlayView.setPoster(videoVOS.get(currentVideo + 1));
        countablePlayView.setLayoutParams(playerView.getLayoutParams());
        ((ViewGroup) playerView.getParent()).addView(countablePlayView);
    }

    @Override
    public void showRenditionOptions(Map<String, String> map, String rendition) {
        Utils.log(BridPlayerImpl.class, "showRenditionOptions", rendition);
        // Live HLS streams get the HLS rendition view, other videos the regular one; both start
        // from the label currently shown.
        if (isLiveStreamVideo()) {
            resolutionView = new HlsResolutionView(customController, null,
                    selected -> onRenditionPicked(selected), map, txtResolutionSD.getText().toString());
        } else {
            resolutionView = new ResolutionView(customController, null,
                    selected -> onRenditionChosen(selected), map, txtResolutionSD.getText().toString());
        }
    }

    public void showUnmuteButton() {
        if (unmuteLayout != null) {
            unmuteLayout.setVisibility(View.VISIBLE);
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void turnOffLiveWhenAdsStarted(boolean turnOff) {
        if (videoSupport != null) {
            videoSupport.turnOffLiveIcon(turnOff);
        }
    }

    /**
     * Shuffles the main list when shuffle is on and it has more than one video, then appends
     * related videos, also shuffled. One main video with related videos switches playback to
     * "single".
     */
    public void updatePlaylistWithRelated() {
        if (videoVOS.size() > 1 && Boolean.TRUE.equals(playerVO.getShuffle())) {
            Collections.shuffle(videoVOS);
        }
        if (relatedVideos != null) {
            if (videoVOS.size() <= 1 && !relatedVideos.isEmpty()) {
                playerVO.setPlaylistPlayback("single");
            }
            if (Boolean.TRUE.equals(playerVO.getShuffle())) {
                Collections.shuffle(relatedVideos);
            }
            videoVOS.addAll(relatedVideos);
        }
    }

    @Override
    @OptIn(markerClass = UnstableApi.class)
    public BridStyledPlayerView getPlayerView() {
        return playerView;
    }

    public void loadLatestPlaylists(int playerId, int count, int page, FetchData fetchData) {
        Utils.log(BridPlayerImpl.class, "loadPlaylist");
        GetLatestConfig getLatestConfig = new GetLatestConfig(playerId, fetchData);
        // The container builds the request from the config, which carries the player id and the
        // callback.
        makeApiCall(sdkContainer.provide(GetLatest.class, getLatestConfig));
    }

    public void loadPlaylist(int playerId, int playlistId, FetchData fetchData) {
        Utils.log(BridPlayerImpl.class, "loadPlaylist");
        // The id is stored first so analytics from the new playlist carry it.
        setPlaylistId(playlistId);
        makeApiCall(new GetPlaylist(playerId, playlistId, fetchData));
    }

    public void loadPlaylistForChannel(int playerId, int channelId, int count, int page, FetchData fetchData) {
        Utils.log(BridPlayerImpl.class, "loadPlaylist");
        makeApiCall(new GetPlaylistByChannel(playerId, fetchData, channelId, page, count));
    }

    public void loadPlaylistForTag(int playerId, String tagName, int count, int page, FetchData fetchData) {
        Utils.log(BridPlayerImpl.class, "loadPlaylist");
        makeApiCall(new GetPlaylistByTag(playerId, fetchData, tagName, page, count));
    }

    public void loadPlaylistPagination(int playerId, int playlistId, int count, int page, FetchData fetchData) {
        Utils.log(BridPlayerImpl.class, "loadPlaylistPagination");
        setPlaylistId(playlistId);
        // This path resets before the request and makeApiCall resets again.
        resetPlayerBeforeFetchingData();
        makeApiCall(new GetPlaylistPagination(playerId, playlistId, page, count, fetchData));
    }

    @Override
    public void loadVideo(int playerId, int videoId) {
        // The callback null is passed as the token; the resolved overload uses this instance as
        // the callback.
        loadVideo(playerId, videoId, null);
    }

    public void loadVideo(int playerId, int videoId, FetchData callBack, @Nullable String token) {
        Utils.log(BridPlayerImpl.class, "loadVideo");
        GetVideoConfig getVideoConfig = new GetVideoConfig(playerId, callBack, videoId, token);
        // The container builds the video request from the config with its callback and token.
        makeApiCall(sdkContainer.provide(GetVideo.class, getVideoConfig));
    }

    /**
     * Publishes the state with the given actions, position and queue id at normal speed; needs a
     * media session.
     */
    private void updatePlaybackState(int state, long action, int position, int queueItemId) {
        // the media session playback state is not updated on TV devices
        if (UtilsKt.isSDKRunningOnTvDevice(context)) {
            return;
        }

        PlaybackStateCompat.Builder playbackState = new PlaybackStateCompat.Builder()
                .setActions(action)
                .setActiveQueueItemId(queueItemId)
                .setState(state, position, 1.0f);
        mSession.setPlaybackState(playbackState.build());
    }

    /**
     * Runs one ad request: the watermark, controls, title and poster are hidden, any old ad player
     * is released and a new one is built. Each AdTagVO gets a URL and analytics set on it, and
     * each PrebidData gets a new PrebidPlayer.
     */
    @SuppressLint("ResourceType")
    @Override
    public void playAd(@NotNull ArrayList<Object> adVASTList, @NotNull AdAnalyticDC adAnalyticDC) {
        visual.invisibleWatermark();
        Utils.log(BridPlayerImpl.class, "playAd");
        hideControls();
        this.adAnalyticDC = adAnalyticDC;

        if (txtTitle != null) {
            txtTitle.setVisibility(View.GONE);
        }
        hidePoster();

        if (imaPlayer != null) {
            imaPlayer.releaseAdPlayer();
            imaPlayer = null;
        }
        imaPlayer = new ImaPlayer(player, playerView, adProvider, this, this.adAnalyticDC.getAdType(), this, mListener, playerVO, playerLanguage);
        // Only prerolls and postrolls show the loading view; other types start without it.
        if (adAnalyticDC.getAdType() == TYPE_PREROLL || adAnalyticDC.getAdType() == TYPE_POSTROLL) {
            showAdLoading();
        }
        playerOverlayWrapper.setVisibility(View.GONE);

        // Process each item in the list to handle different ad types
        for (Object adRequest : adVASTList) {
            if (adRequest instanceof AdTagVO) {
                // Handle VAST ad tag
                currentAdTag = (AdTagVO) adRequest;
                String adUrl = createAdString(currentAdTag);

                boolean isPartnerAd;
                // A tag counts as a partner ad whenever the partner has a backfill schedule, since
                // the tag is never null here.
                if (partnerVO != null && partnerVO.getAdScheduleBackfill() != null) {
                    List<AdSlot> prerolls = partnerVO.getAdScheduleBackfill().getPrerolls();
                    Objects.requireNonNull(prerolls);
                    prerolls.get(0).getMobile();
                    isPartnerAd = (currentAdTag != null);
                } else {
                    isPartnerAd = false;
                }

                this.adAnalyticDC.setPartnerAd(isPartnerAd);
                imaPlayer.setAnalytics(adAnalyticDC);
                imaPlayer.setAdRequest(adUrl);
            } else if (adRequest instanceof PrebidData) {
                // Handle Prebid ad
                if (prebidPlayer == null) {
                    // Each Prebid entry replaces the previous PrebidPlayer, so only the last one
                    // is kept.
                    prebidPlayer = new PrebidPlayer(playerView, (PrebidData) adRequest, imaPlayer);
                } else {
                    prebidPlayer = null;
                    prebidPlayer = new PrebidPlayer(playerView, (PrebidData) adRequest, imaPlayer);
                }
            } else {
                System.out.println("Unknown ad type");
            }
        }
    }


    // Listeners
    public class PlayerEventListener implements androidx.media3.common.Player.Listener {

        private PlayerEventListener() {}

        @SuppressLint("SuspiciousIndentation")
        @Override
        public void onEvents(androidx.media3.common.Player player, androidx.media3.common.Player.Events events) {
            // Only logs the numeric codes of each batch of events.
            androidx.media3.common.Player.Listener.super.onEvents(player, events);
            String[] eventsToString = new String[events.size()];
            for (int i = 0; i < eventsToString.length; i++) {
                eventsToString[i] = String.valueOf(events.get(i));
            }
            Utils.log(getClass(),"onEvents", eventsToString);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            androidx.media3.common.Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
            Utils.log(getClass(),"onPlayWhenReadyChanged", String.valueOf(playWhenReady), String.valueOf(reason));
            // The media session reflects playing when play-when-ready is set and paused otherwise.
            if (playWhenReady) {
                updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, (int) player.getCurrentPosition(),
                        getCurrentVideo() != null ? getCurrentVideo().getId() : 1);
            } else {
                updatePlaybackState(PlaybackStateCompat.STATE_PAUSED, (int) player.getCurrentPosition(),
                        getCurrentVideo() != null ? getCurrentVideo().getId() : 1);
            }
            if (btnPlayTV != null) {
                if (UtilsKt.isSDKRunningOnTvDevice(getContext())) {
                    Utils.changePlayPauseWithAnimationTv(playWhenReady, getContext(), btnPlayTV);
                }
            }
            // For live streams a pause switches the live indicator off, and every change is passed
            // to the engine, which then must be a BridPlayerEngineNew.
            if (isLiveStreamVideo() && !playWhenReady) {
                if (videoSupport != null) videoSupport.manipulateLiveButton(false);
            }
            if (isLiveStreamVideo() && videoSupport != null) {
                ((BridPlayerEngineNew) bridPlayerEngine).resumeLivestreamVideo(playWhenReady);
            }
            // The screen stays on exactly while playback is wanted.
            playerView.setKeepScreenOn(playWhenReady);
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            Utils.log(getClass(),"onPlaybackStateChanged", String.valueOf(playbackState));
            // The current play-when-ready value goes with the new state so a ready state can count
            // as play or pause.
            playerStatusChanged(player.getPlayWhenReady(), playbackState);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            Utils.log(getClass(),"onPlayerError",error.getMessage());
            String errorMsg = error.getMessage();
            if (errorMsg != null) {
                toast(errorMsg, DEBUG_ERRORS);
            }
            sendAnalytics(new AnalyticData("ve", null));
            // Without internet the error becomes the network view with the controller disabled;
            // otherwise HLS reports "liveerror" and other video "error".
            if (!hasInternet) {
                showNetworkErrorView();
                playerView.setUseController(false);
                if (mListener != null) mListener.onEvent("neterror", getPlayerReference());
            } else {
                if (mListener != null) {
                    if (isHlsVideo()) {
                        mListener.onEvent("liveerror", getPlayerReference());
                    } else {
                        mListener.onEvent("error", getPlayerReference());
                    }
                }
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            androidx.media3.common.Player.Listener.super.onRenderedFirstFrame();
            Utils.log(getClass(),"onRenderedFirstFrame");

            // Phones adjust live UI, mute state, PiP and the scrubber on the first frame; TV
            // adjusts only the live UI.
            if (!UtilsKt.isSDKRunningOnTvDevice(getContext())) {
                handleLiveStreamVideo();
                handleMuteState();
                handlePipMode();
                progressBar.showScrubber();
            } else {
                handleTvDeviceLiveStream();
            }

            // The engine learns that the video actually started rendering.
            if (bridPlayerEngine != null) bridPlayerEngine.onFirstFrameRendered();
        }

        private void handleLiveStreamVideo() {
            // A live stream gets its support object once and adjusts the UI; other video restores
            // the normal control layout.
            if (isLiveStreamVideo()) {
                if (videoSupport == null) videoSupport = new HlsSupport(BridPlayerImpl.this);
                videoSupport.adjustUI();
                if (videoSupport != null) {
                    videoSupport.continueSeek();
                }
            } else {
                resetUI();
            }
        }

        private void handleMuteState() {
            // When muted, a configured unmute prompt is shown; otherwise mute is applied again.
            // When not muted, unmute is applied again, restoring volume 0.7.
            if (isMuted()) {
                if (Boolean.TRUE.equals(playerVO.getUnmute_button())) {
                    showUnmuteButton();
                } else {
                    changeMute(true, false);
                }
            } else {
                changeMute(false, false);
            }
        }

        private void handlePipMode() {
            // In PiP the controls layout is hidden; otherwise the media session gets the current
            // video.
            if (isInPipMode()) {
                setVisibilityToPlayerControlsLayout(false);
            } else {
                updateMediaSessionPlaybackState(videoVOS.get(getCurrentVideoIndex()));
            }
        }

        private void handleTvDeviceLiveStream() {
            if (isLiveStreamVideo()) {
                if (videoSupport == null) videoSupport = new HlsSupport(BridPlayerImpl.this);
                videoSupport.adjustUI();
            } else {
                resetUI();
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            androidx.media3.common.Player.Listener.super.onTimelineChanged(timeline, reason);

            // Timeline updates only matter to the live-stream helper.
            if (videoSupport != null) {
                videoSupport.onTimelineChanged(timeline);
            }
        }

        @Override
        public void onPositionDiscontinuity(androidx.media3.common.Player.PositionInfo oldPosition, androidx.media3.common.Player.PositionInfo newPosition, int reason) {
            androidx.media3.common.Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
            Utils.log(getClass(),"onPositionDiscontinuity");
            // Any position change, seek or not, is reported as "vseek".
            if (oldPosition.positionMs != newPosition.positionMs) {
                if (mListener != null) mListener.onEvent("vseek", getPlayerReference());
            }

            // A suppressed seek only decrements the counter. A real seek is handled unless it went
            // from 0 to 0, and goes to the live helper when present, else to the engine.
            if (suppressSeekDiscontinuity > 0 && reason == androidx.media3.common.Player.DISCONTINUITY_REASON_SEEK) {
                suppressSeekDiscontinuity--;
            } else if (reason == androidx.media3.common.Player.DISCONTINUITY_REASON_SEEK && (oldPosition.contentPositionMs != newPosition.contentPositionMs || oldPosition.contentPositionMs != 0)) {
                if (videoSupport != null) {
                    videoSupport.onSeekProcessed(player.getCurrentPosition());
                } else {
                    bridPlayerEngine.onPositionSeeked(player.getCurrentPosition());
                }
            }
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
            // Recomputes which caption is active after each track change and dims CC at index 0,
            // the "Off" entry.
            TrackSelector selector = player.getTrackSelector();
            if (selector instanceof DefaultTrackSelector) {
                DefaultTrackSelector trackSelector = (DefaultTrackSelector) selector;

                Format selectedFormat = Utils.getActiveSubtitleFormat(tracks);
                List<Format> sortedList = Utils.getAvailableSubtitleFormats(trackSelector);
                captionSelectedIndex = Utils.getSubtitleFormatIndex(selectedFormat, sortedList);
                if (captionSelectedIndex > 0) {
                    btnCC.setAlpha(1.0f);
                } else {
                    btnCC.setAlpha(0.5f);
                }
                Log.d(TAG, "Selected subtitle index: " + captionSelectedIndex);
            }
        }

    }

    /**
     * Routes media buttons and notification controls to this player; play and pause are ignored
     * while an ad plays.
     */
    public class MediaSessionCallback extends MediaSessionCompat.Callback {
        private BridStyledPlayerView playerView;

        public MediaSessionCallback(BridStyledPlayerView playerView) {
            this.playerView = playerView;
        }

        @Override
        public void onPlay() {
            super.onPlay();
            if (!isPlayingAd()) {
                play();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (!isPlayingAd()) {
                pause();
            }
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
            // The seek goes through the engine, and the session is then marked playing with every
            // action allowed.
            seekToPosition(pos);
            updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, MEDIA_ACTIONS_ALL, (int) player.getCurrentPosition(),
                    getCurrentVideo() != null ? getCurrentVideo().getId() : 1);
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            // After asking the engine for the next video, the full action mask is published while
            // another video follows the current index, otherwise the no-next mask.
            if (currentVideo < videoVOS.size() && !isPlayingAd()) {
                bridPlayerEngine.onNextVideoCalled();
                if (currentVideo + 1 < videoVOS.size()) {
                    updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, MEDIA_ACTIONS_ALL, (int) player.getCurrentPosition(),
                            getCurrentVideo() != null ? getCurrentVideo().getId() : 1);

                } else {
                    updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, 790, (int) player.getCurrentPosition(),
                            getCurrentVideo() != null ? getCurrentVideo().getId() : 1);
                }
            }
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            // After asking the engine for the previous video, the full mask is published while an
            // earlier video remains, otherwise the no-previous mask.
            if (currentVideo > 0 && !isPlayingAd()) {
                bridPlayerEngine.onPreviousVideoCalled();
                if (currentVideo - 1 > 0) {
                    updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, MEDIA_ACTIONS_ALL, (int) player.getCurrentPosition(),
                            getCurrentVideo() != null ? getCurrentVideo().getId() : 1);
                } else {
                    updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, 806, (int) player.getCurrentPosition(),
                            getCurrentVideo() != null ? getCurrentVideo().getId() : 1);
                }
            }
        }

        @Override
        public void onFastForward() {
            super.onFastForward();
        }

    }

    @Override
    public void sendAnalytics(AnalyticData data) {
        // A missing event code is sent as empty info; otherwise its string value is.
        if (data.getEventCode() == null) sendAnalytics(data.getEventTag(), "");
        else {
            sendAnalytics(data.getEventTag(), String.valueOf(data.getEventCode()));
        }
    }

    @Override
    @Nullable
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Returning null makes MediaBrowserServiceCompat refuse every browser connection.
        return null;
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {

    }

    @Override
    public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, @Nullable MediaFormat mediaFormat) {
    }

    @Override
    public void setProgressCountdownVideo(int time) {

    }

    @Override
    public void loadFromConfig(String config) {
    }

    @Override
    public int defineType() {
        return 2;
    }

    private void initCaptions() {}

    @Override
    public void setAd(String tagUrl, int width, String type, String format, boolean verticalParam) {

    }
}
