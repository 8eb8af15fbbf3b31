package tv.brid.sdk.api;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.annotation.OptIn;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import l5.a_2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tv.brid.domain.Player;
import tv.brid.domain.Skin;
import tv.brid.domain.Track;
import tv.brid.domain.Video;
import tv.brid.sdk.AutoplayMode;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.brid_network.domain.AdTagVO;
import tv.brid.sdk.brid_network.network.FetchData;
import tv.brid.sdk.brid_network.network.location.Location;
import tv.brid.sdk.engine.AnalyticData;
import tv.brid.sdk.engine.AnalyticsSender;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.hls.VideoSupport;
import tv.brid.sdk.lifecycle.Resumable;
import tv.brid.sdk.player.BridStyledPlayerView;
import tv.brid.sdk.player.ErrorHandler;
import tv.brid.sdk.player.adPlayer.ima.ImaPlayer;
import tv.brid.sdk.player.adapters.PlaylistTvAdapter;
import tv.brid.sdk.player.drm.DRMPlayer;
import tv.brid.sdk.player.listeners.BridPlayerListener;
import tv.brid.sdk.player.ui.BridPreviewTimeBar;
import tv.brid.sdk.player.ui.UIVisibilityCustomization;
import tv.brid.sdk.player.ui.UtilsKt;
import tv.brid.sdk.player.ui.double_tap_layout.BridPlayerOverlay;
import tv.brid.sdk.player.ui.glide_transformation.VttParser;

/**
 * Player host that owns the ExoPlayer, the styled player view, its controls and the playlist
 * views. The static accessors below take the instance explicitly, so that nested callbacks such as
 * the Runnable in closeFullscreenDialog can reach private state.
 */
@UnstableApi
public final class BridPlayerImpl extends MediaBrowserServiceCompat implements View.OnClickListener, AdapterView.OnItemClickListener, y1.n_2, BridPlayer, AnalyticsSender, FetchData, Resumable, a_2, com.github.rubensousa.previewseekbar.a_2.b_2 {
    private long timeCreated;
    private boolean existAd;
    private boolean isVideoPlaying;
    private Context context;
    private boolean isTablet;
    private boolean playerFullscreen;
    private boolean useTouchPlayPause;
    private BridStyledPlayerView playerView;
    private FrameLayout playerHolder;
    private ViewGroup centerControllsParent;
    private FrameLayout view;
    private int playerHolderWidth;
    private int playerHolderHeight;
    private androidx.lifecycle.l_2 lifecycleOwner;
    private Dialog fullScreenDialog;
    private boolean networkState;
    private ErrorHandler networkParsingErrorHandler;
    private boolean tvMode;
    private ImageButton btnFullScreen;
    private ImageButton btnPlay;
    private ImageButton btnReplay;
    private ImageButton btnShare;
    private ImageButton btnMute;
    private ImageButton btnNext;
    private ImageButton btnPrev;
    private BridPreviewTimeBar progressBar;
    private ImageButton pipMinimise;
    private ImageButton btnCC;
    private ImageButton btnPlaylist;
    private ArrayList<Video> videoVOS;
    private ListView playlist;
    private RelativeLayout playlistHolder;
    private RecyclerView rvPlaylistTv;
    private UIVisibilityCustomization visual;
    private Drawable fullscreenToggleDrawable;
    private Drawable fullscreenOffDrawable;
    private Drawable muteToggleDrawable;
    private Drawable mutedDrawable;
    private ExoPlayer player;
    private VideoSupport videoSupport;
    private ImaPlayer imaPlayer;
    private AdTagVO currentAdTag;
    private Location location;
    private boolean isMuted;
    private Player playerVO;
    private HashMap<String, String> macroTargeting = new HashMap<>();
    private boolean hasInternet;
    private IBridPlayerEngine bridPlayerEngine;
    private PlaylistTvAdapter playlistTvAdapter;
    private VttParser vttParser;
    private String previewImageVTT = "";
    private BridPlayerOverlay playerDoubleTapOverlay;
    static BridPlayerListener mListener;

