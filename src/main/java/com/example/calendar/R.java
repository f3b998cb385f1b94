package com.example.calendar;

public final class R {
    public static final class anim {
        public static final int push_left_in = 2130968593;
        public static final int push_left_out = 2130968594;
        public static final int push_right_in = 2130968595;
        public static final int push_right_out = 2130968596;
    }
    public static final class color {
        public static final int date_selected = 2131034125;
        public static final int date_white = 2131034124;
        public static final int holo_blue_bright = 2131034123;
        public static final int holo_blue_dark = 2131034117;
        public static final int holo_blue_light = 2131034114;
        public static final int holo_green_dark = 2131034118;
        public static final int holo_green_light = 2131034115;
        public static final int holo_orange_dark = 2131034122;
        public static final int holo_orange_light = 2131034121;
        public static final int holo_purple = 2131034120;
        public static final int holo_red_dark = 2131034119;
        public static final int holo_red_light = 2131034116;
        public static final int league_noselect = 2131034126;
        public static final int league_selected = 2131034127;
        public static final int leaguetext_noselect = 2131034128;
        public static final int leaguetext_selected = 2131034129;
        public static final int md__defaultBackground = 2131034113;
        public static final int msg_emote_divider = 2131034112;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
    }
    public static final class drawable {
        public static final int bg_rectangle = 2130837653;
        public static final int btn_bg_normal = 2130837684;
        public static final int btn_bg_press = 2130837685;
        public static final int calendar_item_selected_bg = 2130837698;
        public static final int current_day_bgc = 2130837750;
        public static final int date_newselected = 2130837751;
        public static final int date_selected = 2130837752;
        public static final int date_selector = 2130837753;
        public static final int defselector = 2130837756;
        public static final int ic_launcher = 2130837967;
        public static final int mark = 2130838089;
        public static final int next_month = 2130838133;
        public static final int prev_month = 2130838173;
        public static final int title_bg = 2130838284;
        public static final int triangle05 = 2130838294;
        public static final int triangle05_pressed = 2130838295;
        public static final int triangle05_states = 2130838296;
        public static final int triangle06 = 2130838297;
        public static final int triangle06_pressed = 2130838298;
        public static final int triangle06_states = 2130838299;
        public static final int vline = 2130838311;
    }
    public static final class id {
        public static final int action_settings = 2131297854;
        public static final int currentMonth = 2131297083;
        public static final int flipper = 2131297085;
        public static final int gv_calendar = 2131297086;
        public static final int iv_calendar_logo = 2131297092;
        public static final int ll_calendar_normal = 2131297087;
        public static final int nextMonth = 2131297084;
        public static final int prevMonth = 2131297082;
        public static final int rl_calendar_logo = 2131297091;
        public static final int tvtext = 2131297088;
    }
    public static final class layout {
        public static final int calendar = 2130903142;
        public static final int calendar_gridview = 2130903143;
        public static final int calendar_item = 2130903144;
    }
    public static final class menu {
        public static final int main = 2131492864;
    }
    public static final class string {
        public static final int action_settings = 2131165185;
        public static final int app_name = 2131165184;
        public static final int hello_world = 2131165186;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int weekName = 2131230722;
    }
}
