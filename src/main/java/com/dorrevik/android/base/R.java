package com.dorrevik.android.base;

public final class R
{
  public static final class anim
  {
    public static final int fade_int = 2130968576;
    public static final int grid_menu = 2130968577;
  }

  public static final class array
  {
    public static final int pref_controller_type_options = 2131361800;
    public static final int pref_controller_type_values = 2131361801;
    public static final int pref_dz_options = 2131361804;
    public static final int pref_dz_values = 2131361805;
    public static final int pref_filter_options = 2131361792;
    public static final int pref_filter_values = 2131361793;
    public static final int pref_global_video_render_options = 2131361798;
    public static final int pref_global_video_render_values = 2131361799;
    public static final int pref_input_external_options = 2131361802;
    public static final int pref_input_external_values = 2131361803;
    public static final int pref_landscape_controllerType_options = 2131361796;
    public static final int pref_landscape_controllerType_values = 2131361797;
    public static final int pref_scaleMode_options = 2131361794;
    public static final int pref_scaleMode_values = 2131361795;
  }

  public static final class attr
  {
    public static final int backgroundColor = 2130771968;
    public static final int keywords = 2130771971;
    public static final int primaryTextColor = 2130771969;
    public static final int refreshInterval = 2130771972;
    public static final int secondaryTextColor = 2130771970;
  }

  public static final class color
  {
    public static final int base = 2131165208;
    public static final int base_text = 2131165207;
    public static final int base_text_item = 2131165210;
    public static final int bg = 2131165203;
    public static final int bg_activity = 2131165204;
    public static final int bg_menu = 2131165205;
    public static final int black = 2131165202;
    public static final int desc_title = 2131165206;
    public static final int detail_line = 2131165211;
    public static final int emu_back_color = 2131165213;
    public static final int hj_advsdk_base = 2131165197;
    public static final int hj_advsdk_base_text = 2131165196;
    public static final int hj_advsdk_base_text_item = 2131165199;
    public static final int hj_advsdk_bg = 2131165192;
    public static final int hj_advsdk_bg_activity = 2131165193;
    public static final int hj_advsdk_bg_cheng = 2131165186;
    public static final int hj_advsdk_bg_lanhui = 2131165185;
    public static final int hj_advsdk_bg_menu = 2131165194;
    public static final int hj_advsdk_bg_rightline = 2131165187;
    public static final int hj_advsdk_black = 2131165191;
    public static final int hj_advsdk_desc_title = 2131165195;
    public static final int hj_advsdk_detail_line = 2131165200;
    public static final int hj_advsdk_detail_score = 2131165189;
    public static final int hj_advsdk_line = 2131165184;
    public static final int hj_advsdk_name = 2131165198;
    public static final int hj_advsdk_title_text = 2131165188;
    public static final int hj_advsdk_transparent = 2131165190;
    public static final int name = 2131165209;
    public static final int transparent = 2131165201;
    public static final int white = 2131165212;
  }

