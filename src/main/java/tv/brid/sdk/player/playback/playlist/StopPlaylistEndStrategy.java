/*
 * When a playlist finishes, chooses a video-end strategy from the player's configured
 * videoPlayback mode and whether the SDK is on a TV device, then runs it against the stored
 * player. The constructor only stores collaborators; the strategy is picked inside
 * onPlaylistEnded, which then calls apply, so apply depends on that choice having been made first.
 * On TV only the related screen or the start screen can be picked, never the share screen.
 */
package tv.brid.sdk.player.playback.playlist;

import java.util.Objects;

import tv.brid.domain.Player;
import tv.brid.domain.Video;
import tv.brid.sdk.Utils;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.api.SdkContainer;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.player.playback.PlaylistEndStrategy;
import tv.brid.sdk.player.playback.VideoEndStrategy;
import tv.brid.sdk.player.playback.video.RelatedScreenStrategy;
import tv.brid.sdk.player.playback.video.ShareScreenStrategy;
import tv.brid.sdk.player.playback.video.StartScreenStrategy;
import tv.brid.sdk.player.ui.UtilsKt;

public class StopPlaylistEndStrategy implements PlaylistEndStrategy {

    /**
     * Null until onPlaylistEnded assigns it, so apply must not be reached by any other path before
     * that.
     */
    private VideoEndStrategy videoEndStrategy;
    private IBridPlayerEngine engine;
    private SdkContainer sdkContainer;
    private Video videoVO;
    private Player playerVO;
    private BridPlayer bridPlayer;

    public StopPlaylistEndStrategy(SdkContainer sdkContainer,
                                   Video videoVO,
                                   Player playerVO,
                                   BridPlayer bridPlayer,
                                   IBridPlayerEngine engine) {
        this.sdkContainer = sdkContainer;
        this.bridPlayer = bridPlayer;
        this.playerVO = playerVO;
        this.videoVO = videoVO;
        this.engine = engine;
    }


    private void apply() {
        videoEndStrategy.onVideoEnded(bridPlayer);
    }

    @Override
    public void onPlaylistEnded() {
        Utils.log(getClass(), "onPlaylistEnded");

        // TV detection reads the context of the player view, so the player must already have its
        // view when the playlist ends.
        boolean isOnTv = UtilsKt.isSDKRunningOnTvDevice(bridPlayer.getPlayerView().getContext());

        // Off TV, all three screens are possible. A mode outside these three falls back to the
        // start screen, as on TV.
        if (!isOnTv) {
            // A missing playback mode throws NullPointerException here instead of reaching the
            // default branch.
            switch (Objects.requireNonNull(playerVO.getVideoPlayback())) {
                case "startScreen":
                    videoEndStrategy = StartScreenStrategy.create(engine);
                    break;

                case "shareScreen":
                    videoEndStrategy = ShareScreenStrategy.create(sdkContainer, videoVO);
                    break;

                case "relatedScreen":
                    videoEndStrategy = RelatedScreenStrategy.create(bridPlayer);
                    break;

                default:
                    videoEndStrategy = StartScreenStrategy.create(engine);
                    break;
            }
        } else {
            // On TV, "shareScreen" and any unknown value both fall to the start screen; only
            // "relatedScreen" differs.
            if (Objects.requireNonNull(playerVO.getVideoPlayback()).equals("relatedScreen"))
                videoEndStrategy = RelatedScreenStrategy.create(bridPlayer);
            else
                videoEndStrategy = StartScreenStrategy.create(engine);
        }

        apply();
    }
}
