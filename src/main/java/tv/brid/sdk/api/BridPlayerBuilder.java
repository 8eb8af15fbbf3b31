/*
 * Collects player settings through chained setters, then build() creates a BridPlayerImpl inside
 * the given FrameLayout and pushes the stored settings onto it through validate(). Setters only
 * store values; nothing reaches a player until build() or rebuild() runs. Icon and color resource
 * IDs are applied only when above zero, so unset ones (field default 0) leave the player's own
 * values, while language, reference, seek, caption, timeout and placeholder values are passed
 * every time. The focus drawable and forward icon are applied only on TV devices.
 */
package tv.brid.sdk.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;

import tv.brid.sdk.player.ui.UtilsKt;

public final class BridPlayerBuilder {



    private final Context context;

    /**
     * Player made by the most recent build(); rebuild() reapplies settings to this instance.
     */
    private BridPlayer player;

    private FrameLayout frameLayout;

    /**
     * Passed to the BridPlayerImpl constructor rather than through validate(), so changing it and
     * calling rebuild() does not affect an existing player.
     */
    private int cornerRadius;

    private boolean useVpaidSupport;

    private boolean fullscreen;

    private boolean mute;

    private boolean pause;

    private boolean play;

    // Brid: ad controls enable
    private boolean enableAdControls = false;

    // autoplay
    private boolean enableAutoplay = true;

    private boolean isPlayerControlsEnabled = true;

    /**
     * Null until setCreditsLabelColor is called, and passed to the player as null in that case.
     */
    private String colorHex;

    private String playerLanguage;

    private String playerReference;

    private int seekPreview;

    /**
     * Defaults to -1 in both constructors and is forwarded unchanged.
     */
    private int seekSeconds;

    /**
     * Defaults to 4000 milliseconds in both constructors.
     */
    private int controllerTimeoutMs;

    /**
     * Bottom offset for captions, 0 unless setCaptionsBottomOffset is called.
     */
    private int ccBottomOfset;

    /**
     * 0 means no placeholder was chosen; the value is still passed to the player.
     */
    @DrawableRes
    public int posterPlaceholderImgRes;

    /**
     * Each stays 0 until set; validate() skips any icon whose ID is not above 0.
     */
    @DrawableRes
    private int fullscreenIcon, fullscreenCloseIcon, unmuteIcon, muteIcon, exitIcon, playlistIcon, shareIcon, settingsIcon;

    @ColorRes
    private int playPauseIcon;

    @ColorRes
    private int scrubberColor, playedColor, bufferedColor, unplayedColor;

    @DrawableRes
    private int forwardIcon;

    /**
     * Set by both setTVFocusColor and setTvPlayerSkin; the later call wins.
     */
    @DrawableRes
    public int focusDrawable;


    /**
     * Without a holder, setPlayerHolder must be called before build(), or build() throws.
     */
    public BridPlayerBuilder(Context context) {
        this.enableAdControls = false;
        this.enableAutoplay = true;
        this.isPlayerControlsEnabled = true;
        this.playerLanguage = "en";
        this.playerReference = null;
        this.cornerRadius = 0;
        this.seekSeconds = -1;
        this.seekPreview = 0;
        this.controllerTimeoutMs = 4000;
        this.ccBottomOfset = 0;
        this.posterPlaceholderImgRes = 0;
        this.context = context;
        this.frameLayout = null;
    }

    public BridPlayerBuilder(Context context, FrameLayout playerHolder) {
        this.enableAdControls = false;
        this.enableAutoplay = true;
        this.isPlayerControlsEnabled = true;
        this.playerLanguage = "en";
        this.playerReference = null;
        this.cornerRadius = 0;
        this.seekSeconds = -1;
        this.seekPreview = 0;
        this.controllerTimeoutMs = 4000;
        this.ccBottomOfset = 0;
        this.posterPlaceholderImgRes = 0;
        this.context = context;
        this.frameLayout = playerHolder;
    }

