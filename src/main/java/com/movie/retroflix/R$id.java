package com.movie.retroflix;

/**
 * View ids for this package's layouts. Because the fields are not final, code that branches on a
 * clicked or focused view's id cannot use them as switch case labels and needs if/else chains.
 * Readers always see the current value at run time, since javac does not inline these.
 */
public final class R$id {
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

  public static int tv_video_time_pass = 2131428239;

  public static int tv_video_title = 2131428240;

  public static int vgv_list = 2131428253;

  public static int viewCenterLine = 2131428258;

  public static int viewListSplitLine = 2131428259;

  public static int vp = 2131428270;

  public static int webView = 2131428272;

  private R$id() {
  }
}
