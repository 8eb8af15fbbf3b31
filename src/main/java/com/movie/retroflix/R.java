package com.movie.retroflix;

public final class R {
  private R() {
  }

  /**
   * Fields are not final, so every reader gets the current value at run time, never an inlined copy.
   */
  public static final class anim {
    public static int anim_bottom_enter = 2130771980;

    public static int anim_bottom_exit = 2130771981;

    private anim() {
    }
  }

  /**
   * Non-final ints: they cannot serve as switch case labels and are read at run time rather than
   * inlined.
   */
  public static final class color {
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

    private color() {
    }
  }

  /**
   * Drawable ids for this package. The fields are not final, so code comparing them must use if/else
   * or a map, not switch case labels. A change here reaches every reader at run time, because javac
   * does not inline non-final statics.
   */
  public static final class drawable {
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

    public static int shape_toast_bg = 2131231243;

    public static int shape_update_dialog_bg = 2131231244;

    public static int svg_arrow_left = 2131231247;

    public static int svg_arrow_right = 2131231248;

    public static int svg_error = 2131231250;

    public static int svg_pause = 2131231254;

    public static int svg_play = 2131231255;

    public static int svg_setting = 2131231256;

    public static int svg_setting_black = 2131231257;

    private drawable() {
    }
  }

  /**
   * View ids for this package's layouts. Because the fields are not final, code that branches on a
   * clicked or focused view's id cannot use them as switch case labels and needs if/else chains.
   * Readers always see the current value at run time, since javac does not inline these.
   */
  public static final class id {
    public static int clRoot = 2131427513;

    public static int cpLoading = 2131427542;

    public static int cpLoadingPlay = 2131427543;

    public static int flPlayer = 2131427706;

    public static int hgvMenu = 2131427753;

    public static int ivArrowLeft = 2131427792;

    public static int ivArrowRight = 2131427793;

    public static int ivLogo = 2131427794;

    public static int ivPage = 2131427795;

    public static int ivPlay = 2131427796;

    public static int ivSetting = 2131427797;

    public static int iv_play_icon = 2131427800;

    public static int llBottom = 2131427852;

    public static int main = 2131427865;

    public static int pclView = 2131428002;

    public static int playerView = 2131428015;

    public static int recyclerList = 2131428039;

    public static int sb_progress = 2131428063;

    public static int surface = 2131428140;

    public static int tvCache = 2131428210;

    public static int tvCancel = 2131428211;

    public static int tvCartoons = 2131428212;

    public static int tvComedy = 2131428213;

    public static int tvContent = 2131428214;

    public static int tvDrama = 2131428215;

    public static int tvFeature = 2131428216;

    public static int tvManInfo = 2131428217;

    public static int tvMovieName = 2131428218;

    public static int tvNetError = 2131428219;

    public static int tvPrivacy = 2131428220;

    public static int tvScience = 2131428221;

    public static int tvStory = 2131428224;

    public static int tvSure = 2131428225;

    public static int tvTime = 2131428226;

    public static int tvTitle = 2131428227;

    public static int tvType = 2131428228;

    public static int tvVersion = 2131428229;

    public static int tvVideoName = 2131428230;

    public static int tv_line = 2131428232;

    public static int tv_time_duration = 2131428237;

    public static int tv_toast_msg = 2131428238;

    public static int tv_video_time_pass = 2131428239;

    public static int tv_video_title = 2131428240;

    public static int vgv_list = 2131428253;

    public static int viewCenterLine = 2131428258;

    public static int viewListSplitLine = 2131428259;

    public static int vp = 2131428270;

    public static int webView = 2131428272;

    private id() {
    }
  }

  /**
   * DataBinderMapperImpl copies these values into its lookup table when it initializes, so
   * reassigning a field afterwards is not seen there. play_ctrl has no entry in that table.
   */
  public static final class layout {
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

    public static int layout_toast = 2131624029;

    public static int play_ctrl = 2131624163;

    public static int recycle_item_main = 2131624182;

    public static int recycle_item_menu = 2131624183;

    public static int recycle_item_movie = 2131624184;

    private layout() {
    }
  }

  /**
   * Not final, so references read the value at run time and cannot be switch case labels.
   */
  public static final class mipmap {
    public static int ic_banner = 2131755008;

    public static int ic_home_bg = 2131755009;

    public static int ic_launcher = 2131755010;

    public static int ic_logo = 2131755011;

    public static int ic_play_button = 2131755012;

    public static int ic_setting = 2131755013;

    public static int pause = 2131755014;

    public static int play = 2131755015;

    private mipmap() {
    }
  }

  /**
   * Not final, so the value is read at run time rather than inlined.
   */
  public static final class string {
    public static int app_name = 2131951705;

    public static int connect_error = 2131951890;

    public static int connect_timeout = 2131951891;

    public static int net_error = 2131951892;

    public static int parse_error = 2131951893;

    public static int request_timeout = 2131951895;

    private string() {
    }
  }

  /**
   * Not final, so the values are read at run time rather than inlined.
   */
  public static final class style {
    public static int CommonSmallTextStyle = 2132017470;

    public static int Round4CornerImageStyle = 2132017576;

    public static int Theme_OldMovie = 2132017934;

    private style() {
    }
  }

  /**
   * Not final, so the values are read at run time rather than inlined.
   */
  public static final class xml {
    public static int backup_rules = 2132213760;

    public static int data_extraction_rules = 2132213761;

    private xml() {
    }
  }
}
