package app.http;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {
    public final String method;
    public       Request.Builder requestBuilder;
    public       Request request;
    public final String body;
    public       String url;
    public final Map queryParams;
    public final Map headers;
    public final HttpCallback callback;
    public       Object tag = null;

    /* @brief Creates a new http request for easy execution against a {@link OkHttpClient}
     * @param api The API path for the request (can be a fully qualified URL or anything OkHTTP should understand)
     * @param aQueryParameters Key/value pairs used as query parameters if GET request or field parameters if POST request
     * @param aHeaders Key/value pairs set on the request builder as headers
     * @param callback Response callback
     */
    public HttpRequest(final String method,
                       final String api,
                       final Map aQueryParameters,
                       final Map aHeaders,
                       final HttpCallback callback) {
        this (method, api, null, aQueryParameters, aHeaders, callback);
    }

    /**
     * @param api The API path for the request (can be a fully qualified URL or anything OkHTTP should understand)
     * @param body JSON body for the request (disables use of body params)
     * @param aQueryParameters Key/value pairs used as query parameters if GET request or field parameters if POST request
     * @param aHeaders Key/value pairs set on the request builder as headers
     * @param callback Response callback
     */
    public HttpRequest(final String method,
                       final String api,
                       final String body,
                       final Map aQueryParameters,
                       final Map aHeaders,
                       final HttpCallback callback) {
        this.method = method;
        this.url = api;
        this.body = body;
        this.queryParams = aQueryParameters;
        this.headers = aHeaders;
        this.callback = callback;
        buildRequest();
    }

    /**
     * Executes the request against the given {@link OkHttpClient} and invokes the appropriate callback
     * method with the resulting data.
     *
     * @param client OkHTTP client
     */
    public void execute(final OkHttpClient client) {
        // Runs synchronously on the calling thread. Only IOException is routed to onError;
        // exceptions from the callback propagate. With no callback the response is dropped.
        final Call call = client.newCall(this.request);
        try {
            Response response = call.execute();
            if (this.callback != null) {
                this.callback.onResponse(call, response);
            }
        } catch (IOException e) {
            if (this.callback != null) {
                this.callback.onError(call, e);
            }
        }
    }

    public final void buildRequest() {
        this.requestBuilder = new Request.Builder();

        // A null method throws NullPointerException. Methods other than POST and GET get no body
        // and no query string.
        switch (this.method) {
            case "POST":
                // POST sends a JSON body when body is non-empty, otherwise queryParams as a form
                // body.
                this.requestBuilder.post(buildBody());
                break;
            case "GET":
                // Must run before url() so the built request includes the query string.
                appendQueryParams();
                break;
        }

        this.requestBuilder.url(this.url);

        if (this.tag != null){
            this.requestBuilder.tag(this.tag);
        }

        if (this.headers != null) {
            addHeaders();
        }

        this.request = this.requestBuilder.build();
    }

    /**
     * headers are not part of the body. With an empty body and null queryParams the form body
     * is empty.
     */
    public final RequestBody buildBody() {
        // JSON body
        if (!TextUtils.isEmpty(this.body)) {
            return RequestBody.create (MediaType.get("application/json; charset=utf-8"), body);
        }

        // Key/Value pairs
        final FormBody.Builder builder = new FormBody.Builder();

        if (this.queryParams != null) {
            for (final Object key : queryParams.keySet()) {
                builder.add((String)key, (String) queryParams.get(key));
            }
        }

        return builder.build();
    }

    /**
     * Example: url "x" with {a=1, b=2} becomes "x?a=1&b=2&", then the trailing "&" is cut to give
     * "x?a=1&b=2". An empty map gives "x?", cut back to "x". Pair order follows the map.
     */
    public final void appendQueryParams() {
        if (this.queryParams != null) {
            url = url + "?";
            for (final Object key : queryParams.keySet()) {
                url = url + Uri.encode((String)key) + "=" + Uri.encode((String) queryParams.get(key)) + "&";
            }
            url = url.substring(0, url.length() - 1);
        }
    }

    public final void addHeaders() {
        if (this.headers != null) {
            for (final Object key : headers.keySet()) {
                requestBuilder.header((String)key, (String) headers.get(key));
            }
        }
    }


    public void setTag(final Object aTag) { this.tag = aTag; }
}
