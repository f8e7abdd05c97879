/*
 * Holds named int constants and nothing else: every member is a public static final int set from a
 * literal, so each is a compile-time constant with no methods or shared state around it. Values
 * lie between 2131492864 and 2131493410. They are declared roughly alphabetically rather than by
 * value, so neighbours in the source are often far apart numerically while names with unrelated
 * prefixes share consecutive numbers. Code that names one of these constants gets the number
 * inlined when that code is compiled, so a value edited here reaches a caller only once the caller
 * is recompiled too. Because they are constant expressions, the fields can also serve as case
 * labels in a switch.
 */
package com.qihoo360.transfer;

/**
 * Declared final, so it cannot be subclassed; it declares no constructor, so Java supplies a
 * default one, though every member is static and reachable without an instance.
 */
public final class R$id {
	/**
	 * FILL and fill are separate constants, 2131492882 and 2131492884, because Java names are
	 * case-sensitive; STROKE and stroke pair the same way at 2131492883 and 2131492885, so picking
	 * the wrong case still compiles but yields a different number.
	 */
	public static final int FILL = 2131492882;

	/**
	 * Its uppercase initial sorts it apart from its lowercase neighbours, yet its value falls in a
	 * run with imagecheck at 2131493291, textview at 2131493292 and rigtview at 2131493294.
	 */
	public static final int RelativeLayout01 = 2131493293;

	public static final int STROKE = 2131492883;

	/**
	 * 2131492886 follows directly after stroke at 2131492885, the top of the lowest block;
	 * account_selected_image is 2131492887 and root, declared far below, is 2131492888.
	 */
	public static final int account_display_name = 2131492886;

	public static final int account_information = 2131492918;

	/**
	 * account_list_frame, 2131492901, is one below account_list, 2131492902, though it is declared
	 * after it, so declaration order inside a prefix says nothing about numeric order.
	 */
	public static final int account_list = 2131492902;
	public static final int account_list_frame = 2131492901;
	public static final int account_mode_frame = 2131492912;
	public static final int account_selected_image = 2131492887;

	/**
	 * Together with view at 2131493194, the actionbar_ constants fill 2131493187 to 2131493196
	 * with no gap; by last three digits: left_imageview 187, left_textview 188,
	 * right_second_imageview 189, center_layout 190, center_textview 191,
	 * right_imageview_relativelayout 192, right_layout 193, right_textview_top_image 195,
	 * right_textview 196.
	 */
	public static final int actionbar_center_layout = 2131493190;

	public static final int actionbar_center_textview = 2131493191;

	public static final int actionbar_left_imageview = 2131493187;

	public static final int actionbar_left_textview = 2131493188;

	public static final int actionbar_right_imageview_relativelayout = 2131493192;

	public static final int actionbar_right_layout = 2131493193;

	public static final int actionbar_right_second_imageview = 2131493189;

	public static final int actionbar_right_textview = 2131493196;
	public static final int actionbar_right_textview_top_image = 2131493195;

	public static final int alertTitle = 2131493386;

	/**
	 * apk, apkname, apknumber, apkiconview and apkprogress take the consecutive values 2131493067
	 * to 2131493071 in that order, so apkiconview, declared second, is numerically fourth.
	 */
	public static final int apk = 2131493067;
	public static final int apkiconview = 2131493070;
	public static final int apkname = 2131493068;
	public static final int apknumber = 2131493069;
	public static final int apkprogress = 2131493071;

	public static final int app = 2131493379;

	/**
	 * app_flash 2131493266, appflash_checkbox 2131493267, app_data_title 2131493268 and
	 * app_data_line 2131493269 are consecutive, with title numerically before line despite the
	 * declaration order.
	 */
	public static final int app_data_line = 2131493269;
	public static final int app_data_title = 2131493268;

	public static final int app_flash = 2131493266;
	public static final int app_gridview = 2131493357;
	public static final int app_icon = 2131493380;
	/**
	 * app_item, 2131492989, opens a run of item constants: sms_item 990, contact_item 991,
	 * calllog_item 992, other_item 993, image_item 994, video_item 995, audio_item 996 and
	 * document_item 997, after which erase_layout takes 2131492998.
	 */
	public static final int app_item = 2131492989;

	public static final int app_title = 2131493381;
	public static final int appflash_checkbox = 2131493267;
	public static final int area = 2131492922;
	public static final int area_title = 2131492920;

	public static final int audio_item = 2131492996;
	public static final int document_item = 2131492997;

	/**
	 * backgroud is 2131492953 and backgroud_text is 2131492959, six apart, with refser, gridview,
	 * down_view, down_view_new and clear taking 954 to 958 between them.
	 */
	public static final int backgroud = 2131492953;

	public static final int backgroud_text = 2131492959;
	public static final int back_view = 2131492952;
	public static final int background_circle = 2131493370;

