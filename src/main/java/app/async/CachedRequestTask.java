package app.async;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

import app.analytics.AnalyticsRegistry;
import app.cache.CacheHelper;

public class CachedRequestTask extends JsonRequestTask {
    public CachedRequestTask(final NetworkTask.JsonPayload aSource,
                             final HashSet aTags,
                             final JSONObject aJson,
                             final long aTs) {
        super(aSource, aTags, aJson, aTs);
    }

    private void reportEvent (final String aResult) {
        final AnalyticsRegistry registry = AnalyticsRegistry.instance();
        if (registry != null) {
            final Iterator iterator = registry.getSinks().iterator();
            while (iterator.hasNext()) {
                ((AnalyticsRegistry.Sink) iterator.next()).onEvent(aResult);
            }
        }
    }

    @Override
    public void dispatchResult (final String aResult) {
        // Null or empty results, as returned for cached json, skip reporting. The listener is
        // still notified.
        if (!TextUtils.isEmpty (aResult)) {
            reportEvent(aResult);
        }
        super.dispatchResult (aResult);
    }

    /* @brief $doInBackground
     *      This is the OFF-THREAD work.  When the json is already cached by the
     *      source nothing else is done; otherwise the source is given the json.
     *  @return the json string, or null when it was already cached
     */
    @Override
    public String doInBackground(final Object... params) {
        // When cached, the payload is left as it is and null is returned.
        if (CacheHelper.isCached(this.json, this.source.getPayload())) {
            return null;
        }

        // Runs off the main thread, so the source must accept setPayload from a background thread.
        this.source.setPayload (this.json);

        return this.json.toString();
    }

    @Override
    public void onPostExecute(final Object aResult) { dispatchResult((String)aResult); }
}
