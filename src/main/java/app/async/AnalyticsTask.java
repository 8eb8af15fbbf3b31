/*
 * Renders the task's JSON to a string off the main thread, then on completion hands that string to
 * every analytics sink before running the base dispatch, which notifies the listener. The result
 * takes this path: doInBackground, then onPostExecute, then dispatchResult, then reportEvent, then
 * super.dispatchResult.
 */
package app.async;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

import app.analytics.AnalyticsRegistry;

/**
 * Passes the result to the analytics registry before dispatching it.
 */
public class AnalyticsTask extends JsonRequestTask {
    public AnalyticsTask(final NetworkTask.JsonPayload aSource,
                         final HashSet aTags,
                         final JSONObject aJson,
                         final long aTs) {
        super(aSource, aTags, aJson, aTs);
    }

    @Override
    public void dispatchResult(final String aResult) {
        // Sinks are called before super, so each sink has seen the event before the listener
        // learns the task has finished.
        reportEvent (aResult);
        super.dispatchResult(aResult);
    }

    /* @brief $doInBackground
 *      This is the OFF-THREAD work.
 *  @return the json payload as a string
 */
    @Override
    public String doInBackground(final Object... params) {
        return this.json.toString();
    }

    public final void reportEvent (final String aResult) {
        final AnalyticsRegistry registry = AnalyticsRegistry.instance();
        // With no registry instance the event is dropped and dispatch still continues.
        if (registry != null) {
            final Iterator iterator = registry.getSinks().iterator();
            while (iterator.hasNext()) {
                ((AnalyticsRegistry.Sink) iterator.next()).onEvent(aResult);
            }
        }
    }

    @Override
    public void onPostExecute(final Object aResult) { dispatchResult((String) aResult); }
}
