package tv.brid.sdk.player.playback.playlist.loop.timer;

/**
 * Receives the steps of a countdown.
 */
public interface CountableStepReciever {
    void onStart();

    void onCount(int counting);

    void onEnd();
}
