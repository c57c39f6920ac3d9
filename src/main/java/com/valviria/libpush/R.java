package com.valviria.libpush;

public final class R {
  public static final class attr {
    public static final int font = 2130968779;
    public static final int fontProviderAuthority = 2130968781;
    public static final int fontProviderCerts = 2130968782;
    public static final int fontProviderFetchStrategy = 2130968783;
    public static final int fontProviderFetchTimeout = 2130968784;
    public static final int fontProviderPackage = 2130968785;
    public static final int fontProviderQuery = 2130968786;
    public static final int fontStyle = 2130968787;
    public static final int fontWeight = 2130968788;
  }
  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2131034112;
  }
  public static final class color {
    public static final int notification_action_color_filter = 2131099950;
    public static final int notification_icon_bg_color = 2131099951;
    public static final int notification_material_background_media_default_color = 2131099952;
    public static final int primary_text_default_material_dark = 2131099962;
    public static final int ripple_material_light = 2131099968;
    public static final int secondary_text_default_material_dark = 2131099969;
    public static final int secondary_text_default_material_light = 2131099970;
  }
  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131165264;
    public static final int compat_button_inset_vertical_material = 2131165265;
    public static final int compat_button_padding_horizontal_material = 2131165266;
    public static final int compat_button_padding_vertical_material = 2131165267;
    public static final int compat_control_corner_material = 2131165268;
    public static final int notification_action_icon_size = 2131165389;
    public static final int notification_action_text_size = 2131165390;
    public static final int notification_big_circle_margin = 2131165391;
    public static final int notification_content_margin_start = 2131165392;
    public static final int notification_large_icon_height = 2131165393;
    public static final int notification_large_icon_width = 2131165394;
    public static final int notification_main_column_padding_top = 2131165395;
    public static final int notification_media_narrow_margin = 2131165396;
    public static final int notification_right_icon_size = 2131165397;
    public static final int notification_right_side_padding_top = 2131165398;
    public static final int notification_small_icon_background_padding = 2131165399;
    public static final int notification_small_icon_size_as_large = 2131165400;
    public static final int notification_subtext_size = 2131165401;
    public static final int notification_top_pad = 2131165402;
    public static final int notification_top_pad_large_text = 2131165403;
  }
  public static final class drawable {
    public static final int notification_action_background = 2131231103;
    public static final int notification_bg = 2131231104;
    public static final int notification_bg_low = 2131231105;
    public static final int notification_bg_low_normal = 2131231106;
    public static final int notification_bg_low_pressed = 2131231107;
    public static final int notification_bg_normal = 2131231108;
    public static final int notification_bg_normal_pressed = 2131231109;
    public static final int notification_icon_background = 2131231112;
    public static final int notification_template_icon_bg = 2131231113;
    public static final int notification_template_icon_low_bg = 2131231114;
    public static final int notification_tile_bg = 2131231115;
    public static final int notify_panel_notification_icon_bg = 2131231118;
    public static final int push = 2131231123;
    public static final int push_small = 2131231124;
  }
  public static final class id {
    public static final int action0 = 2131296266;
    public static final int action_container = 2131296274;
    public static final int action_divider = 2131296276;
    public static final int action_image = 2131296277;
    public static final int action_text = 2131296283;
    public static final int actions = 2131296285;
    public static final int async = 2131296330;
    public static final int blocking = 2131296353;
    public static final int cancel_action = 2131296399;
    public static final int chronometer = 2131296426;
    public static final int end_padder = 2131296508;
    public static final int forever = 2131296539;
    public static final int getui_big_bigtext_defaultView = 2131296546;
    public static final int getui_big_bigview_defaultView = 2131296547;
    public static final int getui_big_defaultView = 2131296548;
    public static final int getui_big_default_Content = 2131296549;
    public static final int getui_big_imageView_headsup = 2131296550;
    public static final int getui_big_imageView_headsup2 = 2131296551;
    public static final int getui_big_notification = 2131296552;
    public static final int getui_big_notification_content = 2131296553;
    public static final int getui_big_notification_date = 2131296554;
    public static final int getui_big_notification_icon = 2131296555;
    public static final int getui_big_notification_icon2 = 2131296556;
    public static final int getui_big_notification_title = 2131296557;
    public static final int getui_big_notification_title_center = 2131296558;
    public static final int getui_big_text_headsup = 2131296559;
    public static final int getui_bigview_banner = 2131296560;
    public static final int getui_bigview_expanded = 2131296561;
    public static final int getui_headsup_banner = 2131296562;
    public static final int getui_icon_headsup = 2131296563;
    public static final int getui_message_headsup = 2131296564;
    public static final int getui_notification_L = 2131296565;
    public static final int getui_notification_L_context = 2131296566;
    public static final int getui_notification_L_icon = 2131296567;
    public static final int getui_notification_L_line1 = 2131296568;
    public static final int getui_notification_L_line2 = 2131296569;
    public static final int getui_notification_L_line3 = 2131296570;
    public static final int getui_notification_L_right_icon = 2131296571;
    public static final int getui_notification_L_time = 2131296572;
    public static final int getui_notification__style2_title = 2131296573;
    public static final int getui_notification_bg = 2131296574;
    public static final int getui_notification_date = 2131296575;
    public static final int getui_notification_download_L = 2131296576;
    public static final int getui_notification_download_content = 2131296577;
    public static final int getui_notification_download_content_L = 2131296578;
    public static final int getui_notification_download_info_L = 2131296579;
    public static final int getui_notification_download_progressBar_L = 2131296580;
    public static final int getui_notification_download_progressbar = 2131296581;
    public static final int getui_notification_download_title_L = 2131296582;
    public static final int getui_notification_headsup = 2131296583;
    public static final int getui_notification_icon = 2131296584;
    public static final int getui_notification_icon2 = 2131296585;
    public static final int getui_notification_l_layout = 2131296586;
    public static final int getui_notification_style1 = 2131296587;
    public static final int getui_notification_style1_content = 2131296588;
    public static final int getui_notification_style1_title = 2131296589;
    public static final int getui_notification_style2 = 2131296590;
    public static final int getui_notification_style3 = 2131296591;
    public static final int getui_notification_style3_content = 2131296592;
    public static final int getui_notification_style4 = 2131296593;
    public static final int getui_notification_title_L = 2131296594;
    public static final int getui_root_view = 2131296595;
    public static final int getui_time_headsup = 2131296596;
    public static final int getui_title_headsup = 2131296597;
    public static final int icon = 2131296622;
    public static final int icon_group = 2131296624;
    public static final int info = 2131296676;
    public static final int italic = 2131296682;
    public static final int line1 = 2131296836;
    public static final int line3 = 2131296837;
    public static final int media_actions = 2131296898;
    public static final int normal = 2131296951;
    public static final int notification_background = 2131296952;
    public static final int notification_main_column = 2131296953;
    public static final int notification_main_column_container = 2131296954;
    public static final int right_icon = 2131297038;
    public static final int right_side = 2131297039;
    public static final int status_bar_latest_event_content = 2131297158;
    public static final int text = 2131297190;
    public static final int text2 = 2131297191;
    public static final int time = 2131297201;
    public static final int title = 2131297213;
  }
  public static final class integer {
    public static final int cancel_button_image_alpha = 2131361796;
    public static final int status_bar_notification_info_maxnum = 2131361803;
  }
  public static final class layout {
    public static final int getui_notification = 2131427497;
    public static final int notification_action = 2131427587;
    public static final int notification_action_tombstone = 2131427588;
    public static final int notification_media_action = 2131427589;
    public static final int notification_media_cancel_action = 2131427590;
    public static final int notification_template_big_media = 2131427591;
    public static final int notification_template_big_media_custom = 2131427592;
    public static final int notification_template_big_media_narrow = 2131427593;
    public static final int notification_template_big_media_narrow_custom = 2131427594;
    public static final int notification_template_custom_big = 2131427595;
    public static final int notification_template_icon_group = 2131427596;
    public static final int notification_template_lines_media = 2131427597;
    public static final int notification_template_media = 2131427598;
    public static final int notification_template_media_custom = 2131427599;
    public static final int notification_template_part_chronometer = 2131427600;
    public static final int notification_template_part_time = 2131427601;
  }
  public static final class raw {
    public static final int keep = 2131623936;
  }
  public static final class string {
    public static final int app_name = 2131689543;
    public static final int status_bar_notification_info_overflow = 2131690413;
  }
  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131755295;
    public static final int TextAppearance_Compat_Notification_Info = 2131755296;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131755297;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755298;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755299;
    public static final int TextAppearance_Compat_Notification_Media = 2131755300;
    public static final int TextAppearance_Compat_Notification_Time = 2131755301;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131755302;
    public static final int TextAppearance_Compat_Notification_Title = 2131755303;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131755304;
    public static final int Widget_Compat_NotificationActionContainer = 2131755431;
    public static final int Widget_Compat_NotificationActionText = 2131755432;
  }
  public static final class styleable {
    public static final int[] FontFamily = {
      2130968781, 2130968782, 2130968783, 2130968784,
      2130968785, 2130968786
    };
    public static final int FontFamilyFont_font = 0;
    public static final int FontFamilyFont_fontStyle = 1;
    public static final int FontFamilyFont_fontWeight = 2;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamilyFont = {
      2130968779, 2130968787, 2130968788
    };
  }
}
