package com.movie.retroflix;

/**
 * Not final, so the values are read at run time rather than inlined.
 */
public final class R$style {
  public static int CommonSmallTextStyle = 2132017470;

  public static int Round4CornerImageStyle = 2132017576;

  public static int Theme_OldMovie = 2132017934;

  private R$style() {
  }
}
