/*
 * Holds the integer ids of the app's drawable resources as named public constants, so other code
 * can name an image, such as app_icon, wherever a drawable id is expected. There are 482 fields.
 * Every field is a static final int with a constant initializer, so the class has no state, needs
 * no instance and has no call order; reading a field is its whole interface. Because these are
 * compile-time constants, javac copies each value into every class that reads it, and they can
 * serve as switch case labels, so a changed number only reaches callers that are recompiled. All
 * 482 values share the upper 16 bits 0x7f02 and differ only in the low part.
 */
package com.qihoo360.transfer;

/**
 * @package com.qihoo360.transfer
 * @name R$drawable
 * @descripton drawable 资源文件 常量对应类
 */
public final class R$drawable {
    /**
     * From here down to yellow_trans_bar, ids rise by exactly one per declaration. The id on any
     * line in this run is 0x7f020000 plus the entry's position counted from zero: about_logo is
     * position 0 and yellow_trans_bar is position 471 (0x1d7), giving 472 consecutive values with
     * no gaps or repeats. In decimal, as an unformatted int id prints, 0x7f020000 is 2130837504.
     * The top byte 0x7f is below 0x80, so every value in the class is positive and none is zero.
     */
    public static final int about_logo = 0x7f020000;
    public static final int account_selected_icon = 0x7f020001;
    public static final int app_icon = 0x7f020002;
    public static final int app_logo = 0x7f020003;
    /**
     * Entries follow character order, not word meaning: appdata_downloading precedes aprogressbar
     * because after the shared "ap" the letter p sorts before r. That is why the app_ entries and
     * the a-progress entries interleave at 0x7f020002 to 0x7f020006.
     */
    public static final int appdata_downloading = 0x7f020004;
    public static final int aprogressbar = 0x7f020005;
    public static final int aprogressbar_stop = 0x7f020006;
    /**
     * The bank_ names are ordered as strings, not as numbers, and the ids follow that order.
     * bank_1 is 0x7f020007, bank_10 through bank_19 take 0x7f020008 to 0x7f020011, and bank_2 only
     * comes after them at 0x7f020012. Code that turns a bank number n into an id therefore cannot
     * use bank_1's id plus n minus one; it has to name each constant or map n to it explicitly.
     */
    public static final int bank_1 = 0x7f020007;
    public static final int bank_10 = 0x7f020008;
    public static final int bank_11 = 0x7f020009;
    public static final int bank_12 = 0x7f02000a;
    public static final int bank_13 = 0x7f02000b;
    public static final int bank_14 = 0x7f02000c;
    public static final int bank_15 = 0x7f02000d;
    public static final int bank_16 = 0x7f02000e;
    public static final int bank_17 = 0x7f02000f;
    public static final int bank_18 = 0x7f020010;
    public static final int bank_19 = 0x7f020011;
    /**
     * bank_2 sits at offset 0x12 (18), not at offset 8, because string order puts bank_10 at
     * offset 8. In the same way, bank_20 and bank_21 come before bank_3, so bank_9 ends the run at
     * 0x7f02001b.
     */
    public static final int bank_2 = 0x7f020012;
    public static final int bank_20 = 0x7f020013;
    public static final int bank_21 = 0x7f020014;
    public static final int bank_3 = 0x7f020015;
    public static final int bank_4 = 0x7f020016;
    public static final int bank_5 = 0x7f020017;
    public static final int bank_6 = 0x7f020018;
    public static final int bank_7 = 0x7f020019;
    public static final int bank_8 = 0x7f02001a;
    public static final int bank_9 = 0x7f02001b;
    /**
     * The bg_btn_ entries group by prefix. Within a family such as bg_btn_back, the plain,
     * _normal, _pressed, _white and _white1 forms each hold their own id. Choosing a form means
     * reading a different field, not setting a flag on one value.
     */
    public static final int bg_btn_ask_light = 0x7f02001c;
    public static final int bg_btn_ask_normal_light = 0x7f02001d;
    public static final int bg_btn_back = 0x7f02001e;
    public static final int bg_btn_back_light = 0x7f02001f;
    public static final int bg_btn_back_normal = 0x7f020020;
    public static final int bg_btn_back_normal_light = 0x7f020021;
    public static final int bg_btn_back_normal_white = 0x7f020022;
    public static final int bg_btn_back_normal_white1 = 0x7f020023;
    public static final int bg_btn_back_pressed = 0x7f020024;
    public static final int bg_btn_back_pressed_white = 0x7f020025;
    public static final int bg_btn_back_pressed_white1 = 0x7f020026;
    public static final int bg_btn_back_white = 0x7f020027;
    public static final int bg_btn_changed_item_clicked = 0x7f020028;
    public static final int bg_btn_changedown = 0x7f020029;
    public static final int bg_btn_diable = 0x7f02002a;
    public static final int bg_btn_green = 0x7f02002b;
    public static final int bg_btn_green_hollow = 0x7f02002c;
    public static final int bg_btn_green_new = 0x7f02002d;
    public static final int bg_btn_green_normal = 0x7f02002e;
    public static final int bg_btn_green_pressed = 0x7f02002f;
    public static final int bg_btn_grey_white = 0x7f020030;
    public static final int bg_btn_i_know = 0x7f020031;
    public static final int bg_btn_i_know_normal = 0x7f020032;
    public static final int bg_btn_i_know_pressed = 0x7f020033;
    /**
     * bg_btn_install and bg_btn_install_focus (0x7f020034, 0x7f020035) are unrelated by value to
     * button_install and button_install_pressed at the end of the class. Similar names share no
     * number.
     */
    public static final int bg_btn_install = 0x7f020034;
    public static final int bg_btn_install_focus = 0x7f020035;
    public static final int bg_btn_see_details = 0x7f020036;
    public static final int bg_btn_see_details_normal = 0x7f020037;
    public static final int bg_btn_see_details_pressed = 0x7f020038;
    public static final int bg_btn_send_recv = 0x7f020039;
    public static final int bg_btn_weak = 0x7f02003a;
    public static final int bg_btn_weak_normal = 0x7f02003b;
    public static final int bg_btn_weak_pressed = 0x7f02003c;
    public static final int bg_btn_white = 0x7f02003d;
    public static final int bg_btn_white_normal = 0x7f02003e;
    public static final int bg_btn_white_pressed = 0x7f02003f;
    public static final int bg_btn_yellow_hint = 0x7f020040;
    public static final int bg_btn_yellow_hint_normal = 0x7f020041;
    public static final int bg_btn_yellow_hint_pressed = 0x7f020042;
    public static final int bg_edittext = 0x7f020043;
    public static final int bg_search_list_h = 0x7f020044;
    public static final int bg_search_list_n = 0x7f020045;
    public static final int bg_special_disease_circle = 0x7f020046;
    public static final int bg_vendortext = 0x7f020047;
    /**
     * blue_trans, blue_trans_bg and blue_trans_progres take three consecutive ids, 0x7f020048 to
     * 0x7f02004a. Callers refer to a field by its exact identifier, so a different spelling is a
     * compile error, not a fallback to a nearby entry.
     */
    public static final int blue_trans = 0x7f020048;
    public static final int blue_trans_bg = 0x7f020049;
    public static final int blue_trans_progres = 0x7f02004a;
    public static final int bm_progress = 0x7f02004b;
    public static final int bt_refs = 0x7f02004c;
    public static final int btn_bg_green_diable = 0x7f02004d;
    public static final int btn_bg_green_hollow_diable = 0x7f02004e;
    public static final int btn_bg_green_hollow_normal = 0x7f02004f;
    public static final int btn_bg_green_hollow_pressed = 0x7f020050;
    public static final int btn_bg_green_normal = 0x7f020051;
    public static final int btn_bg_green_pressed = 0x7f020052;
    public static final int btn_bg_grey_normal = 0x7f020053;
    public static final int btn_bg_grey_press = 0x7f020054;
    public static final int btn_books_other_file_open = 0x7f020055;
    public static final int btn_contact_send_msg_open = 0x7f020056;
    public static final int btn_feedback_email_normal = 0x7f020057;
    public static final int btn_feedback_phone_normal = 0x7f020058;
    public static final int btn_feedback_web_normal = 0x7f020059;
    /**
     * button_bg_orange is position 90, which is 0x5a, so its id is 0x7f02005a. The
     * base-plus-position rule can check any entry in the run after an edit. Inserting or removing
     * a line shifts every later position but leaves the written literals unchanged, so such a
     * check exposes the mismatch.
     */
    public static final int button_bg_orange = 0x7f02005a;
    public static final int button_ripple_orange = 0x7f02005b;
    public static final int change_dm = 0x7f02005c;
    public static final int change_dm_new = 0x7f02005d;
    public static final int change_download_recommend = 0x7f02005e;
    public static final int change_necessaru_basic = 0x7f02005f;
    public static final int change_necessary_games = 0x7f020060;
    public static final int change_necessary_im = 0x7f020061;
    public static final int change_necessary_life = 0x7f020062;
    public static final int change_necessary_other = 0x7f020063;
    public static final int change_necessary_pastime = 0x7f020064;
    public static final int change_necessary_reading = 0x7f020065;
    public static final int change_necessary_safe = 0x7f020066;
    public static final int change_necessary_video = 0x7f020067;
    public static final int change_nothing = 0x7f020068;
    public static final int change_select = 0x7f020069;
    public static final int change_unselect = 0x7f02006a;
    /**
     * Values are literals, not computed from their neighbours, so adding a constant between
     * checkbox_normal and checkbox_selecte renumbers nothing. A new entry needs a number that no
     * other field here holds; otherwise two names would compare equal as ids.
     */
    public static final int checkbox_checked = 0x7f02006b;
    public static final int checkbox_normal = 0x7f02006c;
    public static final int checkbox_selecte = 0x7f02006d;
    public static final int checked_indicator = 0x7f02006e;
    public static final int chevron = 0x7f02006f;
    public static final int chevron_default = 0x7f020070;
    public static final int chevron_white = 0x7f020071;
    public static final int circle_ripple_background = 0x7f020072;
    public static final int cleanend = 0x7f020073;
    /**
     * The common_alert_dialog_ group spans 0x7f020074 to 0x7f02007d, ten ids. Its four back-button
     * variants (normal, pressed, selected, selector) are separate values, so comparing an id
     * against one of them matches only that exact variant.
     */
    public static final int common_alert_dialog_bottom = 0x7f020074;
    public static final int common_alert_dialog_bottom_divider = 0x7f020075;
    public static final int common_alert_dialog_button_selector = 0x7f020076;
    public static final int common_alert_dialog_common_dialogtitle_back_button_normal = 0x7f020077;
    public static final int common_alert_dialog_common_dialogtitle_back_button_pressed = 0x7f020078;
    public static final int common_alert_dialog_common_dialogtitle_back_button_selected = 0x7f020079;
    public static final int common_alert_dialog_common_dialogtitle_back_button_selector = 0x7f02007a;
    public static final int common_alert_dialog_full = 0x7f02007b;
    public static final int common_alert_dialog_middle = 0x7f02007c;
    public static final int common_alert_dialog_top = 0x7f02007d;
    public static final int common_btn_dialog_bottom_selector_gray = 0x7f02007e;
    public static final int common_btn_gray_normal = 0x7f02007f;
    public static final int common_btn_gray_pressed = 0x7f020080;
    public static final int common_btn_selector_gray = 0x7f020081;
    public static final int common_check_off_pressed = 0x7f020082;
    public static final int common_check_on_pressed = 0x7f020083;
    /**
     * common_dialog_enter_anim and common_dialog_exit_anim belong to this same drawable set, with
     * the shared 0x7f02 upper half and ids 0x7f020084 and 0x7f020085. Their wording does not place
     * them in any other group.
     */
    public static final int common_dialog_enter_anim = 0x7f020084;
    public static final int common_dialog_exit_anim = 0x7f020085;
    public static final int common_edittext_background = 0x7f020086;
    public static final int common_list_item_selector = 0x7f020087;
    public static final int common_list_item_top_conners_selector = 0x7f020088;
    public static final int common_list_subitem_selector = 0x7f020089;
    public static final int common_menu_more_bg = 0x7f02008a;
    public static final int common_numberpicker_down_normal_holo = 0x7f02008b;
    public static final int common_select_switch = 0x7f02008c;
    public static final int common_textfield_default = 0x7f02008d;
    public static final int common_textfield_disabled = 0x7f02008e;
    public static final int common_textfield_pressed = 0x7f02008f;
    public static final int common_textfield_selected = 0x7f020090;
    /**
     * The zalrelor_ run sits between common_textfield_selected and crash_exclamation, not at the
     * end of the alphabet, and its ids follow that placement. It starts at 0x7f020091 and ends
     * with zalrelor_title_pressed at 0x7f0200d8. A name's alphabetical position therefore does not
     * give its id; only the written literal does.
     */
    public static final int zalrelor_common_base_btn_selector = 0x7f020091;
    public static final int zalrelor_common_checkbox_unselected = 0x7f020092;
    public static final int zalrelor_file_audio_record = 0x7f020093;
    /**
     * Each listed extension has one zalrelor_file_list_ constant, from 3g2 at 0x7f020094 to zip at
     * 0x7f0200c9, 54 values in all. Look-alike spellings such as 3gp and 3gpp, htm and html, jpeg
     * and jpg, and mid and midi each get a distinct id. A lookup from extension to icon must
     * therefore list every spelling it means to cover.
     */
    public static final int zalrelor_file_list_3g2 = 0x7f020094;
    public static final int zalrelor_file_list_3gp = 0x7f020095;
    public static final int zalrelor_file_list_3gpp = 0x7f020096;
    public static final int zalrelor_file_list_3gpp2 = 0x7f020097;
    public static final int zalrelor_file_list_acc = 0x7f020098;
    public static final int zalrelor_file_list_amr = 0x7f020099;
    public static final int zalrelor_file_list_amr2 = 0x7f02009a;
    public static final int zalrelor_file_list_apk = 0x7f02009b;
    public static final int zalrelor_file_list_asf = 0x7f02009c;
    public static final int zalrelor_file_list_avi = 0x7f02009d;
    public static final int zalrelor_file_list_awb = 0x7f02009e;
    public static final int zalrelor_file_list_bmp = 0x7f02009f;
    public static final int zalrelor_file_list_excel = 0x7f0200a0;
    public static final int zalrelor_file_list_flv = 0x7f0200a1;
    /**
     * zalrelor_file_list_folder, _music, _other, _picture and _video fall in the same sorted run
     * as the extension icons, not in a range of their own. A numeric range test on this block
     * cannot tell a folder icon from a file-type icon.
     */
    public static final int zalrelor_file_list_folder = 0x7f0200a2;
    public static final int zalrelor_file_list_gif = 0x7f0200a3;
    public static final int zalrelor_file_list_htm = 0x7f0200a4;
    public static final int zalrelor_file_list_html = 0x7f0200a5;
    public static final int zalrelor_file_list_imy = 0x7f0200a6;
    public static final int zalrelor_file_list_jpeg = 0x7f0200a7;
    public static final int zalrelor_file_list_jpg = 0x7f0200a8;
    public static final int zalrelor_file_list_m4a = 0x7f0200a9;
    public static final int zalrelor_file_list_m4v = 0x7f0200aa;
    public static final int zalrelor_file_list_mid = 0x7f0200ab;
    public static final int zalrelor_file_list_midi = 0x7f0200ac;
    public static final int zalrelor_file_list_mp3 = 0x7f0200ad;
    public static final int zalrelor_file_list_mp4 = 0x7f0200ae;
    public static final int zalrelor_file_list_music = 0x7f0200af;
    public static final int zalrelor_file_list_oga = 0x7f0200b0;
    public static final int zalrelor_file_list_ogg = 0x7f0200b1;
    public static final int zalrelor_file_list_ota = 0x7f0200b2;
    public static final int zalrelor_file_list_other = 0x7f0200b3;
    public static final int zalrelor_file_list_pdf = 0x7f0200b4;
    public static final int zalrelor_file_list_picture = 0x7f0200b5;
    public static final int zalrelor_file_list_png = 0x7f0200b6;
    public static final int zalrelor_file_list_ppt = 0x7f0200b7;
    public static final int zalrelor_file_list_psd = 0x7f0200b8;
    public static final int zalrelor_file_list_rar = 0x7f0200b9;
    public static final int zalrelor_file_list_rtttl = 0x7f0200ba;
    public static final int zalrelor_file_list_rtx = 0x7f0200bb;
    public static final int zalrelor_file_list_smf = 0x7f0200bc;
    public static final int zalrelor_file_list_smg = 0x7f0200bd;
    public static final int zalrelor_file_list_txt = 0x7f0200be;
    public static final int zalrelor_file_list_vcf = 0x7f0200bf;
    public static final int zalrelor_file_list_video = 0x7f0200c0;
    public static final int zalrelor_file_list_vmg = 0x7f0200c1;
    public static final int zalrelor_file_list_wav = 0x7f0200c2;
    public static final int zalrelor_file_list_wbmp = 0x7f0200c3;
    public static final int zalrelor_file_list_wma = 0x7f0200c4;
    public static final int zalrelor_file_list_wma2 = 0x7f0200c5;
    public static final int zalrelor_file_list_wmv = 0x7f0200c6;
    public static final int zalrelor_file_list_word = 0x7f0200c7;
    public static final int zalrelor_file_list_xmf = 0x7f0200c8;
    public static final int zalrelor_file_list_zip = 0x7f0200c9;
    /**
     * The four zalrelor_file_ entries after zip continue the same count from 0x7f0200ca to
     * 0x7f0200cd. The file_list_ icons therefore end at 0x7f0200c9, not at the end of the
     * zalrelor_ run.
     */
    public static final int zalrelor_file_normal_record = 0x7f0200ca;
    public static final int zalrelor_file_phone_record = 0x7f0200cb;
    public static final int zalrelor_file_trans_has_download = 0x7f0200cc;
    public static final int zalrelor_file_type_picture = 0x7f0200cd;
    public static final int zalrelor_list_item_selector = 0x7f0200ce;
    public static final int zalrelor_list_navigate = 0x7f0200cf;
    public static final int zalrelor_netdisk_list_line = 0x7f0200d0;
    public static final int zalrelor_netdisk_list_view_item_img_btn_cancel_selector = 0x7f0200d1;
    public static final int zalrelor_netdisk_menu_right_up_bg = 0x7f0200d2;
    public static final int zalrelor_netdisk_title_loading = 0x7f0200d3;
    public static final int zalrelor_netdisk_yl_yunfile_download_cancel_normal = 0x7f0200d4;
    public static final int zalrelor_netdisk_yl_yunfile_download_cancel_pressed = 0x7f0200d5;
    public static final int zalrelor_title_btn_left_selector = 0x7f0200d6;
    public static final int zalrelor_title_btn_right_selector = 0x7f0200d7;
    public static final int zalrelor_title_pressed = 0x7f0200d8;
    /**
     * crash_exclamation resumes plain name order after the zalrelor_ run. Its id 0x7f0200d9 is
     * position 217, which confirms the inserted run neither skipped nor reused a number.
     */
    public static final int crash_exclamation = 0x7f0200d9;
    public static final int dialog_bg = 0x7f0200da;
    public static final int dialog_bg_loading = 0x7f0200db;
    public static final int diffuse_ring_view = 0x7f0200dc;
    public static final int distance_note_image = 0x7f0200dd;
    public static final int distance_note_x_iamge = 0x7f0200de;
    public static final int docleaning = 0x7f0200df;
    public static final int download = 0x7f0200e0;
    public static final int download_bt_down = 0x7f0200e1;
    public static final int download_bt_up = 0x7f0200e2;
    public static final int download_red = 0x7f0200e3;
    public static final int download_seek = 0x7f0200e4;
    public static final int edittext_bg_normal = 0x7f0200e5;
    public static final int edittext_bg_pressed = 0x7f0200e6;
    public static final int erase_listview_divider = 0x7f0200e7;
    public static final int erase_listview_divider_repeat = 0x7f0200e8;
    public static final int erase_progress_bg_bg = 0x7f0200e9;
    public static final int erase_progress_bg_cover = 0x7f0200ea;
    public static final int erase_progress_bg_slide = 0x7f0200eb;
    public static final int erase_tips_icon = 0x7f0200ec;
    /**
     * error is position 237 (0xed), so its id is 0x7f0200ed, decimal 2130837741. That is the form
     * in which it appears if an id is logged as a plain int.
     */
    public static final int error = 0x7f0200ed;
    public static final int erweima = 0x7f0200ee;
    public static final int erweima_wifi = 0x7f0200ef;
    public static final int erweima_wifi2 = 0x7f0200f0;
    public static final int ev_accusation_checkbox_normal = 0x7f0200f1;
    public static final int ev_accusation_checkbox_selected = 0x7f0200f2;
    public static final int ev_comment_btn_normal = 0x7f0200f3;
    public static final int ev_comment_btn_pressed = 0x7f0200f4;
    public static final int explorer_blue_disable = 0x7f0200f5;
    public static final int explorer_blue_selected = 0x7f0200f6;
    public static final int explorer_blue_unselected = 0x7f0200f7;
    public static final int explorer_default_fileicon = 0x7f0200f8;
    public static final int explorer_gallery_load = 0x7f0200f9;
    public static final int explorer_orange_selected = 0x7f0200fa;
    public static final int explorer_selector_list_item = 0x7f0200fb;
    public static final int explorer_white_unselected = 0x7f0200fc;
    public static final int external_circle = 0x7f0200fd;
    public static final int flash_app = 0x7f0200fe;
    public static final int gray_arrow = 0x7f0200ff;
    public static final int gray_arrow_down = 0x7f020100;
    public static final int green_progress = 0x7f020101;
    public static final int green_trans_bar = 0x7f020102;
    public static final int guide_root_bg_green = 0x7f020103;
    public static final int guide_root_bg_yellow = 0x7f020104;
    public static final int guide_root_hint = 0x7f020105;
    public static final int guide_root_hint_app = 0x7f020106;
    public static final int guide_root_hint_success = 0x7f020107;
    public static final int guide_transfer_download_apk_dialog_bg = 0x7f020108;
    public static final int guide_transfer_download_apk_dialog_progress_back = 0x7f020109;
    public static final int guide_transfer_download_apk_dialog_progress_fore = 0x7f02010a;
    public static final int guide_transfer_progressbar = 0x7f02010b;
    public static final int guzhi = 0x7f02010c;
    public static final int how_send_from_old_phone_bottom_icon = 0x7f02010d;
    public static final int how_send_from_old_phone_top_icon = 0x7f02010e;
    public static final int huan_app = 0x7f02010f;
    public static final int ic_delete = 0x7f020110;
    public static final int ic_invite_blooth = 0x7f020111;
    public static final int ic_invite_net_new = 0x7f020112;
    public static final int ic_invite_none_new = 0x7f020113;
    public static final int ic_invite_qrcode_new = 0x7f020114;
    public static final int ic_invite_sms_new = 0x7f020115;
    /**
     * ic_launcher (0x7f020116) and app_icon (0x7f020002) are separate constants with different
     * ids. Code that picks one gets only that image; nothing here makes either an alias of the
     * other.
     */
    public static final int ic_launcher = 0x7f020116;
    public static final int icon_default_app = 0x7f020117;
    public static final int icon_has_data = 0x7f020118;
    public static final int icon_hot = 0x7f020119;
    /**
     * icon_loading, loading (0x7f020139) and root_loading (0x7f02018e) are three distinct ids that
     * merely share a word. Replacing one with another changes which drawable is named.
     */
    public static final int icon_loading = 0x7f02011a;
    public static final int icon_new = 0x7f02011b;
    public static final int image_scan_bottom_to_top = 0x7f02011c;
    public static final int image_scan_top_to_bottom = 0x7f02011d;
    public static final int imagecheck_app = 0x7f02011e;
    public static final int imagecheck_arrow = 0x7f02011f;
    public static final int imagecheck_calllog = 0x7f020120;
    public static final int imagecheck_check_bg = 0x7f020121;
    public static final int imagecheck_contact = 0x7f020122;
    public static final int imagecheck_ebook = 0x7f020123;
    public static final int imagecheck_image = 0x7f020124;
    public static final int imagecheck_music = 0x7f020125;
    public static final int imagecheck_setting = 0x7f020126;
    public static final int imagecheck_sms = 0x7f020127;
    public static final int imagecheck_video = 0x7f020128;
    /**
     * index_default and index_focus are adjacent (0x7f020129, 0x7f02012a), as are input_n and
     * input_yes. Nothing in the class ties them together. Code that switches between two states
     * should name both fields, not add one to the other, because adjacency is only a property of
     * the current literals.
     */
    public static final int index_default = 0x7f020129;
    public static final int index_focus = 0x7f02012a;
    public static final int input_n = 0x7f02012b;
    public static final int input_yes = 0x7f02012c;
    public static final int install_icon = 0x7f02012d;
    public static final int install_soft_tips_bg = 0x7f02012e;
    public static final int install_update = 0x7f02012f;
    public static final int installapp_normal = 0x7f020130;
    public static final int installapp_press = 0x7f020131;
    public static final int internal_circle = 0x7f020132;
    public static final int item_selected_bg = 0x7f020133;
    public static final int item_selected_bg_normal = 0x7f020134;
    public static final int item_selected_bg_pressed = 0x7f020135;
    public static final int load_big_pictrue = 0x7f020136;
    public static final int load_close = 0x7f020137;
    public static final int load_right_now = 0x7f020138;
    public static final int loading = 0x7f020139;
    public static final int logo_help = 0x7f02013a;
    /**
     * main_360_1 to main_360_3 sort in numeric order because each suffix is a single digit, giving
     * 0x7f02013b, 0x7f02013c and 0x7f02013d. Unlike the bank_ run, the n-th of them is 0x7f02013a
     * plus n.
     */
    public static final int main_360_1 = 0x7f02013b;
    public static final int main_360_2 = 0x7f02013c;
    public static final int main_360_3 = 0x7f02013d;
    public static final int merchant_chooser_item = 0x7f02013e;
    public static final int message_nonumber_normal = 0x7f02013f;
    public static final int message_nonumber_pressed = 0x7f020140;
    public static final int mm_text_bg_trans = 0x7f020141;
    public static final int more_back = 0x7f020142;
    public static final int more_contact = 0x7f020143;
    public static final int more_evaluate = 0x7f020144;
    public static final int more_help = 0x7f020145;
    public static final int more_installapp = 0x7f020146;
    public static final int more_item_arrow = 0x7f020147;
    public static final int more_item_arrow_normal = 0x7f020148;
    public static final int more_item_arrow_pressed = 0x7f020149;
    public static final int more_item_arrow_right = 0x7f02014a;
    public static final int more_item_arrow_right2 = 0x7f02014b;
    public static final int more_item_bg = 0x7f02014c;
    public static final int more_item_bg_transparent = 0x7f02014d;
    public static final int more_item_bg_transparentnormal = 0x7f02014e;
    public static final int more_store = 0x7f02014f;
    public static final int more_test = 0x7f020150;
    public static final int nav_bar_left_white = 0x7f020151;
    public static final int nav_bg_white = 0x7f020152;
    public static final int network_error_logo = 0x7f020153;
    public static final int new_phone_image = 0x7f020154;
    public static final int new_sender_helper = 0x7f020155;
    public static final int newphone = 0x7f020156;
    public static final int next_step = 0x7f020157;
    public static final int note_text_bg = 0x7f020158;
    public static final int old_phone_image = 0x7f020159;
    public static final int old_reciever_helper = 0x7f02015a;
    public static final int oldphone = 0x7f02015b;
    public static final int open_app = 0x7f02015c;
    public static final int order_ok = 0x7f02015d;
    /**
     * other_file_icon_ is a second, smaller set of file-kind icons: eleven ids from 0x7f02015e to
     * 0x7f020168. It does not overlap the zalrelor_file_list_ set, so an icon chosen from one set
     * never carries an id from the other.
     */
    public static final int other_file_icon_apk = 0x7f02015e;
    public static final int other_file_icon_exl = 0x7f02015f;
    public static final int other_file_icon_music = 0x7f020160;
    public static final int other_file_icon_other = 0x7f020161;
    public static final int other_file_icon_pdf = 0x7f020162;
    public static final int other_file_icon_pic = 0x7f020163;
    public static final int other_file_icon_ppt = 0x7f020164;
    public static final int other_file_icon_rar = 0x7f020165;
    public static final int other_file_icon_txt = 0x7f020166;
    public static final int other_file_icon_video = 0x7f020167;
    public static final int other_file_icon_word = 0x7f020168;
    public static final int overflow_bg = 0x7f020169;
    public static final int poogressbar_style = 0x7f02016a;
    public static final int pop_app_guide = 0x7f02016b;
    public static final int prepareclean = 0x7f02016c;
    /**
     * progress, progress_bg, progress_circle, progress_substrate and progressbar_color take
     * 0x7f02016d to 0x7f020171. progressbar_color sorts last because underscore (0x5f) comes
     * before the letter b (0x62) in character order, and the bare name sorts first as a prefix of
     * the others.
     */
    public static final int progress = 0x7f02016d;
    public static final int progress_bg = 0x7f02016e;
    public static final int progress_circle = 0x7f02016f;
    public static final int progress_substrate = 0x7f020170;
    public static final int progressbar_color = 0x7f020171;
    /**
     * The eighteen entries sharing the next prefix run from 0x7f020172 to 0x7f020183. They are
     * part of the same single count, with no reserved range, so their position in the alphabet is
     * the only thing that placed their numbers.
     */
    public static final int qihoo_fc_action_back_normal = 0x7f020172;
    public static final int qihoo_fc_action_back_pressed = 0x7f020173;
    public static final int qihoo_fc_back_selector = 0x7f020174;
    public static final int qihoo_fc_bg_titlebar = 0x7f020175;
    public static final int qihoo_fc_dialog_background = 0x7f020176;
    public static final int qihoo_fc_group_header_title_bg = 0x7f020177;
    public static final int qihoo_fc_item_normal_bg_even = 0x7f020178;
    public static final int qihoo_fc_list_item_back = 0x7f020179;
    public static final int qihoo_fc_list_item_btn_background_pressed = 0x7f02017a;
    public static final int qihoo_fc_recommend_bt_select = 0x7f02017b;
    public static final int qihoo_fc_share_sms_default_avstar = 0x7f02017c;
    public static final int qihoo_fc_title_invite_btn = 0x7f02017d;
    public static final int qihoo_fc_title_invite_nornmal = 0x7f02017e;
    public static final int qihoo_fc_title_invite_press = 0x7f02017f;
    public static final int qihoo_fc_video_batch_delete_check = 0x7f020180;
    public static final int qihoo_fc_webview_loading = 0x7f020181;
    public static final int qihoo_fc_webview_loading_bg = 0x7f020182;
    public static final int qihoo_fc_webview_loading_icon = 0x7f020183;
    public static final int qiku_progressbar_circle = 0x7f020184;
    public static final int qiku_progressbar_loading = 0x7f020185;
    /**
     * radar_scan is position 390 (0x186), so its id is 0x7f020186, decimal 2130837894.
     */
    public static final int radar_scan = 0x7f020186;
    public static final int rect_circle_ripple_background = 0x7f020187;
    public static final int rednew = 0x7f020188;
    public static final int redpoint = 0x7f020189;
    public static final int refs_but_down = 0x7f02018a;
    public static final int refs_but_up = 0x7f02018b;
    public static final int resend_button = 0x7f02018c;
    public static final int root_fail = 0x7f02018d;
    public static final int root_loading = 0x7f02018e;
    public static final int root_phone = 0x7f02018f;
    public static final int root_success = 0x7f020190;
    public static final int search_item = 0x7f020191;
    public static final int search_n = 0x7f020192;
    public static final int send_finish_icon = 0x7f020193;
    public static final int share_gallery_video_back = 0x7f020194;
    public static final int share_install_bluetooth_half = 0x7f020195;
    public static final int share_install_connected_ssid_new = 0x7f020196;
    public static final int show_head_toast_bg = 0x7f020197;
    public static final int slider = 0x7f020198;
    public static final int slider_selected = 0x7f020199;
    public static final int slider_unselected = 0x7f02019a;
    public static final int smash_finished = 0x7f02019b;
    public static final int smash_finished_without_root = 0x7f02019c;
    public static final int splash_ui_logo = 0x7f02019d;
    public static final int submit_ok = 0x7f02019e;
    public static final int tabbar = 0x7f02019f;
    /**
     * The four tabhost_ families each take three consecutive ids in base, normal, pressed order:
     * erase 0x7f0201a0 to 0x7f0201a2, more 0x7f0201a3 to 0x7f0201a5, transfer 0x7f0201a6 to
     * 0x7f0201a8, and valuation 0x7f0201a9 to 0x7f0201ab. Only the literals fix this pattern, so a
     * tab's pressed id should be read by name, not found by adding two to its base.
     */
    public static final int tabhost_erase = 0x7f0201a0;
    public static final int tabhost_erase_normal = 0x7f0201a1;
    public static final int tabhost_erase_pressed = 0x7f0201a2;
    public static final int tabhost_more = 0x7f0201a3;
    public static final int tabhost_more_normal = 0x7f0201a4;
    public static final int tabhost_more_pressed = 0x7f0201a5;
    public static final int tabhost_transfer = 0x7f0201a6;
    public static final int tabhost_transfer_normal = 0x7f0201a7;
    public static final int tabhost_transfer_pressed = 0x7f0201a8;
    public static final int tabhost_valuation = 0x7f0201a9;
    public static final int tabhost_valuation_normal = 0x7f0201aa;
    public static final int tabhost_valuation_pressed = 0x7f0201ab;
    public static final int tag = 0x7f0201ac;
    /**
     * text_color_btn_green_link and text_color_selector have colour-style names but sit in this
     * drawable set at 0x7f0201ad and 0x7f0201ae. They are read from this class like every other
     * entry.
     */
    public static final int text_color_btn_green_link = 0x7f0201ad;
    public static final int text_color_selector = 0x7f0201ae;
    public static final int this_is_your = 0x7f0201af;
    /**
     * The transfer_ entries run from 0x7f0201b0 to 0x7f0201c0 in name order. Paired names such as
     * transfer_new_phone_state and transfer_old_phone_state, or transfer_result_error and
     * transfer_result_success, are separate ids, so choosing between them means choosing a field.
     */
    public static final int transfer_activity_circle_round = 0x7f0201b0;
    public static final int transfer_activity_circle_round_old = 0x7f0201b1;
    public static final int transfer_background_animate = 0x7f0201b2;
    public static final int transfer_deep_to_white = 0x7f0201b3;
    public static final int transfer_erase_ring = 0x7f0201b4;
    public static final int transfer_erase_ring_bg = 0x7f0201b5;
    public static final int transfer_finish_error = 0x7f0201b6;
    public static final int transfer_install_bottom_bluetooth = 0x7f0201b7;
    public static final int transfer_install_bottom_wifi = 0x7f0201b8;
    public static final int transfer_logo_title_new_new = 0x7f0201b9;
    public static final int transfer_new_phone_state = 0x7f0201ba;
    public static final int transfer_old_phone_state = 0x7f0201bb;
    public static final int transfer_question_mark = 0x7f0201bc;
    public static final int transfer_result_error = 0x7f0201bd;
    public static final int transfer_result_success = 0x7f0201be;
    public static final int transfer_valuation_needle = 0x7f0201bf;
    public static final int transfer_valuation_ring = 0x7f0201c0;
    /**
     * The u2_ names sort after transfer_ because u follows t, which gives them 0x7f0201c1 to
     * 0x7f0201c5.
     */
    public static final int u2_transfer_activity_top_bg = 0x7f0201c1;
    public static final int u2_transfer_activity_top_bg2 = 0x7f0201c2;
    public static final int u2_transfer_activity_top_ring = 0x7f0201c3;
    public static final int u2_transfer_new_phone = 0x7f0201c4;
    public static final int u2_transfer_old_phone = 0x7f0201c5;
    public static final int uac_list_dialog_pressed = 0x7f0201c6;
    public static final int umeng_common_gradient_green = 0x7f0201c7;
    public static final int umeng_common_gradient_orange = 0x7f0201c8;
    public static final int umeng_common_gradient_red = 0x7f0201c9;
    public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f0201ca;
    public static final int umeng_update_btn_check_off_holo_light = 0x7f0201cb;
    public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f0201cc;
    public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f0201cd;
    public static final int umeng_update_btn_check_on_holo_light = 0x7f0201ce;
    public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f0201cf;
    public static final int umeng_update_close_bg_normal = 0x7f0201d0;
    public static final int umeng_update_close_bg_tap = 0x7f0201d1;
    public static final int update_circle_rect_bg = 0x7f0201d2;
    public static final int vendor_section_bg = 0x7f0201d3;
    public static final int video_icon = 0x7f0201d4;
    public static final int wipe_phone_background = 0x7f0201d5;
    public static final int yellow_bar = 0x7f0201d6;
    /**
     * yellow_trans_bar closes the consecutive run at 0x7f0201d7, decimal 2130837975. Every id
     * declared after it is larger, so the test id <= 0x7f0201d7 separates the sequential run from
     * the block below.
     */
    public static final int yellow_trans_bar = 0x7f0201d7;

