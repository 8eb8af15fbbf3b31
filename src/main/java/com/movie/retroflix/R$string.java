package com.movie.retroflix;

/**
 * Not final, so the value is read at run time rather than inlined.
 */
public final class R$string {
  public static int app_name = 2131951705;

  private R$string() {
  }
}