	public static final int bank_info = 2131492915;
	public static final int beedbackcontent = 2131493345;
	public static final int bottom = 2131492870;
	public static final int bottom_bar = 2131493118;

	public static final int bottom_text = 2131493020;
	public static final int bottom_text_tuijian = 2131493028;

	public static final int brand_model = 2131492942;
	public static final int brand_model_other = 2131492940;
	public static final int btnRefresh = 2131493290;
	/**
	 * The two answer buttons are 2131492894 and 2131492895, right after tv_basic_question at
	 * 2131492892 and ll_basic_question at 2131492893.
	 */
	public static final int btn_basic_answer_1 = 2131492894;
	public static final int btn_basic_answer_2 = 2131492895;

	public static final int btn_erase = 2131493000;
	public static final int btn_installallapp = 2131493066;
	public static final int btn_left = 2131493246;
	public static final int btn_next_step = 2131492899;
	public static final int btn_ok = 2131493119;
	public static final int btn_right = 2131493247;
	public static final int btn_send = 2131493113;
	public static final int btn_share_install_connected_next_step = 2131493137;
	public static final int btn_share_install_connected_ssid_image = 2131493134;
	public static final int btn_share_install_fun_bluetooth_send = 2131493131;

	public static final int btn_what_is_safe_recycle = 2131492917;
	public static final int button = 2131492951;
	/**
	 * button1 is 2131493397 while button2 and button3 are 2131493395 and 2131493396, so the
	 * numeric suffix does not give the numeric order; all three follow buttonPanel at 2131493394.
	 */
	public static final int button1 = 2131493397;
	public static final int button2 = 2131493395;
	public static final int button3 = 2131493396;
	public static final int button_completed = 2131492939;

	public static final int button_frame = 2131492949;
	public static final int button_panel_view_id = 2131493393;
	public static final int button_submit_order = 2131492929;

	public static final int buttonsContainer = 2131493308;
	public static final int buffer = 2131492866;
	public static final int buttonPanel = 2131493394;
	public static final int but = 2131492950;

	/**
	 * Names here begin with either calllog or callog, and each must be used exactly as written;
	 * the run is callogdivision 2131493089, calllog 090, callogname 091, calllognumber 092,
	 * calllogiconview 093 and calllogprogress 094.
	 */
	public static final int calllog = 2131493090;
	public static final int calllog_item = 2131492992;
	public static final int calllogiconview = 2131493093;
	public static final int calllognumber = 2131493092;
	public static final int calllogprogress = 2131493094;

	public static final int callogname = 2131493091;
	public static final int callogdivision = 2131493089;

	/**
	 * cancel_button 2131493283 sits one below ok_button 2131493284, and number, progress, imgHint,
	 * imgError, txtHint and btnRefresh continue from 285 to 290.
	 */
	public static final int cancel_button = 2131493283;
	public static final int chevron = 2131493361;
	public static final int clear = 2131492958;
	public static final int closeButton = 2131493387;
	public static final int close_splash = 2131493002;

	public static final int category_img_select = 2131493276;
	public static final int center = 2131492871;
	public static final int center_circle = 2131493375;
	public static final int center_layout = 2131493144;
	public static final int change_layout = 2131493026;

	/**
	 * contactdivision 2131493077, contact 078, contactname 079, contactnumber 080, contacticonview
	 * 081 and contactprogress 082 follow the shape division, base, name, number, iconview,
	 * progress; sms repeats it at 083 to 088 and calllog at 089 to 094, while the other group at
	 * 072 to 076 has no bare base entry, so together with apk they fill 2131493067 to 2131493094
	 * without a gap.
	 */
	public static final int contact = 2131493078;
	public static final int contact_item = 2131492991;

	public static final int contactdivision = 2131493077;
	public static final int contacticonview = 2131493081;
	public static final int contactname = 2131493079;
	public static final int contactnumber = 2131493080;
	public static final int contactprogress = 2131493082;

	public static final int content = 2131493157;
	public static final int contentPanel = 2131493390;
	public static final int contentview = 2131492975;
	/**
	 * The zalrelor, qihoo_fc, uac and umeng prefixes group names only by text. Their numbers are
	 * interleaved with the unprefixed ones. For example, zalrelor_coolsync_item_driver_line is
	 * 2131493182, between test at 2131493181 and upload_path_parent_view at 2131493183.
	 */
	public static final int zalrelor_coolsync_item_driver_line = 2131493182;
	/**
	 * The three calllog_tv constants take title 2131493253, dialed 2131493254 and received
	 * 2131493255, an order that differs from their declaration order here.
	 */
	public static final int zalrelor_dialed_calllog_tv = 2131493254;
	/**
	 * 2131493186 comes right after upload_path_prompt_tv at 2131493185 and right before
	 * actionbar_left_imageview at 2131493187.
	 */
	public static final int zalrelor_netdisk_action_bar_id = 2131493186;
	public static final int zalrelor_received_calllog_tv = 2131493255;
	public static final int zalrelor_sync_progress_dialog_progressbar = 2131493230;
	public static final int zalrelor_sync_progress_summary = 2131493231;
	public static final int zalrelor_title_calllog_tv = 2131493253;
	public static final int custom = 2131493392;
	public static final int customPanel = 2131493391;
	public static final int data_transfer_guide = 2131493112;
	public static final int desc_tv1 = 2131493244;
	public static final int desktop_settings = 2131493217;
	/**
	 * determinate 2131492867 and indeterminate 2131492868 are adjacent inside the lowest block,
	 * which runs with no gap from horizontal at 2131492864 up to stroke at 2131492885.
	 */
	public static final int determinate = 2131492867;
	public static final int dialog_factory_title = 2131493245;
	public static final int divider_line = 2131493388;
	public static final int doubleRipple = 2131492880;

