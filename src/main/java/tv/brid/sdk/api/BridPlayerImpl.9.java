package tv.brid.sdk.api;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import callbacks.PlayerCallback;
import listeners.PlayerEventListener;
import tv.brid.domain.Player;
import tv.brid.domain.Video;
import tv.brid.sdk.ErrorView;
import tv.brid.sdk.ErrorViewConfig;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.brid_network.network.FetchData;
import tv.brid.sdk.brid_network.network.GetLatest;
import tv.brid.sdk.brid_network.network.GetLatestConfig;
import tv.brid.sdk.brid_network.network.GetPlaylist;
import tv.brid.sdk.brid_network.network.GetPlaylistByChannel;
import tv.brid.sdk.brid_network.network.GetPlaylistByTag;
import tv.brid.sdk.brid_network.network.GetPlaylistPagination;
import tv.brid.sdk.brid_network.network.GetVideo;
import tv.brid.sdk.brid_network.network.GetVideoConfig;
import tv.brid.sdk.engine.AnalyticsSender;
import tv.brid.sdk.hls.VideoSupport;
import tv.brid.sdk.lifecycle.Resumable;
import tv.brid.sdk.player.BridStyledPlayerView;
import tv.brid.sdk.player.adapters.PlaylistTvAdapter;
import tv.brid.sdk.player.playback.playlist.loop.timer.CountablePlayView;
import tv.brid.sdk.player.settings.HlsResolutionView;
import tv.brid.sdk.player.settings.OptionsList;
import tv.brid.sdk.player.ui.BridPreviewTimeBar;
import tv.brid.sdk.player.ui.CountFinishedListener;
import tv.brid.sdk.player.ui.ResolutionView;
import tv.brid.sdk.player.ui.UIVisibilityCustomization;
import tv.brid.sdk.player.ui.UtilsKt;

/**
 * Media browser service that also serves as the player facade. It holds the views, playlist state
 * and styling resources, and most setters apply their value to the bound views right away.
 */
