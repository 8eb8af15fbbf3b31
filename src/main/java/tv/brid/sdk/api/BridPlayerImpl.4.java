package tv.brid.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media3.common.Format;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import l5.a_2;
import tv.brid.domain.Partner;
import tv.brid.domain.Player;
import tv.brid.domain.Track;
import tv.brid.domain.Video;
import tv.brid.sdk.Utils;
import tv.brid.sdk.brid_network.domain.AdTagVO;
import tv.brid.sdk.brid_network.network.ApiCall;
import tv.brid.sdk.brid_network.network.FetchData;
import tv.brid.sdk.engine.AnalyticData;
import tv.brid.sdk.engine.AnalyticsSender;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.engine.ads.AdAnalyticDC;
import tv.brid.sdk.engine.ads.AdProvider;
import tv.brid.sdk.lifecycle.Resumable;
import tv.brid.sdk.player.BridStyledPlayerView;
import tv.brid.sdk.player.ErrorHandler;
import tv.brid.sdk.player.NetworkParsingErrorHandler;
import tv.brid.sdk.player.adPlayer.AdPlayerType;
import tv.brid.sdk.player.adPlayer.IAdPlayer;
import tv.brid.sdk.player.adPlayer.ima.ImaPlayer;
import tv.brid.sdk.player.listeners.BridPlayerListener;
import tv.brid.sdk.player.settings.SettingsTvViewManager;
import tv.brid.sdk.player.ui.BridTvFocusChangeListener;
import tv.brid.sdk.player.ui.UIVisibilityCustomization;
import tv.brid.sdk.player.ui.UtilsKt;
import tv.brid.sdk.player.ui.double_tap_layout.BridPlayerOverlay;