	public static final int down_listView = 2131492981;
	public static final int down_view = 2131492956;
	public static final int down_view_new = 2131492957;
	public static final int downview_content = 2131492961;
	public static final int edit_account = 2131492926;

	public static final int edit_name = 2131492924;

	public static final int erase_button = 2131493156;

	public static final int erase_layout = 2131492998;
	/**
	 * category is 2131493258, hint 2131493259 and count 2131493260, so hint falls numerically
	 * between the other two though it is declared last.
	 */
	public static final int erase_list_item_category_textview = 2131493258;
	public static final int erase_list_item_count_textview = 2131493260;
	public static final int erase_list_item_hint_textview = 2131493259;
	public static final int erase_listview = 2131492988;

	/**
	 * erase_progress_bg_cover_view 2131492984, erase_progress_slide_view 985, erase_total_item
	 * 986, erase_scrollview 987 and erase_listview 988 are consecutive and end just before
	 * app_item at 2131492989.
	 */
	public static final int erase_progress_bg_cover_view = 2131492984;
	public static final int erase_progress_slide_view = 2131492985;

	public static final int erase_scrollview = 2131492987;

	public static final int erase_see_detail_button = 2131493155;

	public static final int erase_success_total_textview = 2131493363;

	public static final int erase_total_item = 2131492986;
	public static final int erweima_wifi_imageview = 2131493140;
	public static final int error_View = 2131493261;
	public static final int errorMessage = 2131493264;
	public static final int errorTips = 2131493265;

	public static final int expenda_root = 2131493235;
	public static final int extend_layout = 2131493234;

	/**
	 * external_circle 2131493366, internal_circle 367, internal_line_t_p 368 and internal_line_p_t
	 * 369 are consecutive, so t_p comes before p_t numerically; background_circle continues the
	 * run at 2131493370.
	 */
	public static final int external_circle = 2131493366;
	public static final int feedback_email = 2131493343;
	public static final int feedback_homepage = 2131493342;
	public static final int feedback_phone = 2131493344;

	public static final int file_explorer = 2131493272;
	public static final int file_explorer_text = 2131493273;
	public static final int file_item_layout = 2131493256;
	public static final int filename_text = 2131492971;
	public static final int fill = 2131492884;
	public static final int fl_category_img_select = 2131493279;

	public static final int fl_dlg_loading_icon = 2131493248;
	public static final int fl_hint_icon = 2131493262;
	public static final int fl_more_navigationbar_line = 2131493167;
	public static final int fl_more_question = 2131492898;

	public static final int fl_view = 2131493033;
	public static final int flowVendors = 2131493352;

	public static final int frame = 2131492873;
	/**
	 * gallery_gridview 2131493270 and iv_gallery_gridview_loading 271 open a run through
	 * file_explorer 272, file_explorer_text 273, img_wrapper 274, gallery_img 275,
	 * category_img_select 276, video_icon 277, text_linearlayout 278, fl_category_img_select 279,
	 * gallery_title 280, pic_count 281 and tag 282.
	 */
	public static final int gallery_gridview = 2131493270;
	public static final int gallery_img = 2131493275;
	public static final int gallery_title = 2131493280;

	/**
	 * grid_view_item_relativelayout, 2131493197, starts right after actionbar_right_textview at
	 * 196: imageView 198, imageView_1 199, image_layout 200, imageView_2 201,
	 * cover_textView_layout 202, textView_left 203, textView_right 204, textView_1 205.
	 */
	public static final int grid_view_item_cover_textView_layout = 2131493202;
	public static final int grid_view_item_imageView = 2131493198;
	public static final int grid_view_item_imageView_1 = 2131493199;
	public static final int grid_view_item_imageView_2 = 2131493201;

	public static final int grid_view_item_image_layout = 2131493200;
	public static final int grid_view_item_relativelayout = 2131493197;
	public static final int grid_view_item_textView_1 = 2131493205;
	public static final int grid_view_item_textView_left = 2131493203;

