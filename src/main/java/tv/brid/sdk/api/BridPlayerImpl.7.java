package tv.brid.sdk.api;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import java.util.ArrayList;
import java.util.Objects;

import events.PlayerEventListener;

import tv.brid.domain.Api;
import tv.brid.domain.Partner;
import tv.brid.domain.Player;
import tv.brid.domain.Playlist;
import tv.brid.domain.Video;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.brid_network.network.FetchData;
import tv.brid.sdk.brid_network.network.GetPlayersConfig;
import tv.brid.sdk.brid_network.network.location.GeoLocation;
import tv.brid.sdk.brid_network.network.location.Location;
import tv.brid.sdk.engine.AnalyticData;
import tv.brid.sdk.engine.AnalyticsSender;
import tv.brid.sdk.engine.BridPlayerEngineNew;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.engine.ads.AdAnalyticDC;
import tv.brid.sdk.engine.ads.AdProvider;
import tv.brid.sdk.lifecycle.LifecycleTrackerKt;
import tv.brid.sdk.lifecycle.Resumable;
import tv.brid.sdk.player.BridStyledPlayerView;
import tv.brid.sdk.player.adPlayer.ima.ImaPlayer;
import tv.brid.sdk.player.listeners.BridPlayerListener;
import tv.brid.sdk.player.listeners.BridPlayerLogListener;
import tv.brid.sdk.player.ui.BridPreviewTimeBar;
import tv.brid.sdk.player.ui.UIVisibilityCustomization;
import tv.brid.sdk.player.ui.UtilsKt;
import tv.brid.sdk.player.ui.double_tap_layout.BridPlayerOverlay;
import tv.brid.sdk.player.ui.glide_transformation.GlideThumbnailTransformation;
import tv.brid.sdk.player.ui.glide_transformation.VttParser;

/**
 * Acts as a media browser service and as the listener for clicks, playlist taps, playback,
 * analytics, network results, lifecycle resumes, player events and preview seeking. Network
 * results arrive in onResult, which builds a new engine for each config load.
 */
@UnstableApi
public final class BridPlayerImpl extends MediaBrowserServiceCompat implements View.OnClickListener, AdapterView.OnItemClickListener, playback.PlaybackListener, BridPlayer, AnalyticsSender, FetchData, Resumable, PlayerEventListener, com.github.rubensousa.previewseekbar.a_2.b_2 {

    /**
     * Shared by every instance, so the last listener assigned receives events from all players.
     * While null, events and logs are dropped.
     */
    static BridPlayerListener mListener;
    static BridPlayerLogListener mLogListener;

    private Context context;
    public SdkContainer sdkContainer;

    /**
     * Player engine
     */
    private IBridPlayerEngine bridPlayerEngine;

    /**
     * For ads
     */
    private AdAnalyticDC adAnalyticDC;
    private ImaPlayer imaPlayer;

    /**
     * Views
     */
    private FrameLayout view;
    private BridStyledPlayerView playerView;
    private BridPreviewTimeBar progressBar;
    private FrameLayout playerOverlayWrapper;
    private ViewGroup centerControllsParent;
    private UIVisibilityCustomization visual;
    private BridPlayerOverlay playerDoubleTapOverlay;
    private RelativeLayout unmuteLayout;

    private RelativeLayout playlistHolder;
    private ListView playlist;
    private ImageView previewImageView;

    /**
     * ExoPlayer
     */
    private ExoPlayer player;

    /**
     * Controls
     */
    private ImageButton btnPlay;

    private ImageButton pipMinimise;
    private TextView txtTitle;
    @DrawableRes
    private int playIcon;

    private ImageButton btnPlayTV;

    private boolean hasInternet;
    private AdProvider adProvider;
    private Playlist playlistVO;
    private Partner partnerVO;
    private Player playerVO;
    private ArrayList<Video> videoVOS;
    private ArrayList<Video> relatedVideos;
    private Video customVideo;

    private boolean adControlsEnabled = false;
    private boolean dontStackMidrolls = false;
    private boolean playerHaveSkin = false;
    private boolean isMuted;
    private boolean isRepeated = false;
    private boolean playerLoaded;
    private boolean isAgeVerified = false;
    private boolean playerFullscreen = false;
    private boolean isAutoPlayEnabled = true;
    private boolean vpaidInProgress;
    private boolean useVPAID = false;

