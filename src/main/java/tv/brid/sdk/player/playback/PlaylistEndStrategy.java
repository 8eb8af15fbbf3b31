package tv.brid.sdk.player.playback;

/**
 * What the player does when the last video of the playlist (or a single video) has ended.
 */
public interface PlaylistEndStrategy {
    void onPlaylistEnded();
}
