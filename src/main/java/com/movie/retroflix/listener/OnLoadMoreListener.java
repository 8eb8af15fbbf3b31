/*
 * Callback with one method, OnLoadMore, that takes no arguments and returns nothing.
 */
package com.movie.retroflix.listener;

public interface OnLoadMoreListener {
    void OnLoadMore();
}