@UnstableApi
public final class BridPlayerImpl extends MediaBrowserServiceCompat implements View.OnClickListener,
        AdapterView.OnItemClickListener, y1.n_2, BridPlayer, AnalyticsSender, FetchData, Resumable,
        a_2, com.github.rubensousa.previewseekbar.a_2.b_2 {

    private Context context;
    private Player playerVO;
    private Partner partnerVO;
    private BridStyledPlayerView playerView;
    private ImageButton btnFullScreen, btnPrev, btnNext, btnCC, btnPlayTV;
    private LinearLayout settingsHolderTv;
    private ExoPlayer player;
    private IBridPlayerEngine bridPlayerEngine;
    private UIVisibilityCustomization visual = null;
    private ImaPlayer imaPlayer;
    private AdAnalyticDC adAnalyticDC;
    private AdProvider adProvider;
    private Dialog fullScreenDialog;
    private Drawable fullscreenOffDrawable;
    public SdkContainer sdkContainer;
    private SettingsTvViewManager settingsTvViewManager;
    private PlayerEventListener playerEventListener = new PlayerEventListener();
    private MediaSessionCallback mMediaSessionCallback;
    private MediaSessionCompat mSession;
    private BridPlayerOverlay playerDoubleTapOverlay;
    private ViewGroup.LayoutParams originalPlayerParams;
    private ArrayList<Video> videoVOS;
    private boolean isTablet = false;
    private boolean dontStackMidrolls = false;
    private boolean vpaidInProgress;
    private boolean playerFullscreen = false;
    private boolean playEnded = false;
    private boolean isInPipMode = false;
    private boolean isTvPlaylistOpen = false;
    private int currentVideo = -1;
    private boolean hasInternet;
    private boolean isMuted;
    private int cornerRadius = 1;
    private boolean isFirstPlaying = true;

    private boolean playInitiated;

    private ApiCall lastApiCall;
    private BridPoster bridPoster;
    private @DrawableRes
    int placeholderPosterImageRes = 0;
    private @DrawableRes
    int fullscreenCloseIcon;
    /**
     * The listener is static, so one listener is shared by every instance; each event checks for
     * null before firing.
     */
    static BridPlayerListener mListener;
    private ErrorHandler networkParsingErrorHandler;

    private void initializeBridPoster() {
        bridPoster = new BridPoster(context, playerVO.getCustomPlayButton());

        // The poster always uses the first video, so the list must not be empty.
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
     * Duration arrives as seconds in a string and is stored in milliseconds: "90" becomes 90000; a
     * missing duration is stored as -1000. The same image URI is used for both the art and the
     * display icon.
     */
    private void initializeMediaSession(Video videoVO) {
        // TV devices get no media session at all.
        if (UtilsKt.isSDKRunningOnTvDevice(context))
            return;

        // The session is created once and reused for later videos; only its metadata changes. The
        // context must be an Activity for the media controller to be attached.
        if (mSession == null) {
            mSession = new MediaSessionCompat(context, "BridPlayer-Log ");
            mSession.setActive(true);
            MediaControllerCompat.setMediaController((Activity) context, mSession.getController());
        }

        // Create the MediaMetadata
        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, videoVO != null ? videoVO.getName() : "BridTv Video")
                .putString(MediaMetadata.METADATA_KEY_TITLE, videoVO != null ? videoVO.getName() : "BridTv Video")
                .putString(MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION, videoVO != null ? videoVO.getDescription() : "BridTv Video")
                .putLong(MediaMetadata.METADATA_KEY_DURATION, videoVO.getDuration() != null ?
                        Long.parseLong(Objects.requireNonNull(videoVO.getDuration())) * 1000 : -1000)
                .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, Uri.parse(videoVO.getImage()).toString())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, Uri.parse(videoVO.getImage()).toString())
                .build();

        // Set the session metadata
        mSession.setMetadata(metadata);

        // The callback is attached only on the first call, so it stays bound to the player view
        // present at that time.
        if (mMediaSessionCallback == null) {
            mMediaSessionCallback = new MediaSessionCallback(playerView);
            mSession.setCallback(mMediaSessionCallback);
        }
        updateMediaSessionPlaybackState(videoVO);
    }

    @OptIn(markerClass = UnstableApi.class)
    private void initializePlayer() {
        Utils.log(this.getClass(), "initializePlayer");

        // With no videos nothing is set up, and the player stays null.
        if (this.videoVOS == null || this.videoVOS.isEmpty())
            return;

        // The player view and overlay are resized to the computed video height, keeping the
        // current width, before the player is attached.
        if (playerVO != null) {
            FrameLayout.LayoutParams avd = new FrameLayout.LayoutParams(
                    playerView.getWidth(), Math.round(calculateVideoHeight()));
            playerView.setLayoutParams(avd);

            if (playerDoubleTapOverlay != null) {
                playerDoubleTapOverlay.setLayoutParams(avd);
            }
        }

        player = sdkContainer.provide(ExoPlayer.class);

        player.a(this);

        player.Y(playerEventListener);
        player.W(b1.a_2.g, true);

        playerView.setPlayer(player);

        if (playerDoubleTapOverlay != null) {
            playerDoubleTapOverlay.player(player);
        }

        // A null ad schedule id is passed as an empty string. Backfill sources come only from the
        // first preroll's mobile entry, and the backfill split must be an integer string or
        // parsing throws.
        this.adProvider = new AdProvider(
                this.playerVO.getAd_schedule_id() == null ? "" : this.playerVO.getAd_schedule_id(),
                this,
                this.playerVO.getBackfill_monetize(),
                this.partnerVO != null && this.partnerVO.getAdScheduleBackfill() != null ?
                        this.partnerVO.getAdScheduleBackfill().getPrerolls().get(0).getMobile().getAdSources() : null,
                dontStackMidrolls,
                Integer.parseInt(this.partnerVO.getBackfill_split())
        );

        // The saved fullscreen flag is reapplied on every initialization, so a recreated player
        // keeps the previous mode.
        if (playerFullscreen) {
            this.setFullScreen(true);
        } else {
            this.setFullScreen(false);
        }

        if (mListener != null) {
            mListener.onEvent("pinit", this.getPlayerReference());
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    private boolean isHlsVideo() {
        // Only an HLS manifest counts; a null manifest fails the instanceof check as well.
        return player.J() != null && player.J() instanceof androidx.media3.exoplayer.hls.HlsManifest;
    }

    @OptIn(markerClass = UnstableApi.class)
    private boolean isLiveStreamVideo() {
        // Live detection works only for HLS; every other source is reported as not live.
        if (isHlsVideo()) {
            return !((androidx.media3.exoplayer.hls.HlsManifest) player.J())
                    .b.o;
        } else {
            return false;
        }
    }

    private boolean isPlayerVertical() {
        // Mobile dimensions win only when both are set. They are parsed as floats: "360" by "640"
        // is vertical. Equal sides count as not vertical.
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

    private void onRenditionPicked(String downloadUrl) {
        changeVideoSource(downloadUrl);
    }

    private void onRenditionChosen(String downloadUrl) {
        changeVideoSource(downloadUrl);
    }

    private void onSubtitleChosen(androidx.media3.exoplayer.trackselection.b_2 trackSelector,
                                  List<Format> formats, DialogInterface dialogInterface, int i) {

        dialogInterface.dismiss();

        // Entry 0 of the subtitle dialog is the "off" choice, so format indices are shifted by
        // one: i = 1 picks formats[0], i = 3 picks formats[2]. The CC button is dimmed to half
        // alpha while subtitles are off.
        if (i == 0) {
            Utils.selectSubtitle(trackSelector, null);
            btnCC.setAlpha(0.5f);
        } else {
            Format selectedFormat = formats.get(i - 1);
            Utils.selectSubtitle(trackSelector, selectedFormat);
            btnCC.setAlpha(1f);
        }
    }

    private void makeApiCall(ApiCall e) {
        // The player is reset even when no call is given.
        resetPlayerBeforeFetchingData();

        if (e == null)
            return;

        // The call is kept before it runs, so it is recorded even if it throws.
        lastApiCall = e;
        try {
            e.call();
        } catch (Exception exception) {
            // On failure a retry is offered; the retry re-runs the same call and then fires
            // "neterror".
            networkParsingErrorHandler = new NetworkParsingErrorHandler(playerView);
            networkParsingErrorHandler.handleError(exception.getMessage(),
                    new qa.a_2() {
                        @Override
                        public ha.i_2 invoke() {
                            e.call();
                            if (mListener != null) {
                                mListener.onEvent("neterror", getPlayerReference());
                            }
                            return null;
                        }
                    });
        }
    }

    /**
     * Only pause and the ad-player release reach imaPlayer, and only when it is set. Every other
     * method does nothing, and no ad is ever reported as in progress.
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

    private void openFullscreenDialog() {

        if (mListener != null) {
            mListener.onEvent("fsreq", this.getPlayerReference());
        }

        // The layout params are kept before the view is moved into the dialog with match-parent
        // params.
        originalPlayerParams = playerView.getLayoutParams();

        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        ((ViewGroup) playerView.getParent()).removeView(playerView);
        ((ViewGroup) playerDoubleTapOverlay.getParent()).removeView(playerDoubleTapOverlay);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Both views were detached from their parents first, because Android throws when a view
        // that still has a parent is added again. The overlay is added second so it sits above the
        // video.
        fullScreenDialog.addContentView(playerView, params);
        fullScreenDialog.addContentView(playerDoubleTapOverlay, params);
        playerFullscreen = true;

        // Phones lock to the sensor landscape or portrait that matches the player shape; tablets
        // keep free sensor rotation.
        if (!isTablet) {
            if (!isPlayerVertical()) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);


        // While an ad is running, closing fullscreen leaves the controller hidden instead of
        // showing the controls. Phones return to fixed portrait; tablets keep sensor rotation.
        fullScreenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (imaPlayer == null) {
                    showControls();
                    if (!isVideoPlaying()) {
                        player.G(false);
                    }
                } else {
                    if (!imaPlayer.isAdInProgress()) {
                        showControls();
                        if (!isVideoPlaying()) {
                            player.G(false);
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

        // The close icon is set only when no ad is in progress.
        if (imaPlayer != null) {
            if (!imaPlayer.isAdInProgress())
                setDrawableForButton(btnFullScreen, fullscreenOffDrawable, fullscreenCloseIcon, context);
        } else
            setDrawableForButton(btnFullScreen, fullscreenOffDrawable, fullscreenCloseIcon, context);

        fullScreenDialog.show();
        //Fullscreen
        sendAnalytics(new AnalyticData("fs", null));
    }

    private void openSettingsMenuOnTv() {
        // An open TV playlist is closed first, so only the settings panel is shown.
        if (isTvPlaylistOpen)
            closePlaylistTv();

        AlphaAnimation aniFade =
                new AlphaAnimation(0.0f, 1.0f);

        // TV player controls are disabled while the settings panel is open.
        visual.controlAllTvPlayerControls(false);
        settingsHolderTv.startAnimation(aniFade);
        settingsHolderTv.setVisibility(View.VISIBLE);

        // The settings manager is built once; later openings only mark the existing menu as open.
        if (settingsTvViewManager == null) {

            settingsTvViewManager = new SettingsTvViewManager(settingsHolderTv, context, new BridTvFocusChangeListener(this, this.visual), this);

        } else {
            settingsTvViewManager.setSettingsMenuOnTvOpen(true);
        }

    }

    private void playerStatusChanged(boolean playWhenReady, int playbackState) {
        Utils.log(this.getClass(), "playerStatusChanged", String.valueOf(playWhenReady), String.valueOf(playbackState));

        // Playback states follow the media3 numbering: 2 is buffering, 3 is ready and 4 is ended.
        if (playbackState == 2) {
            if (mListener != null) {
                mListener.onEvent("buffering", this.getPlayerReference());
            }
            showLoader(true);
        }

        if (playbackState == 4) {
            if (mListener != null) {
                // "end" is fired only when a positive duration is known, so an ended stream
                // without a duration reports nothing.
                if (getDuration() > 0){
                    mListener.onEvent("end", this.getPlayerReference());
                }
            }

            // Ad analytics are cleared when content ends, so the next video starts without them.
            adAnalyticDC = null;
            playEnded = true;
            bridPlayerEngine.onVideoEnded(player.getDuration());
        }

        if (playbackState == 3) {
            Utils.log(this.getClass(), "Player.STATE_READY", String.valueOf(isHlsVideo()));

            playEnded = false;
            // The loader stays visible while a VPAID ad is running, even when the content player
            // is ready.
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
                // A ready-but-paused state counts as a pause only after playback has started once,
                // so the initial ready state before the first play sends no "pa" analytics or
                // "pause" event.
                if (playInitiated) {
                    sendAnalytics(new AnalyticData("pa", null));

                    if (mListener != null) {
                        mListener.onEvent("pause", this.getPlayerReference());
                    }
                }
            }
        }
    }

    private void releasePlayer() {
        Utils.log(this.getClass(), "releasePlayer");
        if (player != null) {
            player.release();
            // The first-play flag is reset and the reference is cleared, so a later initialization
            // starts fresh and other code can see the player is gone.
            isFirstPlaying = true;
            player = null;
        }
    }

}