  public static final class drawable
  {
    public static final int back_portrait = 2130837504;
    public static final int bg_main = 2130837505;
    public static final int bg_menu_button_choosed = 2130837506;
    public static final int bg_title = 2130837507;
    public static final int black = 2130837623;
    public static final int border = 2130837508;
    public static final int btn_back = 2130837509;
    public static final int btn_delete = 2130837510;
    public static final int btn_detail = 2130837511;
    public static final int btn_download = 2130837512;
    public static final int btn_downloading = 2130837513;
    public static final int btn_downloading_bg = 2130837514;
    public static final int btn_menu_more = 2130837515;
    public static final int btn_menu_more_choosed = 2130837516;
    public static final int btn_menu_my = 2130837517;
    public static final int btn_menu_my_choosed = 2130837518;
    public static final int btn_play = 2130837519;
    public static final int btn_retry = 2130837520;
    public static final int btn_search = 2130837521;
    public static final int btn_shortcut = 2130837522;
    public static final int btn_top = 2130837523;
    public static final int button_a = 2130837524;
    public static final int button_a_press = 2130837525;
    public static final int button_b = 2130837526;
    public static final int button_b_press = 2130837527;
    public static final int button_l1 = 2130837528;
    public static final int button_l1_press = 2130837529;
    public static final int button_l2 = 2130837530;
    public static final int button_l2_press = 2130837531;
    public static final int button_r1 = 2130837532;
    public static final int button_r1_press = 2130837533;
    public static final int button_r2 = 2130837534;
    public static final int button_r2_press = 2130837535;
    public static final int button_select = 2130837536;
    public static final int button_select_press = 2130837537;
    public static final int button_start = 2130837538;
    public static final int button_start_press = 2130837539;
    public static final int button_x = 2130837540;
    public static final int button_x_press = 2130837541;
    public static final int button_y = 2130837542;
    public static final int button_y_press = 2130837543;
    public static final int crt_1 = 2130837544;
    public static final int crt_2 = 2130837545;
    public static final int hj_advsdk_btn_back = 2130837546;
    public static final int hj_advsdk_btn_delete = 2130837547;
    public static final int hj_advsdk_btn_download = 2130837548;
    public static final int hj_advsdk_btn_downloading = 2130837549;
    public static final int hj_advsdk_btn_downloading_bg = 2130837550;
    public static final int hj_advsdk_btn_install = 2130837551;
    public static final int hj_advsdk_btn_play = 2130837552;
    public static final int hj_advsdk_btn_retry = 2130837553;
    public static final int hj_advsdk_btn_waiting = 2130837554;
    public static final int hj_advsdk_icon = 2130837555;
    public static final int hj_advsdk_item_bottom_line = 2130837556;
    public static final int hj_advsdk_item_right = 2130837557;
    public static final int hj_advsdk_point_1 = 2130837558;
    public static final int hj_advsdk_point_2 = 2130837559;
    public static final int hj_advsdk_s1 = 2130837560;
    public static final int hj_advsdk_s2 = 2130837561;
    public static final int hj_advsdk_s3 = 2130837562;
    public static final int hj_advsdk_s4 = 2130837563;
    public static final int hj_advsdk_s5 = 2130837564;
    public static final int hj_advsdk_select_download = 2130837565;
    public static final int hj_advsdk_select_install = 2130837566;
    public static final int hj_advsdk_select_item = 2130837567;
    public static final int hj_advsdk_select_play = 2130837568;
    public static final int hj_advsdk_select_waiting = 2130837569;
    public static final int hj_advsdk_upgrade_bg = 2130837570;
    public static final int hj_advsdk_upgrade_butoon = 2130837571;
    public static final int hj_advsdk_upgrade_line = 2130837572;
    public static final int hj_advsdk_upgrade_title = 2130837573;
    public static final int icon = 2130837574;
    public static final int icon_progress = 2130837575;
    public static final int item_bottom_line = 2130837576;
    public static final int item_right = 2130837577;
    public static final int menu_about = 2130837578;
    public static final int menu_delete = 2130837579;
    public static final int menu_feedback = 2130837580;
    public static final int menu_gallery = 2130837581;
    public static final int menu_list = 2130837582;
    public static final int menu_more = 2130837583;
    public static final int menu_my = 2130837584;
    public static final int menu_search = 2130837585;
    public static final int menu_update = 2130837586;
    public static final int menu_upgrade = 2130837587;
    public static final int point_1 = 2130837588;
    public static final int point_2 = 2130837589;
    public static final int progress = 2130837590;
    public static final int qq = 2130837591;
    public static final int scanline_1 = 2130837592;
    public static final int scanline_2 = 2130837593;
    public static final int search_bg_01 = 2130837594;
    public static final int search_bg_02 = 2130837595;
    public static final int search_bg_03 = 2130837596;
    public static final int select_download = 2130837597;
    public static final int select_item = 2130837598;
    public static final int select_play = 2130837599;
    public static final int select_shortcut = 2130837600;
    public static final int select_top = 2130837601;
    public static final int sina_weibo = 2130837602;
    public static final int sliding_view_left_shade = 2130837603;
    public static final int stick_down = 2130837604;
    public static final int stick_down_left = 2130837605;
    public static final int stick_down_right = 2130837606;
    public static final int stick_inner = 2130837607;
    public static final int stick_left = 2130837608;
    public static final int stick_none = 2130837609;
    public static final int stick_outer = 2130837610;
    public static final int stick_right = 2130837611;
    public static final int stick_up = 2130837612;
    public static final int stick_up_left = 2130837613;
    public static final int stick_up_right = 2130837614;
    public static final int tencent_weibo = 2130837615;
    public static final int transparent = 2130837616;
    public static final int translucent = 2130837624;
    public static final int upgrade_bg = 2130837617;
    public static final int upgrade_box = 2130837618;
    public static final int upgrade_box_choosed = 2130837619;
    public static final int upgrade_butoon = 2130837620;
    public static final int upgrade_line = 2130837621;
    public static final int upgrade_title = 2130837622;
  }

