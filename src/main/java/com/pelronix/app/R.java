package com.pelronix.app;

public final class R {
  private R() {}

  public static final class anim {
    public static int heartbeat = 2130772003;

    public static int plane = 2130772023;

    public static int ring_rotate_anti_clockwise = 2130772027;

    public static int ring_rotate_clockwise = 2130772028;

    private anim() {}
  }

  public static final class attr {
    public static int arcAllowableOffsets = 2130968635;

    public static int arcBlockAngle = 2130968636;

    public static int arcDuration = 2130968637;

    public static int arcEnabledDrag = 2130968638;

    public static int arcEnabledSingle = 2130968639;

    public static int arcLabelPaddingBottom = 2130968640;

    public static int arcLabelPaddingLeft = 2130968641;

    public static int arcLabelPaddingRight = 2130968642;

    public static int arcLabelPaddingTop = 2130968643;

    public static int arcLabelText = 2130968644;

    public static int arcLabelTextColor = 2130968645;

    public static int arcLabelTextSize = 2130968646;

    public static int arcMax = 2130968647;

    public static int arcNormalColor = 2130968649;

    public static int arcProgress = 2130968650;

    public static int arcProgressColor = 2130968651;

    public static int arcShowLabel = 2130968652;

    public static int arcShowThumb = 2130968653;

    public static int arcShowTick = 2130968654;

    public static int arcStartAngle = 2130968655;

    public static int arcStrokeCap = 2130968656;

    public static int arcStrokeWidth = 2130968657;

    public static int arcSweepAngle = 2130968658;

    public static int arcThumbColor = 2130968659;

    public static int arcThumbRadius = 2130968660;

    public static int arcThumbRadiusEnlarges = 2130968661;

    public static int arcThumbStrokeWidth = 2130968662;

    public static int arcTickOffsetAngle = 2130968663;

    public static int arcTickPadding = 2130968664;

    public static int arcTickSplitAngle = 2130968665;

    public static int arcTickStrokeWidth = 2130968666;

    public static int bgColor = 2130968752;

    public static int fgColor = 2130969161;

    public static int gapSize = 2130969219;

    public static int progress = 2130969712;

    public static int stroke_color = 2130969965;

    public static int stroke_width = 2130969966;

    private attr() {}
  }

  public static final class color {
    public static int accent = 2131099673;

    public static int black = 2131099683;

    public static int primary = 2131100459;

    public static int secondary = 2131100478;

    public static int white = 2131100533;

    private color() {}
  }

  public static final class dimen {
    public static int chart_height = 2131165273;

    private dimen() {}
  }

  public static final class drawable {
    public static int bg_arc_progress_tick = 2131230911;

    public static int bg_button = 2131230931;

    public static int bg_card_1 = 2131230938;

    public static int bg_card_2 = 2131230939;

    public static int bg_card_3 = 2131230940;

    public static int bg_input = 2131231067;

    public static int bg_page = 2131231074;

    public static int bg_page_layer = 2131231076;

    public static int bg_result_item = 2131231079;

    public static int bg_start_btn = 2131231086;

    public static int decorate_1 = 2131231111;

    public static int decorate_2 = 2131231112;

    public static int divider_h12 = 2131231120;

    public static int ic_arrow_back = 2131231229;

    public static int ic_arrow_back_white = 2131231231;

    public static int ic_arrow_right_1 = 2131231232;

    public static int ic_dbp = 2131231242;

    public static int ic_hr = 2131231243;

    public static int ic_hrv = 2131231244;

    public static int ic_launcher_background = 2131231246;

    public static int ic_launcher_foreground = 2131231247;

    public static int ic_rr = 2131231255;

    public static int ic_sbp = 2131231256;

    public static int ic_spo2 = 2131231259;

    public static int ic_star_off = 2131231260;

    public static int ic_star_on = 2131231261;

    public static int ic_warning = 2131231262;

    public static int ic_warning_list = 2131231263;

    public static int img_app_title = 2131231585;

    public static int img_bg_shoot_high = 2131231586;

