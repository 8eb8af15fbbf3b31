/*
 * Bridges countdown steps to the player's countdown overlay: onStart shows it, each onCount passes
 * the step number on, and onEnd hides it and then asks the engine to move to the next video.
 */
package tv.brid.sdk.player.playback.playlist.loop.timer;

import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.engine.IBridPlayerEngine;

public class BridPlayerCountableStepReceiver implements CountableStepReciever {

    private BridPlayer bridPlayer;
    private IBridPlayerEngine engine;

    public BridPlayerCountableStepReceiver(BridPlayer bridPlayer, IBridPlayerEngine engine) {
        this.bridPlayer = bridPlayer;
        this.engine = engine;
    }


    @Override
    public void onStart() {
        bridPlayer.showProgressCountdownVideo();
    }

    @Override
    public void onCount(int counting) {
        bridPlayer.setProgressCountdownVideo(counting);
    }

    @Override
    public void onEnd() {
        bridPlayer.hideProgressCountdownVideo();
        engine.onNextVideoCalled();
    }
}
