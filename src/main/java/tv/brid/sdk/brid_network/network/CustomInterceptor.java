/*
 * Adds an X-Origin-Referer header holding the SDK package name to each OkHttp request passing
 * through the chain; header() replaces any value already set.
 */
package tv.brid.sdk.brid_network.network;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

class CustomInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("X-Origin-Referer", "tv.brid.sdk")
                .build());
    }

    public CustomInterceptor() {}
}