    public static int img_bg_shoot_high_land = 2131231587;

    public static int img_cover = 2131231588;

    public static int img_pai_1 = 2131231589;

    public static int img_pai_2 = 2131231590;

    public static int img_pai_3 = 2131231591;

    public static int img_pai_4 = 2131231592;

    public static int img_range_triangle_normal = 2131231593;

    public static int logo_healthypai = 2131231613;

    public static int progress = 2131231695;

    public static int progress_2 = 2131231696;

    public static int progress_emotion = 2131231697;

    public static int result_bar = 2131231703;

    public static int result_state = 2131231704;

    public static int shape_circle = 2131231734;

    public static int star_activate = 2131231744;

    public static int switch_thumb = 2131231745;

    public static int switch_track = 2131231747;

    private drawable() {}
  }

  public static final class id {
    public static int BUTT = 2131361795;

    public static int ROUND = 2131361809;

    public static int SQUARE = 2131361814;

    public static int active_bar = 2131361878;

    public static int arcProgress = 2131361891;

    public static int bg_bar = 2131361936;

    public static int btnSubmit = 2131361949;

    public static int countdownText = 2131362034;

    public static int faceLayout = 2131362181;

    public static int footer = 2131362210;

    public static int icon = 2131362249;

    public static int imageView = 2131362255;

    public static int imageView2 = 2131362256;

    public static int imageView3 = 2131362257;

    public static int imgQr = 2131362266;

    public static int indexLabel = 2131362280;

    public static int indicator = 2131362281;

    public static int inputCode = 2131362287;

    public static int label = 2131362443;

    public static int linearLayout2 = 2131362466;

    public static int plane1 = 2131362770;

    public static int plane2 = 2131362771;

    public static int plane3 = 2131362772;

    public static int plane4 = 2131362773;

    public static int plane5 = 2131362774;

    public static int plane6 = 2131362775;

    public static int plane7 = 2131362776;

    public static int previewView = 2131362789;

    public static int progress = 2131362790;

    public static int progressBar = 2131362791;

    public static int resultList = 2131362825;

    public static int resultTimeText = 2131362826;

    public static int ring3 = 2131362834;

    public static int ring4 = 2131362835;

    public static int scanLayout = 2131362870;

    public static int scanLine = 2131362871;

    public static int star1 = 2131362962;

    public static int star2 = 2131362963;

    public static int star3 = 2131362964;

    public static int star4 = 2131362965;

    public static int star5 = 2131362966;

    public static int startBtn = 2131362968;

    public static int state = 2131362972;

    public static int text = 2131363005;

    public static int textQr = 2131363008;

    public static int textView = 2131363013;

    public static int textView3 = 2131363014;

    public static int tips = 2131363034;

    public static int toolbar = 2131363043;

    public static int toolbarTitle = 2131363044;

    public static int unit = 2131363353;

    public static int value = 2131363369;

    public static int valueEnd = 2131363370;

    public static int valueStart = 2131363371;

    public static int voiceSwitch = 2131363403;

    public static int waitPlane = 2131363406;

    private id() {}
  }

  public static final class layout {
    public static int activity_activate = 2131558429;

    public static int activity_face = 2131558460;

    public static int activity_index = 2131558471;

    public static int activity_result = 2131558496;

    public static int activity_wait = 2131558510;

    public static int layout_result_item = 2131558711;

    public static int layout_wait_plane = 2131558717;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131755009;

    public static int ic_launcher_round = 2131755010;

    private mipmap() {}
  }

  public static final class raw {
    public static int done_wait_result = 2131886083;

    public static int face_out_box = 2131886084;

    public static int face_out_dark = 2131886085;

    public static int face_out_far = 2131886086;

    public static int face_out_no_face = 2131886087;

    public static int face_out_shake = 2131886088;

    public static int good_keep = 2131886089;

    public static int start = 2131886102;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 2131951645;

    public static int detect_count_month = 2131951771;

    public static int detect_count_total = 2131951772;

    public static int detect_count_year = 2131951773;

