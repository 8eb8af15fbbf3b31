package tv.brid.sdk.api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import preview.PreviewLoader;
import tv.brid.domain.Partner;
import tv.brid.domain.Player;
import tv.brid.domain.Playlist;
import tv.brid.domain.Video;
import tv.brid.sdk.brid_network.domain.AdTagVO;
import tv.brid.sdk.brid_network.network.ApiCall;
import tv.brid.sdk.brid_network.network.FetchData;
import tv.brid.sdk.brid_network.network.location.Location;
import tv.brid.sdk.engine.AnalyticsSender;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.engine.ads.AdAnalyticDC;
import tv.brid.sdk.engine.ads.AdProvider;
import tv.brid.sdk.hls.VideoSupport;
import tv.brid.sdk.lifecycle.LifecycleTracker;
import tv.brid.sdk.lifecycle.Resumable;
import tv.brid.sdk.player.BridStyledPlayerView;
import tv.brid.sdk.player.ErrorHandler;
import tv.brid.sdk.player.ViewabilityAnalyticsRunner;
import tv.brid.sdk.player.adPlayer.PrebidPlayer.PrebidPlayer;
import tv.brid.sdk.player.adPlayer.ima.ImaPlayer;
import tv.brid.sdk.player.adapters.PlaylistAdapter;
import tv.brid.sdk.player.adapters.PlaylistTvAdapter;
import tv.brid.sdk.player.listeners.BridPlayerListener;
import tv.brid.sdk.player.listeners.BridPlayerLogListener;
import tv.brid.sdk.player.playback.playlist.loop.timer.CountablePlayView;
import tv.brid.sdk.player.settings.OptionsList;
import tv.brid.sdk.player.settings.SettingsTvViewManager;
import tv.brid.sdk.player.ui.ActionButton;
import tv.brid.sdk.player.ui.BridPreviewTimeBar;
import tv.brid.sdk.player.ui.UIVisibilityCustomization;
import tv.brid.sdk.player.ui.double_tap_layout.BridPlayerOverlay;
import tv.brid.sdk.player.ui.glide_transformation.VttParser;