    /**
     * Plain field accessors with no checks. Each returns null until the matching view or object
     * has been assigned.
     */
    public static ImageButton getBtnCC(BridPlayerImpl $this) {
        return $this.btnCC;
    }

    public static ImageButton getPipMinimise(BridPlayerImpl $this) {
        return $this.pipMinimise;
    }

    public static ExoPlayer getExoPlayer(BridPlayerImpl $this) {
        return $this.player;
    }

    public static boolean isPlayerFullscreen(BridPlayerImpl $this) {
        return $this.playerFullscreen;
    }

    public static Player getPlayerVO(BridPlayerImpl $this) {
        return $this.playerVO;
    }

    public static BridStyledPlayerView getPlayerView2(BridPlayerImpl $this) {
        return $this.playerView;
    }

    public static PlaylistTvAdapter getPlaylistTvAdapter(BridPlayerImpl $this) {
        return $this.playlistTvAdapter;
    }

    public static boolean isUseTouchPlayPause(BridPlayerImpl $this) {
        return $this.useTouchPlayPause;
    }

    public static RecyclerView getRvPlaylistTv(BridPlayerImpl $this) {
        return $this.rvPlaylistTv;
    }

    public static RelativeLayout getPlaylistHolder(BridPlayerImpl $this) {
        return $this.playlistHolder;
    }

    public static BridPreviewTimeBar getProgressBar(BridPlayerImpl $this) {
        return $this.progressBar;
    }

    public static VideoSupport getVideoSupport(BridPlayerImpl $this) {
        return $this.videoSupport;
    }

    public static ArrayList getVideoVOS(BridPlayerImpl $this) {
        return $this.videoVOS;
    }

    public static UIVisibilityCustomization getVisual(BridPlayerImpl $this) {
        return $this.visual;
    }

    public static void setPlayerHolderWidth(BridPlayerImpl $this, int p) {
        $this.playerHolderWidth = p;
    }

    public static void setPlayerHolderHeight(BridPlayerImpl $this, int p) {
        $this.playerHolderHeight = p;
    }

    public static BridPlayerOverlay getPlayerDoubleTapOverlay(BridPlayerImpl $this) {
        return $this.playerDoubleTapOverlay;
    }

    public static void setHasInternet(BridPlayerImpl $this, boolean p) {
        $this.hasInternet = p;
    }

    public static void setLifecycleOwner(BridPlayerImpl $this, androidx.lifecycle.l_2 p) {
        $this.lifecycleOwner = p;
    }

    public static void setNetworkParsingErrorHandler(BridPlayerImpl $this, ErrorHandler p) {
        $this.networkParsingErrorHandler = p;
    }

    public static void setNetworkState(BridPlayerImpl $this, boolean p) {
        $this.networkState = p;
    }

    public static void setVideoSupport(BridPlayerImpl $this, VideoSupport p) {
        $this.videoSupport = p;
    }

    public static FrameLayout getPlayerHolder2(BridPlayerImpl $this) {
        return $this.playerHolder;
    }

    public static int getPlayerHolderHeight(BridPlayerImpl $this) {
        return $this.playerHolderHeight;
    }

    public static int getPlayerHolderWidth(BridPlayerImpl $this) {
        return $this.playerHolderWidth;
    }

