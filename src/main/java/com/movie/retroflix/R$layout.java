package com.movie.retroflix;

/**
 * DataBinderMapperImpl copies these values into its lookup table when it initializes, so
 * reassigning a field afterwards is not seen there. play_ctrl has no entry in that table.
 */
public final class R$layout {
  public static int activity_common_h5 = 2131623964;

  public static int activity_home = 2131623965;

  public static int activity_main = 2131623966;

  public static int activity_player = 2131623967;

  public static int activity_setting = 2131623968;

  public static int dialog_common_confirm = 2131623996;

  public static int dialog_update = 2131623998;

  public static int fragment_list = 2131624017;

  public static int fragment_movie = 2131624018;

  public static int layout_player_view = 2131624028;

  public static int play_ctrl = 2131624163;

  public static int recycle_item_main = 2131624182;

  public static int recycle_item_menu = 2131624183;

  public static int recycle_item_movie = 2131624184;

  private R$layout() {
  }
}