    private string() {}
  }

  public static final class style {
    public static int Theme_FaceDetect = 2132017758;

    public static int cardTitle = 2132018342;

    public static int emotionBar = 2132018345;

    public static int emotionLabel = 2132018346;

    public static int emotionValue = 2132018347;

    public static int input = 2132018348;

    public static int primary_button = 2132018350;

    public static int primary_text = 2132018351;

    public static int toolbarTitle = 2132018352;

    private style() {}
  }

  public static final class styleable {
    public static int[] ArcSeekBar = new int[] {
      2130968635,
      2130968636,
      2130968637,
      2130968638,
      2130968639,
      2130968640,
      2130968641,
      2130968642,
      2130968643,
      2130968644,
      2130968645,
      2130968646,
      2130968647,
      2130968649,
      2130968650,
      2130968651,
      2130968652,
      2130968653,
      2130968654,
      2130968655,
      2130968656,
      2130968657,
      2130968658,
      2130968659,
      2130968660,
      2130968661,
      2130968662,
      2130968663,
      2130968664,
      2130968665,
      2130968666
    };

    public static int ArcSeekBar_arcAllowableOffsets = 0;

    public static int ArcSeekBar_arcBlockAngle = 1;

    public static int ArcSeekBar_arcDuration = 2;

    public static int ArcSeekBar_arcEnabledDrag = 3;

    public static int ArcSeekBar_arcEnabledSingle = 4;

    public static int ArcSeekBar_arcLabelPaddingBottom = 5;

    public static int ArcSeekBar_arcLabelPaddingLeft = 6;

    public static int ArcSeekBar_arcLabelPaddingRight = 7;

    public static int ArcSeekBar_arcLabelPaddingTop = 8;

    public static int ArcSeekBar_arcLabelText = 9;

    public static int ArcSeekBar_arcLabelTextColor = 10;

    public static int ArcSeekBar_arcLabelTextSize = 11;

    public static int ArcSeekBar_arcMax = 12;

    public static int ArcSeekBar_arcNormalColor = 13;

    public static int ArcSeekBar_arcProgress = 14;

    public static int ArcSeekBar_arcProgressColor = 15;

    public static int ArcSeekBar_arcShowLabel = 16;

    public static int ArcSeekBar_arcShowThumb = 17;

    public static int ArcSeekBar_arcShowTick = 18;

    public static int ArcSeekBar_arcStartAngle = 19;

    public static int ArcSeekBar_arcStrokeCap = 20;

    public static int ArcSeekBar_arcStrokeWidth = 21;

    public static int ArcSeekBar_arcSweepAngle = 22;

    public static int ArcSeekBar_arcThumbColor = 23;

    public static int ArcSeekBar_arcThumbRadius = 24;

    public static int ArcSeekBar_arcThumbRadiusEnlarges = 25;

    public static int ArcSeekBar_arcThumbStrokeWidth = 26;

    public static int ArcSeekBar_arcTickOffsetAngle = 27;

    public static int ArcSeekBar_arcTickPadding = 28;

    public static int ArcSeekBar_arcTickSplitAngle = 29;

    public static int ArcSeekBar_arcTickStrokeWidth = 30;

    public static int[] SegmentProgress = new int[] {
      2130968752, 2130969161, 2130969219, 2130969712
    };

    public static int SegmentProgress_bgColor = 0;

    public static int SegmentProgress_fgColor = 1;

    public static int SegmentProgress_gapSize = 2;

    public static int SegmentProgress_progress = 3;

    public static int[] StrokeTextView = new int[] {
      2130969963, 2130969964, 2130969965, 2130969966
    };

    public static int StrokeTextView_strokeColor = 0;

    public static int StrokeTextView_strokeWidth = 1;

    public static int StrokeTextView_stroke_color = 2;

    public static int StrokeTextView_stroke_width = 3;

    private styleable() {}
  }

  public static final class xml {
    public static int backup_rules = 2132148224;

    public static int data_extraction_rules = 2132148225;

    private xml() {}
  }
}
