/*
 * Maps string resource names to the integer ids that Android code passes to lookups such as
 * Context.getString or Resources.getString. The class holds only public static final int
 * constants, with no methods and no mutable state, so nothing runs here and no call order applies.
 * The values form one gap-free run that starts at 2131230720 and rises by exactly one per field
 * down to 2131231213, which gives 494 ids with no duplicates. Each field is a compile-time
 * constant, so the Java compiler copies the number into every class that reads it, and a changed
 * value reaches only callers that are compiled again.
 */
package com.qihoo360.transfer;

/**
 * The dollar sign is an ordinary identifier character in this simple name, so callers write
 * R$string.name. Every member is static, so no instance is ever needed, and final stops subclasses
 * from adding to the set. All values are plain int, which means the compiler cannot tell a string
 * id from any other int; passing one of these where a different kind of resource is expected still
 * compiles.
 */
public final class R$string {

    /**
     * 2131230720 is 0x7F080000 in hexadecimal. Under the standard Android id layout 0xPPTTEEEE,
     * the top byte 0x7F marks the application package, the next byte 0x08 is the type slot, and
     * the low 16 bits are the entry index, which is 0 for this field. The largest value here is
     * only 493 above this one, so every field in the class shares the 0x7F08 prefix.
     */
    public static final int abc_action_bar_home_description = 2131230720;

    public static final int abc_action_bar_home_description_format = 2131230721;

    public static final int abc_action_bar_home_subtitle_description_format = 2131230722;

    public static final int abc_action_bar_up_description = 2131230723;

    public static final int abc_action_menu_overflow_description = 2131230724;

    public static final int abc_action_mode_done = 2131230725;

    public static final int abc_activity_chooser_view_see_all = 2131230726;

    /**
     * The abc_ names fill entry indices 0 to 18, which is 19 fields ending at 2131230738. They are
     * ordered by character code, so abc_activity_chooser_view_see_all comes before
     * abc_activitychooserview_choose_application: at the point where the two names differ, an
     * underscore sorts before a lower-case c.
     */
    public static final int abc_activitychooserview_choose_application = 2131230727;

    public static final int abc_capital_off = 2131230728;

    public static final int abc_capital_on = 2131230729;

    public static final int abc_search_hint = 2131230730;

    public static final int abc_searchview_description_clear = 2131230731;

    public static final int abc_searchview_description_query = 2131230732;

    public static final int abc_searchview_description_search = 2131230733;

    public static final int abc_searchview_description_submit = 2131230734;

    public static final int abc_searchview_description_voice = 2131230735;

    public static final int abc_shareactionprovider_share_with = 2131230736;

    public static final int abc_shareactionprovider_share_with_application = 2131230737;

    public static final int abc_toolbar_collapse_description = 2131230738;

    /**
     * This field has entry index 19 (2131230720 + 19 = 2131230739). It comes between the abc_ run
     * and the about run, so id order does not follow alphabetical order across the whole class.
     * Code must not compute one id from another by offset, or assume that a name's position in the
     * alphabet predicts its number.
     */
    public static final int status_bar_notification_info_overflow = 2131230739;

    /**
     * From here on, names are ordered by character code, where capitals come before an underscore
     * and an underscore comes before lower case. For example, changeUserNameRule (2131230795)
     * precedes change_user_photo_name (2131230796), because U is 0x55 and _ is 0x5F. Likewise
     * ap5GCreateFailed precedes apCreateFailed, because the digit 5 sorts before capital C.
     */
    public static final int about = 2131230740;

    public static final int about_center_360 = 2131230741;

    public static final int about_feedback_hint = 2131230742;

    public static final int about_feedback_log = 2131230743;

    public static final int about_input_max = 2131230744;

    public static final int about_user_doc = 2131230745;

    public static final int accessibility_service_description = 2131230746;

    public static final int activity_delete_item_tips = 2131230747;

    public static final int activity_not_found_after_smash = 2131230748;

    public static final int activity_update_transfer_tips = 2131230749;

    public static final int ad_flag_text = 2131230750;

    public static final int ad_sdk_skip = 2131230751;

    public static final int again_back = 2131230752;

    public static final int all = 2131230753;

    public static final int allHistory = 2131230754;

    public static final int already_add_download_manager = 2131230755;

    public static final int ap5GCreateFailed = 2131230756;

    public static final int apCreateFailed = 2131230757;

