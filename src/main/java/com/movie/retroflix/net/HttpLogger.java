package com.movie.retroflix.net;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Where OkHttpUtil's logging interceptor writes: the debug log, under the tag "OkHttp".
 */
public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Log.d("OkHttp", message);
    }
}
