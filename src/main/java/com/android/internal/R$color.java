/*
 * Declares one public static final int per named color entry and nothing else: no methods and no
 * instance state. Each initializer is a literal, so every field is a compile-time constant; a
 * class that reads one gets the number copied into its own bytecode, and can compare these values
 * with == or use them as switch case labels. Values lie between 17170432 (darker_gray) and
 * 17170773 (yl_global_actions_item_status). Fields follow name order rather than numeric order, so
 * a field's position in the file says nothing about its size.
 */
package com.android.internal;

/**
 * Being final blocks subclassing. With no declared constructor, Java still adds a public
 * no-argument one, so instances can be created, but they hold nothing and every field is read
 * statically. The '$' is an ordinary identifier character, so the class is referenced by exactly
 * the name R$color.
 */
public final class R$color {
  /**
   * The dark variant is 17170633, one above the light variant 17170632. Later pairs in this class
   * run the other way, so never derive one variant's id from the other by adding or subtracting
   * one.
   */
  public static final int accent_material_dark=17170633;

  public static final int accent_material_light=17170632;

  public static final int accessibility_focus_highlight=17170519;

  /**
   * The title id 17170765 sits one below the subtitle id 17170766, although the subtitle field is
   * listed first. Only names, not positions, identify which number is which.
   */
  public static final int action_bar_subtitle_text_color=17170766;

  public static final int action_bar_title_text_color=17170765;

  /**
   * Here dark is 17170688 and light is 17170689, the reverse of the accent pair above. The four
   * cache hint selector ids fill 17170688 through 17170691 consecutively.
   */
  public static final int background_cache_hint_selector_holo_dark=17170688;

  public static final int background_cache_hint_selector_holo_light=17170689;

  public static final int background_cache_hint_selector_material_dark=17170690;

  public static final int background_cache_hint_selector_material_light=17170691;

  public static final int background_dark=17170446;

  public static final int background_floating_material_dark=17170624;

  public static final int background_floating_material_light=17170625;

  /**
   * Three background families with matching dark and light suffixes sit in separate blocks: holo
   * at 17170532–17170533, leanback at 17170598–17170599 and material at 17170622–17170623.
   * Nearness in value carries no meaning the code can use, so compare ids only for equality.
   */
  public static final int background_holo_dark=17170532;

  public static final int background_holo_light=17170533;

  public static final int background_leanback_dark=17170598;

  public static final int background_leanback_light=17170599;

  public static final int background_material_dark=17170622;

  public static final int background_material_light=17170623;

  public static final int background_light=17170447;

  public static final int battery_saver_mode_color=17170521;

  /**
   * Because this is a compile-time constant, a caller's bytecode holds 17170444 itself rather than
   * a reference to this field. Editing the number here leaves already-built callers on the old
   * value until they are recompiled.
   */
  public static final int black=17170444;

  /**
   * The six plain bright_foreground ids run 17170461 to 17170466, alternating dark then light for
   * the base, disabled and inverse forms. The field order here instead groups all dark names
   * before all light names.
   */
  public static final int bright_foreground_dark=17170461;

  public static final int bright_foreground_dark_disabled=17170463;

  public static final int bright_foreground_dark_inverse=17170465;

  public static final int bright_foreground_disabled_holo_dark=17170536;

  public static final int bright_foreground_disabled_holo_light=17170537;

  public static final int bright_foreground_disabled_material_dark=17170642;

  public static final int bright_foreground_disabled_material_light=17170643;

  public static final int bright_foreground_holo_dark=17170534;

  public static final int bright_foreground_holo_light=17170535;

  public static final int bright_foreground_inverse_holo_dark=17170538;

  public static final int bright_foreground_inverse_holo_light=17170539;

  public static final int bright_foreground_inverse_material_dark=17170644;

  public static final int bright_foreground_inverse_material_light=17170645;

  public static final int bright_foreground_light=17170462;

  public static final int bright_foreground_light_disabled=17170464;

  public static final int bright_foreground_light_inverse=17170466;

  public static final int bright_foreground_material_dark=17170640;

  public static final int bright_foreground_material_light=17170641;

  /**
   * For this pair light is dark plus one (17170692 and 17170693), the same direction as the cache
   * hint selectors just above them in value.
   */
  public static final int btn_default_material_dark=17170692;

  public static final int btn_default_material_light=17170693;

  public static final int button_material_dark=17170634;

