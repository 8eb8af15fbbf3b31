package com.movie.retroflix;

/**
 * Not final, so the values are read at run time rather than inlined.
 */
public final class R$xml {
  public static int backup_rules = 2132213760;

  public static int data_extraction_rules = 2132213761;

  private R$xml() {
  }
}
