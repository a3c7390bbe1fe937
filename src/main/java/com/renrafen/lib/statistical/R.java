package com.renrafen.lib.statistical;

public final class R {

    public static final class color {
        public static final int black = 2130968606;
        public static final int black_10 = 2130968607;
        public static final int black_20 = 2130968608;
        public static final int black_60 = 2130968609;
        public static final int black_80 = 2130968610;
        public static final int green = 2130968668;
        public static final int transparent = 2130968710;
        public static final int white = 2130968711;
        public static final int white_100 = 2130968712;
        public static final int white_50 = 2130968713;
    }

    public static final class drawable {
        public static final int bg_privacy_dialog = 2131099736;
        public static final int bg_privacy_dialog_btn = 2131099737;
        public static final int bg_privacy_dialog_btn_selector = 2131099738;
        public static final int bg_privacy_dialog_btn_unselect = 2131099739;
        public static final int bg_privacy_dialog_scrollview = 2131099740;
    }

    public static final class id {
        public static final int clear_log = 2131165263;
        public static final int close_log_btn = 2131165264;
        public static final int event_name = 2131165315;
        public static final int event_value = 2131165316;
        public static final int log_list = 2131165367;
        public static final int window_layout = 2131165475;
        public static final int bg_privacy_dialog_btn = 2131165249;
        public static final int privacy_dialog_action_no = 2131165391;
        public static final int privacy_dialog_action_no_desc = 2131165392;
        public static final int privacy_dialog_desc_tv = 2131165393;
        public static final int privacy_dialog_title = 2131165394;
    }

    public static final class layout {
        public static final int float_window = 2131296289;
        public static final int item_log_list = 2131296290;
        public static final int layout_privacy_dialog = 2131296292;
    }

    public static final class style {
        public static final int privacy_dialog_style = 2131427733;
    }

    public static final class string {
        public static final int gdpr_dialog_desc = 2131361879;
        public static final int gdpr_dialog_title = 2131361880;
        public static final int lib_name = 2131361890;
        public static final int privacy_dialog_action_no = 2131361896;
        public static final int privacy_dialog_action_no_desc = 2131361897;
        public static final int privacy_dialog_action_yes = 2131361898;
        public static final int privacy_dialog_desc = 2131361899;
        public static final int privacy_policy_dialog_title = 2131361900;
    }
}