  public static final int button_material_light=17170635;

  public static final int config_defaultNotificationColor=17170687;

  /**
   * darker_gray holds 17170432, the lowest value in the class, and the highest is 17170773. Both
   * sit far below Integer.MAX_VALUE, 2147483647, so these ids never approach int overflow.
   */
  public static final int darker_gray=17170432;

  public static final int date_picker_calendar_holo_dark=17170694;

  public static final int date_picker_calendar_holo_light=17170695;

  public static final int date_picker_selector_holo_dark=17170696;

  public static final int date_picker_selector_holo_light=17170697;

  public static final int date_picker_year_selector_holo_dark=17170698;

  public static final int date_picker_year_selector_holo_light=17170699;

  /**
   * For each datepicker_default holo pair, the light id is one below the dark id (17170594 and
   * 17170595 here). The material pairs repeat this (17170683 and 17170684). This pattern is a
   * property of these literals only; nothing in the class enforces it.
   */
  public static final int datepicker_default_circle_background_color_holo_dark=17170595;

  public static final int datepicker_default_circle_background_color_holo_light=17170594;

  public static final int datepicker_default_circle_background_color_material_dark=17170684;

  public static final int datepicker_default_circle_background_color_material_light=17170683;

  public static final int datepicker_default_disabled_text_color_holo_dark=17170589;

  public static final int datepicker_default_disabled_text_color_holo_light=17170588;

  public static final int datepicker_default_disabled_text_color_material_dark=17170678;

  public static final int datepicker_default_disabled_text_color_material_light=17170677;

  public static final int datepicker_default_header_dayofweek_background_color_holo_dark=17170585;

  public static final int datepicker_default_header_dayofweek_background_color_holo_light=17170584;

  public static final int datepicker_default_header_dayofweek_background_color_material_dark=17170674;

  public static final int datepicker_default_header_dayofweek_background_color_material_light=17170673;

  public static final int datepicker_default_header_selector_background_holo_dark=17170583;

  public static final int datepicker_default_header_selector_background_holo_light=17170582;

  public static final int datepicker_default_header_selector_background_material_dark=17170672;

  public static final int datepicker_default_header_selector_background_material_light=17170671;

  public static final int datepicker_default_normal_text_color_holo_dark=17170587;

  public static final int datepicker_default_normal_text_color_holo_light=17170586;

  public static final int datepicker_default_normal_text_color_material_dark=17170676;

  public static final int datepicker_default_normal_text_color_material_light=17170675;

  public static final int datepicker_default_pressed_text_color_holo_dark=17170593;

  public static final int datepicker_default_pressed_text_color_holo_light=17170592;

  public static final int datepicker_default_pressed_text_color_material_dark=17170682;

  public static final int datepicker_default_pressed_text_color_material_light=17170681;

  public static final int datepicker_default_selected_text_color_holo_dark=17170591;

  public static final int datepicker_default_selected_text_color_holo_light=17170590;

  public static final int datepicker_default_selected_text_color_material_dark=17170680;

  public static final int datepicker_default_selected_text_color_material_light=17170679;

  public static final int datepicker_default_view_animator_color_holo_dark=17170597;

  public static final int datepicker_default_view_animator_color_holo_light=17170596;

  public static final int datepicker_default_view_animator_color_material_dark=17170686;

  public static final int datepicker_default_view_animator_color_material_light=17170685;

  /**
   * Plain dim_foreground dark ids are 17170467–17170470 and light ids are 17170472–17170475.
   * hint_foreground_dark takes 17170471 between them, so a numeric range test over the dim ids
   * would also match it.
   */
  public static final int dim_foreground_dark=17170467;

  public static final int dim_foreground_dark_disabled=17170468;

  public static final int dim_foreground_dark_inverse=17170469;

  public static final int dim_foreground_dark_inverse_disabled=17170470;

  /**
   * In the holo dim block, dark disabled is 17170541 but light disabled is 17170546. Dark entries
   * use 17170540–17170543 and light entries 17170545–17170548, with hint_foreground_holo_dark at
   * 17170544 between them and hint_foreground_holo_light at 17170549.
   */
  public static final int dim_foreground_disabled_holo_dark=17170541;

  public static final int dim_foreground_disabled_holo_light=17170546;

  public static final int dim_foreground_disabled_material_dark=17170648;

  public static final int dim_foreground_disabled_material_light=17170649;

