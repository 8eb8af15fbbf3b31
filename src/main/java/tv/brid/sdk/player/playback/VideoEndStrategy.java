package tv.brid.sdk.player.playback;

import tv.brid.sdk.api.BridPlayer;

/**
 * The screen shown when playback ends.
 */
public interface VideoEndStrategy {
    void onVideoEnded(BridPlayer bridPlayer);
}
