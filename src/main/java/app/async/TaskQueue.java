package app.async;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs queued tasks one at a time, in order, on a single background thread. While a
 * task executes, newly enqueued tasks wait in line.
 */
public class TaskQueue implements NetworkTask.ResultListener {

    // FIFO of tasks awaiting execution.
    public final ArrayDeque pending = new ArrayDeque<NetworkTask>();

    // The in-flight task, or null when idle. At most one runs at a time.
    public NetworkTask current = null;

    // Backing queue for the executor; not accessed directly after construction.
    public final BlockingQueue workQueue = new LinkedBlockingQueue<Runnable>();

    // A single thread means submitted tasks run sequentially.
    public final ThreadPoolExecutor executor =
        new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, workQueue);

    /**
     * Clears current before starting the next task so the queue can advance. This runs from
     * onPostExecute on the main thread.
     */
    @Override
    public void onResult(final NetworkTask task) {
        current = null;
        startNext();
    }

    public final void startNext() {
        current = (NetworkTask) pending.poll();
        if (current != null) {
            current.executeOn(executor);
        }
    }

    /* Adds the request to the queue; it starts immediately if nothing is running.
    */
    public void enqueue(final NetworkTask aTask) {
        // Replaces any listener the task had; the queue only advances if this listener is called.
        aTask.setListener(this);
        pending.add(aTask);
        // While a task is running, the new one waits for onResult.
        if (current == null) {
            startNext();
        }
    }
}