@UnstableApi
final public class BridPlayerImpl extends MediaBrowserServiceCompat
        implements View.OnClickListener, AdapterView.OnItemClickListener, PlayerEventListener,
                   BridPlayer, AnalyticsSender, FetchData, Resumable, PlayerCallback,
                   com.github.rubensousa.previewseekbar.a_2.b_2 {

    private BridPoster bridPoster;
    private ImageButton btnFastBack;
    private ImageButton btnFastForward;
    @ColorRes
    private int bufferedColor;
    private CountablePlayView countablePlayView;
    @DrawableRes
    private int forwardIcon;
    private boolean isMuted;
    private MediaSessionCompat mSession;
    private View networkErrorView;
    @ColorRes
    private int playedColor;
    private ExoPlayer player;
    private Player playerVO;
    private PlaylistTvAdapter playlistTvAdapter;
    private ArrayList<Video> relatedVideos;
    private OptionsList resolutionView;
    @ColorRes
    private int scrubberColor;
    @ColorRes
    private int unplayedColor;
    private VideoSupport videoSupport;
    private ArrayList<Video> videoVOS;
    @DrawableRes
    private int placeholderPosterImageRes = 0;
    private boolean isRepeated = false;
    private boolean isInPipMode = false;
    private boolean isTvPlaylistOpen = false;
    /**
     * Index into videoVOS; -1 before any video is selected.
     */
    private int currentVideo = -1;
    private int playlistId = 0;
    /**
     * -1 means no seek offset has been set.
     */
    private int seekSeconds = -1;
    private int ageGateId = 1;
    /**
     * 0 until setSeekPreview receives 1 or 2.
     */
    private int isVttEnabled = 0;
    private String bridPlayerReference = null;
    private String countryCode = "en";
    private int btnNextVisibility = 2;
    private int btnPrevVisibility = 2;
    int suppressSeekDiscontinuity = 0;
    private Context context;
    public SdkContainer sdkContainer;
    private BridStyledPlayerView playerView;
    private BridPreviewTimeBar progressBar;
    private FrameLayout exoShareOverlay;
    private ProgressBar pbLoadingPreroll;
    private View loadingAdView;
    private ImageButton btnNext;
    private ImageButton btnPrev;
    private View customController;
    private ImageButton btnPlaylist;
    @DrawableRes
    private int playlistIcon;
    @DrawableRes
    private int exitIcon;
    private UIVisibilityCustomization visual;
    private TextView txtResolutionSD;
    private RelativeLayout unmuteLayout;
    private LinearLayout exoBasicControls;
    RelativeLayout exoBottomNoNetwork;
    private ImageButton btnPlay;
    private ImageButton btnStart;
    private ImageButton btnMute;
    private ImageView btnClosePlaylist;
    private ImageButton btnShare;
    private TextView txtTitle;
    @DrawableRes
    private int muteIcon;
    @DrawableRes
    private int unmuteIcon;
    @DrawableRes
    private int shareIcon;
    @DrawableRes
    private int settingsIcon;
    @DrawableRes
    private int playIcon;
    private RecyclerView rvPlaylistTv;
    private LinearLayout tvPlaylistHolder;

    @Override
    @SuppressLint("ResourceType")
    public void setPlayPauseIcon(int playIcon) {
        this.playIcon = playIcon;
        // On non-TV devices the value is resolved as a color resource and applied as a MULTIPLY
        // tint; that is why the ResourceType lint check is suppressed. On TV it is only stored.
        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(context, playIcon),
                    PorterDuff.Mode.MULTIPLY);
            btnPlay.setColorFilter(filter);
        }
    }

    @Override
    public void setPlayerLanguage(String language) {
        countryCode = Utils.isLanguageSupported(language);
    }

    @Override
    public void setPlayerReference(String bridPlayerReference) {
        this.bridPlayerReference = bridPlayerReference;
    }

    @Override
    public void setPlaylistCloseIcon(int exitIcon) {
        this.exitIcon = exitIcon;
        // Needs the view bound first; this setter does no null check.
        btnClosePlaylist.setImageDrawable(ContextCompat.getDrawable(context, exitIcon));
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
        String[] args = {String.valueOf(visible)};
        Utils.log(BridPlayerImpl.class, "setPreviousButtonVisibility", args);
        // The view may not be bound yet; the call is then dropped without effect.
        if (btnPrev == null) {
            return;
        }
        // With controls turned off in the player config, the button stays hidden even when visible
        // is true. INVISIBLE keeps its layout space.
        if (playerVO.getControls() && visible) {
            btnPrev.setVisibility(View.VISIBLE);
        } else {
            btnPrev.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setRenditionText(String text) {
        String[] args = {text};
        Utils.log(BridPlayerImpl.class, "setRenditionText", args);
        if (txtResolutionSD != null) {
            txtResolutionSD.setText(text);
        }
    }

    public void setRepeated(boolean isRepeated) {
        this.isRepeated = isRepeated;
    }

    @Override
    public void setSeekPreview(int isVttEnabled) {
        // Only 1 or 2 are accepted; any other value keeps the previous setting.
        if (isVttEnabled > 0 && isVttEnabled < 3) {
            this.isVttEnabled = isVttEnabled;
        }
    }

    @Override
    public void setSeekSeconds(int seekSeconds) {
        // Negative values are ignored, so once set the value cannot return to -1 through this
        // setter; 0 is accepted.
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
        btnShare.setImageDrawable(ContextCompat.getDrawable(context, shareIcon));
    }

    @Override
    public void setShareOptionsVisibility(boolean visible) {
        Utils.log(BridPlayerImpl.class, "setShareOptionsVisibility");
        // The title is hidden on every call, including when the overlay is being hidden.
        if (txtTitle != null) {
            txtTitle.setVisibility(View.INVISIBLE);
        }
        exoShareOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStartButtonVisibility(boolean visible) {
        String[] args = {String.valueOf(visible)};
        Utils.log(BridPlayerImpl.class, "setStartButtonVisibility", args);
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
        // Rotation is set absolutely, so repeated calls keep the forward icon upright.
        btnFastForward.setImageDrawable(ContextCompat.getDrawable(context, forwardIcon));
        btnFastForward.setRotation(0.0F);
        // the back button reuses the forward icon, turned around
        btnFastBack.setImageDrawable(ContextCompat.getDrawable(context, forwardIcon));
        btnFastBack.setRotation(180.0F);
    }

    @Override
    public void setTimelineColors(int playedColor, int unplayedColor, int bufferedColor, int scrubberColor) {
        this.playedColor = playedColor;
        this.unplayedColor = unplayedColor;
        this.bufferedColor = bufferedColor;
        this.scrubberColor = scrubberColor;
        // All four values are color resource ids resolved through the context, not ARGB values.
        progressBar.setPlayedColor(ContextCompat.getColor(context, playedColor));
        progressBar.setUnplayedColor(ContextCompat.getColor(context, unplayedColor));
        progressBar.setBufferedColor(ContextCompat.getColor(context, bufferedColor));
        progressBar.setScrubberColor(ContextCompat.getColor(context, scrubberColor));
    }

    @Override
    public void setTimelineVisibility(boolean visible) {
        Utils.log(BridPlayerImpl.class, "ShowController-BridPlayer-setTimelineVisibility");
        // Controls are shown only on TV; on other devices both true and false hide them.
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
        // The button shows muteIcon while sound is on and unmuteIcon while muted.
        btnMute.setImageDrawable(ContextCompat.getDrawable(context, !isMuted ? muteIcon : unmuteIcon));
    }

    public void setVisibilityToPlayerControlsLayout(boolean visibility) {
        // Boolean.TRUE.equals treats a null controls flag as false.
        if (Boolean.TRUE.equals(playerVO.getControls()) && !UtilsKt.isSDKRunningOnTvDevice(context)) {
            visual.controlAllPlayerControls(visibility);
        }
    }

    public void showAdLoading() {
        pbLoadingPreroll.setVisibility(View.VISIBLE);
        loadingAdView.setVisibility(View.VISIBLE);
        // The controller is hidden and then disabled, so it cannot reappear while an ad is
        // loading.
        playerView.hideController();
        playerView.setUseController(false);
    }

    public void showAgeRestrictedDialog() {
        // The dialog is added as a sibling of the player with the same layout params, so the
        // player's parent must be a ViewGroup.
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
        // exoBasicControls stands in for the whole control layout; the other views are assumed to
        // be bound alongside it.
        if (exoBasicControls != null) {
            exoBasicControls.setVisibility(View.VISIBLE);
            exoBottomNoNetwork.setVisibility(View.GONE);
            btnNext.setVisibility(btnNextVisibility);
            btnPrev.setVisibility(btnPrevVisibility);
        }
    }

    @Override
    public void showNetworkErrorView() {
        ErrorViewConfig config = new ErrorViewConfig(null, null, null, Integer.valueOf(R.drawable.wifi_off));
        ErrorView errorView = new ErrorView(context, config) {};
        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        // Each call creates and adds a new error view inside the player and keeps only the latest
        // in networkErrorView.
        networkErrorView = errorView.create();
        playerView.addView(networkErrorView, layoutParams);
    }

    @Override
    public void showPlaylist(boolean show) {
        // On TV the show flag is ignored and each call toggles the playlist open or closed.
        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            showPlaylistMobile(show);
        } else if (!isTvPlaylistOpen) {
            showPlaylistTv();
        } else {
            closePlaylistTv();
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void showPlaylistTv() {
        isTvPlaylistOpen = true;
        btnPlaylist.setImageDrawable(ContextCompat.getDrawable(context, exitIcon));
        tvPlaylistHolder.setVisibility(View.VISIBLE);
        setFocusOnPlaylist();
        // The adapter is built on first open only. Later opens just update the current index and
        // rebind. The placeholder is read once here, so later setPosterPlaceholderRes calls do not
        // reach an existing adapter.
        if (playlistTvAdapter == null) {
            playlistTvAdapter = new PlaylistTvAdapter(context, videoVOS, currentVideo, new PlaylistTvAdapter.OnItemClickListener() {
                @Override
                public void onItemBackClick() {
                    closePlaylistTv();
                }

                @Override
                public void onItemClick(int position) {
                    // Closes the playlist, resets the poster to the chosen item, then jumps
                    // playback to that index.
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
        // Never shown in picture-in-picture. The poster is added to the player's parent with the
        // player's layout params, so it covers the player. It must not already be attached, or
        // addView throws IllegalStateException.
        if (bridPoster != null && !isInPipMode) {
            ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
            bridPoster.setLayoutParams(layoutParams);
            ((ViewGroup) playerView.getParent()).addView(bridPoster);
            hideControls();
            // On TV the play button takes focus so the D-pad can start playback.
            if (UtilsKt.isSDKRunningOnTvDevice(context)) {
                bridPoster.getPlayButton().requestFocus();
            }
        }
    }

    @Override
    public void showProgressCountdownVideo() {
        countablePlayView = new CountablePlayView(context);
        countablePlayView.setCountFinishedListener(new CountFinishedListener() {
            @Override
            public void onCountdownCanceled() {
                hideProgressCountdownVideo();
                BridPlayerImpl.getPlayerEngine(BridPlayerImpl.this).restart();
                BridPlayerImpl.getPlayerEngine(BridPlayerImpl.this).startPlay();
            }

            @Override
            public void onCountdownFinished() {
                hideProgressCountdownVideo();
                BridPlayerImpl.getPlayerEngine(BridPlayerImpl.this).onNextVideoCalled();
                BridPlayerImpl.getPlayerEngine(BridPlayerImpl.this).startPlay();
            }
        });
        // Reads the entry after currentVideo, so this must only be called while a next video
        // exists. On the last index get throws IndexOutOfBoundsException. Cancelling restarts the
        // current video; finishing advances to the next one, and both resume playback.
        countablePlayView.setPoster(videoVOS.get(currentVideo + 1));
        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        countablePlayView.setLayoutParams(layoutParams);
        ((ViewGroup) playerView.getParent()).addView(countablePlayView);
    }

    @Override
    public void showRenditionOptions(Map<String, String> map, String rendition) {
        String[] args = {rendition};
        Utils.log(BridPlayerImpl.class, "showRenditionOptions", args);
        // Live streams get the HLS picker, other videos the plain one. Both start from the label
        // currently shown in txtResolutionSD, which must therefore be bound.
        if (isLiveStreamVideo()) {
            resolutionView = new HlsResolutionView(customController, () -> onHlsResolutionViewClosed(),
                    selected -> onHlsResolutionSelected(selected), map, txtResolutionSD.getText().toString());
        } else {
            resolutionView = new ResolutionView(customController, () -> onResolutionViewClosed(),
                    selected -> onResolutionSelected(selected), map, txtResolutionSD.getText().toString());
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

    public void updatePlaylistWithRelated() {
        // The main list is shuffled only when it holds two or more videos. Related videos are
        // shuffled on their own and appended, so they always come after the main entries. For
        // example, 3 playlist videos and 2 related give 5 entries, with the first 3 from the
        // playlist.
        if (videoVOS.size() > 1 && Boolean.TRUE.equals(playerVO.getShuffle())) {
            Collections.shuffle(videoVOS);
        }
        if (relatedVideos != null) {
            // A lone video followed by related ones switches playback to "single".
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

    public void loadLatestPlaylists(int sourceId, int count, int page, FetchData fetchData) {
        Utils.log(BridPlayerImpl.class, "loadPlaylist");
        GetLatestConfig getLatestConfig = new GetLatestConfig(sourceId, fetchData);
        makeApiCall(sdkContainer.provide(GetLatest.class, getLatestConfig));
    }

    public void loadPlaylist(int sourceId, int playlistId, FetchData fetchData) {
        Utils.log(BridPlayerImpl.class, "loadPlaylist");
        setPlaylistId(playlistId);
        GetPlaylist getPlaylist = new GetPlaylist(sourceId, playlistId, fetchData);
        makeApiCall(getPlaylist);
    }

    public void loadPlaylistForChannel(int sourceId, int channelId, int count, int page, FetchData fetchData) {
        Utils.log(BridPlayerImpl.class, "loadPlaylist");
        GetPlaylistByChannel getPlaylistForChannel = new GetPlaylistByChannel(sourceId, this, channelId);
        makeApiCall(getPlaylistForChannel);
    }

    public void loadPlaylistForTag(int sourceId, String label, int count, int page, FetchData fetchData) {
        Utils.log(BridPlayerImpl.class, "loadPlaylist");
        GetPlaylistByTag getPlaylistForTag = new GetPlaylistByTag(sourceId, fetchData, label);
        makeApiCall(getPlaylistForTag);
    }

    public void loadPlaylistPagination(int sourceId, int playlistId, int count, int pageToken, FetchData fetchData) {
        Utils.log(BridPlayerImpl.class, "loadPlaylistPagination");
        setPlaylistId(playlistId);
        // Unlike loadPlaylist, pagination resets the player before fetching.
        resetPlayerBeforeFetchingData();
        GetPlaylistPagination getPlaylistPagination = new GetPlaylistPagination(sourceId, playlistId, count, pageToken, fetchData);
        makeApiCall(getPlaylistPagination);
    }

    @Override
    public void loadVideo(int videoId, int sourceId) {
        loadVideo(videoId, sourceId, null);
    }

    public void loadVideo(int videoId, int sourceId, FetchData callBack, @Nullable String liveURL) {
        Utils.log(BridPlayerImpl.class, "loadVideo");
        GetVideoConfig getVideoConfig = new GetVideoConfig(videoId, callBack, sourceId, liveURL);
        makeApiCall(sdkContainer.provide(GetVideo.class, getVideoConfig));
    }

    private void updatePlaybackState(int state, long action, int position, int queueItemId) {
        // the media session playback state is not updated on TV devices
        if (UtilsKt.isSDKRunningOnTvDevice(context)) {
            return;
        }

        // Playback speed is reported as 1.0.
        PlaybackStateCompat.Builder playbackState = new PlaybackStateCompat.Builder()
                .setActions(action)
                .setActiveQueueItemId(queueItemId)
                .setState(state, position, 1.0f);
        mSession.setPlaybackState(playbackState.build());
    }

}
