package com.bridenix.baselib;

/**
 * R of the base library. Its resources are packaged with the app's, so each field takes the id that
 * the app's R gives the same resource.
 */
public final class R {
  private R() {
  }
  public static final class drawable {
    public static int shape_toast_bg = com.movie.retroflix.R.drawable.shape_toast_bg;
    private drawable() {
    }
  }
  public static final class id {
    public static int tv_toast_msg = com.movie.retroflix.R.id.tv_toast_msg;
    private id() {
    }
  }
  public static final class layout {
    public static int layout_toast = com.movie.retroflix.R.layout.layout_toast;
    private layout() {
    }
  }
  public static final class string {
    public static int connect_error = com.movie.retroflix.R.string.connect_error;
    public static int connect_timeout = com.movie.retroflix.R.string.connect_timeout;
    public static int net_error = com.movie.retroflix.R.string.net_error;
    public static int parse_error = com.movie.retroflix.R.string.parse_error;
    public static int request_timeout = com.movie.retroflix.R.string.request_timeout;
    private string() {
    }
  }
}
