package com.movie.retroflix;

/**
 * Not final, so references read the value at run time and cannot be switch case labels.
 */
public final class R$mipmap {
  public static int ic_banner = 2131755008;

  public static int ic_home_bg = 2131755009;

  public static int ic_launcher = 2131755010;

  public static int ic_logo = 2131755011;

  public static int ic_play_button = 2131755012;

  public static int ic_setting = 2131755013;

  public static int pause = 2131755014;

  public static int play = 2131755015;

  private R$mipmap() {
  }
}