	public static final int grid_view_item_textView_right = 2131493204;
	public static final int gridview = 2131492955;
	public static final int group_item_text = 2131493304;
	public static final int guide_root_layout = 2131493061;
	public static final int guide_root_layout_iv = 2131493062;

	public static final int guide_root_layout_tv = 2131493063;
	public static final int hint = 2131492891;

	public static final int hint_information = 2131492916;
	/**
	 * 2131492864 is the smallest value in the class, and vertical, 2131492865, is the next.
	 */
	public static final int horizontal = 2131492864;

	public static final int huan_app = 2131493355;

	public static final int huan_title = 2131493354;
	public static final int i_know_btn = 2131493152;
	public static final int icon = 2131493385;

	public static final int iconview = 2131493257;
	public static final int image = 2131493237;
	public static final int image_item = 2131492994;

	public static final int imagecheck = 2131493291;

	public static final int img = 2131493141;
	/**
	 * img1, img2 and img3 are 2131493123, 2131493125 and 2131493127, each one above an
	 * rl_share_install_fun_ constant: no_flow at 122, bluetooth at 124, message at 126.
	 */
	public static final int img1 = 2131493123;
	public static final int img2 = 2131493125;
	public static final int img3 = 2131493127;

	public static final int imgError = 2131493288;
	public static final int imgHint = 2131493287;

	/**
	 * img_circlr 2131493036 and img_circlr1 2131493038 are split by new_phone_textview at
	 * 2131493037; img_circlr2 and img_circlr3 follow at 039 and 040.
	 */
	public static final int img_circlr = 2131493036;
	public static final int img_circlr1 = 2131493038;
	public static final int img_circlr2 = 2131493039;
	public static final int img_circlr3 = 2131493040;
	public static final int img_noBluetooth = 2131493051;
	public static final int img_noFlow = 2131493048;
	public static final int img_not = 2131492973;
	public static final int img_phone = 2131493042;
	public static final int img_repeat = 2131493035;
	public static final int img_rtImg = 2131493045;

	public static final int img_wrapper = 2131493274;
	public static final int include = 2131492976;
	public static final int indeterminate = 2131492868;
	public static final int input_number = 2131493347;

	public static final int internal_circle = 2131493367;
	public static final int internal_line_p_t = 2131493369;
	public static final int internal_line_t_p = 2131493368;
	public static final int itemContainer = 2131493358;
	public static final int itemCount = 2131493360;
	public static final int item_grid_image_checked = 2131492978;
	public static final int item_idx = 2131493232;
	public static final int item_layout = 2131493303;
	public static final int iv_arrow = 2131492913;
	public static final int iv_dlg_loading_icon = 2131493249;
	public static final int iv_gallery_gridview_loading = 2131493271;
	public static final int iv_hint_icon = 2131493263;
	public static final int iv_more_soft_new = 2131493022;
	public static final int iv_more_tuijian_new = 2131493029;
	public static final int iv_receive_soft_loading = 2131493064;
	public static final int iv_share_install_fun_bluetooth_first_step = 2131493129;
	public static final int layout_all = 2131493313;
	public static final int list = 2131493096;

	public static final int listSearchs = 2131493318;
	public static final int listVendors = 2131493319;
	public static final int listview = 2131492977;
	/**
	 * listview_item_main_layout 2131493206 opens a run that ends here at 216: imageview_photo 207,
	 * download_status 208, textview_name 209, linearlayout 210, textview_phone_num 211,
	 * textview_fileSize 212, img_btn 213, progress 214, checkbox 215; it follows the
	 * grid_view_item_ run, which ends at 2131493205.
	 */
	public static final int listview_imageview_line = 2131493216;
	public static final int listview_item_checkbox = 2131493215;
	public static final int listview_item_download_status = 2131493208;
	public static final int listview_item_imageview_photo = 2131493207;
	public static final int listview_item_img_btn = 2131493213;
	public static final int listview_item_linearlayout = 2131493210;
	public static final int listview_item_main_layout = 2131493206;
	public static final int listview_item_progress = 2131493214;
	public static final int listview_item_textview_fileSize = 2131493212;
	public static final int listview_item_textview_name = 2131493209;
	public static final int listview_item_textview_phone_num = 2131493211;
	public static final int ll_basic_info = 2131492890;
	public static final int ll_basic_question = 2131492893;
	public static final int ll_btView = 2131493046;
	public static final int ll_erase_new_tips = 2131493151;
	public static final int ll_install_soft_tips = 2131493153;
	public static final int ll_more_question = 2131492896;
	public static final int ll_receive_contact_none = 2131493056;
	public static final int ll_receive_soft_listview = 2131493059;
	public static final int ll_receive_soft_none = 2131493058;
	public static final int ll_share_install_text = 2131493138;
	public static final int ll_text = 2131493145;
	public static final int ll_top_title = 2131493095;
	public static final int ll_view = 2131493053;
	public static final int loading_text = 2131492980;
	public static final int log_checkbox = 2131493346;
	public static final int lv_receive_soft = 2131493057;
	public static final int lv_send_finished_list = 2131493120;
	public static final int main = 2131493099;
	public static final int match_view = 2131492875;
	public static final int max_price = 2131492944;
	public static final int message = 2131493158;
	public static final int model = 2131492943;
	public static final int name = 2131492907;
	public static final int need_time_textview = 2131492928;
	public static final int negativeButton = 2131493098;
	/**
	 * netdisk_upload_select_layout_customActionBar is 2131493222; qpath_hscroll_view 223 and
	 * qpath_box_layout 224 come before listview 225, loading 226, progressbar_loading 227 and
	 * textview_loading 228, then this constant at 229 and the two sync-progress constants at 230
	 * and 231.
	 */
	public static final int netdisk_upload_bottom_layout = 2131493229;
	public static final int netdisk_upload_select_layout_customActionBar = 2131493222;
	public static final int netdisk_upload_select_layout_listview = 2131493225;
	public static final int netdisk_upload_select_layout_loading = 2131493226;
	public static final int netdisk_upload_select_layout_progressbar_loading = 2131493227;
	public static final int netdisk_upload_select_layout_textview_loading = 2131493228;
	/**
	 * new_phone_layout 2131493150 follows old_phone_layout 2131493149, while new_phone_textview,
	 * sharing the prefix, sits far lower at 2131493037.
	 */
	public static final int new_phone_layout = 2131493150;
	public static final int new_phone_textview = 2131493037;
	public static final int next_desc1 = 2131492936;
	public static final int next_desc2 = 2131492937;
	public static final int normal = 2131492874;
	public static final int note = 2131492967;
	public static final int note_close = 2131492974;
	public static final int note_one_mi = 2131492972;
	public static final int number = 2131493285;
	public static final int ok_button = 2131493284;
	public static final int old_phone_layout = 2131493149;

