package tv.brid.sdk.api;

import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.brid.domain.Video;
import tv.brid.sdk.engine.ads.IAdProvider;
import tv.brid.sdk.player.BridStyledPlayerView;
import tv.brid.sdk.player.listeners.BridPlayerListener;
import tv.brid.sdk.player.listeners.BridPlayerLogListener;

/**
 * Control surface returned by BridPlayerBuilder.build(). The builder pushes its settings through
 * the setters below right after construction, and again on rebuild().
 */
public interface BridPlayer extends IAdProvider {

    //********************* SETTERS & GETTERS ********************//

    void setBridListener(BridPlayerListener listener);


    void selectSubtitleLanguage(String subtitle);

    List<String> getAvailableSubtitles();

    void setBridLogListener(BridPlayerLogListener listener);

    void log(String message);

    /**
     * Sets player language
     *
     * @param code Language code
     */
    void setPlayerLanguage(String code);

    /**
     * Takes a color resource despite the name. The builder only calls it for ids above 0.
     */
    void setPlayPauseIcon(@ColorRes int playPauseIcon);

    void setFullscreenIcon(@DrawableRes int fullscreenIcon);

    void setFullscreenCloseIcon(@DrawableRes int fullscreenCloseIcon);

    void setUnmuteIcon(@DrawableRes int unmuteIcon);

    void setMuteIcon(@DrawableRes int muteIcon);

    void setControllerVisibility(boolean visibility);

    /**
     * The builder passes 4000 unless the app set another value.
     */
    void setControllerTimeoutMs(int controllerTimeoutMs);

    void setShareIcon(@DrawableRes int shareIcon);

    void setSettingsIcon(@DrawableRes int settingsIcon);

    void setPlaylistIcon(@DrawableRes int playlistIcon);

    void setPlaylistCloseIcon(@DrawableRes int exitIcon);

    /**
     * Argument order is played, unplayed, buffered, scrubber. The builder calls it only when all
     * four ids are above 0.
     */
    void setTimelineColors(@ColorRes int playedColor, @ColorRes int unplayedColor, @ColorRes int bufferedColor, @ColorRes int scrubberColor);

    void setTvProgressBarEnable(Boolean status);

    void enableAdControls(boolean enable);

    void enablePlayerControls(boolean enable);

    void setCreditsLabelColor(String color);

    /**
     * The builder passes -1 unless the app set a value.
     */
    void setSeekSeconds(int seekSeconds);

    /**
     * The builder passes 0 unless setSeekPreviewEnabled was called.
     */
    void setSeekPreview(int mode);

    /**
     * The builder passes 0 unless the app set an offset.
     */
    void setCaptionsBottomOffset(int bottomOffset);

    /**
     * The builder passes 0 when no placeholder was set.
     */
    void setPosterPlaceholderRes(@DrawableRes int imgRes);

    //********************* API METHODS ********************//

    ///BRID: Fast forwarding videos.
    void fastForward();


    ///BRID: Fast backwarding videos.
    void fastBack();


    ///BRID: Setting up the forward icon drawable for TV devices
    void setTVControls(@DrawableRes int forward);


    ///BRID: Setting up the focus drawable for the player in TV devices
    void setFocusDrawable(@DrawableRes int focusDrawableRes);


    ///BRID: Manually show Start Button
    void setStartButtonVisibility(boolean visible);

    ///BRID: Manually show Next Button
    void setNextButtonVisibility(boolean visible);

    ///BRID: Manually show Previous Button
    void setPreviousButtonVisibility(boolean visible);

    ///BRID: Manually show Play Button
    void setPlayButtonVisiblity(boolean visible);

    ///BRID: Manually show Timeline
    void setTimelineVisibility(boolean visible);

    ///BRID: Manually show Share Options
    void setShareOptionsVisibility(boolean visible);

        ///BRID: Shows the vertical playlist
        void showPlaylist(boolean show);

    /// BRID SDK showPlaylist for TV devices.
    void showPlaylistTv();


    void prepareVideo(Video video, int currentVideo, String url);

    void setPlayerReference(String playerReference);

    String getPlayerReference();

    void setMute(boolean mute);

    boolean isMuted();

    void clickPlay();

    void setRenditionText(String text);

    void setFullScreen(boolean fullScreen);

    ///BRID: Function to handle a given rendition from out the context
    void showRenditionOptions(Map<String, String> renditions, String key);

    void reinitializePoster(ArrayList<Video> videos, int position);


    void showProgressCountdownVideo();

    void hideProgressCountdownVideo();

    void setProgressCountdownVideo(int progress);

    void hidePoster();

    void showPoster();

    void showNetworkErrorView();

    void dismissNetworkErrorView();

    boolean isFullscreen();

    @OptIn(markerClass = UnstableApi.class)
    BridStyledPlayerView getPlayerView();

    View getPlayerView(boolean isAdPlaying);


    void hideControls();

    void showControls();

    void setAutoPlay(boolean autoPlay);

    boolean isAutoplay();

    boolean isPaused();

    void previous();

    void setCornerRadius(int cornerRadius);

    void next();

    void loadPlaylistPagination(int playerId, int playlistId, int page, int count);

    void enableAutoplay(boolean enable);

    boolean isAutoplayEnabled();

    ///BRID: Loading a video into the player
    void loadVideo(int playerId, int videoId);

    /**
     * token may be null.
     */
    void loadVideo(int playerId, int videoId, @Nullable String token);

    void loadFromConfig(String videoConfig);

    void playAd(String adTag);


    void setAd(String adType, int loop, String id, String vastTag, boolean endTune);


    void onSeeked(long pos);

    void loadPlaylist(int playerId, int playlistId);

    void play();

    void resume();

    void pause();

    void releaseAdPlayer();

    void closeAdLoading();

    void release();

    void seekToPosition(long position);


    ///BRID: Resets the player
    void reset();



    ///BRID: Gets the current duration of the video
    long getDuration();

    ///BRID: Gets the current time of the video
    long getCurrentPosition();


    boolean isAdControlsEnabled();

    boolean isVpaidEnabled();

    Video getCurrentVideo();

    // PIP MODE

    void enterPictureInPictureMode();

    void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig);

    /**
     * Makes the video at position current and limits its video track to the given size range.
     */
    void playTrack(int position, int width, int height, int minWidth, int minHeight);


    boolean isPlayingAd();

    boolean isTimelineFocused();

    boolean isRepeated();


}
