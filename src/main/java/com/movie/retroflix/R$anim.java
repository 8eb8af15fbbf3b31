package com.movie.retroflix;

/**
 * Fields are not final, so every reader gets the current value at run time, never an inlined copy.
 */
public final class R$anim {
  public static int anim_bottom_enter = 2130771980;

  public static int anim_bottom_exit = 2130771981;

  private R$anim() {
  }
}