  public static final int dim_foreground_holo_dark=17170540;

  public static final int dim_foreground_holo_light=17170545;

  public static final int dim_foreground_inverse_disabled_holo_dark=17170543;

  public static final int dim_foreground_inverse_disabled_holo_light=17170548;

  public static final int dim_foreground_inverse_holo_dark=17170542;

  public static final int dim_foreground_inverse_holo_light=17170547;

  public static final int dim_foreground_light=17170472;

  public static final int dim_foreground_light_disabled=17170473;

  public static final int dim_foreground_light_inverse=17170474;

  public static final int dim_foreground_light_inverse_disabled=17170475;

  public static final int dim_foreground_material_dark=17170646;

  public static final int dim_foreground_material_light=17170647;

  public static final int facelock_spotlight_mask=17170509;

  /**
   * These four run pressed before focused: 17170570 pressed dark, 17170571 focused dark, 17170572
   * pressed light, 17170573 focused light. That is the opposite of their listing order here.
   */
  public static final int group_button_dialog_focused_holo_dark=17170571;

  public static final int group_button_dialog_focused_holo_light=17170573;

  public static final int group_button_dialog_pressed_holo_dark=17170570;

  public static final int group_button_dialog_pressed_holo_light=17170572;

  /**
   * highlighted_text_dark 17170477 and highlighted_text_light 17170478 sit next to link_text_dark
   * 17170479 and link_text_light 17170480. The holo and material forms of both live in separate
   * blocks.
   */
  public static final int highlighted_text_dark=17170477;

  public static final int highlighted_text_holo_dark=17170550;

  public static final int highlighted_text_holo_light=17170551;

  public static final int highlighted_text_light=17170478;

  public static final int highlighted_text_material_dark=17170652;

  public static final int highlighted_text_material_light=17170653;

  public static final int hint_foreground_dark=17170471;

  public static final int hint_foreground_holo_dark=17170544;

  public static final int hint_foreground_holo_light=17170549;

  public static final int hint_foreground_light=17170476;

  public static final int hint_foreground_material_dark=17170650;

  public static final int hint_foreground_material_light=17170651;

  /**
   * holo_blue_light 17170450 through holo_blue_bright 17170459 form one consecutive run. Each
   * color's light id comes just before its dark id, and holo_purple takes the single value
   * 17170458.
   */
  public static final int holo_blue_bright=17170459;

  public static final int holo_blue_dark=17170451;

  public static final int holo_blue_light=17170450;

  /**
   * The pressed id 17170561 is one below the normal id 17170562. The holo_light and both legacy
   * button pairs follow the same order: 17170568/17170569, 17170613/17170614 and
   * 17170620/17170621.
   */
  public static final int holo_button_normal=17170562;

  public static final int holo_button_pressed=17170561;

  public static final int holo_control_activated=17170559;

  public static final int holo_control_normal=17170560;

  public static final int holo_gray_bright=17170555;

  public static final int holo_gray_light=17170554;

  public static final int holo_green_dark=17170453;

  public static final int holo_green_light=17170452;

  public static final int holo_light_button_normal=17170569;

  public static final int holo_light_button_pressed=17170568;

  public static final int holo_light_control_activated=17170566;

  public static final int holo_light_control_normal=17170567;

  public static final int holo_light_primary=17170564;

  public static final int holo_light_primary_dark=17170563;

  public static final int holo_light_primary_light=17170565;

  public static final int holo_orange_dark=17170457;

  public static final int holo_orange_light=17170456;

  /**
   * This triple runs dark, plain, light in value: 17170556, 17170557, 17170558. holo_light_primary
   * (17170563–17170565), legacy_primary (17170608–17170610) and legacy_light_primary
   * (17170615–17170617) repeat that order.
   */
  public static final int holo_primary=17170557;

  public static final int holo_primary_dark=17170556;

  public static final int holo_primary_light=17170558;

  public static final int holo_purple=17170458;

  public static final int holo_red_dark=17170455;

  public static final int holo_red_light=17170454;

  public static final int input_method_navigation_guard=17170482;

  public static final int keyguard_avatar_frame_color=17170515;

  public static final int keyguard_avatar_frame_pressed_color=17170518;

  public static final int keyguard_avatar_frame_shadow_color=17170516;

  public static final int keyguard_avatar_nick_color=17170517;