    public static final int apCreateOk = 2131230758;

    public static final int apCreating = 2131230759;

    public static final int apMode = 2131230760;

    public static final int apgroupWithOutPwd = 2131230761;

    public static final int apgroupWithPwd = 2131230762;

    public static final int apk = 2131230763;

    public static final int app = 2131230764;

    public static final int app_active = 2131230765;

    public static final int app_active_billion = 2131230766;

    public static final int app_active_million = 2131230767;

    public static final int app_active_original_download_times = 2131230768;

    public static final int app_active_pkg_size = 2131230769;

    public static final int app_install_success = 2131230770;

    /**
     * This field has entry index 51, giving 2131230720 + 51 = 2131230771. app_name_hj on the next
     * field is a separate entry at 2131230772, not a variant of this one, so a caller gets
     * whichever of the two fields it names.
     */
    public static final int app_name = 2131230771;

    public static final int app_name_hj = 2131230772;

    public static final int app_version_light = 2131230773;

    public static final int appflash_message = 2131230774;

    public static final int appflash_title = 2131230775;

    public static final int auto_install_service_name = 2131230776;

    public static final int autoinstall_complete = 2131230777;

    public static final int autoinstall_finish = 2131230778;

    public static final int autoinstall_next = 2131230779;

    public static final int back = 2131230780;

    public static final int back_connecting = 2131230781;

    public static final int breakConnect = 2131230782;

    public static final int breakConnectConfirm = 2131230783;

    public static final int button_cancel = 2131230784;

    public static final int button_continue = 2131230785;

    public static final int button_done = 2131230786;

    public static final int button_open = 2131230787;

    public static final int byFilePath = 2131230788;

    public static final int byFileType = 2131230789;

    public static final int cancel_erase = 2131230790;

    public static final int cancel_wiping_dialog_summary = 2131230791;

    public static final int cannotFindThisFile = 2131230792;

    public static final int capture_exception = 2131230793;

    public static final int changeUserInfoTitle = 2131230794;

    public static final int changeUserNameRule = 2131230795;

    public static final int change_user_photo_name = 2131230796;

    public static final int checkUpdateError = 2131230797;

    public static final int check_update = 2131230798;

    public static final int choose_data_beforesend = 2131230799;

    public static final int choosed = 2131230800;

    public static final int clean = 2131230801;

    public static final int clearAll = 2131230802;

    public static final int clickUserIconToJoin = 2131230803;

    public static final int closephonenet_gotoset = 2131230804;

    public static final int closephonenet_message = 2131230805;

    public static final int closephonenet_title = 2131230806;

    public static final int confirm = 2131230807;

    public static final int connectBreak = 2131230808;

    public static final int connectIos = 2131230809;

    public static final int connect_fail = 2131230810;

    public static final int connecting = 2131230811;

    public static final int continue_string = 2131230812;

    /**
     * continue_string (2131230812) and continue_text (2131230813) are two independent entries with
     * adjacent ids. Nothing here links them, so editing the text behind one leaves the other as it
     * was.
     */
    public static final int continue_text = 2131230813;

    public static final int continue_wipe_message = 2131230814;

    public static final int continue_wipe_title = 2131230815;

    /**
     * Nine zalrelor_ fields take entry indices 96 to 104, which is 2131230816 to 2131230824. They
     * sit between continue_wipe_title and create5gMark, so a shared name prefix does not place a
     * field next to others that start with the same letter.
     */
    public static final int zalrelor_common_progress_dialog_summary_wait = 2131230816;

    public static final int zalrelor_netdisk_btn_text_upload = 2131230817;

    public static final int zalrelor_netdisk_btn_text_upload_1 = 2131230818;

    public static final int zalrelor_netdisk_loading = 2131230819;

    public static final int zalrelor_netdisk_textview_select_upload_path = 2131230820;

    public static final int zalrelor_netdisk_textview_udisk = 2131230821;

    public static final int zalrelor_netdisk_toast_msg_no_sdcard = 2131230822;

    public static final int zalrelor_netdisk_toast_msg_please_select_upload_file = 2131230823;

    public static final int zalrelor_netdisk_toast_upload_file_error_unexist = 2131230824;

    /**
     * Ordering by character code continues after the zalrelor_ block. For example, create5gMark
     * (2131230825) precedes createGroup (2131230827), because the digit 5 sorts before capital G.
     * createGroup in turn precedes create_shortcut_message, because capital G sorts before an
     * underscore.
     */
    public static final int create5gMark = 2131230825;