    /**
     * Applies every stored setting to the given player; used by both build() and rebuild(), so a
     * setting added to the builder must also be forwarded here to take effect.
     */
    @SuppressLint("ResourceType")
    private void validate(BridPlayer player) {
        // Set Brid variables
        player.setFullScreen(fullscreen);
        // ICONS SKIN
        if (fullscreenIcon > 0) {
            player.setFullscreenIcon(fullscreenIcon);
        }
        if (fullscreenCloseIcon > 0) {
            player.setFullscreenCloseIcon(fullscreenCloseIcon);
        }
        if (playPauseIcon > 0) {
            player.setPlayPauseIcon(playPauseIcon);
        }
        if (muteIcon > 0) {
            player.setMuteIcon(muteIcon);
        }
        if (unmuteIcon > 0) {
            player.setUnmuteIcon(unmuteIcon);
        }
        if (playlistIcon > 0) {
            player.setPlaylistIcon(playlistIcon);
        }
        if (exitIcon > 0) {
            player.setPlaylistCloseIcon(exitIcon);
        }
        if (shareIcon > 0) {
            player.setShareIcon(shareIcon);
        }
        if (settingsIcon > 0) {
            player.setSettingsIcon(settingsIcon);
        }
        // Timeline colors go as one group: if any of the four is unset (0), none is applied, e.g.
        // setting only playedColor changes nothing.
        if (playedColor > 0 && unplayedColor > 0 && bufferedColor > 0 && scrubberColor > 0) {
            player.setTimelineColors(playedColor, unplayedColor, bufferedColor, scrubberColor);
        }
        // The TV skin values are ignored on non-TV devices even when set.
        if (UtilsKt.isSDKRunningOnTvDevice(context)) {
            // TV SKIN

            if (forwardIcon > 0) {
                player.setTVControls(forwardIcon);
            }
        }

        if (UtilsKt.isSDKRunningOnTvDevice(context)) {
            if (focusDrawable > 0) {
                player.setFocusDrawable(focusDrawable);
            }
        }


        player.enableAdControls(this.enableAdControls);

        player.enableAutoplay(this.enableAutoplay);

        player.enablePlayerControls(this.isPlayerControlsEnabled);

        player.setCreditsLabelColor(this.colorHex);

        player.setPlayerLanguage(this.playerLanguage);

        player.setPlayerReference(this.playerReference);

        // Forwarded even when left at the default -1.
        player.setSeekSeconds(this.seekSeconds);

        player.setSeekPreview(this.seekPreview);

        player.setCaptionsBottomOffset(this.ccBottomOfset);

        player.setControllerTimeoutMs(this.controllerTimeoutMs);

        player.setPosterPlaceholderRes(this.posterPlaceholderImgRes);
    }

    @OptIn(markerClass = UnstableApi.class)
    public BridPlayer build() {
        // The holder is required because the player view is created inside it.
        if (frameLayout == null)
            throw new IllegalStateException("FrameLayout for player view must be set before calling build(). Use setPlayerHolder().");

        // Each call creates a new player and replaces the stored one; earlier players are not
        // released here.
        player = new BridPlayerImpl(
                context,
                frameLayout,
                cornerRadius
        );

        validate(player);
        return player;
    }

    public BridPlayerBuilder enableAdControls(boolean enableAdControls) {
        this.enableAdControls = enableAdControls;
        return this;
    }

    public BridPlayerBuilder enableAutoplay(boolean enableAutoplay) {
        this.enableAutoplay = enableAutoplay;
        return this;
    }

