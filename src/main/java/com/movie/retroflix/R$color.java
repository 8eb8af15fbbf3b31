package com.movie.retroflix;

/**
 * Non-final ints: they cannot serve as switch case labels and are read at run time rather than
 * inlined.
 */
public final class R$color {
  public static int black = 2131099681;

  public static int color_838383 = 2131099703;

  public static int purple_200 = 2131100500;

  public static int purple_500 = 2131100501;

  public static int purple_700 = 2131100502;

  public static int selector_image = 2131100511;

  public static int selector_text = 2131100512;

  public static int teal_200 = 2131100523;

  public static int teal_700 = 2131100524;

  public static int white = 2131100536;

  private R$color() {
  }
}
