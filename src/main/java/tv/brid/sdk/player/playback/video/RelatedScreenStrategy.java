/*
 * Ends a video by showing the playlist of related videos, with the TV layout on TV devices and the
 * standard one elsewhere. create builds a fresh instance each time and stores it in the static
 * INSTANCE, replacing any earlier one. The TV check runs once, in the constructor.
 */
package tv.brid.sdk.player.playback.video;

import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;

import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.player.playback.VideoEndStrategy;
import tv.brid.sdk.player.ui.UtilsKt;

public class RelatedScreenStrategy implements VideoEndStrategy {

    private BridPlayer bridPlayer;
    private static RelatedScreenStrategy INSTANCE;
    private boolean isOnTv = false;

    private RelatedScreenStrategy() {
    }

    private RelatedScreenStrategy(BridPlayer bridPlayer) {
        this.bridPlayer = bridPlayer;
        isOnTv = UtilsKt.isSDKRunningOnTvDevice(bridPlayer.getPlayerView().getContext());
    }

    public static RelatedScreenStrategy create(BridPlayer bridPlayer) {
        INSTANCE = new RelatedScreenStrategy(bridPlayer);

        return INSTANCE;
    }

    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void onVideoEnded(BridPlayer bridPlayer) {
        // Uses the player captured by create; the bridPlayer argument is ignored.
        if (isOnTv)
            this.bridPlayer.showPlaylistTv();
        else
            this.bridPlayer.showPlaylist(true);
    }
}
