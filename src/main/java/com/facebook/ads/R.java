package com.facebook.ads;

public final class R {

    public static final class attr {
        public static final int adSize = 2130837538;
        public static final int adSizes = 2130837539;
        public static final int adUnitId = 2130837540;
        public static final int buttonSize = 2130837579;
        public static final int circleCrop = 2130837598;
        public static final int colorScheme = 2130837616;
        public static final int fastScrollEnabled = 2130837674;
        public static final int fastScrollHorizontalThumbDrawable = 2130837675;
        public static final int fastScrollHorizontalTrackDrawable = 2130837676;
        public static final int fastScrollVerticalThumbDrawable = 2130837677;
        public static final int fastScrollVerticalTrackDrawable = 2130837678;
        public static final int font = 2130837679;
        public static final int fontProviderAuthority = 2130837681;
        public static final int fontProviderCerts = 2130837682;
        public static final int fontProviderFetchStrategy = 2130837683;
        public static final int fontProviderFetchTimeout = 2130837684;
        public static final int fontProviderPackage = 2130837685;
        public static final int fontProviderQuery = 2130837686;
        public static final int fontStyle = 2130837687;
        public static final int fontWeight = 2130837688;
        public static final int imageAspectRatio = 2130837778;
        public static final int imageAspectRatioAdjust = 2130837779;
        public static final int layoutManager = 2130837853;
        public static final int reverseLayout = 2130837915;
        public static final int scopeUris = 2130837917;
        public static final int spanCount = 2130837936;
        public static final int stackFromEnd = 2130837942;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2130968650;
        public static final int common_google_signin_btn_text_dark_default = 2130968651;
        public static final int common_google_signin_btn_text_dark_disabled = 2130968652;
        public static final int common_google_signin_btn_text_dark_focused = 2130968653;
        public static final int common_google_signin_btn_text_dark_pressed = 2130968654;
        public static final int common_google_signin_btn_text_light = 2130968655;
        public static final int common_google_signin_btn_text_light_default = 2130968656;
        public static final int common_google_signin_btn_text_light_disabled = 2130968657;
        public static final int common_google_signin_btn_text_light_focused = 2130968658;
        public static final int common_google_signin_btn_text_light_pressed = 2130968659;
        public static final int notification_action_color_filter = 2130968684;
        public static final int notification_icon_bg_color = 2130968685;
        public static final int notification_material_background_media_default_color = 2130968686;
        public static final int primary_text_default_material_dark = 2130968691;
        public static final int ripple_material_light = 2130968696;
        public static final int secondary_text_default_material_dark = 2130968697;
        public static final int secondary_text_default_material_light = 2130968698;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034211;
        public static final int compat_button_inset_vertical_material = 2131034212;
        public static final int compat_button_padding_horizontal_material = 2131034213;
        public static final int compat_button_padding_vertical_material = 2131034214;
        public static final int compat_control_corner_material = 2131034215;
        public static final int fastscroll_default_thickness = 2131034227;
        public static final int fastscroll_margin = 2131034228;
        public static final int fastscroll_minimum_range = 2131034229;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131034237;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131034238;
        public static final int item_touch_helper_swipe_escape_velocity = 2131034239;
        public static final int notification_action_icon_size = 2131034253;
        public static final int notification_action_text_size = 2131034254;
        public static final int notification_big_circle_margin = 2131034255;
        public static final int notification_content_margin_start = 2131034256;
        public static final int notification_large_icon_height = 2131034257;
        public static final int notification_large_icon_width = 2131034258;
        public static final int notification_main_column_padding_top = 2131034259;
        public static final int notification_media_narrow_margin = 2131034260;
        public static final int notification_right_icon_size = 2131034261;
        public static final int notification_right_side_padding_top = 2131034262;
        public static final int notification_small_icon_background_padding = 2131034263;
        public static final int notification_small_icon_size_as_large = 2131034264;
        public static final int notification_subtext_size = 2131034265;
        public static final int notification_top_pad = 2131034266;
        public static final int notification_top_pad_large_text = 2131034267;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131099769;
        public static final int common_google_signin_btn_icon_dark = 2131099770;
        public static final int common_google_signin_btn_icon_dark_focused = 2131099771;
        public static final int common_google_signin_btn_icon_dark_normal = 2131099772;
        public static final int common_google_signin_btn_icon_light = 2131099775;
        public static final int common_google_signin_btn_icon_light_focused = 2131099776;
        public static final int common_google_signin_btn_icon_light_normal = 2131099777;
        public static final int common_google_signin_btn_text_dark = 2131099779;
        public static final int common_google_signin_btn_text_dark_focused = 2131099780;
        public static final int common_google_signin_btn_text_dark_normal = 2131099781;
        public static final int common_google_signin_btn_text_light = 2131099784;
        public static final int common_google_signin_btn_text_light_focused = 2131099785;
        public static final int common_google_signin_btn_text_light_normal = 2131099786;
        public static final int notification_action_background = 2131099880;
        public static final int notification_bg = 2131099881;
        public static final int notification_bg_low = 2131099882;
        public static final int notification_bg_low_normal = 2131099883;
        public static final int notification_bg_low_pressed = 2131099884;
        public static final int notification_bg_normal = 2131099885;
        public static final int notification_bg_normal_pressed = 2131099886;
        public static final int notification_icon_background = 2131099887;
        public static final int notification_template_icon_bg = 2131099888;
        public static final int notification_template_icon_low_bg = 2131099889;
        public static final int notification_tile_bg = 2131099890;
        public static final int notify_panel_notification_icon_bg = 2131099891;
    }

