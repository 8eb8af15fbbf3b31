/*
 * Drives a fixed countdown on a Handler: each run reports the current count, then reposts itself
 * 500 ms later until the count passes 20, and then reports the end. Counts reported run 0 through
 * 21, taking about 10.5 s from the first run to onEnd. pause removes queued runs; resume runs a
 * step immediately from the saved count.
 */
package tv.brid.sdk.player.playback.playlist.loop.timer;

import android.os.Handler;

public class CountingRunnable implements Runnable {

    private Handler handler;
    private int count = 0;
    private final CountableStepReciever receiver;
    private static final int FINAL_NUMBER_OF_COUNTING_STEPS = 20;

    public CountingRunnable(Handler handler, CountableStepReciever receiver) {
        this.handler = handler;
        this.receiver = receiver;
    }

    public void pause() {
        handler.removeCallbacks(this);
    }

    public void resume() {
        this.run();
    }

    @Override
    public void run() {
        receiver.onCount(count);

        if (count <= FINAL_NUMBER_OF_COUNTING_STEPS) {
            handler.postDelayed(this, 500);
            count += 1;
        } else {
            // Clears any queued run still pending, such as one added by resume, so no step follows
            // onEnd.
            handler.removeCallbacks(this);
            receiver.onEnd();
        }

    }
}