  public static final class id
  {
    public static final int ButtonContinue = 2131492876;
    public static final int EmulatorFrame = 2131492877;
    public static final int EmulatorViewGL = 2131492869;
    public static final int EmulatorViewHW = 2131492870;
    public static final int EmulatorViewSW = 2131492871;
    public static final int FilterView = 2131492872;
    public static final int InputView = 2131492878;
    public static final int LinearLayout01 = 2131492873;
    public static final int ScrollView01 = 2131492874;
    public static final int TextView01 = 2131492875;
    public static final int indicator = 2131492867;
    public static final int layout = 2131492866;
    public static final int menu_1 = 2131492881;
    public static final int menu_2 = 2131492884;
    public static final int menu_3 = 2131492879;
    public static final int menu_4 = 2131492885;
    public static final int menu_5 = 2131492880;
    public static final int menu_6 = 2131492886;
    public static final int menu_7 = 2131492882;
    public static final int menu_8 = 2131492883;
    public static final int menu_options_option = 2131492887;
    public static final int menu_quit_option = 2131492888;
    public static final int pager = 2131492868;
    public static final int seekbar = 2131492865;
    public static final int value = 2131492864;
  }

  public static final class layout
  {
    public static final int bar = 2130903040;
    public static final int base_pager = 2130903041;
    public static final int emuview_gl = 2130903042;
    public static final int emuview_hw = 2130903043;
    public static final int emuview_sw = 2130903044;
    public static final int filterview = 2130903045;
    public static final int help = 2130903046;
    public static final int layout_progress = 2130903047;
    public static final int main = 2130903048;
  }

  public static final class menu
  {
    public static final int about_menu = 2131427328;
    public static final int delete_menu = 2131427329;
    public static final int main_menu = 2131427330;
    public static final int menu = 2131427331;
  }

  public static final class raw
  {
    public static final int controller_landscape = 2131099648;
    public static final int controller_portrait = 2131099649;
    public static final int readme = 2131099650;
    public static final int roms = 2131099651;
  }

