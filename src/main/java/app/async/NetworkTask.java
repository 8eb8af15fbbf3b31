package app.async;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

/**
 * A background task whose string result is handed to any registered
 * {@link ResultListener} on the main thread.
 */
public abstract class NetworkTask extends AsyncTask {

    /** Callback invoked (on the main thread) once the task has completed. */
    public interface ResultListener {
        void onResult(NetworkTask task);
    }

    public interface JsonPayload {
        void     setPayload(JSONObject json);
        JSONObject getPayload();
    }

    public final JsonPayload source;

    public ResultListener listener;

    public NetworkTask(final JsonPayload aSource)
    {
        source = aSource;
    }

    public void setListener(final ResultListener aListener) { listener = aListener; }

    /**
     * The string is not forwarded; the listener gets the task itself, and only the last listener
     * set.
     */
    public void dispatchResult(final String result) {
        if (listener != null) {
            listener.onResult(this);
        }
    }

    /**
     * AsyncTask runs each instance once; a second call throws.
     */
    public void executeOn(final ThreadPoolExecutor aExecutor) {
        this.executeOnExecutor(aExecutor);
    }

    /**
     * doInBackground must return a String or null, or this cast throws.
     */
    @Override
    public void onPostExecute(final Object result) { dispatchResult((String) result); }
}