	/**
	 * option1 2131493236 and option2 2131493239 are three apart because image 237 and option_text
	 * 238 take the values between; option3 to option6 then run 240 to 243.
	 */
	public static final int option1 = 2131493236;
	public static final int option2 = 2131493239;
	public static final int option3 = 2131493240;
	public static final int option4 = 2131493241;
	public static final int option5 = 2131493242;
	public static final int option6 = 2131493243;
	public static final int option_text = 2131493238;
	public static final int order_ok = 2131492931;
	public static final int other = 2131492946;
	public static final int other_item = 2131492993;

	public static final int otherdivision = 2131493072;
	public static final int othericonview = 2131493075;
	public static final int othername = 2131493073;
	public static final int othernumber = 2131493074;
	public static final int otherprogress = 2131493076;
	public static final int oval = 2131492876;
	/**
	 * parentPanel 2131493382, topPanel 383, title_template 384, icon 385, alertTitle 386,
	 * closeButton 387, divider_line 388, uac_titleDividerTop 389, contentPanel 390, customPanel
	 * 391, custom 392, button_panel_view_id 393 and buttonPanel 394 form one unbroken run,
	 * continued by button2, button3 and button1 at 395 to 397.
	 */
	public static final int parentPanel = 2131493382;
	public static final int pay_way_text = 2131492914;
	public static final int phone_check_btn = 2131493024;
	public static final int phone_evaluation_btn = 2131493025;
	/**
	 * phone_price_info 2131492903, phone_model 904, phone_price 905, phone_number_info 906, name
	 * 907 and phone_num_input 908 are consecutive, with the bare name constant inside the phone_
	 * run.
	 */
	public static final int phone_model = 2131492904;
	public static final int phone_num_input = 2131492908;
	public static final int phone_number_info = 2131492906;
	public static final int phone_price = 2131492905;
	public static final int phone_price_info = 2131492903;
	public static final int phone_type = 2131492966;
	public static final int pic_count = 2131493281;
	public static final int popup_menu_list = 2131493218;
	public static final int positiveButton = 2131493097;

	public static final int presentview = 2131492968;

	public static final int pro_arrow = 2131492921;
	public static final int progress = 2131493286;

