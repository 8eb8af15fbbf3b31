package tv.brid.sdk.api;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media3.common.Format;
import androidx.media3.common.d_2;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import java.util.ArrayList;
import java.util.List;

import l5.a_2;

import s1.j0_2;
import tv.brid.domain.Language;
import tv.brid.domain.Track;
import tv.brid.domain.Video;
import tv.brid.sdk.Utils;
import tv.brid.sdk.brid_network.network.ApiCall;
import tv.brid.sdk.brid_network.network.FetchData;
import tv.brid.sdk.engine.AnalyticData;
import tv.brid.sdk.engine.AnalyticsSender;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.engine.ads.AdProvider;
import tv.brid.sdk.lifecycle.Resumable;
import tv.brid.sdk.player.BridStyledPlayerView;
import tv.brid.sdk.player.ErrorHandler;
import tv.brid.sdk.player.NetworkParsingErrorHandler;
import tv.brid.sdk.player.listeners.BridPlayerListener;
import tv.brid.sdk.player.listeners.BridPlayerLogListener;
import tv.brid.sdk.player.playback.playlist.loop.timer.CountablePlayView;
import tv.brid.sdk.player.settings.SettingsTvViewManager;
import tv.brid.sdk.player.ui.UIVisibilityCustomization;
import tv.brid.sdk.player.ui.UtilsKt;

import v1.x_2;

/**
 * Drives the BRID player: playback control, subtitle tracks, fullscreen and
 * picture-in-picture switching, network error handling and the playlist and
 * settings views.
 */
