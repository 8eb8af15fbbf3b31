package tv.brid.sdk.api;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import androidx.annotation.DrawableRes;
import androidx.annotation.OptIn;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

import callbacks.PlayerCallback;

import groups.TrackGroupList;
import tv.brid.domain.Player;
import tv.brid.domain.Video;
import tv.brid.sdk.AutoplayMode;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.brid_network.network.FetchData;
import tv.brid.sdk.engine.AnalyticData;
import tv.brid.sdk.engine.AnalyticsSender;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.hls.VideoSupport;
import tv.brid.sdk.lifecycle.Resumable;
import tv.brid.sdk.player.BridStyledPlayerView;
import tv.brid.sdk.player.adPlayer.ima.ImaPlayer;
import tv.brid.sdk.player.listeners.BridPlayerListener;
import tv.brid.sdk.player.listeners.BridPlayerLogListener;
import tv.brid.sdk.player.ui.CustomColor;
import tv.brid.sdk.player.ui.UtilsKt;

import selection.PlayerTrackSelector;

/**
 * Public player calls are routed either to the ExoPlayer content player or to the IMA ad player,
 * depending on isPlayingAd().
 */
@UnstableApi
public final class BridPlayerImpl extends MediaBrowserServiceCompat implements View.OnClickListener,
        AdapterView.OnItemClickListener, events.PlayerEventListener, BridPlayer, AnalyticsSender,
        FetchData, Resumable, PlayerCallback, com.github.rubensousa.previewseekbar.PreviewBar.OnScrubListener {
    private ExoPlayer player;
    private BridPoster bridPoster;
    private ImaPlayer imaPlayer;
    /**
     * Both listeners are static, so every instance shares them, and setting one on any instance
     * replaces it for all.
     */
    static BridPlayerListener mListener;
    static BridPlayerLogListener mLogListener;
    private Context context;
    private List<MediaItem> mediaItems;
    private long resumePosition;
    private int resumeWindow;
    private boolean isMuted;
    private MediaSessionCompat mSession;
    private boolean dontStackMidrolls = false;
    private boolean playerFullscreen = false;
    private boolean loadingIndicator = true;
    private Player playerVO;
    private boolean isPipEnabled = false;
    private RelativeLayout playlistHolder;
    private boolean isTvPlaylistOpen = false;

    private int controllerTimeoutMs = 4000;
    private int currentVideo = -1;
    private int buttonsInitiatedFor = -1;

    private int debug = 0;
    private int cornerRadius = 1;
    private int shouldShowExtraControls = 5;
    private int ageGateId = 1;
    private int isVttEnabled = 0;
    private String creditsLabelColor = null;
    private VideoSupport videoSupport;
    private Boolean autoplayCC = false;

    private int ccBottomOffset;

    private IBridPlayerEngine bridPlayerEngine;

    @DrawableRes
    private int focusDrawable;
    @DrawableRes
    private int fullscreenIcon;
    @DrawableRes
    private int fullscreenCloseIcon;
    @DrawableRes
    private int muteIcon;
    @DrawableRes
    private int unmuteIcon;

    private boolean forceAutoplay;

    public SdkContainer sdkContainer;

    private BridStyledPlayerView playerView;
    private ImageButton btnNext;
    private ImageButton btnPrev;
    private ImageButton btnPlaylist;
    private ImageButton btnCC;
    private ImageButton btnReplay;
    private ImageButton btnPlay;
    private ImageButton btnMute;
    private ImageButton btnFullScreen;
    private RecyclerView rvPlaylistTv;
    private ImageButton btnSettings;

    /**
     * PiP mode ignores lifecycle events entirely. Every state other than 2 ends in pause(),
     * including state 1 after the engine has been told to resume. The one exception is an open TV
     * playlist, which returns early.
     */
    @Override
    public void onResumeEvent(int lifecycleState) {
        Utils.log(BridPlayerImpl.class, "onResumeEvent");
        if (isPipEnabled) {
            return;
        }

        if (lifecycleState == 1) {
            if (playlistHolder.getVisibility() == View.VISIBLE) {
                return;
            }

            if (bridPlayerEngine != null) {
                bridPlayerEngine.onContextResume();
            }
        }

        if (lifecycleState == 2) {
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

    /**
     * This always seeks within window 0, and the request is dropped while an ad is playing.
     */
    @Override
    public void onSeeked(long newPosition) {
        Utils.log(BridPlayerImpl.class, "seekTo");
        if (player != null && !isPlayingAd()) {
            player.seekTo(0, newPosition);
        }
    }

    /**
     * Only a content pause sends "pa" analytics and the "pause" event. Pausing an ad goes to the
     * IMA player and reports nothing. If there is no player and no ad, the call does nothing.
     */
    @Override
    public void pause() {
        Utils.log(BridPlayerImpl.class, "pause");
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

    /**
     * prepare() comes before setPlayWhenReady(true) so that playback can start from an idle or
     * stopped player. The "play" event fires even when neither branch ran.
     */
    @Override
    public void play() {
        Utils.log(BridPlayerImpl.class, "play");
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
        hidePoster();
        hideControlsParentMobile();
        hideControls();
    }

    @Override
    public void playTrack(int position, int minWidth, int width, int minHeight, int height) {
        Utils.log(BridPlayerImpl.class, "playTrack");
        // This is recorded before the track constraints are applied, so currentVideo follows the
        // request even if the constraint call throws.
        currentVideo = position;

        player.U(player
                .c0()
                .a()
                .M(minWidth, width)
                .L(height, height)
                .F());
    }

    @Override
    public void prepareVideo(Video video, int currentVideo, String url) {
        // The old and new index are captured before this.currentVideo is overwritten, so the log
        // shows the transition.
        String[] params = {String.valueOf(this.currentVideo), String.valueOf(currentVideo)};
        Utils.log(BridPlayerImpl.class, "prepareVideo", params);
        setShareOptionsVisibility(false);
        this.currentVideo = currentVideo;

        generateSeekCaption(this.isVttEnabled, video);

        // The play/pause state is read before the player call below, so that the non-HLS branch
        // can restore it on the new media.
        boolean playWhenReady = false;
        if (player != null) {
            playWhenReady = player.p();
            player.q();
        }

        setVideoName(video);

        boolean hasResumeWindow = false;
        // Widevine DRM takes priority. Otherwise a ".m3u8" substring anywhere in the URL,
        // including the query, selects the HLS source.
        if (video.getDrmConfigVO() != null && video.getDrmConfigVO().getWidevine() != null) {
            createDRMSource(video, mListener);
        } else if (url.contains(".m3u8")) {
            player.N(sdkContainer.provide(androidx.media3.exoplayer.source.l_2.class, Uri.parse(url)));
            if (mListener != null) {
                mListener.onEvent("pload", getPlayerReference());
            }
        } else {
            mediaItems = createMediaItems(video, url);

            // An empty item list returns before the play counter, subtitles and media session are
            // set up.
            if (mediaItems.isEmpty()) {
                return;
            }

            // A resumeWindow of -1 means there is no saved position.
            hasResumeWindow = resumeWindow != -1;

            // The seek must come first. With a resume window, resetPosition is false, so
            // setMediaItems keeps that position instead of jumping to the default one.
            if (hasResumeWindow && player != null) {
                player.seekTo(resumeWindow, resumePosition);
            }

            if (player != null) {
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
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("BridPlayer" + playerVO.getId(), Context.MODE_PRIVATE);
            int videosPlayed = preferences.getInt("videosPlayed", 0);
            preferences.edit().putInt("videosPlayed", videosPlayed + 1).apply();
        }

        addTrackSubtitles(video.getTracks(), autoplayCC);

        initializeMediaSession(video);
    }

    @Override
    public void previous() {
        Utils.log(BridPlayerImpl.class, "previous");
        // There is nothing before the first video, and navigation is blocked during ads.
        if (currentVideo == 0 || isPlayingAd()) {
            return;
        }
        bridPlayerEngine.onPreviousVideoCalled();
    }

    public void reinitializePlayReplayButton() {
        if (btnReplay != null) {
            btnReplay.setVisibility(View.GONE);
        }
        // The play button is only touched when it is not already visible.
        if (btnPlay != null && btnPlay.getVisibility() != View.VISIBLE) {
            btnPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reinitializePoster(ArrayList<Video> videos, int position) {
        // position must be a valid index into videos. parseInt throws NumberFormatException for a
        // null or non-numeric age gate id.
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
        // The session is nulled after release, so a repeated reset skips it. Content and ad
        // players are released afterwards.
        if (mSession != null) {
            mSession.release();
            mSession = null;
        }
        releasePlayer();
        killAdPlayer();
    }

    public void resetUI() {
        if (videoSupport == null) {
            if (!isFullscreen()) {
                if (shouldShowExtraControls() > 0) {
                    setupExtraLayout();
                }
            } else {
                // When fullscreen, the reverse layout gets one more than the configured count,
                // e.g. 5 becomes 6.
                int tempShowExtra = shouldShowExtraControls;
                if (shouldShowExtraControls > 0) {
                    reverseExtraLayout(playerVO, tempShowExtra + 1);
                }
            }
        } else {
            // With a video support object, only its UI adjustments are removed and the extra
            // layout is left untouched.
            videoSupport.removeAdjustUI();
        }
    }

    public void restartStream() {
        // This requires a non-null player.
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    public void resume() {
        Utils.log(BridPlayerImpl.class, "resume");
    }

    public void resumeEventSend() {
        if (mListener != null) {
            mListener.onEvent("play", getPlayerReference());
        }
    }

    @Override
    public void seekToPosition(long position) {
        String[] params = {String.valueOf(position)};
        Utils.log(BridPlayerImpl.class, "seekToPosition", params);
        // The engine performs the seek. "vseek" is reported whether or not the seek succeeds.
        bridPlayerEngine.onPositionSeeked(position);
        if (mListener != null) {
            mListener.onEvent("vseek", getPlayerReference());
        }
    }

    @Override
    public void selectSubtitleLanguage(String languageName) {
        // Tracks are matched by exact, case-sensitive equality, and a null languageName never
        // matches.
        if (player == null) {
            Log.w("BridPlayer-Log ", "selectSubtitle: player is null. Cannot select subtitle.");
            return;
        }

        PlayerTrackSelector trackSelector = player.b();

        if (!(trackSelector instanceof androidx.media3.exoplayer.trackselection.DefaultTrackSelector)) {
            return;
        }

        androidx.media3.exoplayer.trackselection.DefaultTrackSelector defaultTrackSelector = (androidx.media3.exoplayer.trackselection.DefaultTrackSelector) trackSelector;
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = defaultTrackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo == null) {
            return;
        }

        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.d(); rendererIndex++) {
            // 3 is the text renderer type
            if (mappedTrackInfo.e(rendererIndex) != 3) {
                continue;
            }

            TrackGroupList textTracks = mappedTrackInfo.f(rendererIndex);

            for (int groupIndex = 0; groupIndex < textTracks.length; groupIndex++) {
                formats.FormatGroup group = textTracks.get(groupIndex);
                for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    Format format = group.getFormat(trackIndex);
                    String trackLanguage = format.b != null ? format.b : format.d;
                    if (languageName != null && languageName.equals(trackLanguage)) {
                        androidx.media3.exoplayer.trackselection.DefaultTrackSelector.SelectionOverride selection =
                                new androidx.media3.exoplayer.trackselection.DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);
                        // The first matching track across all text renderers and groups wins, and
                        // no other renderer is changed.
                        defaultTrackSelector.m(defaultTrackSelector.H()
                                .x0(rendererIndex, false)
                                .z0(rendererIndex, textTracks, selection)
                                .F());
                        return;
                    }
                }
            }
        }
    }

    public void sendAdAnalytics(String eventType, double currentAdDuration, String programItem) {
        // The toast takes level 4.
        toast("Ad status: " + eventType + ", offset: " + currentAdDuration, 4);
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

    public void sendAutoplayEventIfAdExists(int numberOfAds) {
        // The event fires only in the two ad-dependent autoplay modes, and only when numberOfAds
        // is 0.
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
        forceAutoplay = autoplay;
    }

    @Override
    public void setBridListener(BridPlayerListener listener) {
        // Passing null stops events for every instance, because the field is static.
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
    public void setControllerTimeoutMs(int timeouts) {
        // Values of 1000 ms or less are ignored and the previous timeout is kept (4000 by
        // default). For example, 800 is dropped and 1500 is applied.
        if (timeouts > 1000) {
            controllerTimeoutMs = timeouts;
            playerView.setControllerShowTimeoutMs(controllerTimeoutMs);
        }
    }

    @Override
    public void setControllerVisibility(boolean visible) {
        Utils.log(BridPlayerImpl.class, "ShowController-BridPlayer-setControllerVisibility");
        // On TV devices the controls are always hidden, regardless of the argument.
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
        cornerRadius = radius;
    }

    @Override
    public void setCreditsLabelColor(String hexColor) {
        creditsLabelColor = hexColor;
    }

    public void setDebug(int mode) {
        this.debug = mode;
    }

    public void setDontStackMidrolls(boolean stackMidrolls) {
        this.dontStackMidrolls = stackMidrolls;
    }

    @Override
    public void setFocusDrawable(@DrawableRes int drawable) {
        this.focusDrawable = drawable;
        CustomColor.getInstance().setColor(focusDrawable);
    }

    /**
     * The scroll runs in post() so that it happens after layout. If the selected row has no bound
     * view holder yet, focus is not moved.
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

    public void setFocusOnPlaylist() {
        // D-pad up from the control row goes to the playlist while it is open, and to the progress
        // bar otherwise. All five buttons must be non-null.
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
        // This acts only when the requested state differs from the current one and a player
        // exists. setFullscreen below only records the flag and opens no dialog.
        if (player != null) {
            if (fullScreen && !playerFullscreen) {
                openFullscreenDialog();
            } else if (!fullScreen && playerFullscreen) {
                closeFullscreenDialog();
            }
        }
    }

    public void setFullscreen(boolean fullscreen) {
        // This records the state without opening or closing the dialog.
        this.playerFullscreen = fullscreen;
    }

    @Override
    public void setFullscreenCloseIcon(@DrawableRes int fullscreenCloseIcon) {
        this.fullscreenCloseIcon = fullscreenCloseIcon;
        // The close icon is applied right away only in fullscreen. Otherwise it is stored for the
        // next switch.
        if (playerFullscreen) {
            btnFullScreen.setImageDrawable(ContextCompat.getDrawable(context, fullscreenCloseIcon));
        }
    }

    @Override
    public void setFullscreenIcon(@DrawableRes int fullscreenIcon) {
        this.fullscreenIcon = fullscreenIcon;
        btnFullScreen.setImageDrawable(ContextCompat.getDrawable(context, fullscreenIcon));
    }

    public void setLoadingIndicator(boolean useIndicator) {
        this.loadingIndicator = useIndicator;
    }

    @Override
    public void setMute(boolean mute) {
        String[] params = {String.valueOf(mute)};
        Utils.log(BridPlayerImpl.class, "setMute", params);
        changeMute(mute, false);
    }

    @Override
    public void setMuteIcon(@DrawableRes int muteIcon) {
        this.muteIcon = muteIcon;
        // While muted the button shows unmuteIcon, so a new muteIcon becomes visible only when the
        // player is unmuted.
        btnMute.setImageDrawable(ContextCompat.getDrawable(context, this.isMuted ? unmuteIcon : muteIcon));
    }

    @Override
    public void setNextButtonVisibility(boolean visibility) {
        String[] params = {String.valueOf(visibility)};
        Utils.log(BridPlayerImpl.class, "setNextButtonVisibility", params);
        if (btnNext == null) {
            return;
        }
        // INVISIBLE keeps the button's space in the layout. The button is shown only if controls
        // are enabled.
        if (playerVO.getControls() && visibility) {
            btnNext.setVisibility(View.VISIBLE);
        } else {
            btnNext.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setPlayButtonVisiblity(boolean visibility) {
        String[] params = {String.valueOf(visibility)};
        Utils.log(BridPlayerImpl.class, "setPlayButtonVisiblity", params);
        if (btnPlay != null) {
            btnPlay.setVisibility(visibility ? View.VISIBLE : View.GONE);

            // With controls disabled, the button ends up INVISIBLE even if visible was requested.
            // A plain hide request uses GONE instead.
            if (!playerVO.getControls()) {
                btnPlay.setVisibility(View.INVISIBLE);
            }
        }
    }
}
