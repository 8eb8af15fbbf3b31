package tv.brid.sdk.api;
import android.annotation.SuppressLint;
import android.media.MediaFormat;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ads.AdsListener;

import org.jetbrains.annotations.NotNull;
import playback.ControlListener;
import tv.brid.domain.Partner;
import tv.brid.domain.Player;
import tv.brid.domain.Video;
import tv.brid.sdk.Utils;
import tv.brid.sdk.brid_network.domain.AdSlot;
import tv.brid.sdk.brid_network.domain.AdTagVO;
import tv.brid.sdk.brid_network.domain.PrebidData;
import tv.brid.sdk.brid_network.network.FetchData;
import tv.brid.sdk.engine.AnalyticData;
import tv.brid.sdk.engine.AnalyticsSender;
import tv.brid.sdk.engine.BridPlayerEngineNew;
import tv.brid.sdk.engine.ads.AdAnalyticDC;
import tv.brid.sdk.engine.ads.AdProvider;
import tv.brid.sdk.hls.HlsSupport;
import tv.brid.sdk.lifecycle.Resumable;
import tv.brid.sdk.player.BridStyledPlayerView;
import tv.brid.sdk.player.adPlayer.PrebidPlayer.PrebidPlayer;
import tv.brid.sdk.player.adPlayer.ima.ImaPlayer;
import tv.brid.sdk.player.listeners.BridPlayerListener;
import tv.brid.sdk.player.ui.UIVisibilityCustomization;
import tv.brid.sdk.player.ui.UtilsKt;

import v1.x_2;

/**
 * Serves as the player facade, the media browser service, the ad listener and the click listener
 * at once, so callbacks from all of these land on this one object and share its fields.
 */