  /**
   * In value, normal is 17170494, unlock 17170495, soundoff 17170496, soundon 17170497 and decline
   * 17170498. The fields are listed by name, so which keyguard text id is larger must be read from
   * the literal.
   */
  public static final int keyguard_text_color_decline=17170498;

  public static final int keyguard_text_color_normal=17170494;

  public static final int keyguard_text_color_soundoff=17170496;

  public static final int keyguard_text_color_soundon=17170497;

  public static final int keyguard_text_color_unlock=17170495;

  public static final int kg_multi_user_text_active=17170503;

  public static final int kg_multi_user_text_inactive=17170504;

  public static final int kg_widget_pager_gradient=17170505;

  public static final int legacy_button_normal=17170614;

  public static final int legacy_button_pressed=17170613;

  public static final int legacy_control_activated=17170611;

  public static final int legacy_control_normal=17170612;

  public static final int legacy_light_button_normal=17170621;

  public static final int legacy_light_button_pressed=17170620;

  public static final int legacy_light_control_activated=17170618;

  public static final int legacy_light_control_normal=17170619;

  public static final int legacy_light_primary=17170616;

  public static final int legacy_light_primary_dark=17170615;

  public static final int legacy_light_primary_light=17170617;

  /**
   * In value the three highlights run pressed 17170605, selected 17170606, long_pressed 17170607,
   * unlike their listing order.
   */
  public static final int legacy_long_pressed_highlight=17170607;

  public static final int legacy_pressed_highlight=17170605;

  public static final int legacy_primary=17170609;

  public static final int legacy_primary_dark=17170608;

  public static final int legacy_primary_light=17170610;

  public static final int legacy_selected_highlight=17170606;

  public static final int lighter_gray=17170483;

  public static final int link_text_dark=17170479;

  public static final int link_text_holo_dark=17170552;

  public static final int link_text_holo_light=17170553;

  public static final int link_text_light=17170480;

  public static final int link_text_material_dark=17170654;

  public static final int link_text_material_light=17170655;

  /**
   * regular is 17170506, success 17170507 and error 17170508. The error field is listed first even
   * though its value is the largest of the three.
   */
  public static final int lock_pattern_view_error_color=17170508;

  public static final int lock_pattern_view_regular_color=17170506;

  public static final int lock_pattern_view_success_color=17170507;

  /**
   * Values run background 17170499, foreground 17170500, am_pm 17170501. lockscreen_owner_info
   * continues at 17170502 and the kg_ entries at 17170503.
   */
  public static final int lockscreen_clock_background=17170499;

  public static final int lockscreen_clock_foreground=17170500;

  public static final int lockscreen_clock_am_pm=17170501;

  public static final int lockscreen_owner_info=17170502;

  /**
   * The three blue_grey ids are consecutive, 17170662 to 17170664, directly after the two
   * deep_teal ids 17170660 and 17170661.
   */
  public static final int material_blue_grey_800=17170662;

  public static final int material_blue_grey_900=17170663;

  public static final int material_blue_grey_950=17170664;

  public static final int material_deep_teal_200=17170660;

  public static final int material_deep_teal_500=17170661;

  public static final int micro_text_light=17170510;

  public static final int notification_action_color_filter=17170512;

  public static final int notification_icon_bg_color=17170511;

  public static final int notification_media_primary_color=17170513;

  public static final int notification_media_secondary_color=17170514;

  /**
   * No field in this class uses 17170750 through 17170764 or 17170767 through 17170769. Java
   * accepts two fields with the same value, but two equal constants used as case labels in one
   * switch fail to compile.
   */
  public static final int notification_progress_background_color=17170749;

  public static final int perms_costs_money=17170487;

  public static final int perms_dangerous_grp_color=17170484;

  public static final int perms_dangerous_perm_color=17170485;

  /**
   * The material primary, primary_dark and ripple pairs fill 17170626 through 17170631, each with
   * dark one below light.
   */
  public static final int primary_dark_material_dark=17170628;

  public static final int primary_dark_material_light=17170629;

  public static final int primary_material_dark=17170626;

  public static final int primary_material_light=17170627;

  public static final int primary_text_activated_material_dark=17170700;

  public static final int primary_text_activated_material_light=17170701;

  public static final int primary_text_dark=17170433;

  public static final int primary_text_dark_disable_only=17170702;

  public static final int primary_text_dark_focused=17170703;

  public static final int primary_text_dark_nodisable=17170434;