	public static final int progressLayout = 2131492969;
	public static final int progressinfo = 2131492970;
	/**
	 * background_circle 2131493370, progress_image_view 371, progress_circleView 372,
	 * progress_num_textview 373, progress_erasing_textview 374, center_circle 375, wipe_anim_view
	 * 376, rest_time_tv 377 and tip2 378 are consecutive.
	 */
	public static final int progress_circleView = 2131493372;
	public static final int progress_erasing_textview = 2131493374;
	public static final int progress_image_view = 2131493371;
	public static final int progress_num_textview = 2131493373;
	public static final int progressview = 2131492964;
	/**
	 * Though declared alphabetically, the constants with this prefix fill every value from
	 * 2131493323 to 2131493340: input_number is the low end at 323 and phone_number the high end
	 * at 340, while RefreshLayout, declared first, is 329.
	 */
	public static final int qihoo_fc_RefreshLayout = 2131493329;
	public static final int qihoo_fc_back = 2131493330;
	public static final int qihoo_fc_bottom_bar = 2131493325;
	public static final int qihoo_fc_contact_avatar = 2131493338;
	public static final int qihoo_fc_contact_check = 2131493337;
	public static final int qihoo_fc_contact_list = 2131493327;
	public static final int qihoo_fc_contact_name = 2131493339;
	public static final int qihoo_fc_fragment_container = 2131493324;
	public static final int qihoo_fc_group_header = 2131493333;
	public static final int qihoo_fc_guide_title = 2131493331;
	public static final int qihoo_fc_header_text = 2131493335;
	public static final int qihoo_fc_input_number = 2131493323;
	public static final int qihoo_fc_invite_friend = 2131493332;
	public static final int qihoo_fc_letter_select_bar = 2131493328;
	public static final int qihoo_fc_phone_number = 2131493340;
	public static final int qihoo_fc_root_layout = 2131493334;
	public static final int qihoo_fc_selected_count = 2131493326;
	public static final int qihoo_fc_share_sms_content = 2131493336;
	public static final int qpath_box_layout = 2131493224;
	public static final int qpath_hscroll_view = 2131493223;
	public static final int qpath_item = 2131493219;
	public static final int query = 2131492869;
	public static final int queryDevice = 2131493314;
	public static final int receive_found_list_layout = 2131493251;
	public static final int receive_found_list_listview = 2131493252;
	public static final int rectangle = 2131492877;
	public static final int recvsoft_huan_app = 2131493356;
	public static final int recvsoft_tuijian_app = 2131493353;
	public static final int refser = 2131492954;

	public static final int rest_time_tv = 2131493377;

	public static final int rigtview = 2131493294;
	/**
	 * rington, wallpaper and wifi each take three consecutive values in the order layout,
	 * textview, select: rington 2131493172 to 174, wallpaper 175 to 177, wifi 178 to 180, after
	 * which test is 2131493181.
	 */
	public static final int rington_layout = 2131493172;
	public static final int rington_select = 2131493174;
	public static final int rington_textview = 2131493173;
	public static final int rl_bluetooth = 2131493050;
	public static final int rl_bottom = 2131493043;
	public static final int rl_button_cancel = 2131493162;
	public static final int rl_button_update = 2131493163;
	public static final int rl_cloud_data = 2131493031;
	public static final int rl_contact_history = 2131493023;
	public static final int rl_help_introduction = 2131493014;
	public static final int rl_help_notes = 2131493016;
	public static final int rl_help_problem = 2131493015;
	/**
	 * rl_more_problem, rl_more_feedback, rl_more_update and rl_more_soft are each directly
	 * followed numerically by the matching tv_more_ constant: 2131493005/006, 007/008, 009/010 and
	 * 018/019.
	 */
	public static final int rl_more_feedback = 2131493007;
	public static final int rl_more_help = 2131493032;
	public static final int rl_more_problem = 2131493005;
	public static final int rl_more_soft = 2131493018;
	public static final int rl_more_update = 2131493009;
	public static final int rl_more_wifiinvite = 2131493030;
	public static final int rl_noflow = 2131493047;
	public static final int rl_province_select = 2131492919;
	public static final int rl_send_main_bottom = 2131493108;

	public static final int rl_send_main_middle = 2131493104;
	public static final int rl_send_main_top = 2131493100;
	public static final int rl_share_install_fun_bluetooth = 2131493124;
	public static final int rl_share_install_fun_message = 2131493126;
	public static final int rl_share_install_fun_no_flow = 2131493122;
	public static final int rl_title = 2131493159;
	public static final int rl_top = 2131493034;
	public static final int rl_transfer_bottom = 2131493148;

	public static final int root = 2131492888;
	public static final int rootView = 2131492948;

	public static final int sale_info = 2131492909;
	public static final int sale_name_input = 2131492911;
	public static final int scan_delete_layout = 2131492983;
	public static final int scorll_View = 2131492947;
	public static final int scrollView = 2131492962;
	public static final int scrollview = 2131492960;
	public static final int search = 2131493317;
	public static final int select_btn = 2131493171;

	public static final int select_number = 2131493170;
	public static final int selectall_layout = 2131493060;

	public static final int selectallapp = 2131493065;
	public static final int selector = 2131493315;
	public static final int send_btn = 2131493348;

	/**
	 * send_finish_activity_xml 2131493114, send_finish_icon 115, send_finish_count_textview 116
	 * and send_finish_textview 117, then bottom_bar 118, btn_ok 119 and lv_send_finished_list 120,
	 * lead straight into xuinb_share_install at 2131493121.
	 */
	public static final int send_finish_activity_xml = 2131493114;
	public static final int send_finish_count_textview = 2131493116;
	public static final int send_finish_icon = 2131493115;
	public static final int send_finish_textview = 2131493117;
	public static final int share_install_connected_ssid_layout = 2131493133;