  public static final class string
  {
    public static final int about_qq = 2131230815;
    public static final int about_txwb = 2131230816;
    public static final int about_user = 2131230818;
    public static final int about_xlwb = 2131230817;
    public static final int app_name = 2131230720;
    public static final int btn_custom = 2131230830;
    public static final int btn_delete = 2131230784;
    public static final int btn_down = 2131230799;
    public static final int btn_download = 2131230788;
    public static final int btn_downloading = 2131230789;
    public static final int btn_exit = 2131230826;
    public static final int btn_hide = 2131230785;
    public static final int btn_left = 2131230800;
    public static final int btn_link = 2131230795;
    public static final int btn_more = 2131230829;
    public static final int btn_no = 2131230824;
    public static final int btn_ok = 2131230823;
    public static final int btn_option = 2131230827;
    public static final int btn_play = 2131230790;
    public static final int btn_remove_download = 2131230786;
    public static final int btn_replay = 2131230828;
    public static final int btn_right = 2131230801;
    public static final int btn_save = 2131230796;
    public static final int btn_select = 2131230802;
    public static final int btn_setting = 2131230825;
    public static final int btn_shortcut = 2131230783;
    public static final int btn_start = 2131230803;
    public static final int btn_start_game = 2131230794;
    public static final int btn_to_top = 2131230787;
    public static final int btn_unsave = 2131230797;
    public static final int btn_up = 2131230798;
    public static final int btn_upgrade = 2131230791;
    public static final int btn_upgrade_cancle = 2131230792;
    public static final int btn_upgrade_no_toast = 2131230793;
    public static final int channel_id = 2131230736;
    public static final int dialog_title_deacidizing = 2131230836;
    public static final int dialog_title_exit = 2131230833;
    public static final int dialog_title_sava_setting = 2131230835;
    public static final int dialog_title_setting = 2131230834;
    public static final int head_setting = 2131230839;
    public static final int hj_advsdk_btn_delete = 2131230728;
    public static final int hj_advsdk_btn_download = 2131230730;
    public static final int hj_advsdk_btn_downloading = 2131230732;
    public static final int hj_advsdk_btn_install = 2131230734;
    public static final int hj_advsdk_btn_play = 2131230733;
    public static final int hj_advsdk_btn_remove_download = 2131230729;
    public static final int hj_advsdk_btn_waiting = 2131230731;
    public static final int hj_advsdk_item_categroy = 2131230727;
    public static final int hj_advsdk_item_categroy_default = 2131230735;
    public static final int hj_advsdk_item_desc = 2131230726;
    public static final int hj_advsdk_item_loading_error = 2131230723;
    public static final int hj_advsdk_item_loading_loading = 2131230721;
    public static final int hj_advsdk_item_loading_null = 2131230724;
    public static final int hj_advsdk_item_loading_retry = 2131230722;
    public static final int hj_advsdk_item_size = 2131230725;
    public static final int item_categroy = 2131230806;
    public static final int item_desc = 2131230808;
    public static final int item_language = 2131230807;
    public static final int item_loading_error = 2131230811;
    public static final int item_loading_loading = 2131230809;
    public static final int item_loading_null = 2131230812;
    public static final int item_loading_retry = 2131230810;
    public static final int item_size = 2131230805;
    public static final int landscape_game = 2131230822;
    public static final int left_menu_hide = 2131230780;
    public static final int left_menu_local = 2131230782;
    public static final int left_menu_more = 2131230781;
    public static final int left_menu_my = 2131230779;
    public static final int menu_about = 2131230772;
    public static final int menu_feedback = 2131230775;
    public static final int menu_index = 2131230778;
    public static final int menu_options = 2131230819;
    public static final int menu_quit = 2131230820;
    public static final int menu_refresh = 2131230773;
    public static final int menu_search = 2131230776;
    public static final int menu_update = 2131230774;
    public static final int menu_upgrade = 2131230777;
    public static final int no = 2131230814;
    public static final int portrait_game = 2131230821;
    public static final int search_hint = 2131230804;
    public static final int set_btn_land_type = 2131230837;
    public static final int set_btn_touch_type = 2131230838;
    public static final int title_delete = 2131230764;
    public static final int title_download_xarcade = 2131230767;
    public static final int title_downloading = 2131230766;
    public static final int title_game_detail = 2131230759;
    public static final int title_has_new_wersion = 2131230761;
    public static final int title_hide = 2131230765;
    public static final int title_local_help = 2131230770;
    public static final int title_local_help_desc = 2131230771;
    public static final int title_more_info_xarcade = 2131230769;
    public static final int title_my_game = 2131230758;
    public static final int title_no_sdcard = 2131230760;
    public static final int title_save_setting = 2131230768;
    public static final int title_stop_download = 2131230763;
    public static final int title_upgrade = 2131230762;
    public static final int toast_add_download_faild = 2131230744;
    public static final int toast_can_not_delete_game = 2131230751;
    public static final int toast_can_not_to_top = 2131230755;
    public static final int toast_deacidizing_layout_succeed = 2131230831;
    public static final int toast_deacidizing_setting_succeed = 2131230832;
    public static final int toast_delete_game = 2131230747;
    public static final int toast_download_out_max_cnt = 2131230743;
    public static final int toast_eixt = 2131230740;
    public static final int toast_game_hide = 2131230753;
    public static final int toast_game_unexists = 2131230741;
    public static final int toast_game_unhide = 2131230754;
    public static final int toast_net_error = 2131230738;
    public static final int toast_no_more = 2131230739;
    public static final int toast_on_filing_delete = 2131230748;
    public static final int toast_on_filing_hide = 2131230750;
    public static final int toast_on_filing_remove = 2131230749;
    public static final int toast_page_end = 2131230757;
    public static final int toast_page_start = 2131230756;
    public static final int toast_search_key_empty = 2131230742;
    public static final int toast_stop_downloading = 2131230752;
    public static final int toast_to_top = 2131230746;
    public static final int toast_upgrading = 2131230745;
    public static final int xarcade = 2131230737;
    public static final int yes = 2131230813;
  }

  public static final class style
  {
    public static final int Activity_Transparent = 2131296258;
    public static final int Dialog = 2131296257;
    public static final int HJ_ADVSDK_MainActivity = 2131296256;
    public static final int ListText = 2131296260;
    public static final int ListTextSmall = 2131296261;
    public static final int Theme_MAME4ALL = 2131296262;
    public static final int Theme_MAME4ALL_TitleBar = 2131296263;
    public static final int Theme_MainActivity = 2131296259;
    public static final int progress_loading = 2131296264;
  }

  public static final class styleable
  {
    public static final int[] com_admob_android_ads_AdView = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972 };
    public static final int com_admob_android_ads_AdView_backgroundColor = 0;
    public static final int com_admob_android_ads_AdView_keywords = 3;
    public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
    public static final int com_admob_android_ads_AdView_refreshInterval = 4;
    public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
  }

  public static final class xml
  {
    public static final int userpreferences = 2131034112;
  }
}
