/*
 * Maps color names to integer identifiers that callers pass to resource lookups to get the actual
 * color. Every field is a compile-time constant, so Java copies its value into each class that
 * reads it. Changing a value here takes effect in a caller only after that caller is recompiled.
 */
package com.os360.dotstub;

public final class R$color {
    public static final int back_d7_0 = 2131623942;
    public static final int back_white_line_e7 = 2131623943;
    public static final int black_10 = 2131623951;
    public static final int black_16 = 2131623952;
    public static final int black_20 = 2131623953;
    public static final int black_40 = 2131623954;
    public static final int black_45 = 2131623955;
    public static final int black_50 = 2131623956;
    public static final int black_80 = 2131623958;
    public static final int black_90 = 2131623959;
    public static final int colorAccent = 2131623970;
    public static final int colorPrimary = 2131623971;
    public static final int colorPrimaryDark = 2131623972;
    public static final int common_fe_80 = 2131623976;
    public static final int common_text_color_1A_90 = 2131623979;
    public static final int common_text_color_80_90 = 2131623980;
    public static final int dialog_nav_btn = 2131623995;
    public static final int dot_stub_recommednation_dialog_item_text = 2131624007;
    /**
     * The same name exists in R$drawable with the value 2130837784, and the two are different
     * identifiers, so the class named at the call site decides which resource is looked up. This
     * is also the only color here whose value breaks the otherwise ascending order.
     */
    public static final int dot_stub_recommendation_dialog_choose_selector = 2131624180;
    public static final int erase_green_back = 2131624009;
    public static final int green_btn_back = 2131624016;
    public static final int grep_back_label = 2131624017;
    public static final int grep_back_label_F2 = 2131624018;
    public static final int opaque = 2131624045;
    public static final int other_1A_80 = 2131624046;
    public static final int other_33_80 = 2131624047;
    public static final int pause_orange = 2131624048;
    public static final int progressbar_bg_color_style1 = 2131624065;
    public static final int text_black_90 = 2131624150;
    public static final int transfer_back_3 = 2131624161;
    public static final int white = 2131624165;
    public static final int white_80 = 2131624167;
}
