/*
 * Maps layout names to integer identifiers passed to inflation or content-setting calls; the views
 * inside are then found through R$id values. Values ascend with field order, from 2130968701 to
 * 2130968783.
 */
package com.os360.dotstub;

public final class R$layout {
    public static final int detail_view_title_bar = 2130968701;
    public static final int dot_stub_down_dialogh_net_tips = 2130968705;
    public static final int dot_stub_recommendation_activity_dialog = 2130968706;
    public static final int dot_stub_recommendation_view = 2130968707;
    public static final int down_activity = 2130968708;
    public static final int down_app_details_activity = 2130968709;
    public static final int down_app_details_screenshot_activity = 2130968710;
    public static final int install_market_download_item_layout = 2130968725;
    public static final int install_market_download_item_tasks_manager = 2130968726;
    public static final int install_market_download_ui = 2130968727;
    public static final int item_tasks_manager = 2130968728;
    public static final int view_detail_introduce_item = 2130968781;
    public static final int view_download_list = 2130968782;
    /**
     * Same name as R$id.view_download_progressbar (2131690467) but a different identifier; this
     * one names a whole layout, not a view within it.
     */
    public static final int view_download_progressbar = 2130968783;
}
