/*
 * Maps drawable names to integer identifiers used as lookup keys for images and backgrounds.
 * Values rise strictly with field order, from 2130837598 to 2130838033, so no two drawables share
 * an identifier. As plain int constants they carry no type of their own: a drawable identifier
 * handed to a method expecting a color, id or layout still compiles, and the mistake shows up only
 * at run time.
 */
package com.os360.dotstub;

public final class R$drawable {
    public static final int aprogressbar = 2130837598;
    public static final int aprogressbar_stop = 2130837599;
    /**
     * The _normal and _pressed entries, here and further down, are separate identifiers; holding
     * one gives no access to the other, so each must be referenced on its own.
     */
    public static final int bg_btn_white_normal = 2130837609;
    public static final int bg_btn_white_pressed = 2130837610;
    public static final int bg_solid_blue_coners = 2130837613;
    public static final int bg_solid_blue_coners_item = 2130837614;
    public static final int bg_stroke_blue_coners = 2130837615;
    public static final int bg_stroke_blue_coners_item = 2130837616;
    public static final int bottom_install_button_selector = 2130837620;
    public static final int btn_backgroup_ui3 = 2130837624;
    public static final int btn_backgroup_ui3_orange = 2130837625;
    public static final int btn_backgroup_ui3_white = 2130837626;
    public static final int btn_ui3_normal_white = 2130837635;
    public static final int btn_ui3_pressed_white = 2130837636;
    public static final int cf_ic_arrows_more = 2130837637;
    public static final int cf_ic_arrows_packup = 2130837638;
    public static final int cf_ic_detail_no_ad = 2130837639;
    public static final int cf_ic_detail_safe = 2130837640;
    public static final int change_nothing = 2130837641;
    public static final int custom_progressbar = 2130837757;
    public static final int custom_progressbar_item = 2130837758;
    public static final int dot_stub_button_bg_green_no_pressd = 2130837771;
    public static final int dot_stub_button_bg_green_pressed = 2130837772;
    public static final int dot_stub_button_bg_invalid = 2130837773;
    public static final int dot_stub_common_error = 2130837774;
    public static final int dot_stub_data_cion = 2130837775;
    public static final int dot_stub_loading_installing = 2130837776;
    public static final int dot_stub_rating_star_empty = 2130837777;
    public static final int dot_stub_rating_star_full = 2130837778;
    public static final int dot_stub_rating_star_half = 2130837779;
    public static final int dot_stub_recommedation_btn_bg = 2130837780;
    public static final int dot_stub_recommednation_btn_arrow = 2130837781;
    public static final int dot_stub_recommendation_close_icon = 2130837782;
    public static final int dot_stub_recommendation_dialog_background = 2130837783;
    /**
     * Shares its name with R$color.dot_stub_recommendation_dialog_choose_selector, whose value is
     * 2131624180. Picking the wrong class refers to a different resource, and nothing at compile
     * time tells them apart.
     */
    public static final int dot_stub_recommendation_dialog_choose_selector = 2130837784;
    public static final int dot_stub_recommendation_dialog_choose_selector_normal = 2130837785;
    public static final int dot_stub_recommendation_dialog_choose_selector_pressed = 2130837786;
    public static final int dot_stub_recommendation_more_icon = 2130837787;
    public static final int dot_stub_star_rating_bar_full = 2130837788;
    public static final int download = 2130837793;
    public static final int ic_delete = 2130837891;
    public static final int img_tiltile_hot = 2130837902;
    public static final int install_loadding_anim = 2130837903;
    public static final int item_blue_button = 2130837905;
    public static final int no_data_icon = 2130837944;
    public static final int notice = 2130837947;
    public static final int querry_no_wifi = 2130838000;
    public static final int refresh_button = 2130838003;
    public static final int safe = 2130838008;
    public static final int titlebar = 2130838024;
    public static final int top_back = 2130838025;
    /**
     * view_indicator_disable, view_indicator_enable and view_indicator_selector hold the
     * consecutive values 2130838031, 2130838032 and 2130838033, but adjacent values mean nothing
     * to a lookup; only exact equality matters.
     */
    public static final int view_indicator_disable = 2130838031;
    public static final int view_indicator_enable = 2130838032;
    public static final int view_indicator_selector = 2130838033;
}