  /**
   * The default material text ids interleave: primary light 17170656, secondary light 17170657,
   * primary dark 17170658, secondary dark 17170659. So dark is two above light within each name,
   * not one.
   */
  public static final int primary_text_default_material_dark=17170658;

  public static final int primary_text_default_material_light=17170656;

  public static final int primary_text_disable_only_holo_dark=17170704;

  public static final int primary_text_disable_only_holo_light=17170705;

  public static final int primary_text_disable_only_material_dark=17170706;

  public static final int primary_text_disable_only_material_light=17170707;

  public static final int primary_text_focused_holo_dark=17170708;

  public static final int primary_text_holo_dark=17170709;

  public static final int primary_text_holo_light=17170710;

  /**
   * In value the leanback text ids run primary dark 17170600, secondary dark 17170601, primary
   * light 17170602, secondary light 17170603, then formwizard_default_dark 17170604.
   * primary_text_leanback_formwizard_dark is separate at 17170711.
   */
  public static final int primary_text_leanback_dark=17170600;

  public static final int primary_text_leanback_formwizard_dark=17170711;

  public static final int primary_text_leanback_formwizard_default_dark=17170604;

  public static final int primary_text_leanback_light=17170602;

  public static final int primary_text_light=17170435;

  public static final int primary_text_light_disable_only=17170712;

  public static final int primary_text_light_nodisable=17170436;

  public static final int primary_text_material_dark=17170713;

  public static final int primary_text_material_light=17170714;

  public static final int primary_text_nodisable_holo_dark=17170715;

  public static final int primary_text_nodisable_holo_light=17170716;

  public static final int ripple_material_dark=17170630;

  public static final int ripple_material_light=17170631;

  public static final int safe_mode_text=17170460;

  public static final int search_url_text=17170717;

  public static final int search_url_text_holo=17170718;

  public static final int search_url_text_material_dark=17170719;

  public static final int search_url_text_material_light=17170720;

  /**
   * The three plain search URL states run normal 17170488, selected 17170489, pressed 17170490.
   * The other search_url_text fields use 17170717–17170720.
   */
  public static final int search_url_text_normal=17170488;

  public static final int search_url_text_pressed=17170490;

  public static final int search_url_text_selected=17170489;

  public static final int search_widget_corpus_item_background=17170491;

  public static final int secondary_text_activated_material_dark=17170721;

  public static final int secondary_text_activated_material_light=17170722;

  public static final int secondary_text_dark=17170437;

  public static final int secondary_text_dark_nodisable=17170438;

  public static final int secondary_text_default_material_dark=17170659;

  public static final int secondary_text_default_material_light=17170657;

  public static final int secondary_text_holo_dark=17170723;

  public static final int secondary_text_holo_light=17170724;

  public static final int secondary_text_leanback_dark=17170601;

  public static final int secondary_text_leanback_light=17170603;

  public static final int secondary_text_light=17170439;

  public static final int secondary_text_light_nodisable=17170440;

  public static final int secondary_text_material_dark=17170725;

  public static final int secondary_text_material_light=17170726;

  public static final int secondary_text_nodisable_holo_dark=17170727;

  public static final int secondary_text_nodisable_holo_light=17170728;

  public static final int secondary_text_nofocus=17170729;

  public static final int shadow=17170486;

  public static final int sliding_tab_text_color_active=17170492;

  public static final int sliding_tab_text_color_shadow=17170493;

  public static final int suggestion_highlight_text=17170481;

  /**
   * The disabled thumbs (17170638, 17170639) follow the normal thumbs (17170636, 17170637). The
   * unsuffixed switch_thumb_material pair sits apart at 17170730 and 17170731.
   */
  public static final int switch_thumb_disabled_material_dark=17170638;

  public static final int switch_thumb_disabled_material_light=17170639;

  public static final int switch_thumb_material_dark=17170730;

  public static final int switch_thumb_material_light=17170731;

  public static final int switch_thumb_normal_material_dark=17170636;

  public static final int switch_thumb_normal_material_light=17170637;

  public static final int system_notification_accent_color=17170520;

  public static final int tab_indicator_text=17170441;

  public static final int tab_indicator_text_v4=17170732;

  public static final int tertiary_text_dark=17170448;

  public static final int tertiary_text_holo_dark=17170733;

  public static final int tertiary_text_holo_light=17170734;

  public static final int tertiary_text_light=17170449;

