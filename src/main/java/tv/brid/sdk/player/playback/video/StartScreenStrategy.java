/*
 * Ends a video by logging the event and restarting the engine passed to create. Each create call
 * makes a new instance and overwrites the static INSTANCE.
 */
package tv.brid.sdk.player.playback.video;

import tv.brid.sdk.Utils;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.player.playback.VideoEndStrategy;

public class StartScreenStrategy implements VideoEndStrategy {
    private static StartScreenStrategy INSTANCE;

    private IBridPlayerEngine bridPlayerEngine;

    private StartScreenStrategy() {
    }

    private StartScreenStrategy(IBridPlayerEngine bridPlayerEngine) {
        this.bridPlayerEngine = bridPlayerEngine;
    }

    public static StartScreenStrategy create(IBridPlayerEngine bridPlayerEngine) {
        INSTANCE = new StartScreenStrategy(bridPlayerEngine);

        return INSTANCE;
    }

    @Override
    public void onVideoEnded(BridPlayer bridPlayer) {
        Utils.log(getClass(), "onVideoEnded");

        // Restarts the engine stored at create; the bridPlayer argument plays no part.
        bridPlayerEngine.restart();
    }
}
