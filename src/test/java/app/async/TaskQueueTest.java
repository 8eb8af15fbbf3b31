/*
 * Runs a TaskQueue on Robolectric's main looper and records what reaches the analytics sinks. The
 * sink is added to the shared AnalyticsRegistry at the start of the test and removed after it,
 * because the registry outlives the test. runAll polls the queue's current and pending fields
 * until both are empty, draining the main looper between sleeps so work posted there runs.
 */
package app.async;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.analytics.AnalyticsRegistry;

/** Tasks queued on a {@link TaskQueue} run in order and report their results to the analytics sinks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library pieces need no app
public class TaskQueueTest {
    private final List<String> events = new ArrayList<>();
    private final AnalyticsRegistry.Sink sink = events::add;

    private static class Source implements NetworkTask.JsonPayload {
        JSONObject payload;
        public void setPayload(JSONObject json) { payload = json; }
        public JSONObject getPayload() { return payload; }
    }

    @After
    public void removeSink() {
        AnalyticsRegistry.instance().getSinks().remove(sink);
    }

    private static void runAll(TaskQueue queue) throws InterruptedException {
        // At most 500 rounds of 10 ms each, about five seconds, before the assertion below reports
        // a stuck queue.
        for (int i = 0; i < 500 && (queue.current != null || !queue.pending.isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull("queue did not finish", queue.current);
    }

    @Test
    public void queuedTasksRunInOrderAndReportTheirResults() throws Exception {
        AnalyticsRegistry.instance().getSinks().add(sink);
        final Source source = new Source();
        final JSONObject json = new JSONObject().put("state", "visible");
        final TaskQueue queue = new TaskQueue();

        queue.enqueue(new CachedRequestTask(source, new HashSet(), json, 1L));
        // the same json again: already cached, nothing to report
        queue.enqueue(new CachedRequestTask(source, new HashSet(), new JSONObject(json.toString()), 2L));
        queue.enqueue(new AnalyticsTask(source, new HashSet(), new JSONObject().put("event", "end"), 3L));
        queue.enqueue(new FireAndForgetTask(source));
        runAll(queue);

        // Only the first cached request and the analytics task reach the sink, in queue order. The
        // repeated json and the FireAndForgetTask add no event.
        assertEquals(List.of("{\"state\":\"visible\"}", "{\"event\":\"end\"}"), events);
        // None of the four tasks is expected to set a payload on the shared Source.
        assertNull(source.payload);
    }
}
