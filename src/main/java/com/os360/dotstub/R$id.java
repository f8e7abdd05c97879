/*
 * Maps view names to integer identifiers that locate single views inside layouts inflated from
 * R$layout entries. Android's findViewById returns null when no view in the current hierarchy
 * carries the identifier, so an id taken from a layout other than the one on screen fails only at
 * run time. Unlike R$drawable, the values are not in field order: app_gridview is 2131690165 while
 * the next field, app_icon, is 2131690458, so code should test ids only for equality.
 */
package com.os360.dotstub;

public final class R$id {
    public static final int app_gridview = 2131690165;
    public static final int app_icon = 2131690458;
    public static final int app_name_layout = 2131690261;
    public static final int app_rl = 2131690457;
    public static final int app_title = 2131689725;
    public static final int center_view = 2131689743;
    /**
     * detail_foot_download_progressbar (2131690169) and install_down_ui_foot_progressbar
     * (2131690270) are unrelated identifiers, so an update aimed at one layout's bar must use that
     * layout's id.
     */
    public static final int detail_foot_download_progressbar = 2131690169;
    public static final int detail_screenshot_main_linear = 2131690171;
    public static final int detail_screenshot_viewpager = 2131690170;
    public static final int details_app_active = 2131690153;
    public static final int details_app_icon = 2131690150;
    public static final int details_app_name = 2131690151;
    public static final int details_app_screenshot_layout = 2131690155;
    public static final int details_app_screenshot_layout_scrowview = 2131690154;
    public static final int details_app_text_summary_content = 2131690157;
    public static final int details_app_text_unfold_fold = 2131690163;
    public static final int dot_stub_back_icon = 2131690122;
    public static final int dot_stub_down_dialog_net_tips_app_icon = 2131690132;
    public static final int dot_stub_down_dialog_net_tips_app_name = 2131690133;
    public static final int dot_stub_down_dialog_user_netdata_btn = 2131690134;
    public static final int dot_stub_down_dialog_wait_wifi_btn = 2131690135;
    /**
     * dot_stub_down_listview and down_listView (2131689902, further up) are distinct identifiers
     * despite similar names; a view declared with one is not found with the other.
     */
    public static final int dot_stub_down_listview = 2131690464;
    public static final int dot_stub_down_querry_adv_close_bg = 2131690144;
    public static final int dot_stub_down_querry_adv_close_recover_btn = 2131690147;
    public static final int dot_stub_down_querry_adv_close_txt = 2131690146;
    public static final int dot_stub_down_querry_load = 2131690459;
    public static final int dot_stub_down_querry_load_nowifi = 2131690460;
    public static final int dot_stub_down_querry_load_nowifi_img = 2131690461;
    public static final int dot_stub_down_querry_load_nowifi_refresh_btn = 2131690463;
    public static final int dot_stub_down_querry_load_nowifi_txt = 2131690462;
    public static final int dot_stub_down_querry_wait = 2131690465;
    public static final int dot_stub_down_querry_wait_img = 2131690466;
    public static final int dot_stub_install_market_bottom_complete_button = 2131690168;
    public static final int dot_stub_recommednation_btn_close = 2131690141;
    public static final int dot_stub_recommednation_dialog_bg = 2131690129;
    public static final int dot_stub_recommednation_dialog_container_bg = 2131690130;
    public static final int dot_stub_recommednation_dialog_item_text1 = 2131690136;
    public static final int dot_stub_recommednation_dialog_item_text2 = 2131690137;
    public static final int dot_stub_recommednation_dialog_item_text3 = 2131690138;
    public static final int dot_stub_recommednation_dialog_title_text = 2131690131;
    public static final int dot_stub_recommednation_img_close = 2131690145;
    public static final int dot_stub_recommednation_view_line = 2131690143;
    public static final int dot_stub_title = 2131690123;
    public static final int down_listView = 2131689902;
    public static final int img_no_ad = 2131690161;
    public static final int img_safe = 2131690159;
    public static final int img_title_hot = 2131690140;
    public static final int install_down_ui_center = 2131690139;
    public static final int install_down_ui_center_more = 2131690142;
    public static final int install_down_ui_foot = 2131690269;
    public static final int install_down_ui_foot_progressbar = 2131690270;
    public static final int install_down_ui_recommendation_view = 2131690268;
    public static final int install_down_ui_top = 2131690258;
    public static final int install_down_ui_top_app_icon = 2131690260;
    public static final int install_down_ui_top_app_install_err = 2131690266;
    public static final int install_down_ui_top_app_name = 2131690262;
    public static final int install_down_ui_top_app_path_details = 2131690265;
    public static final int install_down_ui_top_app_safe_icon = 2131690263;
    public static final int install_down_ui_top_app_source = 2131690264;
    public static final int install_down_ui_top_downlist_btn = 2131690259;
    public static final int install_result_error_message = 2131690267;
    public static final int item_layout = 2131690254;
    public static final int line_view = 2131690166;
    public static final int loading_text = 2131689742;
    public static final int no_data_img = 2131689818;
    public static final int open_folder_rl = 2131690158;
    public static final int qihoo_fc_share_container = 2131689735;
    public static final int rl_top_view = 2131690149;
    public static final int scrollview_layout = 2131690148;
    /**
     * task_action_btn is 2131689957, while its three task_action_btn_progress relatives sit near
     * 2131690256, so a shared name prefix does not imply neighbouring values.
     */
    public static final int task_action_btn = 2131689957;
    public static final int task_action_btn_progress = 2131690256;
    public static final int task_action_btn_progress_background_layout = 2131690255;
    public static final int task_action_btn_progress_txt = 2131690257;
    public static final int task_img = 2131689951;
    public static final int task_name_tv = 2131689952;
    public static final int task_pb = 2131689955;
    public static final int task_speed = 2131689954;
    public static final int task_status_rating = 2131690152;
    public static final int task_status_tv = 2131689953;
    public static final int tv_cancel = 2131690167;
    public static final int tv_introduce_title = 2131690164;
    public static final int tv_line = 2131689891;
    public static final int tv_no_ad = 2131690162;
    public static final int tv_safe = 2131690160;
    public static final int tv_tips_title = 2131690156;
    /**
     * The same name, view_download_progressbar, also appears in R$layout as 2130968783. Pass this
     * one to view lookups and the layout one to inflation; swapping them still compiles.
     */
    public static final int view_download_progressbar = 2131690467;
    /**
     * view_download_progressbar_text and view_download_progressbar_text_white are separate ids,
     * 2131690468 and 2131690469, so code that updates one view does not reach the other.
     */
    public static final int view_download_progressbar_text = 2131690468;
    public static final int view_download_progressbar_text_white = 2131690469;
}