  /**
   * Each timepicker holo pair has light one below dark, here 17170578 and 17170579. The background
   * (17170574/17170575), text (17170576/17170577) and unselected (17170580/17170581) pairs follow
   * the same pattern.
   */
  public static final int timepicker_default_ampm_selected_background_color_holo_dark=17170579;

  public static final int timepicker_default_ampm_selected_background_color_holo_light=17170578;

  public static final int timepicker_default_ampm_selected_background_color_material=17170667;

  public static final int timepicker_default_ampm_unselected_background_color_holo_dark=17170581;

  public static final int timepicker_default_ampm_unselected_background_color_holo_light=17170580;

  public static final int timepicker_default_ampm_unselected_background_color_material=17170668;

  public static final int timepicker_default_background_holo_dark=17170575;

  public static final int timepicker_default_background_holo_light=17170574;

  /**
   * The _material timepicker entries have no dark or light suffix and each take a single id, from
   * 17170665 through 17170670. So unlike the holo entries, they have no pair to choose between.
   */
  public static final int timepicker_default_background_material=17170665;

  public static final int timepicker_default_numbers_background_color_material=17170670;

  public static final int timepicker_default_selector_color_material=17170669;

  public static final int timepicker_default_text_color_holo_dark=17170577;

  public static final int timepicker_default_text_color_holo_light=17170576;

  public static final int timepicker_default_text_color_material=17170666;

  /**
   * transparent is 17170445, directly after black 17170444 and two above white 17170443. These ids
   * are distinct from whatever color each name may denote.
   */
  public static final int transparent=17170445;

  /**
   * user_icon_1 through user_icon_8 are consecutive, 17170522 to 17170529, so user_icon_1 + 7
   * equals user_icon_8 today. Code relying on that arithmetic breaks silently if any one literal
   * changes, since callers hold copied values.
   */
  public static final int user_icon_1=17170522;

  public static final int user_icon_2=17170523;

  public static final int user_icon_3=17170524;

  public static final int user_icon_4=17170525;

  public static final int user_icon_5=17170526;

  public static final int user_icon_6=17170527;

  public static final int user_icon_7=17170528;

  public static final int user_icon_8=17170529;

  /**
   * The two default icons continue the run at 17170530 and 17170531, so a range test meant for the
   * numbered icons must stop at 17170529.
   */
  public static final int user_icon_default_gray=17170530;

  public static final int user_icon_default_white=17170531;

  public static final int white=17170443;

  public static final int widget_edittext_dark=17170442;

  /**
   * The alert dialog ids run disabled 17170735, default 17170736, pressed 17170737, button text
   * 17170738, title 17170739, message 17170740. The message field is listed before title even
   * though its value is higher.
   */
  public static final int yl_alert_dialog_button_default_text_color=17170736;

  public static final int yl_alert_dialog_button_disabled_text_color=17170735;

  public static final int yl_alert_dialog_button_pressed_text_color=17170737;

  public static final int yl_alert_dialog_button_text_color=17170738;

  public static final int yl_alert_dialog_message_text_color=17170740;

  public static final int yl_alert_dialog_title_text_color=17170739;

  /**
   * These two take 17170772 and 17170773, the highest values in the class, and are listed before
   * the lower-valued list-item and scene-mode fields.
   */
  public static final int yl_global_actions_item_msg=17170772;

  public static final int yl_global_actions_item_status=17170773;

  /**
   * Summary ids repeat the title pattern four higher. Title uses disabled 17170741, default
   * 17170742, pressed 17170743, text 17170744, and summary uses 17170745 through 17170748 in the
   * same order.
   */
  public static final int yl_list_item_summary_default_text_color=17170746;

  public static final int yl_list_item_summary_disabled_text_color=17170745;

  public static final int yl_list_item_summary_pressed_text_color=17170747;

  public static final int yl_list_item_summary_text_color=17170748;

  public static final int yl_list_item_title_default_text_color=17170742;

  public static final int yl_list_item_title_disabled_text_color=17170741;

  public static final int yl_list_item_title_pressed_text_color=17170743;

  public static final int yl_list_item_title_text_color=17170744;

  /**
   * scene_mode_light is 17170770, one below scene_mode_black at 17170771. Renaming either field
   * breaks callers at compile time, while changing the number breaks nothing visibly until callers
   * are rebuilt.
   */
  public static final int yl_scene_mode_black=17170771;

  public static final int yl_scene_mode_light=17170770;
}