	public static final int sideBar = 2131493320;
	public static final int simpleRipple = 2131492881;
	public static final int smash_progress_view = 2131493365;
	public static final int sms = 2131493084;
	public static final int sms_item = 2131492990;
	public static final int smsdivision = 2131493083;
	public static final int smsiconview = 2131493087;
	public static final int smsname = 2131493085;
	public static final int smsnumber = 2131493086;
	public static final int smsprogress = 2131493088;
	public static final int start_splash = 2131493001;

	public static final int stroke = 2131492885;
	public static final int submit_btn_container = 2131492927;
	public static final int subtitle = 2131493359;
	public static final int sure = 2131492938;

	public static final int tableView = 2131492963;
	/**
	 * tabwidget_item_layout 2131493309, tabwidget_imageview 310, tabwidget_new 311 and
	 * tabwidget_textview 312 are consecutive, with layout_all next at 313.
	 */
	public static final int tabwidget_imageview = 2131493310;
	public static final int tabwidget_item_layout = 2131493309;
	public static final int tabwidget_new = 2131493311;
	public static final int tabwidget_textview = 2131493312;
	public static final int tag = 2131493282;
	/**
	 * task_img 2131493297, task_name_tv 298, task_status_tv 299, task_speed 300, task_pb 301 and
	 * task_action_btn 302 are consecutive; item_layout, group_item_text and tv_line continue at
	 * 303 to 305.
	 */
	public static final int task_action_btn = 2131493302;
	public static final int task_img = 2131493297;
	public static final int task_name_tv = 2131493298;
	public static final int task_pb = 2131493301;
	public static final int task_speed = 2131493300;
	public static final int task_status_tv = 2131493299;
	public static final int test = 2131493181;

	public static final int text1 = 2131493220;
	public static final int text2 = 2131493295;
	public static final int text3 = 2131493296;
	public static final int textView1 = 2131493021;
	public static final int text_account = 2131492925;
	public static final int text_linearlayout = 2131493278;
	public static final int text_name = 2131492923;
	public static final int textview = 2131493292;
	/**
	 * tip1 2131493362 and tip3 2131493364 are two apart, with erase_success_total_textview at 363
	 * between them, but tip2 is 2131493378, after rest_time_tv at 377.
	 */
	public static final int tip1 = 2131493362;
	public static final int tip2 = 2131493378;
	public static final int tip3 = 2131493364;
	public static final int tips = 2131492935;
	public static final int title = 2131492930;
	public static final int title_bar_name = 2131493306;
	public static final int title_desc = 2131493233;
	public static final int title_template = 2131493384;
	public static final int title_text = 2131492941;

	public static final int title_type = 2131492945;
	public static final int top = 2131492872;
	public static final int topPanel = 2131493383;
	public static final int top_layout = 2131492965;
	public static final int top_ring = 2131493146;

	public static final int top_ring_needle = 2131493164;
	public static final int top_view = 2131493003;

	public static final int topbar = 2131493221;
	public static final int touch = 2131492878;
	public static final int transfer_erase_ring = 2131493154;
	public static final int tv_about_clause = 2131493012;
	public static final int tv_about_copyright = 2131493011;
	public static final int tv_about_policy = 2131493013;
	public static final int tv_basic_question = 2131492892;
	public static final int tv_bottom = 2131493143;
	public static final int tv_del_file = 2131492979;
	public static final int tv_dlg_loading = 2131493250;
	public static final int tv_fileSize = 2131493160;

	public static final int tv_install = 2131493147;
	public static final int tv_line = 2131493305;
	public static final int tv_more_feedback = 2131493008;
	public static final int tv_more_maillog = 2131493017;
	public static final int tv_more_problem = 2131493006;
	public static final int tv_more_question = 2131492897;
	public static final int tv_more_soft = 2131493019;
	public static final int tv_more_tuijian = 2131493027;
	public static final int tv_more_update = 2131493010;
	public static final int tv_name = 2131493169;
	public static final int tv_noBluetooth = 2131493052;
	public static final int tv_noFlow = 2131493049;
	/**
	 * tv_order_price 2131492932, tv_order_yuan 933 and tv_order_tips 934 are consecutive, yuan
	 * between price and tips; the bare tips constant follows at 935.
	 */
	public static final int tv_order_price = 2131492932;
	public static final int tv_order_tips = 2131492934;
	public static final int tv_order_yuan = 2131492933;
	public static final int tv_rtCode = 2131493044;
	public static final int tv_sale_name = 2131492910;
	public static final int tv_share_install_connected_ssid = 2131493136;
	public static final int tv_share_install_description = 2131493135;
	public static final int tv_share_install_fun_bluetooth_first_step = 2131493130;

