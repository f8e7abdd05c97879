/*
 * Maps string names to integer identifiers that resource lookups turn into text for the current
 * locale. The values fall into two blocks: app_active, app_active_billion and app_active_million
 * sit near 2131230765, while the rest start at 2131231127. Field order and value order therefore
 * differ, and ids should be compared only for equality.
 */
package com.os360.dotstub;

public final class R$string {
    public static final int app_active = 2131230765;
    public static final int app_active_billion = 2131230766;
    /**
     * The fold and unfold entries are two separate identifiers, 2131231183 and 2131231184, with no
     * link between them in this class; code showing one or the other decides which id to pass.
     */
    public static final int app_active_content_fold = 2131231183;
    public static final int app_active_content_unfold = 2131231184;
    public static final int app_active_default = 2131231185;
    public static final int app_active_default_no_downtimes = 2131231186;
    public static final int app_active_less_million = 2131231187;
    public static final int app_active_million = 2131230767;
    public static final int app_detail_summary = 2131231188;
    public static final int app_detail_tile = 2131231127;
    public static final int app_introduce_list = 2131231189;
    public static final int app_no_ad = 2131231190;
    public static final int app_safe = 2131231191;
    /**
     * dialog_allow (2131231128) and dialog_not_allow (2131231130) are separated by
     * dialog_mobile_tips_text, so identifiers for paired choices are not necessarily adjacent.
     */
    public static final int dialog_allow = 2131231128;
    public static final int dialog_mobile_tips_text = 2131231129;
    public static final int dialog_not_allow = 2131231130;
    public static final int dialog_title = 2131231131;
    /**
     * The wait-wifi and 4g entries are distinct identifiers, 2131231132 and 2131231133, so each
     * choice needs its own lookup.
     */
    public static final int dot_stub_download_wait_wifi = 2131231132;
    public static final int dot_stub_download_with_4g = 2131231133;
    /**
     * The dot_stub_downloadlist_item_progress entries run from 2131231134 to 2131231139 in field
     * order, with _retry at 2131231140 just after; each state text is its own identifier.
     */
    public static final int dot_stub_downloadlist_item_progress_downloading = 2131231134;
    public static final int dot_stub_downloadlist_item_progress_install = 2131231135;
    public static final int dot_stub_downloadlist_item_progress_install_start = 2131231136;
    public static final int dot_stub_downloadlist_item_progress_open = 2131231137;
    public static final int dot_stub_downloadlist_item_progress_pause = 2131231138;
    public static final int dot_stub_downloadlist_item_progress_preDown = 2131231139;
    public static final int dot_stub_downloadlist_item_progress_retry = 2131231140;
    public static final int dot_stub_downloadlist_nodata_hint = 2131231141;
    public static final int dot_stub_downloadlist_nowifi_hint = 2131231142;
    public static final int dot_stub_downloadlist_refresh_btn = 2131231143;
    public static final int dot_stub_recommendation_avd_closed = 2131231144;
    public static final int dot_stub_recommendation_avd_recover = 2131231145;
    public static final int dot_stub_recommendation_operator_btn_text = 2131231146;
    public static final int dot_stub_recommendation_operator_dialog_item_cause_close = 2131231147;
    public static final int dot_stub_recommendation_operator_dialog_item_cause_datanet = 2131231148;
    public static final int dot_stub_recommendation_operator_dialog_item_cause_repeat = 2131231149;
    public static final int dot_stub_recommendation_operator_dialog_title = 2131231150;
    public static final int dot_stub_recommendation_view_query_start_text = 2131231151;
    public static final int download_btn_download = 2131231152;
    public static final int download_btn_install = 2131231153;
    public static final int download_btn_pased = 2131231154;
    public static final int download_mananger = 2131231155;
    public static final int download_no_data = 2131231156;
    /**
     * download_remaining, 2131231198, is the highest value here and falls outside the ascending
     * run around it, between download_no_data (2131231156) and download_seed (2131231157).
     */
    public static final int download_remaining = 2131231198;
    public static final int download_seed = 2131231157;
    public static final int install_down_ui_bottom_btn_finish = 2131231158;
    public static final int install_down_ui_center_more = 2131231159;
    public static final int install_failed_state_error_space = 2131231160;
    public static final int install_market_download_downcomplete = 2131231161;
    public static final int install_market_download_version = 2131231162;
    public static final int install_market_hot_app = 2131231163;
    public static final int install_market_install_complete = 2131231164;
    public static final int install_market_install_fail = 2131231165;
    public static final int install_market_install_start = 2131231166;
    public static final int install_prepare_state = 2131231167;
    public static final int notification_download_complete = 2131231168;
    public static final int toast_not_space = 2131231169;
    public static final int waiting_wifi = 2131231170;
}