    private boolean onPauseWhilePlaying = false;
    private boolean isPipEnabled = false;
    private boolean isInPipMode = false;
    private boolean useTouchPlayPause = false;

    /**
     * Starts at -1 so that onResult, which reads index currentVideo + 1, targets the first video
     * on the initial load.
     */
    private int currentVideo = -1;
    /**
     * Above 0 sets the double-tap seek step, 0 cancels double-tap mode, and a negative value
     * leaves the overlay as configured.
     */
    private int seekSeconds = -1;
    /**
     * Value 1 means no age gate; any other id needs verification before playback (see
     * isAgeDialogNeeded).
     */
    private int ageGateId = 1;

    private Location location;

    /**
     * Video preview
     */
    private int isVttEnabled = 0;
    private String previewImageVTT = "";
    private VttParser vttParser;

    private boolean existAd = false;
    private Boolean autoplayCC = Boolean.FALSE;

    /**
     * Always unmutes, even when the layout is missing or already hidden; the fade only plays when
     * it was visible.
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
        // On TV devices ad controls stay disabled whatever the player config says.
        boolean isTV = UtilsKt.isSDKRunningOnTvDevice(context);
        return adControlsEnabled && !isTV;
    }

    public boolean isAgeDialogNeeded() {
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
        // With no player yet, this reports not paused.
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
        return imaPlayer.isAdPlaying();

    }

    @Override
    public boolean isRepeated() {
        return isRepeated;
    }

    @Override
    public boolean isTimelineFocused()  {
        // playerView must already be set, or this call throws.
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
        if (imaPlayer != null) {
            imaPlayer.releaseAdPlayer();
        }
    }

    public void loadLatestPlaylists(int offset, int perPage, int channelId) {
        loadLatestPlaylists(offset, perPage, channelId, this);
    }

    public void loadPlayerConfigForVideo(int videoId, Video customVideo) {
        Utils.log(BridPlayerImpl.class, "loadPlayerConfigForVideo");
        this.customVideo = customVideo;
        makeApiCall(new GetPlayersConfig(videoId, this));
    }

    /**
     * EXTENDED BRID PLAYER API IMPLEMENTATION
     **/

    @Override
    public void loadPlaylist(int channelId, int playlistId) {
        loadPlaylist(channelId, playlistId, this);
    }

    public void loadPlaylistForChannel(int offset, int perPage, int channelId, int videoID) {
        loadPlaylistForChannel(offset, perPage, channelId, videoID, this);
    }

    public void loadPlaylistForTag(int channelId, String tagName, int offset, int perPage) {
        loadPlaylistForTag(channelId, tagName, offset, perPage, this);
    }

    /**
     * EXTENDED BRID PLAYER API - IMPLEMENTATION
     **/