@UnstableApi
public final class BridPlayerImpl extends MediaBrowserServiceCompat implements View.OnClickListener,
        AdapterView.OnItemClickListener, y1.n_2, BridPlayer,
        AnalyticsSender, FetchData, Resumable, a_2, com.github.rubensousa.previewseekbar.a_2.b_2 {


    /**
     * Listeners from clients.
     */

    static BridPlayerListener mListener;
    static BridPlayerLogListener mLogListener;

    /**
     * Variables for internal use of class (not meant for API)
     */

    private MediaSessionCompat mSession;
    private ExoPlayer player;
    private androidx.lifecycle.l_2 lifecycleOwner;
    private Context context;
    private ProgressBar pbLoadingPreroll;
    RelativeLayout exoBottomNoNetwork;
    private View loadingAdView;
    private BridPoster bridPoster;
    private BridStyledPlayerView playerView;
    private FrameLayout playerHolder;
    private FrameLayout view;
    private ArrayList<Video> videoVOS;
    private AdProvider adProvider;
    private ApiCall lastApiCall;
    private View networkErrorView;
    private boolean networkState;
    private SettingsTvViewManager settingsTvViewManager;
    private ViewGroup.LayoutParams originalPlayerParams;
    private int ccBottomOffset;
    private UIVisibilityCustomization visual;
    private RelativeLayout playlistHolder;
    private LinearLayout exoBasicControls;

    private ImageButton btnNext;
    private ImageButton btnPrev;
    private ImageButton btnPlaylist;
    @DrawableRes
    private int playlistIcon;
    private ImageButton btnCC;
    private ImageButton btnMute;
    private ImageButton btnFullScreen;
    @DrawableRes
    private int fullscreenCloseIcon;
    @DrawableRes
    private int muteIcon;
    @DrawableRes
    private int unmuteIcon;
    private ImageButton btnSettings;
    private LinearLayout settingsHolderTv;
    private LinearLayout tvPlaylistHolder;
    private boolean isVideoPlaying = false;
    private boolean adControlsEnabled = false;
    private boolean isTablet = false;
    private boolean dontStackMidrolls = false;
    private boolean isAgeVerified = false;
    private boolean playerFullscreen = false;
    private boolean isAutoPlayEnabled = true;
    private boolean isPlayerControlsEnabled = true;
    private boolean isPipEnabled = false;
    private boolean isTvPlaylistOpen = false;
    private boolean isCcEnabled = false;
    private boolean isMuted;
    private int currentVideo = -1;
    private int debug = 0;
    private int playlistId = 0;
    private int seekSeconds = -1;
    private String bridPlayerReference = null;
    private String countryCode = "en";
    private Drawable mutedDrawable;
    private Drawable muteToggleDrawable;
    private boolean isFirstPlaying = true;
    private int btnNextVisibility = 2;
    private int btnPrevVisibility = 2;
    private Dialog fullScreenDialog;
    private ErrorHandler networkParsingErrorHandler;
    private CountablePlayView countablePlayView;

    private IBridPlayerEngine bridPlayerEngine;


    /**
     * The log listener, when set, takes every message and no toast is shown. Otherwise a toast
     * appears only when every bit of flag is set in debug. With debug at its default of 0, only
     * flag 0 passes, because (0 & 0) == 0.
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
     * through size-1 get 822, which includes the last item. An index at or past the end of the
     * list gets 790. When there is no video, 1 is sent as the id.
     */
    private void updateMediaSessionPlaybackState(Video video) {
        // 3 = playing, 2 = paused
        int state = player.isPlaying() ? 3 : 2;

        // action masks: 822 allows skipping both ways, 806 has no previous, 790 has no next
        if (currentVideo > 0 && currentVideo < videoVOS.size()) {
            updatePlaybackState(state, 822L, (int) player.getCurrentPosition(),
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
     * On TV devices this returns without touching the media session.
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

    public static androidx.lifecycle.l_2 getLifecycleOwner(BridPlayerImpl bridPlayerImpl) {
        return bridPlayerImpl.lifecycleOwner;
    }

    public static boolean getNetworkState(BridPlayerImpl bridPlayerImpl) {
        return bridPlayerImpl.networkState;
    }

    public static ViewGroup.LayoutParams getOriginalPlayerParams(BridPlayerImpl bridPlayerImpl) {
        return bridPlayerImpl.originalPlayerParams;
    }

    public boolean IsTV() {
        return UtilsKt.isSDKRunningOnTvDevice(context);
    }

    public void addTrackSubtitles(List<Track> tracks, boolean setTrackAsActive) {

        // The CC button is hidden and the method returns in three cases: no tracks, no current
        // media item, or no caption language with a source.
        if (tracks == null || tracks.isEmpty()) {

            btnCC.setVisibility(View.GONE);

            return;
        }

        d_2 mediaItem = player.r();

        if (mediaItem == null) {
            btnCC.setVisibility(View.GONE);
            return;
        }

        List<d_2.k_2> subtitleConfigurations = new ArrayList<>();

        List<Language> subtitles = Utils.extractLanguagesForCaptions(tracks);

        for (Language subtitle : subtitles) {

            // Languages without a source URL are skipped, because a subtitle configuration is
            // built from that URI.
            if (subtitle.getSrc() == null) {
                continue;
            }

            subtitleConfigurations.add(
                    new d_2.k_2.a_2(Uri.parse(subtitle.getSrc()))
                            .m("text/vtt")
                            .l(subtitle.getLang())
                            .k(subtitle.getLabel())
                            .i()
            );
        }

        // If empty, hide CC button
        if (subtitleConfigurations.isEmpty()) {
            btnCC.setVisibility(View.GONE);
            return;
        }

        // The flag is set before the media item is swapped, and it stays set even if the selector
        // below is not the b_2 type.
        isCcEnabled = true;

        // Rebuild media item with new subtitle configurations
        d_2 updatedMediaItem = mediaItem.a().g(subtitleConfigurations).a();

        // The position is read before the item is replaced and passed with the new item, so
        // playback continues from the same point.
        long position = player.getCurrentPosition();
        // Update current player with new subtitle-enabled item
        player.Q(updatedMediaItem, position);

        // Optionally select the first subtitle track
        if (setTrackAsActive) {

            x_2 baseSelector = player.b();

            if (baseSelector instanceof androidx.media3.exoplayer.trackselection.b_2) {
                androidx.media3.exoplayer.trackselection.b_2 selector = (androidx.media3.exoplayer.trackselection.b_2) baseSelector;

                // The language to enable comes only from the first configuration in the list.
                String langToEnable = subtitleConfigurations.get(0).c;

                // 3 = text track type
                if (langToEnable != null && !langToEnable.isEmpty()) {
                    selector.m0(
                            selector.H()
                                    .O(langToEnable)
                                    .x0(3, false)
                    );
                } else {
                    // fallback when the first subtitle has no language
                    selector.m0(
                            selector.H()
                                    .y0(true)
                                    .x0(3, false)
                    );
                }
            }
        }

        // The caption offset is applied only once the item has at least one subtitle
        // configuration.
        Utils.setSubtitleBottomOffset(playerView.getSubtitleView(), ccBottomOffset);
        btnCC.setVisibility(View.VISIBLE);
        btnCC.setEnabled(true);
        initSubtitleButton();
    }


    public void changeMuteButton(boolean isMuted) {
        this.isMuted = isMuted;

        // When muted, the button shows the unmute icon, since it shows the action the next tap
        // will take.
        Drawable activeDrawable = isMuted ? mutedDrawable : muteToggleDrawable;
        int iconId = isMuted ? unmuteIcon : muteIcon;

        setDrawableForButton(btnMute, activeDrawable, iconId, context);
    }


    public void changeVideoSource(String videoSrc) {
        String methodName = "changeVideoSource";

        Utils.log(BridPlayerImpl.class, methodName, videoSrc);

        bridPlayerEngine.changeRendition(videoSrc, this.getCurrentPosition());
    }

    @Override
    public void clickPlay() {
        // Only the first call starts the engine. Every later call reattaches the player to the
        // view and resumes it.
        if (isFirstPlaying) {
            isFirstPlaying = false;
            bridPlayerEngine.startPlay();
        } else {
            playerView.setPlayer(player);
            player.G(true);
        }
    }

    @Override
    public void closeAdLoading() {
        if (pbLoadingPreroll != null) {
            pbLoadingPreroll.setVisibility(View.GONE);
        }

        if (loadingAdView != null) {
            loadingAdView.setVisibility(View.GONE);
        }

        // After ad loading, controller availability goes back to whatever was last set through
        // enablePlayerControls.
        if (isPlayerControlsEnabled) {
            playerView.setUseController(true);
        } else {
            playerView.setUseController(false);
        }
    }

    public void closePlaylistTv() {
        isTvPlaylistOpen = false;
        tvPlaylistHolder.setVisibility(View.GONE);
        btnPlaylist.setImageDrawable(ContextCompat.d(context, playlistIcon));
        setFocusOnPlaylist();
    }

    public void closeSettingsMenuOnTv() {
        // Nothing happens unless the settings menu is open. On close, focus returns to the
        // settings button so remote navigation continues from there.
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

    public void confirmVerificationAndStartVideo() {
        // The flag is set even when no engine exists yet, so the verified state holds for later
        // use.
        this.isAgeVerified = true;
        if (this.bridPlayerEngine != null) {
            this.bridPlayerEngine.createVideoLoaderAfterVerification();
        }
    }

    public void dismissFullscreenDialog() {
        // The playing state is recorded before the view is detached from the fullscreen dialog.
        isVideoPlaying = player.isPlaying();

        ((ViewGroup) playerView.getParent()).removeView(playerView);
        playerFullscreen = false;
        fullScreenDialog.dismiss();
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // The player view is re-added in a posted runnable, so the re-attach runs after the dialog
        // dismissal has been handled rather than inside the same call. The new layout params of
        // -1, -1 mean MATCH_PARENT, and the explicit layout call sizes the view to the holder's
        // bounds straight away.
        playerHolder.post(new Runnable() {
            @Override
            public void run() {
                getPlayerHolder2(BridPlayerImpl.this).addView(getPlayerView2(BridPlayerImpl.this), new ViewGroup.LayoutParams(-1, -1));
                getPlayerView2(BridPlayerImpl.this).layout(getPlayerHolder2(BridPlayerImpl.this).getLeft(), getPlayerHolder2(BridPlayerImpl.this).getTop(), getPlayerHolder2(BridPlayerImpl.this).getRight(), getPlayerHolder2(BridPlayerImpl.this).getBottom());
            }
        });
        // The context is cast to Activity here, so this method needs an Activity context. Phones
        // are locked to portrait when leaving fullscreen, while tablets go back to following the
        // sensor.
        if (!isTablet) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        btnFullScreen.setImageDrawable(ContextCompat.d(context, fullscreenCloseIcon));
        AnalyticData data = new AnalyticData("fs", null);
        sendAnalytics(data);
        setVisibilityToPlayerControlsLayout(false);

        if (mListener != null) {
            mListener.onEvent("fsendreq", getPlayerReference());
        }
    }

    @Override
    public void dismissNetworkErrorView() {
        // The reference is cleared only when the view was attached, so a detached error view stays
        // referenced.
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

    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void enterPictureInPictureMode() {
        // The poster and the mobile playlist are hidden before entering PiP so they do not cover
        // the small window. A null player view is logged as an ad playing.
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
                String[] strArr = new String[1];
                strArr[0] = "Ad is currently playing, you can't enter PIP mode";
                Utils.log(BridPlayerImpl.class, "enterPictureInPictureMode", strArr);
            }
        } else {
            String[] strArr2 = new String[1];
            strArr2[0] = "PIP is not enabled, you need to enabled first in CMS";
            Utils.log(BridPlayerImpl.class, "enterPictureInPictureMode", strArr2);
        }
    }

    @Override
    public void error(@NonNull String message) {
        String[] strArr = new String[1];
        strArr[0] = message;
        Utils.log(BridPlayerImpl.class, "error", strArr);
        // A new handler is created on every error. Its retry action replays the last API call and
        // then clears the handler.
        networkParsingErrorHandler = new NetworkParsingErrorHandler(playerView);

        if (mListener != null) {
            mListener.onEvent("videoloadneterror", getPlayerReference());
        }

        networkParsingErrorHandler.handleError(Utils.getTranslationByCode(context, message, countryCode), new qa.a_2() {

            @Override
            public ha.i_2 invoke() {


                getLastApiCall(BridPlayerImpl.this).call();
                String[] btnRetryClickedMsg = new String[1];
                btnRetryClickedMsg[0] = "invoke";
                Utils.log(getClass(), "error", btnRetryClickedMsg);
                setNetworkParsingErrorHandler(BridPlayerImpl.this, null);
                if (mListener != null) {
                    mListener.onEvent("cmserror", getPlayerReference());
                }
                return null;
            }
        });
    }

    @Override
    public void fastBack() {
        Utils.log(BridPlayerImpl.class, "fastBack");
        // Playback is resumed after the seek, so fast back and fast forward also start a paused
        // player.
        player.g0();
        player.G(true);
    }

    @Override
    public void fastForward() {
        Utils.log(BridPlayerImpl.class, "fastForward");
        player.f0();
        player.G(true);
    }

    @Override
    public List<String> getAvailableSubtitles() {
        List<String> subtitles = new ArrayList<>();

        // The result is an empty list when there is no player, when the selector is not the b_2
        // type, or when no mapped track info exists yet.
        if (player == null) {
            Log.w("BridPlayer-Log ", "getAvailableSubtitles: player is null. Subtitle list is unavailable.");
            return subtitles;
        }

        x_2 baseSelector = player.b();

        if (baseSelector instanceof androidx.media3.exoplayer.trackselection.b_2) {
            androidx.media3.exoplayer.trackselection.b_2 selector = (androidx.media3.exoplayer.trackselection.b_2) baseSelector;

            MappingTrackSelector.MappedTrackInfo trackInfo = selector.o();
            if (trackInfo == null) return subtitles;

            for (int i = 0; i < trackInfo.d(); i++) {
                // 3 = text track type
                if (trackInfo.e(i) == 3) {
                    j0_2 trackGroups = trackInfo.f(i);

                    for (int j = 0; j < trackGroups.a; j++) {
                        b1.q_2 trackGroup = trackGroups.b(j);

                        for (int k = 0; k < trackGroup.a; k++) {
                            Format format = trackGroup.a(k);

                            // Each track's name is taken from its label first, then from format.d,
                            // and only then from a generated name.
                            String trackLabel = format.b;
                            if (trackLabel != null) {
                                subtitles.add(trackLabel);
                            } else if (format.d != null) {
                                subtitles.add(format.d);
                            } else {
                                // The fallback number counts every entry already collected, not
                                // only unnamed ones. For example, two labelled tracks followed by
                                // one with neither a label nor format.d give "Subtitle 3".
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
        // The result is 0 while no player exists.
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public Video getCurrentVideo() {
        String methodName = "getCurrentVideo";
        String[] strArr = new String[1];
        strArr[0] = String.valueOf(this.currentVideo);
        Utils.log(BridPlayerImpl.class, methodName, strArr);
        // The result is null for the initial index of -1 and for any index past the end of the
        // list.
        return (this.currentVideo < 0 || this.currentVideo >= videoVOS.size()) ? null : videoVOS.get(this.currentVideo);
    }

    public int getCurrentVideoIndex() {
        return currentVideo;
    }

    @Override
    public long getDuration() {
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
        return countryCode;
    }

    @Override
    public String getPlayerReference() {
        return bridPlayerReference;
    }

    @Override
    public View getPlayerView(boolean includePip) {
        // Passing true returns the styled player view, and passing false returns the outer frame.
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

    public void hideControlsOnNetworkError() {
        // The current next and previous visibilities are saved before hiding the buttons, so they
        // can be restored once the network returns. This does nothing until the basic controls
        // exist.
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
        String methodName = "hidePoster";

        Utils.log(BridPlayerImpl.class, methodName);


        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(300L); // fade out over 300 ms
        alpha.setFillAfter(true); // keep the faded-out state

        // Ad loading is closed here except when the current ad type is 1.
        if (this.adProvider != null && this.adProvider.getCurrentAdType() != 1) {
            closeAdLoading();
        }

        if (this.bridPoster != null && this.bridPoster.getParent() != null) {
            this.bridPoster.startAnimation(alpha);
            ((ViewGroup) this.bridPoster.getParent()).removeView(this.bridPoster);
        }
    }

    @Override
    public void hideProgressCountdownVideo() {
        // The countdown view is removed only when it is attached, so repeated calls are harmless.
        if (this.countablePlayView != null && this.countablePlayView.getParent() != null) {
            ((ViewGroup) this.countablePlayView.getParent()).removeView(this.countablePlayView);
        }
    }

}