    public static final int create5gMessage = 2131230826;

    public static final int createGroup = 2131230827;

    public static final int create_shortcut_message = 2131230828;

    public static final int create_shortcut_message_yes = 2131230829;

    public static final int creatingGroup = 2131230830;

    public static final int cta_agree = 2131230831;

    public static final int cta_dialog_content = 2131230832;

    public static final int cta_dialog_privacy_policy = 2131230833;

    public static final int cta_prompt = 2131230834;

    public static final int delete = 2131230835;

    public static final int deleteHistoryMessage = 2131230836;

    public static final int deleted = 2131230837;

    public static final int developer = 2131230838;

    public static final int devicename_qiku_index = 2131230839;

    public static final int dia_autoinstall_message = 2131230840;

    public static final int dialog_mobile_prompt_content = 2131230841;

    public static final int dialog_mobile_prompt_content_no_pkg_size = 2131230842;

    public static final int dialog_mobile_prompt_download = 2131230843;

    public static final int dialog_mobile_prompt_title = 2131230844;

    public static final int dialog_send = 2131230845;

    public static final int disSelectedAll = 2131230846;

    public static final int dont_need_erase_msg = 2131230847;

    public static final int download_prerequisites = 2131230848;

    /**
     * The five download_status_ ids, 2131230849 to 2131230853, follow the sorted suffixes
     * complete, downloading, failed, pause and start. They do not follow any sequence of download
     * states. Code that turns a state number into one of these ids needs an explicit table, not
     * arithmetic from download_status_complete.
     */
    public static final int download_status_complete = 2131230849;

    public static final int download_status_downloading = 2131230850;

    public static final int download_status_failed = 2131230851;

    public static final int download_status_pause = 2131230852;

    public static final int download_status_start = 2131230853;

    public static final int download_wait = 2131230854;

    public static final int download_wifidown_note_msg = 2131230855;

    public static final int download_wifidown_note_msg_not_net = 2131230856;

    public static final int download_wifidown_note_not = 2131230857;

    public static final int downloading_feichuan = 2131230858;

    public static final int downloading_long = 2131230859;

    public static final int downloading_short = 2131230860;

    public static final int erase_app_item_hint = 2131230861;

    public static final int erase_app_item_title = 2131230862;

    public static final int erase_audio_item_hint = 2131230863;

    public static final int erase_calllog_item_hint = 2131230864;

    public static final int erase_contact_item_hint = 2131230865;

    public static final int erase_document_item_hint = 2131230866;

    public static final int erase_document_item_title = 2131230867;

    public static final int erase_image_item_hint = 2131230868;

    public static final int erase_ok = 2131230869;

    public static final int erase_other_item_hint = 2131230870;

    public static final int erase_other_item_title = 2131230871;

    public static final int erase_phone_msg2 = 2131230872;

    public static final int erase_phone_msg3 = 2131230873;

    public static final int erase_rightnow = 2131230874;

    public static final int erase_sms_item_hint = 2131230875;

    public static final int erase_video_item_hint = 2131230876;

    public static final int erasing_progress_text = 2131230877;

    public static final int erasing_progress_text_prepare = 2131230878;

    public static final int errPrompt = 2131230879;

    public static final int err_no_network = 2131230880;

    public static final int exitApp = 2131230881;

    /**
     * The three step names take the consecutive ids 2131230882, 2131230883 and 2131230884 only
     * because their names sort next to each other. The resource tool assigns these numbers at
     * build time, so code that forms step n as fc_guide_step1 + n - 1 depends on no other name
     * falling between them.
     */
    public static final int fc_guide_step1 = 2131230882;

    public static final int fc_guide_step2 = 2131230883;

    public static final int fc_guide_step3 = 2131230884;

    public static final int fc_slogan = 2131230885;

    public static final int feed_back_problem_title = 2131230886;

    public static final int feedback_email = 2131230887;

    public static final int feedback_homepage = 2131230888;

    public static final int feedback_no_content = 2131230889;

    public static final int feedback_phone = 2131230890;

    public static final int file = 2131230891;

    public static final int fileNotExist = 2131230892;

    public static final int file_choose_sure = 2131230893;

    public static final int filenotfound = 2131230894;

    public static final int fonnectFailed = 2131230895;

    public static final int freeDownload = 2131230896;