    /**
     * Height that keeps the configured aspect ratio at the current view width. Mobile dimensions
     * win only when both are set. For example, mobile 16 by 9 at a view width of 1080 gives 9 *
     * 1080 / 16 = 607.5. With no player config it returns 1.
     */
    private float calculateVideoHeight() {
        if (playerVO != null) {
            Player currentPlayerVO = playerVO;
            if (currentPlayerVO.getMobileWidth() != null) {
                Player currentPlayerVO2 = playerVO;
                if (currentPlayerVO2.getMobileHeight() != null) {
                    Player currentPlayerVO3 = playerVO;
                    float parseFloat = Float.parseFloat(currentPlayerVO3.getMobileHeight());
                    BridStyledPlayerView bridStyledPlayerView = playerView;
                    return (parseFloat * ((float) bridStyledPlayerView.getWidth())) / ((float) Float.parseFloat(playerVO.getMobileWidth()));
                }
            }

            // Integer arithmetic here, so the result is truncated. For example, 640 by 360 at a
            // width of 1080 gives 1080 * 360 / 640 = 607, not 607.5.
            Player currentPlayerVO4 = playerVO;
            int currentPlayerVOHeight = currentPlayerVO4.getHeight();
            BridStyledPlayerView bridStyledPlayerView2 = playerView;
            int bridStyledPlayerViewWidth = bridStyledPlayerView2.getWidth();
            Player currentPlayerVO5 = playerVO;
            return (float) ((bridStyledPlayerViewWidth *  currentPlayerVOHeight)/ currentPlayerVO5.getWidth());
        } else {
            return 1f;
        }
    }

    /**
     * Does nothing, not even update isMuted, when no ExoPlayer exists yet. Otherwise it applies
     * the state to content, the ad player and the mute icon.
     */
    private void changeMute(boolean mute, boolean analytic) {
        Utils.log(BridPlayerImpl.class, "changeMute");
        if (player != null) {
            isMuted = mute;
            // Unmuted level is 0.7, not full volume.
            float vol = 0.7F;
            if (isMuted) {
                vol = 0.0F;
            }
            player.g(vol);
            if (imaPlayer != null) {
                ImaPlayer currentImaPlayer = imaPlayer;
                currentImaPlayer.muteAdVideo(isMuted);
            }
            if (imaPlayer != null) {
                ImaPlayer currentImaPlayer = imaPlayer;
                currentImaPlayer.muteAdVideo(isMuted);
            }
            changeMuteButton(isMuted);
            // The analytics event ("m" or "u") is sent only when the caller asks, so programmatic
            // mute changes can stay silent.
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

    public static void applyChangeMute(BridPlayerImpl $this, boolean p, boolean r) {
        $this.changeMute(p, r);
    }

    /**
     * Decides whether the upcoming video gets an ad. The stored count is per player id and is only
     * read here, and the +1 counts the video about to play. For example, with offset 2 and
     * frequency 3, ads fall on videos 2, 5, 8 and so on. Before the offset is reached the result
     * is always false.
     */
    private boolean checkOffsetAndFrequency() {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("BridPlayer" + playerVO.getId(), 0);
        int countpref = pref.getInt("videosPlayed", 0);
        int count = countpref + 1;
        int adOffset = playerVO.getAdOffset();
        return (count >= adOffset) && ((count - adOffset) % playerVO.getAdFrequency() == 0);
    }

    /**
     * Playing state is captured before the view is detached from the dialog.
     */
    private void closeFullscreenDialog() {
        ExoPlayer exoPlayer = player;
        isVideoPlaying = exoPlayer.isPlaying();
        // Both views must leave the dialog's layout before they can be added to playerHolder.
        // Android rejects adding a view that still has a parent.
        ViewParent parent = playerView.getParent();

        ((ViewGroup) parent).removeView(playerView);
        ViewParent parent2 = playerDoubleTapOverlay.getParent();
        ((ViewGroup) parent2).removeView(playerDoubleTapOverlay);
        setTimelineVisibility(true);
        playerFullscreen = false;
        fullScreenDialog.dismiss();
        // Clears the system UI flags that fullscreen set.
        playerView.setSystemUiVisibility(0);
        final BridPlayerImpl bridPlayer = this;
        // Re-attaching is posted so it runs after the dialog dismissal has been processed. The
        // overlay is added after the player view so that it draws on top. Both views then get the
        // player view's bounds so the overlay lines up with it.
        playerHolder.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout playerHolder = getPlayerHolder2(bridPlayer);
                BridStyledPlayerView playerView = getPlayerView2(bridPlayer);
                ViewGroup.LayoutParams playerParams = getOriginalPlayerParams(bridPlayer);

                playerHolder.addView(playerView, playerParams);
                playerHolder = getPlayerHolder2(bridPlayer);
                BridPlayerOverlay playerDoubleTapOverlay = getPlayerDoubleTapOverlay(bridPlayer);
                playerParams = getOriginalPlayerParams(bridPlayer);

                playerHolder.addView(playerDoubleTapOverlay, playerParams);

                BridStyledPlayerView playerView2 = getPlayerView2(bridPlayer);
                int col1 = getPlayerView2(bridPlayer).getLeft();
                int col2 = getPlayerView2(bridPlayer).getTop();
                int col3 = getPlayerView2(bridPlayer).getRight();
                int col4 = getPlayerView2(bridPlayer).getBottom();
                playerView2.layout(col1, col2, col3, col4);

                BridPlayerOverlay playerDoubleTapOverlay2 = getPlayerDoubleTapOverlay(bridPlayer);

                col1 = getPlayerView2(bridPlayer).getLeft();
                col2 = getPlayerView2(bridPlayer).getTop();
                col3 = getPlayerView2(bridPlayer).getRight();
                col4 = getPlayerView2(bridPlayer).getBottom();
                playerDoubleTapOverlay2.layout(col1, col2, col3, col4);
            }
        });

