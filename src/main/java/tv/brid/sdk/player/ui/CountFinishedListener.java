package tv.brid.sdk.player.ui;

/**
 * Told how the countdown to the next video ended.
 */
public interface CountFinishedListener {
    void onCountdownCanceled();

    void onCountdownFinished();
}
