package app.http;

import okhttp3.Call;
import okhttp3.Response;

/** Result-delivery callback for an {@link HttpRequest}. Subclasses provide the parsing
 *  ({@link #parseResponse}), the optional result hand-off ({@link #deliver}), and how to
 *  signal failure ({@link #handleFailure}); {@link #onError} and {@link #onResponse} drive
 *  the flow and route parsed results through {@link #setResult}.
 */
public abstract class HttpCallback {

    /* @brief The parsed result.  Subclasses retrieve it via {@link #getResult()}. */
    public Object result = null;

    /* @brief Converts an HTTP response to some return object.
     * @param call The http call object.
     * @param response The HTTP response.
     * @return The converted response.
     */
    public abstract Object parseResponse(final Call call, final Response response);

    /* @brief Deliver a parsed result to the callback subscriber.
     * @param aResult The object being delivered, usually needs to be cast to it's actual type.
     */
    public abstract void deliver(final Object aResult);

    /* @brief Handle a connection failure.
     * @param call The http call object.
     * @param exception The exception.
     */
    public abstract void handleFailure(final Call call, final Exception exception);

    /**
     * Null until setResult runs. A failure leaves it unchanged unless handleFailure sets it.
     */
    public Object getResult() {
        return result;
    }

    public void setResult (final Object aResult) {
        result = aResult;
    }

    /* @brief Called when the call failed.  Forwards to handleFailure().
     * @param call
     * @param exception
     */
    public void onError (final Call call, final Exception exception) {
        // No result is stored here; handleFailure decides what getResult returns afterwards.
        handleFailure(call, exception);
    }

    /* @brief Called with the response of the call.  Parses it, stores the result and
     *      hands it to deliver().
     * @param call
     * @param response
     */
    public void onResponse (final Call call, final Response response) {
        // Exceptions from parseResponse propagate, and nothing is stored or delivered then.
        final Object parsed = parseResponse(call, response);
        // Stored before deliver, so getResult already returns the new value inside deliver.
        setResult(parsed);
        deliver(parsed);
    }
}
