package com.movie.retroflix;

/**
 * Drawable ids for this package. The fields are not final, so code comparing them must use if/else
 * or a map, not switch case labels. A change here reaches every reader at run time, because javac
 * does not inline non-final statics.
 */
public final class R$drawable {
  public static int ic_launcher_background = 2131231026;

  public static int ic_launcher_foreground = 2131231027;

  public static int pb_loading_ring = 2131231190;

  public static int play_rect_gradient_bg = 2131231192;

  public static int play_seek_bar_shape = 2131231193;

  public static int play_seek_bar_thumb = 2131231194;

  public static int play_seek_bar_thumb_focus = 2131231195;

  public static int selector_menu = 2131231221;

  public static int selector_menu_bg = 2131231222;

  public static int selector_player_view_bg = 2131231223;

  public static int selector_progress_thumb = 2131231224;

  public static int selector_setting = 2131231225;

  public static int selector_setting_bg = 2131231226;

  public static int shape_common_btn_bg = 2131231228;

  public static int shape_common_btn_bg_gray = 2131231229;

  public static int shape_confirm_dialog_bg = 2131231231;

  public static int shape_item_menu_focus = 2131231232;

  public static int shape_item_menu_normal = 2131231233;

  public static int shape_item_menu_select = 2131231234;

  public static int shape_menu_normal = 2131231235;

  public static int shape_menu_select = 2131231236;

  public static int shape_player_bg = 2131231237;

  public static int shape_player_normal_bg = 2131231238;

  public static int shape_setting_bg = 2131231239;

  public static int shape_setting_item_select_bg = 2131231240;

  public static int shape_setting_normal_bg = 2131231241;

  public static int shape_setting_select_bg = 2131231242;

  public static int shape_update_dialog_bg = 2131231244;

  public static int svg_arrow_left = 2131231247;

  public static int svg_arrow_right = 2131231248;

  public static int svg_error = 2131231250;

  public static int svg_pause = 2131231254;

  public static int svg_play = 2131231255;

  public static int svg_setting = 2131231256;

  public static int svg_setting_black = 2131231257;

  private R$drawable() {
  }
}