    /**
     * These ten entries are not in name order. Their ids run from 0x7f0201d8 to 0x7f0201e1 in this
     * sequence: mer_item_normal, mer_item_h, download_bg, download_progress, zalrelor_gray,
     * zalrelor_transpant, zalrelor_activity_cbg, zalrelor_activity_white_bg, button_install,
     * button_install_pressed. Only the numbers matter at run time, so the order of declaration
     * here must not be used to infer an id.
     */
    public static final int zalrelor_activity_cbg = 0x7f0201de;
    public static final int zalrelor_activity_white_bg = 0x7f0201df;
    /**
     * zalrelor_transpant is declared before zalrelor_gray yet holds the larger id, 0x7f0201dd
     * against 0x7f0201dc. Reading this block top to bottom therefore does not give ascending ids.
     */
    public static final int zalrelor_transpant = 0x7f0201dd;
    public static final int zalrelor_gray = 0x7f0201dc;
    /**
     * download_bg and download_progress hold 0x7f0201da and 0x7f0201db. They share only a name
     * with download at 0x7f0200e0 and download_seek at 0x7f0200e4; each is its own id.
     */
    public static final int download_bg = 0x7f0201da;
    public static final int download_progress = 0x7f0201db;
    /**
     * mer_item_normal holds the lowest id of the final ten, 0x7f0201d8, exactly one above
     * yellow_trans_bar. The ten therefore fill 0x7f0201d8 to 0x7f0201e1, leaving no gap after the
     * sequential run.
     */
    public static final int mer_item_normal = 0x7f0201d8;
    public static final int mer_item_h = 0x7f0201d9;
    /**
     * button_install and button_install_pressed hold the two highest values in the class,
     * 0x7f0201e0 and 0x7f0201e1 (decimal 2130837984 and 2130837985). No constant here uses
     * 0x7f0201e2. Because this block is out of order, a number for any new entry must be checked
     * against it as well as against the run above.
     */
    public static final int button_install = 0x7f0201e0;
    public static final int button_install_pressed = 0x7f0201e1;
}