    public BridPlayerBuilder fullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        return this;
    }

    public BridPlayerBuilder mute() {
        this.mute = true;
        return this;
    }

    public BridPlayerBuilder pause(boolean pause) {
        this.pause = pause;
        return this;
    }

    public BridPlayerBuilder play(boolean play) {
        this.play = play;
        return this;
    }

    /**
     * Uses the player from the last build(), so build() must have been called first; only the
     * settings in validate() are reapplied, not the corner radius or holder.
     */
    public BridPlayer rebuild() {
        validate(player);
        return player;
    }

    public BridPlayerBuilder setCaptionsBottomOffset(int ccBottomOfset) {
        this.ccBottomOfset = ccBottomOfset;
        return this;
    }

    public BridPlayerBuilder setCloseFullscreenIcon(@DrawableRes int fullscreenCloseIcon) {
        this.fullscreenCloseIcon = fullscreenCloseIcon;
        return this;
    }

    public BridPlayerBuilder setControllerTimeoutMs(int controllerTimeoutMs) {
        this.controllerTimeoutMs = controllerTimeoutMs;
        return this;
    }

    public BridPlayerBuilder setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public BridPlayerBuilder setCreditsLabelColor(String colorHex) {
        this.colorHex = colorHex;
        return this;
    }

    public BridPlayerBuilder setFullscreenIcon(@DrawableRes int fullscreenIcon) {
        this.fullscreenIcon = fullscreenIcon;
        return this;
    }

    public BridPlayerBuilder setMuteIcon(@DrawableRes int muteIcon) {
        this.muteIcon = muteIcon;
        return this;
    }

    public BridPlayerBuilder setPlayPauseButtonColor(@ColorRes int playPauseIcon) {
        this.playPauseIcon = playPauseIcon;
        return this;
    }

    public BridPlayerBuilder setPlayerControlsEnabled(boolean isPlayerControlsEnabled) {
        this.isPlayerControlsEnabled = isPlayerControlsEnabled;
        return this;
    }

    /**
     * Needed before build() when the single-argument constructor was used.
     */
    public BridPlayerBuilder setPlayerHolder(FrameLayout playerHolder) {
        this.frameLayout = playerHolder;
        return this;
    }

    public BridPlayerBuilder setPlayerLanguage(String language) {
        this.playerLanguage = language;
        return this;
    }

    public BridPlayerBuilder setPlayerReference(String playerReference) {
        this.playerReference = playerReference;
        return this;
    }

    /**
     * Null arguments keep the current value, e.g. passing null for all but shareIcon changes only
     * the share icon.
     */
    public BridPlayerBuilder setPlayerSkin(
            @ColorRes @Nullable Integer playPauseIcon,
            @DrawableRes @Nullable Integer fullscreenIcon,
            @DrawableRes @Nullable Integer fullscreenCloseIcon,
            @DrawableRes @Nullable Integer unmuteIcon,
            @DrawableRes @Nullable Integer muteIcon,
            @DrawableRes @Nullable Integer playlistIcon,
            @DrawableRes @Nullable Integer exitIcon,
            @DrawableRes @Nullable Integer shareIcon,
            @DrawableRes @Nullable Integer settingsIcon) {


        if (playPauseIcon != null) this.playPauseIcon = playPauseIcon;
        if (fullscreenIcon != null) this.fullscreenIcon = fullscreenIcon;
        if (fullscreenCloseIcon != null) this.fullscreenCloseIcon = fullscreenCloseIcon;
        if (unmuteIcon != null) this.unmuteIcon = unmuteIcon;
        if (muteIcon != null) this.muteIcon = muteIcon;
        if (playlistIcon != null) this.playlistIcon = playlistIcon;
        if (exitIcon != null) this.exitIcon = exitIcon;
        if (shareIcon != null) this.shareIcon = shareIcon;
        if (settingsIcon != null) this.settingsIcon = settingsIcon;

        return this;
    }

    public BridPlayerBuilder setPlaylistExitIcon(@DrawableRes int exitIcon) {
        this.exitIcon = exitIcon;
        return this;
    }

    public BridPlayerBuilder setPlaylistIcon(@DrawableRes int playlistIcon) {
        this.playlistIcon = playlistIcon;
        return this;
    }

    /**
     * The Integer is unboxed into an int field, so passing null throws a NullPointerException.
     */
    public BridPlayerBuilder setPosterPlaceholderRes(@DrawableRes Integer posterPlaceholderRes) {
        this.posterPlaceholderImgRes = posterPlaceholderRes;
        return this;
    }

    public BridPlayerBuilder setSeekPreviewEnabled(int seekPreview) {
        this.seekPreview = seekPreview;
        return this;
    }

    public BridPlayerBuilder setSeekSeconds(int seekSeconds) {
        this.seekSeconds = seekSeconds;
        return this;
    }

    public BridPlayerBuilder setSettingsIcon(@DrawableRes int settingsIcon) {
        this.settingsIcon = settingsIcon;
        return this;
    }

    public BridPlayerBuilder setShareIcon(@DrawableRes int shareIcon) {
        this.shareIcon = shareIcon;
        return this;
    }

    public BridPlayerBuilder setTVControls(int forwardIcon) {
        this.forwardIcon = forwardIcon;
        return this;
    }

    /**
     * Stores the ID in focusDrawable, which validate() hands to setFocusDrawable on TV devices
     * only.
     */
    public BridPlayerBuilder setTVFocusColor(int focusColorId) {
        this.focusDrawable = focusColorId;
        return this;
    }

    public BridPlayerBuilder setTimelineColors(@ColorRes int playedColor, @ColorRes int unplayedColor, @ColorRes int bufferedColor, @ColorRes int scrubberColor) {
        this.playedColor = playedColor;
        this.unplayedColor = unplayedColor;
        this.bufferedColor = bufferedColor;
        this.scrubberColor = scrubberColor;
        return this;
    }

    /**
     * Null arguments keep the current focus drawable or forward icon.
     */
    public BridPlayerBuilder setTvPlayerSkin(
            @DrawableRes @Nullable Integer focusDrawableRes,
            @DrawableRes @Nullable Integer forwardIconRes) {

        if (focusDrawableRes != null) this.focusDrawable = focusDrawableRes;
        if (forwardIconRes != null) this.forwardIcon = forwardIconRes;

        return this;
    }

    public BridPlayerBuilder setUnmuteIcon(@DrawableRes int unmuteIcon) {
        this.unmuteIcon = unmuteIcon;
        return this;
    }

    public BridPlayerBuilder unmute() {
        this.mute = false;
        return this;
    }

    public BridPlayerBuilder useVpaidSupport(boolean useVpaidSupport) {
        this.useVpaidSupport = useVpaidSupport;
        return this;
    }
}