    @Override
    public void loadPlaylistPagination(int offset, int perPage, int channelId, int videoId) {
        loadPlaylistPagination(offset, perPage, channelId, videoId, this);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void loadPreview(final long currrentTime, long totalDuration) {
        // Mode 2 loads previews only in fullscreen. A missing VTT parser passes a null segment
        // list to the transformation.
        if (isVttEnabled == 1 || (isVttEnabled == 2 && playerFullscreen)) {
            Glide.with(previewImageView).load(Utils.convertVttToJpg(previewImageVTT))
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .transform(new GlideThumbnailTransformation(currrentTime, vttParser != null ? vttParser.getVttSegmentList() : null))
                    .into(previewImageView);
        }
    }

    @Override
    public void loadVideo(int channelId, int videoId, @Nullable String token) {
        loadVideo(channelId, videoId, this, token);
    }

    @Override
    public void log(String message) {
        if (mListener != null) {
            mListener.onEvent("Log: " + message + "\n------------------------------\n", getPlayerReference());
        }
    }

    @Override
    public void next() {
        Utils.log(BridPlayerImpl.class, "next");
        // Needs videoVOS from onResult. Skipped while an ad plays.
        if (currentVideo == videoVOS.size() || isPlayingAd() || isPlayingAd()) {
            return;
        }
        bridPlayerEngine.onNextVideoCalled();
    }

    @Override
    public void onAdsCompleted(int adPosition, @Nullable Boolean hasAd) {
        Utils.log(BridPlayerImpl.class, "onAdsCompleted", String.valueOf(adPosition), String.valueOf(hasAd));

        // Offline with an engine, the engine handles the lost connection and nothing else runs;
        // without an engine, handling continues below.
        if (!hasInternet) {
            if (bridPlayerEngine != null) {
                bridPlayerEngine.onNetworkConnectionLost();
                return;
            }
        }

        if (playerVO != null) {
            if (playerVO.getBranding() != null) {
                visual.setBranding(playerVO.getBranding().getPos(), playerVO.getBranding().getImg(), playerVO.getBranding().getUrl());
            }
        }

        // Case 0 starts content right away when autoplay on ad is off, starts it and reports
        // autoplay when autoplay is wifi-only and wifi is absent, and otherwise shows the poster.
        // Case 1 prepares again and keeps the current play-when-ready state. Only case 2 and the
        // no-ad branch notify the engine.
        if (hasAd != null && hasAd) {
            switch (adPosition) {
                case 0:
                    if (!playerVO.getAutoplay_on_ad()) {
                        player.prepare();
                        player.setPlayWhenReady(true);
                        showControls();
                    } else if (playerVO.getAutoplay_wifi_only() && !UtilsKt.isWifiConnected(context)) {
                        player.setPlayWhenReady(true);
                        sendAutoplayEvent();
                    } else {
                        showPoster();
                    }
                    break;
                case 1:
                    player.prepare();
                    player.setPlayWhenReady(player.getPlayWhenReady());
                    break;
                case 2:
                    if (bridPlayerEngine != null) bridPlayerEngine.onAdsCompleted(adPosition, hasAd);
                    break;
            }
            playerOverlayWrapper.setVisibility(View.VISIBLE);
        } else {

            if (txtTitle != null) {
                txtTitle.setVisibility(View.VISIBLE);
            }

            playerOverlayWrapper.setVisibility(View.VISIBLE);
            if (!UtilsKt.isSDKRunningOnTvDevice(context))
                centerControllsParent.setVisibility(View.VISIBLE);
            // Once no ad is pending, ad analytics and the VPAID flag are reset before the engine
            // is told.
            adAnalyticDC = null;
            showLoader(false);
            vpaidInProgress = false;
            if (bridPlayerEngine != null) {
                log(BridPlayerImpl.class.getSimpleName() + " onAdsCompleted");
                bridPlayerEngine.onAdsCompleted(adPosition, hasAd);
            }
            // Reattaches content playback to the view when the ad flow ends.
            playerView.setPlayer(player);
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void onClick(final View v) {
        Utils.log(BridPlayerImpl.class, "onClick", v.toString());

        // Clicks are ignored until the player exists.
        if (player == null) {
            return;
        }

        if (v.getId() == R.id.exo_resolution_SD) {
            bridPlayerEngine.renditionChangeCalled();
        } else if (v.getId() == R.id.exo_fullscreen_brid) {
            if (!playerFullscreen) {
                // Mode 2 previews follow fullscreen, so they are enabled before opening and
                // disabled before closing.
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
            // With the unmute button configured and audio muted, this button unmutes through the
            // overlay instead of toggling.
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
            // currentVideo must be a valid index here; the initial -1 would throw.
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, videoVOS.get(currentVideo).getName());
            // The path joins video and player ids with an underscore, e.g. video 42 and player 7
            // give 42_7.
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
            // The icon is set before the engine flips the play state.
            btnPlay.setImageDrawable(ContextCompat.getDrawable(context, playIcon));
            bridPlayerEngine.onPlayPauseStatusChanged();
        } else if (v.getId() == R.id.exo_play_pause_tv) {
            btnPlayTV.setImageDrawable(ContextCompat.getDrawable(context, playIcon));
            bridPlayerEngine.onPlayPauseStatusChanged();
        } else if (v.getId() == R.id.unmuteLayout) {
            hideUnmuteButton();
        } else if (v.getId() == R.id.brid_minimise) {
            playerView.enterPipMode();
        } else if (v.getId() == R.id.exo_settings) {
            openSettingsMenuOnTv();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        Utils.log(BridPlayerImpl.class, "onItemClick", String.valueOf(position));
        // Only taps in the playlist list count; the list is hidden before moving to the chosen
        // video.
        if (l == playlist) {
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
        // Falls back to an empty Location when no geolocation arrives.
        location = new Location();
        if (geoLocation != null) {
            location = geoLocation.getLocation();
        }
    }

    @Override
    public void onPauseEvent() {
        Utils.log(BridPlayerImpl.class, "onPauseEvent");
        // In picture-in-picture, a lifecycle pause keeps playback running.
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
        // When PiP is not enabled in the player config, mode changes are ignored and isInPipMode
        // stays unchanged.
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

    @Override
    public void onResult(@NonNull final Api api, @Nullable String token) {
        Utils.log(BridPlayerImpl.class, "taskSuccess", "onResult");

        // Clearing first leaves this instance as the only resumable tracked.
        LifecycleTrackerKt.getResumablesSet().clear();
        LifecycleTrackerKt.getResumablesSet().addReplacing(this);
        //We simply store the returning object
        playerVO = api.getPlayer();
        partnerVO = api.getPartner();
        playlistVO = api.getPlaylist();

        // Rebuilt on every result. A custom video replaces the API video list with that single
        // entry.
        videoVOS = new ArrayList<Video>();

        existAd = api.getAdSchedule() != null;
        dontStackMidrolls = playerVO.getDont_stack_midrolls();
        adControlsEnabled = !playerVO.getAutohide_ad_controls();

        if (customVideo != null) {
            // Video passed in through loadPlayerConfigForVideo
            videoVOS.add(customVideo);
        } else {
            // Otherwise use the videos returned by the API
            videoVOS.addAll(api.getVideo());
        }


        // Only an empty list is caught; a null or non-numeric age gate id propagates out of this
        // method.
        try {
            videoVOS.get(currentVideo + 1).setToken(token);
            ageGateId = Integer.parseInt(Objects.requireNonNull(videoVOS.get(currentVideo + 1).getAge_gate_id()));
        } catch (IndexOutOfBoundsException e) {
            error("IndexOutOfBoundsException");
        }

        // When no related videos are returned, the previous list is kept.
        if (api.getRelated() != null) {
            relatedVideos = new ArrayList<>();
            relatedVideos.addAll(api.getRelated());
        }

        if (mLogListener != null) {
            mLogListener.onLog("Auto play: " + playerVO.getAutoplay().toString());
        }

        // Load related videos into the playlist view
        updatePlaylistWithRelated();
        restartPlayer();

        isPipEnabled = Boolean.TRUE.equals(playerVO.getPip());
        if (isPipEnabled && !UtilsKt.isSDKRunningOnTvDevice(context)) {
            pipMinimise.setVisibility(View.VISIBLE);
        }

        initializeBridPoster();

        // The load analytic is sent once per instance, not once per config load.
        if (!playerLoaded) {
            sendAnalytics(new AnalyticData("l", null));
            playerLoaded = true;
        }

        // Views disappear without animation while appearing views still animate.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
        playerOverlayWrapper.setLayoutTransition(layoutTransition);

        setPlayerBasicLoadControls();
        visual.controlPlayerTitle(Objects.requireNonNull(playerVO.getTitleBar()));
        // A start volume of 0 starts muted.
        if (playerVO.getStart_volume() == 0) {
            changeMute(true, true);
        } else {
            changeMute(false, false);
        }

        // Touch play/pause is used only when controls are explicitly false; null keeps it off.
        useTouchPlayPause = Boolean.FALSE.equals(playerVO.getControls());

        // Skin id 1 gets no custom skin. This only ever sets the flag to true, so a later result
        // without a skin keeps it set.
        if ((api.getSkin() != null) && (api.getSkin().getId() != 1)) {
            playerHaveSkin = true;
        }
        if (playerHaveSkin) {
            generateCustomPlayerSkin(api.getSkin());
        }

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
        // replaces the previous engine.
        bridPlayerEngine = new BridPlayerEngineNew(sdkContainer, playerVO, partnerVO, api.getAdSchedule(), videoVOS, this, player, adProvider, this, context, determineAutoplayMode());
        bridPlayerEngine.start();
        if (mListener != null) {
            mListener.onEvent("STARTED", getPlayerReference());
        }

    }

}