    public static final int freedown_fc = 2131230897;

    public static final int freedown_fc_web = 2131230898;

    public static final int freedown_fc_web_title = 2131230899;

    public static final int freedown_file = 2131230900;

    public static final int goOpenAp = 2131230901;

    public static final int gocontinue = 2131230902;

    public static final int goto_reset_phone = 2131230903;

    public static final int goto_set = 2131230904;

    public static final int groupName = 2131230905;

    public static final int groupWithPwdMsg = 2131230906;

    public static final int hasError = 2131230907;

    public static final int hour = 2131230908;

    public static final int httpCreateFailed = 2131230909;

    public static final int iknow = 2131230910;

    public static final int install = 2131230911;

    public static final int install_free_down_transfer = 2131230912;

    public static final int install_self_transfer = 2131230913;

    public static final int installing = 2131230914;

    public static final int internalStorage = 2131230915;

    public static final int joinGroup = 2131230916;

    public static final int joinGroupDesc = 2131230917;

    public static final int manualwlantip = 2131230918;

    public static final int menu_feed_back = 2131230919;

    public static final int menu_invite_install = 2131230920;

    public static final int menu_left_feichuan = 2131230921;

    public static final int menu_use_help = 2131230922;

    public static final int minute = 2131230923;

    public static final int mobile_network_download_alert = 2131230924;

    /**
     * mode2g (2131230925) and mode5g (2131230926) are separate ids. The digit in each name is part
     * of the resource name only; it is not encoded in the number.
     */
    public static final int mode2g = 2131230925;

    public static final int mode5g = 2131230926;

    public static final int more = 2131230927;

    public static final int more_contact_history = 2131230928;

    public static final int more_feedback_text = 2131230929;

    public static final int more_help_introduction = 2131230930;

    public static final int more_help_notes = 2131230931;

    public static final int more_help_text = 2131230932;

    public static final int more_help_title = 2131230933;

    public static final int more_problems_text = 2131230934;

    public static final int more_soft_text = 2131230935;

    public static final int network_error = 2131230936;

    public static final int no = 2131230937;

    public static final int noPrompt = 2131230938;

    public static final int noUpdateVersion = 2131230939;

    public static final int no_tuijian_data = 2131230940;

    public static final int noanydata = 2131230941;

    public static final int nobodyShare = 2131230942;

    public static final int nodata = 2131230943;

    public static final int nodata_or_permission_tips = 2131230944;

    public static final int notSupportShare = 2131230945;

    public static final int notification_content_text = 2131230946;

    public static final int nouploadlog = 2131230947;

    public static final int one_key_installer = 2131230948;

    public static final int onetransferAllSize = 2131230949;

    public static final int onetransferAllTime = 2131230950;

    public static final int onetransferSpeed = 2131230951;

    public static final int open = 2131230952;

    public static final int openError = 2131230953;

    public static final int open_file_is_del = 2131230954;

    public static final int opposite_error = 2131230955;

    public static final int overflow_above_text = 2131230956;

    public static final int overflow_below_text = 2131230957;

    public static final int pack_up = 2131230958;

    public static final int pause = 2131230959;

    public static final int paused = 2131230960;

    public static final int pending = 2131230961;

    public static final int permission_deney_tips_content = 2131230962;

    public static final int permission_deney_tips_content_always = 2131230963;

    public static final int phone = 2131230964;

    public static final int play = 2131230965;

    public static final int promote_tips_no_save = 2131230966;

    public static final int promote_tips_no_save_exception = 2131230967;

    public static final int promote_tips_rw = 2131230968;

    public static final int prompt = 2131230969;

    public static final int qr_err_msg = 2131230970;

    public static final int reConnect = 2131230971;

    public static final int re_try = 2131230972;

    public static final int receivedFile = 2131230973;

    public static final int recommend_app_details_title = 2131230974;

    public static final int recvFrom = 2131230975;

    public static final int recv_ap_opened_tip = 2131230976;

    public static final int recv_soft_del_all = 2131230977;

    public static final int recv_soft_edit = 2131230978;

    public static final int recv_soft_querry_tips_failed = 2131230979;

    public static final int recv_soft_querry_tips_net_error = 2131230980;

    public static final int recv_soft_querry_tips_timeout = 2131230981;

    public static final int recv_tips_searching = 2131230982;

    public static final int redown_message = 2131230983;

    public static final int redown_prompt = 2131230984;