        // Phones return to portrait, while tablets go back to following the sensor.
        if (!isTablet) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        Drawable drawable = ContextCompat.d(context, R.drawable.exo_controls_brid_open_fullscreen);
        btnFullScreen.setImageDrawable(drawable);

        AnalyticData analyticData = new AnalyticData("fs", null);
        sendAnalytics(analyticData);

        // The "fsendreq" event is fired only when a listener is registered. The "fs" analytics
        // event is always sent.
        BridPlayerListener listener = mListener;
        if (listener != null) {
            String playerReference = getPlayerReference();
            listener.onEvent("fsendreq", playerReference);
        }

    }

    public static void applyCloseFullscreenDialog(BridPlayerImpl $this) {
        $this.closeFullscreenDialog();
    }

    /**
     * Builds the ad request URL from the tag, with macros filled from the player size, current
     * video and location. A missing player config falls back to 640x480, and a missing current
     * video falls back to an empty Video.
     */
    private String createAdString(AdTagVO adTag) {
        int width4;
        int height;
        Video v;

        JSONObject coreJson = new JSONObject();
        JSONArray mediaJsonArray = new JSONArray();

        try {
            width4 = playerVO.getWidth();
        } catch (NullPointerException e) {
            width4 = 640;
        }

        try {
            height = playerVO.getHeight();
        } catch (NullPointerException e) {
            height = 480;
        }

        try {
            v = getCurrentVideo();
        } catch (NullPointerException e) {
            v = new Video();
        }
        String formattedUrl = Utils.formatAdUrl(context, adTag.getUrl(), macroTargeting, timeCreated, width4, height, v, playerVO, location);
        // The URL is encoded only for the JSON used in the toast and the debug output. The value
        // returned is decoded back.
        String tagUrl = Utils.encodeString(formattedUrl);
        try {
            coreJson.put("id", adTag.getId());
            coreJson.put("url", tagUrl);
            mediaJsonArray.put(coreJson);

            String log = "WebBridge: adTag " + ((Object) coreJson.get("url"));
            toast(log, Toast.LENGTH_LONG);
        } catch (JSONException e2) {
        }


        sendDebug(tagUrl);

        // Records the tag even when the JSON step above failed.
        currentAdTag = adTag;
        // Returns "" only when UTF-8 decoding is unavailable.
        try {
            String optString = coreJson.optString("url");
            return URLDecoder.decode(optString.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e3) {
            e3.printStackTrace();
            return "";
        }
    }

    private void createDRMSource(Video videoVO, BridPlayerListener bridPlayerListener) {
        Utils.log(BridPlayerImpl.class, "createDRMSource");
        new DRMPlayer(context, player, videoVO, bridPlayerListener).playDRMVideo();
    }

    /**
     * Always a one-item list. The media id is the video id as text, and the title, description and
     * artwork come from the video.
     */
    private List<MediaItem> createMediaItems(Video currentVideo, String url) {
        String[] logValue = {url};
        Utils.log(BridPlayerImpl.class, "createMediaItems", logValue);
        List<MediaItem> mediaItems = new ArrayList<>();
        MediaItem.Builder builder = new MediaItem.Builder();
        builder = builder.j(url);
        builder = builder.d(String.valueOf(currentVideo.getId()));
        MediaMetadata.Builder metaBuilder = new MediaMetadata.Builder();
        metaBuilder = metaBuilder.p0(currentVideo.getName());
        metaBuilder = metaBuilder.Q(currentVideo.getDescription());
        metaBuilder = metaBuilder.S(Uri.parse(currentVideo.getImage()));
        builder = builder.e(metaBuilder.J());
        mediaItems.add(builder.a());
        return mediaItems;
    }

    public static void applyPlayerStatusChanged(BridPlayerImpl $this, boolean p, int r) {
        $this.playerStatusChanged(p, r);
    }

    /**
     * Returns null when there is no player config. existAd must already reflect ad availability,
     * because three modes depend on it.
     */
    private AutoplayMode determineAutoplayMode() {
        Utils.log(BridPlayerImpl.class, "determineAutoplayMode");

        if (playerVO == null) {
            return null;
        } else {
            // With autoplay off, the other two flags are ignored.
            if (playerVO.getAutoplay()) {
                // Neither flag is set, so autoplay is unconditional.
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

    public static void applyPlayerBasicLoadControls(BridPlayerImpl $this) {
        $this.setPlayerBasicLoadControls();
    }

    public static void applyUpCreditsText(BridPlayerImpl $this, String p) {
        $this.setUpCreditsText(p);
    }

    public static void applyShowHideTitleBar(BridPlayerImpl $this, int p) {
        $this.showHideTitleBar(p);
    }

    /**
     * Each skin SVG that is present replaces the built-in icon. The fullscreen-off and muted
     * drawables are only stored, for use when the state toggles. Any exception stops processing,
     * so every icon after a failing one keeps its default.
     */
    private void generateCustomPlayerSkin(Skin skin) {
        Drawable drawable;
        try {
            if (skin.getPlayToggle() != null) {
                String playToggle = skin.getPlayToggle();
                drawable = Utils.convertSvgToDrawable(playToggle, context);
                btnPlay.setImageDrawable(drawable);
            }
            if (skin.getPause() != null) {
                String pause = skin.getPause();
                Utils.convertSvgToDrawable(pause, context);
            }
            Drawable st9;
            if (skin.getFullscreenToggle() != null) {
                String fullscreenToggle = skin.getFullscreenToggle();
                st9 = Utils.convertSvgToDrawable(fullscreenToggle, context);
                fullscreenToggleDrawable = st9;
                Drawable icon = fullscreenToggleDrawable;
                ImageButton btn = btnFullScreen;
                setDrawableForButton(btn, icon, 0, context);
            }

            if (skin.getFullscreenOff() != null) {
                String off = skin.getFullscreenOff();
                Drawable st8 = Utils.convertSvgToDrawable(off, context);
                fullscreenOffDrawable = st8;
            }
            if (skin.getMuteToggle() != null) {
                String muteToggle = skin.getMuteToggle();
                Drawable st7 = Utils.convertSvgToDrawable(muteToggle, context);
                muteToggleDrawable = st7;
                Drawable icon2 = muteToggleDrawable;
                ImageButton btn2 = btnMute;
                setDrawableForButton(btn2, icon2, 0, context);
            }

            if (skin.getMuted() != null) {
                String muted = skin.getMuted();
                Drawable st6 = Utils.convertSvgToDrawable(muted, context);
                mutedDrawable = st6;
            }
            if (skin.getOpenShare() != null) {
                String openShare = skin.getOpenShare();
                Drawable st5 = Utils.convertSvgToDrawable(openShare, context);
                btnShare.setImageDrawable(st5);
            }
            if (skin.getOpenPlaylist() != null) {
                String openPlaylist = skin.getOpenPlaylist();
                Drawable st4 = Utils.convertSvgToDrawable(openPlaylist, context);
                btnPlaylist.setImageDrawable(st4);
            }
            if (skin.getNext() != null) {
                String next = skin.getNext();
                Drawable st3 = Utils.convertSvgToDrawable(next, context);
                btnNext.setImageDrawable(st3);
            }
            if (skin.getPrevious() != null) {
                String str4 = skin.getPrevious();
                Drawable st2 = Utils.convertSvgToDrawable(str4, context);
                btnPrev.setImageDrawable(st2);
            }
            if (skin.getRewind() != null) {
                String rewind = skin.getRewind();
                Utils.convertSvgToDrawable(rewind, context);
            }
            if (skin.getRepeat() != null) {
                String repeat = skin.getRepeat();
                drawable = Utils.convertSvgToDrawable(repeat, context);
                btnReplay.setImageDrawable(drawable);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Runs only for a positive mode. A value of 1 enables thumbnail previews on the seek bar, and
     * any other positive value disables them.
     */
    @OptIn(markerClass = {UnstableApi.class})
    private void generateSeekCaption(int previewTimeBar, Video currentVideo) {
        if (previewTimeBar > 0) {
            // With no track list, the VTT source from the previous video is kept.
            if (currentVideo.getTracks() != null) {
                String caption = (String) currentVideo.getTracks().stream()
                        .filter(track -> isPreviewTrack(track))
                        .map(Track::getSrc)
                        .findFirst()
                        .orElse("");
                previewImageVTT = caption;
            }

            if (previewTimeBar == 1) {//curently not hiding the progressbar but only previews
                progressBar.setPreviewEnabled(true);
            } else {
                progressBar.setPreviewEnabled(false);
            }

            // An empty source leaves any existing vttParser in place.
            if (!previewImageVTT.equals(""))
                vttParser = new VttParser(previewImageVTT);
        }
    }

    /**
     * Seeking to a playlist index goes through the engine, not through ExoPlayer directly.
     */
    private void gotoVideoIndex(int videoIndex) {
        String[] logValue = {String.valueOf(videoIndex)};
        Utils.log(BridPlayerImpl.class, "gotoVideoIndex", logValue);
        bridPlayerEngine.onVideoSeeked(videoIndex);
    }

    public static void applyGotoVideoIndex(BridPlayerImpl $this, int p) {
        $this.gotoVideoIndex(p);
    }

    public static boolean checkHlsVideo(BridPlayerImpl $this) {
        return $this.isHlsVideo();
    }

    public static IBridPlayerEngine getBridPlayerEngine2(BridPlayerImpl $this) {
        return $this.bridPlayerEngine;
    }

    public static void applyToast(BridPlayerImpl $this, String p, int r) {
        $this.toast(p, r);
    }

    public static boolean checkLiveStreamVideo(BridPlayerImpl $this) {
        return $this.isLiveStreamVideo();
    }

    /**
     * On TV devices the centre controls always stay visible.
     */
    private void hideControlsParentMobile() {
        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            centerControllsParent.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both the list and its holder, then brings the player controls back.
     */
    private void hidePlaylistMobile() {
        playlistHolder.setVisibility(View.GONE);
        playlist.setVisibility(View.GONE);
        androidx.media3.common.Player exoplayer = player;
        exoplayer.G(player.p());
        BridStyledPlayerView bridStyledPlayerView = playerView;
        bridStyledPlayerView.showController();
    }

    public static void applyMediaSessionPlaybackState(BridPlayerImpl $this, Video p) {
        $this.updateMediaSessionPlaybackState(p);
    }

    /**
     * The listener holds a reference to this instance, and clicks on the CC button go to
     * onSubtitleButtonClick.
     */
    private void initSubtitleButton() {
        final BridPlayerImpl bridPlayer = this;
        ImageButton imageButton = bridPlayer.btnCC;
        imageButton.setOnClickListener(v -> bridPlayer.onSubtitleButtonClick(v));
    }
}