    public static final class id {
        public static final int action0 = 2131165195;
        public static final int action_container = 2131165212;
        public static final int action_divider = 2131165214;
        public static final int action_image = 2131165215;
        public static final int action_text = 2131165221;
        public static final int actions = 2131165222;
        public static final int adjust_height = 2131165225;
        public static final int adjust_width = 2131165226;
        public static final int async = 2131165240;
        public static final int auto = 2131165241;
        public static final int blocking = 2131165250;
        public static final int button = 2131165256;
        public static final int cancel_action = 2131165258;
        public static final int center = 2131165260;
        public static final int chronometer = 2131165262;
        public static final int dark = 2131165282;
        public static final int email = 2131165292;
        public static final int end_padder = 2131165314;
        public static final int forever = 2131165328;
        public static final int icon = 2131165340;
        public static final int icon_group = 2131165341;
        public static final int icon_only = 2131165342;
        public static final int info = 2131165346;
        public static final int italic = 2131165349;
        public static final int item_touch_helper_previous_elevation = 2131165350;
        public static final int light = 2131165361;
        public static final int line1 = 2131165362;
        public static final int line3 = 2131165363;
        public static final int media_actions = 2131165369;
        public static final int none = 2131165377;
        public static final int normal = 2131165378;
        public static final int notification_background = 2131165379;
        public static final int notification_main_column = 2131165380;
        public static final int notification_main_column_container = 2131165381;
        public static final int radio = 2131165398;
        public static final int right_icon = 2131165400;
        public static final int right_side = 2131165401;
        public static final int standard = 2131165431;
        public static final int status_bar_latest_event_content = 2131165432;
        public static final int text = 2131165443;
        public static final int text2 = 2131165444;
        public static final int time = 2131165449;
        public static final int title = 2131165450;
        public static final int url = 2131165470;
        public static final int wide = 2131165474;
        public static final int wrap_content = 2131165477;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230722;
        public static final int google_play_services_version = 2131230724;
        public static final int status_bar_notification_info_maxnum = 2131230725;
    }

    public static final class layout {
        public static final int notification_action = 2131296299;
        public static final int notification_action_tombstone = 2131296300;
        public static final int notification_media_action = 2131296301;
        public static final int notification_media_cancel_action = 2131296302;
        public static final int notification_template_big_media = 2131296303;
        public static final int notification_template_big_media_custom = 2131296304;
        public static final int notification_template_big_media_narrow = 2131296305;
        public static final int notification_template_big_media_narrow_custom = 2131296306;
        public static final int notification_template_custom_big = 2131296307;
        public static final int notification_template_icon_group = 2131296308;
        public static final int notification_template_lines_media = 2131296309;
        public static final int notification_template_media = 2131296310;
        public static final int notification_template_media_custom = 2131296311;
        public static final int notification_template_part_chronometer = 2131296312;
        public static final int notification_template_part_time = 2131296313;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131361855;
        public static final int common_google_play_services_enable_text = 2131361856;
        public static final int common_google_play_services_enable_title = 2131361857;
        public static final int common_google_play_services_install_button = 2131361858;
        public static final int common_google_play_services_install_text = 2131361859;
        public static final int common_google_play_services_install_title = 2131361860;
        public static final int common_google_play_services_notification_ticker = 2131361862;
        public static final int common_google_play_services_unknown_issue = 2131361863;
        public static final int common_google_play_services_unsupported_text = 2131361864;
        public static final int common_google_play_services_update_button = 2131361865;
        public static final int common_google_play_services_update_text = 2131361866;
        public static final int common_google_play_services_update_title = 2131361867;
        public static final int common_google_play_services_updating_text = 2131361868;
        public static final int common_google_play_services_wear_update_text = 2131361869;
        public static final int common_open_on_phone = 2131361870;
        public static final int common_signin_button_text = 2131361871;
        public static final int common_signin_button_text_long = 2131361872;
        public static final int status_bar_notification_info_overflow = 2131361910;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131427608;
        public static final int TextAppearance_Compat_Notification_Info = 2131427609;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131427610;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427611;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427612;
        public static final int TextAppearance_Compat_Notification_Media = 2131427613;
        public static final int TextAppearance_Compat_Notification_Time = 2131427614;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131427615;
        public static final int TextAppearance_Compat_Notification_Title = 2131427616;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131427617;
        public static final int Theme_IAPTheme = 2131427642;
        public static final int Widget_Compat_NotificationActionContainer = 2131427722;
        public static final int Widget_Compat_NotificationActionText = 2131427723;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {2130837538, 2130837539, 2130837540};
        public static final int[] FontFamily = {2130837681, 2130837682, 2130837683, 2130837684, 2130837685, 2130837686};
        public static final int[] FontFamilyFont = {2130837679, 2130837687, 2130837688};
        public static final int[] LoadingImageView = {2130837598, 2130837778, 2130837779};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] RecyclerView = {16842948, 16842993, 2130837674, 2130837675, 2130837676, 2130837677, 2130837678, 2130837853, 2130837915, 2130837936, 2130837942};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton = {2130837579, 2130837616, 2130837917};
    }
}