@UnstableApi
public final class BridPlayerImpl extends MediaBrowserServiceCompat implements View.OnClickListener, AdapterView.OnItemClickListener, ControlListener,
        BridPlayer, AnalyticsSender, FetchData, Resumable, AdsListener, com.github.rubensousa.previewseekbar.a_2.b_2 {

    // Main UI components
    private FrameLayout playerOverlayWrapper;
    private TextView txtTitle;

    // Player setup and state
    private ExoPlayer player;
    static BridPlayerListener mListener;
    private BridStyledPlayerView playerView;
    private Player playerVO;
    private Partner partnerVO;
    private UIVisibilityCustomization visual;
    private AdProvider adProvider;
    private String countryCode = "en";

    // Prebid and ads
    private PrebidPlayer prebidPlayer = null;
    private ImaPlayer imaPlayer;
    private AdTagVO currentAdTag;
    private AdAnalyticDC adAnalyticDC;

    /**
     * While positive, each seek discontinuity lowers this by one and is not passed on to
     * videoSupport or the engine.
     */
    int suppressSeekDiscontinuity = 0;
    /**
     * Recomputed on every track change; above 0 the CC button is fully opaque, otherwise it is
     * dimmed to half.
     */
    int captionSelectedIndex = 0;

    @SuppressLint("ResourceType")
    @Override
    public void playAd(@NotNull ArrayList<Object> adVASTList, @org.jetbrains.annotations.Nullable AdAnalyticDC adAnalyticDC) {
        visual.invisibleWatermark();
        Utils.log(BridPlayerImpl.class, "playAd");
        hideControls();
        this.adAnalyticDC = adAnalyticDC;

        if (txtTitle != null) {
            txtTitle.setVisibility(View.GONE);
        }
        hidePoster();

        // Any previous ImaPlayer is released first, so only one ad player is attached to
        // playerView at a time.
        if (imaPlayer != null) {
            imaPlayer.releaseAdPlayer();
            imaPlayer = null;
        }
        imaPlayer = new ImaPlayer(player, playerView, adProvider, this, this.adAnalyticDC.getAdType(), this, mListener, playerVO, countryCode);
        // Only ad types 0 and 2 show the loading view; other types start without it.
        if (adAnalyticDC.getAdType() == 0 || adAnalyticDC.getAdType() == 2) {
            showAdLoading();
        }
        playerOverlayWrapper.setVisibility(View.GONE);

        // Process each item in the list to handle different ad types
        for (Object adRequest : adVASTList) {
            if (adRequest instanceof AdTagVO) {
                // Handle VAST ad tag
                currentAdTag = (AdTagVO) adRequest;
                String adUrl = createAdString(currentAdTag);

                boolean boolPartnerAd;
                // With a backfill schedule, prerolls must be non-null and non-empty, or
                // requireNonNull or get(0) throws before the request is set.
                if (partnerVO.getAdScheduleBackfill() != null) {
                    List<AdSlot> prerolls = partnerVO.getAdScheduleBackfill().getPrerolls();
                    Objects.requireNonNull(prerolls);
                    prerolls.get(0).getMobile();
                    boolPartnerAd = (currentAdTag != null);
                } else {
                    boolPartnerAd = false;
                }

                this.adAnalyticDC.setPartnerAd(boolPartnerAd);
                imaPlayer.setAnalytics(adAnalyticDC);
                imaPlayer.setAdRequest(adUrl);
            } else if (adRequest instanceof PrebidData) {
                // Handle Prebid ad
                if (prebidPlayer == null) {
                    // Each PrebidData replaces any earlier PrebidPlayer and is bound to the
                    // ImaPlayer created above.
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
            androidx.media3.common.Player.Listener.super.onEvents(player, events);
            String[] eventsToString = new String[events.size()];
            for (int i = 0; i < eventsToString.length; i++) {
                eventsToString[i] = String.valueOf(events.b(i));
            }
            Utils.log(getClass(),"onEvents", eventsToString);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            androidx.media3.common.Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
            Utils.log(getClass(),"onPlayWhenReadyChanged", String.valueOf(playWhenReady), String.valueOf(reason));
            if (playWhenReady) {
                // The cast to int keeps positions only up to 2,147,483,647 ms, about 24.8 days.
                forwardPlaybackState(PlaybackStateCompat.STATE_PLAYING, (int) player.getCurrentPosition(),
                        getCurrentVideo() != null ? getCurrentVideo().getId() : 1);
            } else {
                forwardPlaybackState(PlaybackStateCompat.STATE_PAUSED, (int) player.getCurrentPosition(),
                        getCurrentVideo() != null ? getCurrentVideo().getId() : 1);
            }
            if (btnPlayTv != null) {
                if (UtilsKt.isSDKRunningOnTvDevice(getHostContext())) {
                    Utils.changePlayPauseWithAnimationTv(playWhenReady, getHostContext(), btnPlayTv);
                }
            }
            if (checkLiveStreamVideo() && !playWhenReady) {
                if (videoSupport != null) videoSupport.manipulateLiveButton(false);
            }
            // The cast means a live stream with videoSupport set requires the engine to be a
            // BridPlayerEngineNew.
            if (checkLiveStreamVideo() && videoSupport != null) {
                ((BridPlayerEngineNew) bridPlayerEngine).resumeLivestreamVideo(playWhenReady);
            }
            // The screen is kept on only while playback is requested.
            playerView.setKeepScreenOn(playWhenReady);
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            Utils.log(getClass(),"onPlaybackStateChanged", String.valueOf(playbackState));
            applyPlayerStatusChanged(player.p(), playbackState);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            Utils.log(getClass(),"onPlayerError",error.getMessage());
            String errorMsg = error.getMessage();
            if (errorMsg != null) {
                applyToast(errorMsg, 2);
            }
            // The "ve" event is sent for every error, whether or not there is a message or a
            // connection.
            sendAnalytics(new AnalyticData("ve", null));
            if (!getHasInternet()) {
                showNetworkErrorView();
                // Without a connection the controller is disabled so the network error view is not
                // covered.
                playerView.setUseController(false);
                if (mListener != null) mListener.onEvent("neterror", getPlayerReference());
            } else {
                if (mListener != null) {
                    // HLS streams report "liveerror"; all other sources report "error".
                    if (checkHlsVideo()) {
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

            // TV devices only adjust live-stream UI; mute, picture-in-picture and scrubber
            // handling run on other devices.
            if (!UtilsKt.isSDKRunningOnTvDevice(getHostContext())) {
                handleLiveStreamVideo();
                handleMuteState();
                handlePipMode();
                progressBar.showScrubber();
            } else {
                handleTvDeviceLiveStream();
            }

            // The engine is told last, after the UI has been adjusted for the first frame.
            if (bridPlayerEngine != null) bridPlayerEngine.onFirstFrameRendered();
        }

        private void handleLiveStreamVideo() {
            if (checkLiveStreamVideo()) {
                // HlsSupport is created once and reused on later first frames.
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
            if (isMuted()) {
                // A null unmute_button setting counts as false, so the player stays muted without
                // a button.
                if (Boolean.TRUE.equals(playerVO.getUnmute_button())) {
                    showUnmuteButton();
                } else {
                    applyChangeMute(true, false);
                }
            } else {
                applyChangeMute(false, false);
            }
        }

        private void handlePipMode() {
            if (isInPipMode()) {
                setVisibilityToPlayerControlsLayout(false);
            } else {
                // Requires the current index to be within videoVOS.
                applyMediaSessionPlaybackState((Video) videoVOS.get(getCurrentVideoIndex()));
            }
        }

        private void handleTvDeviceLiveStream() {
            if (checkLiveStreamVideo()) {
                if (videoSupport == null) videoSupport = new HlsSupport(BridPlayerImpl.this);
                videoSupport.adjustUI();
            } else {
                resetUI();
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            androidx.media3.common.Player.Listener.super.onTimelineChanged(timeline, reason);

            if (videoSupport != null) {
                videoSupport.onTimelineChanged(timeline);
            }
        }

        @Override
        public void onPositionDiscontinuity(androidx.media3.common.Player.PositionInfo oldPosition, androidx.media3.common.Player.PositionInfo newPosition, int reason) {
            androidx.media3.common.Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
            Utils.log(getClass(),"onPositionDiscontinuity");
            if (oldPosition.g != newPosition.g) {
                // Sent before the suppression check, so it also fires for seeks the counter
                // absorbs.
                if (mListener != null) mListener.onEvent("vseek", getPlayerReference());
            }

            if (suppressSeekDiscontinuity > 0 && reason == androidx.media3.common.Player.DISCONTINUITY_REASON_SEEK) {
                suppressSeekDiscontinuity--;
            } else if (reason == androidx.media3.common.Player.DISCONTINUITY_REASON_SEEK && (oldPosition.h != newPosition.h || !(oldPosition.h == 0))) {
                if (videoSupport != null) {
                    videoSupport.onSeekProcessed(player.getCurrentPosition());
                } else {
                    bridPlayerEngine.onPositionSeeked(player.getCurrentPosition());
                }
            }
        }

        @Override
        public void onTracksChanged(b1.s_2 tracks) {
            x_2 selector = player.b();
            // Caption state is updated only for this selector type; otherwise the index and the CC
            // button keep their earlier values.
            if (selector instanceof androidx.media3.exoplayer.trackselection.b_2) {
                androidx.media3.exoplayer.trackselection.b_2 trackSelector = (androidx.media3.exoplayer.trackselection.b_2) selector;

                Format selectedFormat = Utils.getActiveSubtitleFormat(tracks);
                List<Format> sortedList = Utils.getAvailableSubtitleFormats(trackSelector);
                captionSelectedIndex = Utils.getSubtitleFormatIndex(selectedFormat, sortedList);
                if (captionSelectedIndex > 0) {
                    btnCC.setAlpha(1.0f);
                } else {
                    btnCC.setAlpha(0.5f);
                }
                Log.d("BridPlayer-Log ", "Selected subtitle index: " + captionSelectedIndex);
            }
        }

    }

    public class MediaSessionCallback extends MediaSessionCompat.Callback {
        private BridStyledPlayerView playerView;

        public MediaSessionCallback(BridStyledPlayerView playerView) {
            this.playerView = playerView;
        }

        @Override
        public void onPlay() {
            super.onPlay();
            // Session play and pause commands are ignored while an ad runs.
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
            seekToPosition(pos);
            // 822 is sent after a seek, and for next or previous when another item follows in that
            // direction.
            forwardPlaybackStateWithDuration(PlaybackStateCompat.STATE_PLAYING, 822, (int) player.getCurrentPosition(),
                    getCurrentVideo() != null ? getCurrentVideo().getId() : 1);
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            if (currentVideoIndex < videoVOS.size() && !isPlayingAd()) {
                bridPlayerEngine.onNextVideoCalled();
                // Checked after onNextVideoCalled, so it sees whatever index the engine left; 790
                // is sent when no later item exists.
                if (currentVideoIndex + 1 < videoVOS.size()) {
                    forwardPlaybackStateWithDuration(PlaybackStateCompat.STATE_PLAYING, 822, (int) player.getCurrentPosition(),
                            getCurrentVideo() != null ? getCurrentVideo().getId() : 1);

                } else {
                    forwardPlaybackStateWithDuration(PlaybackStateCompat.STATE_PLAYING, 790, (int) player.getCurrentPosition(),
                            getCurrentVideo() != null ? getCurrentVideo().getId() : 1);
                }
            }
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            if (currentVideoIndex > 0 && !isPlayingAd()) {
                bridPlayerEngine.onPreviousVideoCalled();
                // True only from index 2 upward; moving back from index 1 sends 806.
                if (currentVideoIndex - 1 > 0) {
                    forwardPlaybackStateWithDuration(PlaybackStateCompat.STATE_PLAYING, 822, (int) player.getCurrentPosition(),
                            getCurrentVideo() != null ? getCurrentVideo().getId() : 1);
                } else {
                    forwardPlaybackStateWithDuration(PlaybackStateCompat.STATE_PLAYING, 806, (int) player.getCurrentPosition(),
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
        // A missing event code is sent as an empty string rather than "null".
        if (data.getEventCode() == null) sendAnalytics(data.getEventTag(), "");
        else {
            sendAnalytics(data.getEventTag(), String.valueOf(data.getEventCode()));
        }
    }

    @Override
    @Nullable
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Returning null refuses every media browser client, so onLoadChildren is never reached
        // through a connection.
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
