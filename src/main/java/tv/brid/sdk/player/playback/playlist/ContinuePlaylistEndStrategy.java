/*
 * Decides what happens when a video of a continuous playlist ends. After the last video it runs a
 * new StopPlaylistEndStrategy built from the same collaborators. Otherwise it asks the player to
 * show the countdown to the next video. All state is fixed at construction.
 */
package tv.brid.sdk.player.playback.playlist;

import tv.brid.domain.Player;
import tv.brid.domain.Video;
import tv.brid.sdk.Utils;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.api.SdkContainer;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.player.playback.PlaylistEndStrategy;

/**
 * Continuous playback: counts down to the next video, and after the last one ends as the stop
 * strategy does.
 */
public class ContinuePlaylistEndStrategy implements PlaylistEndStrategy {

    private final SdkContainer sdkContainer;
    private final Video videoVO;
    private final Player playerVO;
    private final BridPlayer bridPlayer;
    private final IBridPlayerEngine engine;
    /**
     * Supplied by the caller; chooses between the stop path and the countdown.
     */
    private final boolean lastVideo;

    public ContinuePlaylistEndStrategy(SdkContainer sdkContainer,
                                       Video videoVO,
                                       Player playerVO,
                                       BridPlayer bridPlayer,
                                       IBridPlayerEngine engine,
                                       boolean lastVideo) {
        this.sdkContainer = sdkContainer;
        this.videoVO = videoVO;
        this.playerVO = playerVO;
        this.bridPlayer = bridPlayer;
        this.engine = engine;
        this.lastVideo = lastVideo;
    }

    @Override
    public void onPlaylistEnded() {
        Utils.log(getClass(), "onPlaylistEnded");

        if (lastVideo) {
            // The stop strategy gets the same five objects this one holds, so the last video ends
            // exactly as under that strategy.
            new StopPlaylistEndStrategy(sdkContainer, videoVO, playerVO, bridPlayer, engine).onPlaylistEnded();
        } else {
            bridPlayer.showProgressCountdownVideo();
        }
    }
}
