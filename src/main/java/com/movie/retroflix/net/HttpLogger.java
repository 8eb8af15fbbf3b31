package com.movie.retroflix.net;

import androidx.annotation.NonNull;

import app.event.AppLogger;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Sends OkHttp's request and response log lines to the app's log.
 */
public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(@NonNull String message) {
        AppLogger.debug(message);
    }
}