	public static final int tv_title = 2131492900;
	public static final int tv_title_tips = 2131493055;
	public static final int tv_top = 2131493142;
	public static final int tv_updateContent = 2131493161;
	public static final int tv_versionName = 2131493004;
	/**
	 * txtHeader 2131493349, txtHeaderTextView 350 and txtHeaderdivider 351 are consecutive; the
	 * capital T in TextView and the lowercase d in divider are part of each name.
	 */
	public static final int txtHeader = 2131493349;
	public static final int txtHeaderTextView = 2131493350;
	public static final int txtHeaderdivider = 2131493351;
	public static final int txtHint = 2131493289;
	public static final int txtIndex = 2131493321;
	/**
	 * The uac_ constants split in two: uac_titleDividerTop is 2131493389, inside the dialog-panel
	 * run, while the other five take 2131493398 to 2131493402 in the order edit_dialog, tip_text,
	 * edit_layout, dialog_edit, list_item_simple_view_tv.
	 */
	public static final int uac_dialog_edit = 2131493401;
	public static final int uac_edit_dialog = 2131493398;
	public static final int uac_edit_layout = 2131493400;
	public static final int uac_list_item_simple_view_tv = 2131493402;
	public static final int uac_tip_text = 2131493399;
	public static final int uac_titleDividerTop = 2131493389;
	public static final int ui_container = 2131492999;

	/**
	 * The common_ notification group holds the highest values in the class: icon_view 2131493403,
	 * notification_controller 404, rich_notification_continue 405, rich_notification_cancel 406,
	 * notification 407, title 408, progress_text 409 and progress_bar 410, the class maximum.
	 */
	public static final int umeng_common_icon_view = 2131493403;
	public static final int umeng_common_notification = 2131493407;
	public static final int umeng_common_notification_controller = 2131493404;
	public static final int umeng_common_progress_bar = 2131493410;
	public static final int umeng_common_progress_text = 2131493409;
	public static final int umeng_common_rich_notification_cancel = 2131493406;
	public static final int umeng_common_rich_notification_continue = 2131493405;
	public static final int umeng_common_title = 2131493408;
	public static final int upload_btn = 2131493184;
	public static final int upload_path_parent_view = 2131493183;
	public static final int upload_path_prompt_tv = 2131493185;
	public static final int uri_tv = 2131493139;
	public static final int valuation_button = 2131493165;
	public static final int vertical = 2131492865;
	public static final int video_icon = 2131493277;
	public static final int video_item = 2131492995;
	public static final int view = 2131493194;
	public static final int viewsContainer = 2131493307;
	public static final int wallpaper_layout = 2131493175;
	public static final int wallpaper_select = 2131493177;
	public static final int wallpaper_textview = 2131493176;
	public static final int wave = 2131492879;
	/**
	 * why_smash_web 2131493168 is two above xuinb_why_smash at 2131493166, with
	 * fl_more_navigationbar_line at 167 between; tv_name, select_number and select_btn continue at
	 * 169 to 171.
	 */
	public static final int why_smash_web = 2131493168;
	public static final int wifi_distance_tips = 2131493041;
	public static final int wifi_layout = 2131493178;
	public static final int wifi_select = 2131493180;
	public static final int wifi_textview = 2131493179;
	public static final int wipe_anim_view = 2131493376;
	/**
	 * The xuiic_ constants span 2131493101 to 2131493111 interleaved with the rl_send_main_ trio:
	 * top 100, contact 101, message 102, call_records 103, middle 104, setting 105, image 106,
	 * video 107, bottom 108, app 109, music 110, bookmarks 111.
	 */
	public static final int xuiic_app = 2131493109;
	public static final int xuiic_bookmarks = 2131493111;
	public static final int xuiic_call_records = 2131493103;
	public static final int xuiic_contact = 2131493101;
	public static final int xuiic_image = 2131493106;
	public static final int xuiic_message = 2131493102;
	public static final int xuiic_music = 2131493110;
	public static final int xuiic_setting = 2131493105;
	public static final int xuiic_video = 2131493107;
	/**
	 * xuinb is 2131492889, while the suffixed xuinb_ names are scattered from xuinb_help at
	 * 2131492982 up to xuinb_feedback at 2131493341, so the shared prefix gives no numeric
	 * grouping.
	 */
	public static final int xuinb = 2131492889;
	public static final int xuinb_feedback = 2131493341;
	public static final int xuinb_help = 2131492982;
	public static final int xuinb_receive_soft = 2131493054;
	public static final int xuinb_share_install = 2131493121;
	public static final int xuinb_share_install_connected = 2131493132;
	public static final int xuinb_share_install_fun_bluetooth = 2131493128;
	public static final int xuinb_share_install_message = 2131493322;
	public static final int xuinb_why_smash = 2131493166;
	/**
	 * 2131493316 falls in a run of queryDevice 314, selector 315, this constant, search 317,
	 * listSearchs 318, listVendors 319, sideBar 320 and txtIndex 321.
	 */
	public static final int xxx = 2131493316;
}
