/*
 * Callback with two methods, playEnd and onBack, that take no arguments and return nothing.
 */
package com.movie.retroflix.listener;

public interface PlayStatusListener {
    void playEnd();
    void onBack();
}
