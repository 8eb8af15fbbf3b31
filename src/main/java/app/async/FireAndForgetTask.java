package app.async;

/**
 * A task that clears the payload of its source in the background and yields no result.
 */
public class FireAndForgetTask extends NetworkTask {

    public FireAndForgetTask(final JsonPayload aSource) { super (aSource); }

    @Override
    public String doInBackground(final Object... params) {
        source.setPayload(null);
        // A null result still reaches dispatchResult, so a queue listener still advances.
        return null;
    }
}