    public static final int refuseConnect = 2131230985;

    public static final int reset_phone_to_setting_8 = 2131230986;

    public static final int restore_history_btn_text = 2131230987;

    public static final int restore_sms_guide_set_default_sms_msg = 2131230988;

    public static final int restore_sms_guide_set_default_sms_msg2 = 2131230989;

    public static final int restore_sms_guide_set_default_sms_title = 2131230990;

    public static final int restore_sms_guide_set_default_sms_title_delete = 2131230991;

    public static final int scanQRcodeConnect = 2131230992;

    public static final int scan_qt_down_fc = 2131230993;

    public static final int scan_qt_down_hj = 2131230994;

    public static final int sdcard = 2131230995;

    public static final int second = 2131230996;

    public static final int select_check = 2131230997;

    public static final int select_data = 2131230998;

    public static final int send = 2131230999;

    public static final int sendTo = 2131231000;

    public static final int send_create_ap_failed_Ap_HadOpen = 2131231001;

    public static final int send_main_loading = 2131231002;

    public static final int send_tips_no_select_data = 2131231003;

    public static final int settings_app_flash_content = 2131231004;

    public static final int settings_app_install_content = 2131231005;

    public static final int settings_app_install_title = 2131231006;

    public static final int settings_app_save_content = 2131231007;

    public static final int settings_app_save_content_close = 2131231008;

    public static final int settings_app_save_title = 2131231009;

    public static final int shareFeichuanForOther = 2131231010;

    public static final int share_onestep = 2131231011;

    public static final int share_onestep_desc = 2131231012;

    public static final int share_secondstep = 2131231013;

    public static final int share_secondstep_desc = 2131231014;

    public static final int skip_text = 2131231015;

    public static final int smash_dialog_summary = 2131231016;

    public static final int smash_dialog_title = 2131231017;

    public static final int smash_message = 2131231018;

    /**
     * Character-code order puts the digit 1 before 4, so smash_tip11 (2131231019) and smash_tip12
     * (2131231020) come before smash_tip4 (2131231021). Numeric suffixes therefore do not give
     * numeric id order, and a loop that counts from smash_tip4 upward by one would reach
     * smash_tip5 and onward but never 11 or 12.
     */
    public static final int smash_tip11 = 2131231019;

    public static final int smash_tip12 = 2131231020;

    public static final int smash_tip4 = 2131231021;

    public static final int smash_tip5 = 2131231022;

    public static final int smash_tip6 = 2131231023;

    public static final int smash_tip7 = 2131231024;

    public static final int smash_tip8 = 2131231025;

    public static final int smashing = 2131231026;

    /**
     * The six ssl_ names take the consecutive ids 2131231027 to 2131231032, in the sorted order
     * date_invalid, expired, idmismatch, invalid, notyetvalid, untrusted. Any mapping from a
     * certificate error to one of them must name each field explicitly.
     */
    public static final int ssl_date_invalid = 2131231027;

    public static final int ssl_expired = 2131231028;

    public static final int ssl_idmismatch = 2131231029;

    public static final int ssl_invalid = 2131231030;

    public static final int ssl_notyetvalid = 2131231031;

    public static final int ssl_untrusted = 2131231032;

    public static final int start_update = 2131231033;

    public static final int storagepatherr = 2131231034;

    public static final int summary = 2131231035;

    public static final int tabhost_erase = 2131231036;

    public static final int taskAlreadyExecuted = 2131231037;

    public static final int thanks_feedback = 2131231038;

    public static final int thanks_feedback_error = 2131231039;

    public static final int thanks_feedback_upload_error = 2131231040;

    public static final int thisFileNotSupport = 2131231041;

    public static final int thisFileOpenErr = 2131231042;

    public static final int tips_create_ap_25 = 2131231043;

    public static final int tips_error_bad_net = 2131231044;

    public static final int tips_error_bad_request = 2131231045;

    public static final int tips_frozen_dialog = 2131231046;

    public static final int tips_reload = 2131231047;

    public static final int title_app = 2131231048;

    public static final int title_calllog = 2131231049;

    public static final int title_contact = 2131231050;

    public static final int title_image = 2131231051;

    public static final int title_music = 2131231052;

    public static final int title_other = 2131231053;

    public static final int title_setting = 2131231054;

    public static final int title_sms = 2131231055;

    public static final int title_video = 2131231056;