@UnstableApi
public final class BridPlayerImpl extends MediaBrowserServiceCompat implements View.OnClickListener,
        AdapterView.OnItemClickListener, callback.PlayerCallback, BridPlayer, AnalyticsSender, FetchData, Resumable, PreviewLoader,
        com.github.rubensousa.previewseekbar.a_2.b_2 {

    private static final String TAG = "BridPlayer-Log ";

    //Media Session constants
    public static final long MEDIA_ACTIONS_PLAY_PAUSE = 518L;
    /**
     * The two masks overlap: 822 & 518 == 518, so every bit in MEDIA_ACTIONS_PLAY_PAUSE is also
     * set in MEDIA_ACTIONS_ALL.
     */
    public static final long MEDIA_ACTIONS_ALL = 822L;

    // Log mode constants
    public static final int DEBUG_LOG = 1;
    /**
     * Log modes are single-bit flags that can be OR-ed together. For example, DEBUG_ERRORS |
     * DEBUG_ADS gives 6.
     */
    public static final int DEBUG_ERRORS = 2;
    public static final int DEBUG_ADS = 4;
    public static final int DEBUG_ANALYTICS = 8;
    /**
     * 255 sets every bit of the low byte, so it covers all four flags above and any flag up to
     * 128.
     */
    public static final int DEBUG_ALL = 255;

    private List<MediaItem> mediaItems;
    private View ffwdButton;
    private View rewButton;
    private LinearLayout mandatoryControls;
    private boolean tvMode;
    private Playlist playlistVO;
    private transient List<View> controlsOverlayList;
    // Id for which the buttons were initialized
    private int buttonsInitiatedFor = -1;
    private boolean hasInternet;
    private boolean playerLoaded;
    private ImaPlayer imaPlayer;
    private Context context;
    private FrameLayout view;
    private BridStyledPlayerView playerView;
    private PreviewLoader previewLoader;
    private BridPreviewTimeBar progressBar;
    private AspectRatioFrameLayout playerContentFrame;
    private RelativeLayout unmuteLayout;
    private RelativeLayout playlistHolder;
    private FrameLayout playerHolder;
    private FrameLayout exoShareOverlay;
    private FrameLayout playerOverlayWrapper;

    private View loadingAdView;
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

    private boolean networkState;

    private ViewGroup centerControllsParent;

    private AdAnalyticDC adAnalyticDC;

    int captionSelectedIndex = 0;
    private int ageGateId = 1;
    private ExoPlayer player;
    private Player playerVO;
    private boolean isTablet = false;
    private FrameLayout progressParent;

    private View rewWithAmount;
    private View ffwdWithAmount;
    private ErrorHandler networkParsingErrorHandler;

    private boolean dontStackMidrolls = false;
    private boolean playerHaveSkin = false;
    private ListView playlist;

    private ArrayList<Video> videoVOS;
    private ArrayList<Video> relatedVideos;
    private TextView txtTitle;
    private boolean isRepeated = false;
    private boolean isAgeVerified = false;
    private ImageButton btnMute;
    private View controlsBackground;
    private ImageButton unmuteBtn;
    private ImageView btnClosePlaylist;
    private ImageButton btnExtraControls, hideExtraControls;
    private Dialog fullScreenDialog;
    private int playerHolderHeight;
    private int playerHolderWidth;
    private boolean playerFullscreen = false;
    private boolean playEnded = false;

    private boolean loadingIndicator = true;
    private boolean isAutoPlayEnabled = true;
    private boolean isPlayerControlsEnabled = true;
    private boolean visibleTimeControls = true;
    private boolean useVPAID = false;
    private boolean onPauseWhilePlaying = false;
    private boolean isPipEnabled = false;
    private boolean isInPipMode = false;
    private boolean useTouchPlayPause = false;
    private MediaSessionCompat mSession;
    private MediaSessionCallback mMediaSessionCallback;
    private androidx.lifecycle.LifecycleOwner lifecycleOwner;

    private LifecycleTracker lifecycleTracker;
    private boolean forceAutoplay;
    private PlaylistAdapter playListAdapter;
    private OptionsList resolutionView;
    private SettingsTvViewManager settingsTvViewManager;

    // Network APIs
    private ApiCall lastApiCall;
    public SdkContainer sdkContainer;
    private Partner partnerVO;

    // Associated interface classes
    private BridPoster bridPoster;
    private IBridPlayerEngine bridPlayerEngine;
    private ViewabilityAnalyticsRunner var;
    private boolean isCcEnabled = false;
    private int ccBottomOffset;

    // Settings
    private ViewGroup.LayoutParams originalPlayerParams;
    /**
     * Time in milliseconds, so 4000 is four seconds.
     */
    private int controllerTimeoutMs = 4000;
    private boolean playInitiated;
    /**
     * -1 lies outside any valid list index.
     */
    private int currentVideo = -1;
    private boolean isVideoPlaying = false;
    private int resizedFor = 0;
    private VideoSupport videoSupport;
    /**
     * 0 has no flag bits set, so no log category is on until this is assigned.
     */
    private int debug = 0;
    private int playlistId = 0;
    private boolean shouldAutoPlay;
    private int cornerRadius = 1;
    @ColorRes
    private int scrubberColor, unplayedColor, playedColor, bufferedColor;
    /**
     * 0 is never a valid Android resource id, so it marks that no placeholder poster was set.
     */
    @DrawableRes
    private int placeholderPosterImageRes = 0;
    private UIVisibilityCustomization visual;
    private boolean vpaidInProgress;
    private long resumePosition;
    private int resumeWindow;
    private long timeCreated;
    private boolean playAfterPlaylistClosed;
    private int seekSeconds = -1;
    private BridPlayerOverlay playerDoubleTapOverlay;
    private int shouldShowExtraControls = 5;
    /**
     * Created with the instance, so entries can be added without a null check.
     */
    private HashMap<String, String> macroTargeting = new HashMap<String, String>();
    private int isVttEnabled = 0;
    private VttParser vttParser;
    private View creditsLayout = null;
    private TextView creditsTextView = null;
    private String creditsLabelColor = null;
    private String bridPlayerReference = null;
    private String countryCode = "en";
    private AdProvider adProvider;
    private String previewImageVTT = "";

    private boolean isFirstPlaying = true;
    private boolean debugIma;
    private boolean existAd = false;
    private int btnNextVisibility = 2;
    private int btnPrevVisibility = 2;
    private PrebidPlayer prebidPlayer = null;
    private Boolean autoplayCC = false;
    private Location location;

    int suppressSeekDiscontinuity = 0;

    // All event listeners
    static BridPlayerListener mListener;
    static BridPlayerLogListener mLogListener;
    /**
     * A new listener is created per instance at construction.
     */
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
    private Drawable fullscreenToggleDrawable, muteToggleDrawable, mutedDrawable, fullscreenOffDrawable;
    private ImageView previewImageView;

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

    View.OnKeyListener focusUpInterceptor =
            (v, keyCode, event) -> {
                // Only ACTION_DOWN is matched, so a single DPAD_UP press is acted on once and not
                // again on its key-up. Held-key repeats also arrive as ACTION_DOWN and are matched
                // too.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Focus is redirected only while the TV playlist is open. Otherwise the key
                    // passes through with no effect here.
                    if (BridPlayerImpl.isTvPlaylistOpen(BridPlayerImpl.this)) {
                        BridPlayerImpl.this.setFocusOnElementTv();
                    }
                }
                // Return false to let other handlers also process this event
                return false;
            };
}
