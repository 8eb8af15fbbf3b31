package app.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public abstract class HttpUtil {

    public static OkHttpClient client;
    public static final Object clientLock = new Object();

    /* @brief Retrieves the single (static) instance of the OkHttpClient class.  It can be
     *      used for general http retrieval needs.
     * @return the global http client.
     */
    public static OkHttpClient getClient() {
        synchronized (clientLock) {
            if (client == null) {
                final OkHttpClient.Builder builder = new OkHttpClient.Builder();
                client = builder.readTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .sslSocketFactory(new TlsSocketFactory(TlsSocketFactory.trustManager), TlsSocketFactory.trustManager)
                        .build();
            }

            return client;
        }
    }

    /**
     * Fires a simple GET request against a {@link OkHttpClient} instance.  Use this to avoid
     * duplicating HTTP details across the codebase every single time you need to make an http request.
     *
     * @param urlStr             URL to the HTTP endpoint
     * @param aQueryParams
     */
    public static String get (final String urlStr, final Map aQueryParams) {
        // Returns the body, or "" when the call or the body read fails.
        return performRequest(getClient(), urlStr, null, aQueryParams, null, null);
    }


    /**
     * Calls the given location synchronously.  This method makes zero assumptions as to the HTTP request
     * parameters. All of those should be supplied in the headers field and queryParams field.
     *
     * @param client         OkHTTP client to use to make the request
     * @param urlStr         API path to that resource that wants retrieving (can be a complete URL)
     * @param aTag           tag stored on the request
     * @param queryParams    key/value pairs for the query portion of the url
     * @param headers        key/value pairs set on the request builder as headers
     * @param aResponseHeaders filled with the response headers when not null
     */
    public static String performRequest(final OkHttpClient client,
                                        final String urlStr,
                                        final String aTag,
                                        final Map queryParams,
                                        final Map headers,
                                        final Map aResponseHeaders) {
        // execute() is synchronous, so the callback has run by the time getResult() is read below.
        final HttpCallback callback = new HttpCallback() {
            @Override
            public void handleFailure(final Call call, final Exception exception) {
                // Connection failures yield "", the same as a body that cannot be read.
                setResult("");
            }

            @Override
            public void deliver(final Object aResult) {
                handleResult((String) aResult);
            }

            /** Copies the response headers into aResponseHeaders, if given, and returns the
             * response body as a string, or an empty string when reading it fails.
             *
             * @param call The http call object.
             * @param response The delivered response.
             */
            @Override
            public String parseResponse(final Call call, final Response response) {
                try {
                    if (aResponseHeaders != null) {
                        // Cleared first so it holds only this response's headers, each name mapped
                        // to its list of values.
                        aResponseHeaders.clear();
                        aResponseHeaders.putAll(response.headers().toMultimap());
                    }
                    // string() reads the whole body into memory.
                    return response.body().string();
                } catch (IOException e) {
                    return "";
                }
            }

            public void handleResult (final String aResult) { }
        };

        final HttpRequest request = new HttpRequest("GET", urlStr, queryParams, headers, callback);
        request.setTag(aTag);
        request.execute(client);
        // Exceptions other than IOException propagate instead of returning here.
        return (String) callback.getResult();
    }
}