    public static final int toast_network_exception = 2131231057;

    public static final int transferEnd = 2131231058;

    public static final int transferHistory = 2131231059;

    public static final int transferProgressStr = 2131231060;

    public static final int transfer_activity_top_txt3 = 2131231061;

    public static final int transfer_data_activity_check_permission = 2131231062;

    public static final int transfer_down_feichuan_content = 2131231063;

    public static final int transfer_download_start = 2131231064;

    public static final int transfer_invite_install_tips = 2131231065;

    public static final int transfer_new_phone = 2131231066;

    public static final int transfer_old_phone = 2131231067;

    public static final int transfer_permission_tip = 2131231068;

    public static final int transfer_recv_failed = 2131231069;

    public static final int transfer_recv_ok = 2131231070;

    public static final int transfer_recv_ok_tips = 2131231071;

    public static final int transfer_recv_stop_tips = 2131231072;

    public static final int transfer_recv_top_tips = 2131231073;

    public static final int transfer_self_connect = 2131231074;

    public static final int transfer_send_failed = 2131231075;

    public static final int transfer_send_ok = 2131231076;

    public static final int transfer_send_ok_tips = 2131231077;

    public static final int transfer_send_stop_tips = 2131231078;

    public static final int transfer_setting_save_sd_error = 2131231079;

    public static final int transfering = 2131231080;

    public static final int tv_end_with_xiang = 2131231081;

    public static final int tv_item_had_receive = 2131231082;

    public static final int tv_item_had_send = 2131231083;

    public static final int tv_item_receiving = 2131231084;

    public static final int tv_item_restored = 2131231085;

    public static final int tv_item_restoring = 2131231086;

    public static final int tv_item_sending = 2131231087;

    public static final int tv_item_wait_receive = 2131231088;

    /**
     * The tv_item_ ids from 2131231082 to 2131231089 run in name order: had_receive, had_send,
     * receiving, restored, restoring, sending, wait_receive, wait_send. They do not follow the
     * order of a transfer, so code picking a label by state should switch on the state and return
     * the named field.
     */
    public static final int tv_item_wait_send = 2131231089;

    public static final int tv_maybe_remain_time = 2131231090;

    public static final int tv_maybe_spend_time = 2131231091;

    public static final int tv_transfer_restoring_stop = 2131231092;

    public static final int tv_transfer_restoring_tips = 2131231093;

    public static final int tv_transfer_tips = 2131231094;

    public static final int txt = 2131231095;

    public static final int un_support_settings_tips = 2131231096;

    public static final int unfinished_download_msg = 2131231097;

    public static final int unfinished_download_title = 2131231098;

    public static final int unfold_more = 2131231099;

    public static final int update_find_new_cancel = 2131231100;

    public static final int update_find_new_content = 2131231101;

    public static final int update_find_new_size = 2131231102;

    public static final int update_find_new_title = 2131231103;

    public static final int update_find_new_update = 2131231104;

    public static final int update_find_new_version = 2131231105;

    public static final int user_total_recv_size = 2131231106;

    public static final int user_total_save_size = 2131231107;

    public static final int user_total_send_size = 2131231108;

    public static final int view = 2131231109;

    public static final int viewfinderview_status_text1 = 2131231110;

    public static final int viewfinderview_status_text2 = 2131231111;

    public static final int viewfinderview_status_text3 = 2131231112;

    public static final int viewfinderview_status_text4 = 2131231113;

    public static final int vpn_open_tips = 2131231114;

    public static final int waittingSend = 2131231115;

    public static final int waittingTransfer = 2131231116;

    public static final int web_user_safe = 2131231117;

    public static final int webshare_back_tips = 2131231118;

    public static final int wifiMessage = 2131231119;

    public static final int wifiPwd = 2131231120;

    public static final int wifiPwdErrMsg = 2131231121;

    public static final int wifi_auto_disconnect = 2131231122;

    public static final int wifi_open_tips_air_mode_8x = 2131231123;

    public static final int yes = 2131231124;

    public static final int zip = 2131231125;

    /**
     * A second sorted sequence starts here at entry index 406 (2131230720 + 406 = 2131231126).
     * Names begin again from the letter a, so apgroup has a larger id than zip just above it, and
     * sorting all field names would not sort their values.
     */
    public static final int apgroup = 2131231126;

    public static final int app_detail_tile = 2131231127;

    public static final int dialog_allow = 2131231128;

    public static final int dialog_mobile_tips_text = 2131231129;

    public static final int dialog_not_allow = 2131231130;

    public static final int dialog_title = 2131231131;

    /**
     * The twenty dot_stub_ fields take entry indices 412 to 431, which is 2131231132 to
     * 2131231151. They share one prefix, but each is an independent constant.
     */
    public static final int dot_stub_download_wait_wifi = 2131231132;

    public static final int dot_stub_download_with_4g = 2131231133;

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

    /**
     * A third sequence starts at entry index 451 (2131231171) and runs to
     * xiaomi_wifi_manual_connect_tip at 2131231178. Each restart of the alphabet is one more
     * reason not to infer ids from name order.
     */
    public static final int ad_tip = 2131231171;

    public static final int fiveg_wifi_tips = 2131231172;

    public static final int open_gps_tips = 2131231173;

    public static final int permission_check_failed = 2131231174;

    public static final int recv_restore_failed = 2131231175;

    public static final int recv_soft_local = 2131231176;

    public static final int toast_not_net = 2131231177;

    public static final int xiaomi_wifi_manual_connect_tip = 2131231178;

    /**
     * A fourth sorted sequence starts at entry index 459 (2131231179) and continues to the last
     * field. Names in this run can repeat prefixes used earlier, such as about_ and app_active_,
     * while still taking ids above 2131231178.
     */
    public static final int about_clause_url = 2131231179;

    public static final int about_copy_right = 2131231180;

    /**
     * about_copy_right (2131231180) and about_copyright (2131231181) differ only by an underscore,
     * yet they are distinct entries. Both are int, so the compiler accepts either one; picking the
     * wrong name shows up only in the text at run time.
     */
    public static final int about_copyright = 2131231181;

    public static final int about_policy_url = 2131231182;

    public static final int app_active_content_fold = 2131231183;

    public static final int app_active_content_unfold = 2131231184;

    public static final int app_active_default = 2131231185;

    public static final int app_active_default_no_downtimes = 2131231186;

    public static final int app_active_less_million = 2131231187;

    public static final int app_detail_summary = 2131231188;

    public static final int app_introduce_list = 2131231189;

    public static final int app_no_ad = 2131231190;

    public static final int app_safe = 2131231191;

    public static final int appbar_scrolling_view_behavior = 2131231192;

    public static final int bottom_sheet_behavior = 2131231193;

    /**
     * cancel (2131231194) and button_cancel (2131230784) are unrelated ids about 410 entries
     * apart. The fields ok, yes and confirm are likewise each separate, so changing one entry
     * leaves the others untouched.
     */
    public static final int cancel = 2131231194;

    public static final int character_counter_pattern = 2131231195;

    public static final int down_url_abroad = 2131231196;

    public static final int down_url_china = 2131231197;

    public static final int download_remaining = 2131231198;

    /**
     * The en, tw and zh suffixes produce three separate ids, 2131231199, 2131231200 and
     * 2131231201. A caller selects the language by choosing the field, since each name is its own
     * entry.
     */
    public static final int introduction_html_path_en = 2131231199;

    public static final int introduction_html_path_tw = 2131231200;

    public static final int introduction_html_path_zh = 2131231201;

    public static final int notes_html_path_en = 2131231202;

    public static final int notes_html_path_tw = 2131231203;

    public static final int notes_html_path_zh = 2131231204;

    public static final int ok = 2131231205;

    /**
     * Unlike introduction_html_path_ and notes_html_path_, this set has no _en name. The plain
     * problem_html_path at 2131231206 stands alongside the _tw and _zh names, so code that builds
     * a name from a language suffix cannot reach this entry by that pattern.
     */
    public static final int problem_html_path = 2131231206;

    public static final int problem_html_path_tw = 2131231207;

    public static final int problem_html_path_zh = 2131231208;

    public static final int progress_num = 2131231209;

    public static final int qkwidget_system_default_set_font = 2131231210;

    public static final int top_tips_c = 2131231211;

    public static final int web_html_path = 2131231212;

    /**
     * This is the last entry, index 493, which is 0x7F0801ED = 2131231213. The 16-bit entry field
     * could hold indices up to 65535, and the int maximum of 2147483647 is far above this value,
     * so the ids have room to grow. Any change to the resource set still needs every caller
     * compiled again to pick up the new constants.
     */
    public static final int web_html_use_help = 2131231213;
}
