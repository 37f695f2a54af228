/*
 * Gives each name a distinct int identifier, held as public static final fields of a single final
 * class with no methods. Most fields have a constant initializer, so javac copies their numbers
 * into any class that reads them. The rest are blank finals that the static block fills in when
 * the class is first initialized, and readers fetch those at run time. In declaration order the
 * values climb by one from 2131427328 to 2131427701, and the static block supplies exactly the
 * numbers the blank fields would take in that order.
 */
package com.brimemex.cloudgame.client_core;

/**
 * Declared final so no subclass can add or shadow names. The class still gets the implicit public
 * constructor, but every field is static, so an instance would carry no state.
 */
public final class ResourceIds {
  /**
   * Lowest value in the class. Because this initializer is a constant expression, a class that
   * reads _xpopup_adapter_text compiles 2131427328 into its own code, so changing the number here
   * does not reach that class until it is recompiled.
   */
  public static final int _xpopup_adapter_text = 2131427328;

  /**
   * Each following field is one higher than the field before it. 2131427328 plus one gives
   * 2131427329 here, and the step holds through the _xpopup_ names up to 2131427344.
   */
  public static final int _xpopup_adapter_text_match = 2131427329;

  public static final int _xpopup_attach_impl_list = 2131427330;

  public static final int _xpopup_attach_popup_view = 2131427331;

  public static final int _xpopup_bottom_impl_list = 2131427332;

  public static final int _xpopup_bottom_popup_view = 2131427333;

  public static final int _xpopup_bubble_attach_popup_view = 2131427334;

  public static final int _xpopup_center_impl_confirm = 2131427335;

  public static final int _xpopup_center_impl_list = 2131427336;

  public static final int _xpopup_center_impl_loading = 2131427337;

  public static final int _xpopup_center_popup_view = 2131427338;

  public static final int _xpopup_divider = 2131427339;

  public static final int _xpopup_drawer_popup_view = 2131427340;

  public static final int _xpopup_fullscreen_popup_view = 2131427341;

  public static final int _xpopup_image_viewer_popup_view = 2131427342;

  public static final int _xpopup_partshadow_popup_view = 2131427343;

  public static final int _xpopup_position_popup_view = 2131427344;

  /**
   * The abc_ names carry on the count with no gap. They start at 2131427345, one past
   * _xpopup_position_popup_view at 2131427344, and end with abc_tooltip at 2131427372.
   */
  public static final int abc_action_bar_title_item = 2131427345;

  public static final int abc_action_bar_up_container = 2131427346;

  public static final int abc_action_menu_item_layout = 2131427347;

  public static final int abc_action_menu_layout = 2131427348;

  public static final int abc_action_mode_bar = 2131427349;

  public static final int abc_action_mode_close_item_material = 2131427350;

  public static final int abc_activity_chooser_view = 2131427351;

  public static final int abc_activity_chooser_view_list_item = 2131427352;

  public static final int abc_alert_dialog_button_bar_material = 2131427353;

  public static final int abc_alert_dialog_material = 2131427354;

  public static final int abc_alert_dialog_title_material = 2131427355;

  public static final int abc_cascading_menu_item_layout = 2131427356;

  public static final int abc_dialog_title_material = 2131427357;

  public static final int abc_expanded_menu_layout = 2131427358;

  public static final int abc_list_menu_item_checkbox = 2131427359;

  public static final int abc_list_menu_item_icon = 2131427360;

  public static final int abc_list_menu_item_layout = 2131427361;

  public static final int abc_list_menu_item_radio = 2131427362;

  public static final int abc_popup_menu_header_item_layout = 2131427363;

  public static final int abc_popup_menu_item_layout = 2131427364;

  public static final int abc_screen_content_include = 2131427365;

  public static final int abc_screen_simple = 2131427366;

  public static final int abc_screen_simple_overlay_action_mode = 2131427367;

  public static final int abc_screen_toolbar = 2131427368;

  public static final int abc_search_dropdown_item_icons_2line = 2131427369;

  public static final int abc_search_view = 2131427370;

  public static final int abc_select_dialog_material = 2131427371;

  /**
   * abc_tooltip holds 2131427372. The next number in the sequence, 2131427373, is not written
   * inline but assigned to activity_account_manage in the static block.
   */
  public static final int abc_tooltip = 2131427372;

  /**
   * First blank final. With no initializer it is not a constant variable, so callers read it at
   * run time, and it cannot serve as a switch case label or an annotation element value. Reading
   * it triggers initialization of this class if that has not yet run.
   */
  public static final int activity_account_manage;

  public static final int activity_cloud_game;

  public static final int activity_expenses_record;

  public static final int activity_home;

  public static final int activity_setting;

  /**
   * The adapter_item_ fields also have no initializer. Together with the five activity_ fields
   * above they form a run of nine that the static block fills with 2131427373 through 2131427381.
   */
  public static final int adapter_item_drawer_net;

  public static final int adapter_item_drawer_resolution_or_frame;

  public static final int adapter_item_net;

  public static final int adapter_item_resolution_or_frame;

  /**
   * Inline values resume at 2131427382, directly after the run of nine blank fields, so this join
   * has no hole and no repeat.
   */
  public static final int agileplugin_activity_dynamic_proxy = 2131427382;

  public static final int agileplugin_activity_proxy = 2131427383;

  /**
   * A single blank field, set to 2131427384. It fits between agileplugin_activity_proxy at
   * 2131427383 and cg_common_dialog_prompt at 2131427385: its neighbours get their values a
   * different way, but the count is unbroken.
   */
  public static final int cg_activity_message;

  public static final int cg_common_dialog_prompt = 2131427385;

  /**
   * Start of a second run of blank fields. The eight fields from cg_dialog_desc to
   * cg_item_pay_type get 2131427386 through 2131427393 in the order they are declared.
   */
  public static final int cg_dialog_desc;

  public static final int cg_dialog_queuing;

  public static final int cg_dialog_start_loading;

  public static final int cg_fragment_update;

  public static final int cg_item_expenses_consume_record;

  public static final int cg_item_expenses_record;

  public static final int cg_item_message;

  public static final int cg_item_pay_type;

  /**
   * Back to an inline constant at 2131427394, one past cg_item_pay_type.
   */
  public static final int cg_notitle_dialog_prompt = 2131427394;

  public static final int console_log_layout = 2131427395;

  public static final int cropimage = 2131427396;

  public static final int custom_dialog = 2131427397;

  /**
   * The design_ names run from 2131427398 to 2131427412 without a gap.
   */
  public static final int design_bottom_navigation_item = 2131427398;

  public static final int design_bottom_sheet_dialog = 2131427399;

  public static final int design_layout_snackbar = 2131427400;

  public static final int design_layout_snackbar_include = 2131427401;

  public static final int design_layout_tab_icon = 2131427402;

  public static final int design_layout_tab_text = 2131427403;

  public static final int design_menu_item_action_area = 2131427404;

  public static final int design_navigation_item = 2131427405;

  public static final int design_navigation_item_header = 2131427406;

  public static final int design_navigation_item_separator = 2131427407;

  public static final int design_navigation_item_subheader = 2131427408;

  public static final int design_navigation_menu = 2131427409;

  public static final int design_navigation_menu_item = 2131427410;

  public static final int design_text_input_end_icon = 2131427411;

  public static final int design_text_input_start_icon = 2131427412;

  /**
   * dialog_mobile_data and dialog_node_select are blank fields holding 2131427413 and 2131427414.
   * They fill the space between design_text_input_start_icon at 2131427412 and fas_activity_layout
   * at 2131427415.
   */
  public static final int dialog_mobile_data;

  public static final int dialog_node_select;

  public static final int fas_activity_layout = 2131427415;

  /**
   * Third run of blank fields. The five fragment_ names and four item_ names, nine in all, take
   * 2131427416 through 2131427424 in declaration order.
   */
  public static final int fragment_cloud_pay_type;

  public static final int fragment_expenses_record;

  public static final int fragment_pay_cloud;

  public static final int fragment_pay_duration;

  public static final int fragment_pay_monthly_card;

  public static final int item_account_manage;

  public static final int item_cloud_game_node;

  public static final int item_pay_charge_duration;

  public static final int item_pay_monthly_card;

  /**
   * Inline values resume at 2131427425. Names that share a suffix are still separate entries:
   * evdavan_zxing_capture holds 2131427426, while lib_zxing_capture further down holds 2131427580.
   */
  public static final int evdavan_zxing_barcode_scanner = 2131427425;

  public static final int evdavan_zxing_capture = 2131427426;

  /**
   * This run of six blank fields takes 2131427427 through 2131427432 in the static block. The run
   * sits between evdavan_zxing_capture (2131427426) and lib_activity_base_age_rating (2131427433).
   */
  public static final int layout_cloud_game;

  /**
   * Second field of the six-field run, assigned 2131427428 in the static block, one past
   * layout_cloud_game.
   */
  public static final int layout_float_menu;

  public static final int layout_launch;

  public static final int layout_list_data_empty;

  public static final int layout_login_free;

  public static final int layout_start_loading;

  /**
   * The lib_ names are the longest stretch of inline constants. They run from 2131427433 here to
   * lib_zxing_qr_code_scan at 2131427583, which is 151 fields with no number skipped.
   */
  public static final int lib_activity_base_age_rating = 2131427433;

  public static final int lib_activity_base_layout = 2131427434;

  public static final int lib_activity_gamedata = 2131427435;

  public static final int lib_alert_dialog = 2131427436;

  public static final int lib_alert_title_dialog = 2131427437;

  public static final int lib_auth_one_key_layout = 2131427438;

  public static final int lib_auth_voice_layout = 2131427439;

  public static final int lib_auto_one_sdk_user_term = 2131427440;

  public static final int lib_common_dialog_one_btn = 2131427441;

  public static final int lib_credit_list_item = 2131427442;

  public static final int lib_custom_image_message_photo_select_view = 2131427443;

  public static final int lib_custom_photo_select_view = 2131427444;

  public static final int lib_dialog_facial_terms = 2131427445;

  public static final int lib_dialog_loading = 2131427446;

  public static final int lib_dialog_select = 2131427447;

  public static final int lib_dialog_slider_captcha = 2131427448;

  public static final int lib_fatigue_cdkey_input_dialog = 2131427449;

  public static final int lib_fatigue_certify_alert_dialog = 2131427450;

  public static final int lib_fatigue_certify_input_real_name_info = 2131427451;

  public static final int lib_fatigue_dialog_loading = 2131427452;

  public static final int lib_fragment_auth_corners = 2131427453;

  public static final int lib_fragment_base = 2131427454;

  public static final int lib_fragment_big = 2131427455;

  public static final int lib_fragment_big_corners = 2131427456;

  public static final int lib_fragment_bigbitmap = 2131427457;

  public static final int lib_fragment_bind = 2131427458;

  public static final int lib_fragment_cancel_bind = 2131427459;

  public static final int lib_fragment_check_identification = 2131427460;

  public static final int lib_fragment_forum_info = 2131427461;

  public static final int lib_fragment_full = 2131427462;

  public static final int lib_fragment_game_activate = 2131427463;

  public static final int lib_fragment_general_webview = 2131427464;

  public static final int lib_fragment_kind_tips = 2131427465;

  public static final int lib_fragment_evdavan_email_login = 2131427466;

  public static final int lib_fragment_link_wanmei = 2131427467;

  public static final int lib_fragment_lististop_theme = 2131427468;

  public static final int lib_fragment_local_login = 2131427469;

  public static final int lib_fragment_login_device_manage = 2131427470;

  public static final int lib_fragment_login_more = 2131427471;

  public static final int lib_fragment_message_list = 2131427472;

  public static final int lib_fragment_message_list_no_voice = 2131427473;

  public static final int lib_fragment_modify_password = 2131427474;

  public static final int lib_fragment_modifynick = 2131427475;

  public static final int lib_fragment_pc_login_confirm = 2131427476;

  public static final int lib_fragment_person = 2131427477;

  public static final int lib_fragment_person_center = 2131427478;

  public static final int lib_fragment_person_home = 2131427479;

  public static final int lib_fragment_publish_new_message = 2131427480;

  public static final int lib_fragment_publish_new_theme = 2131427481;

  public static final int lib_fragment_qr_code_login = 2131427482;

  public static final int lib_fragment_realname_authenticate = 2131427483;

  public static final int lib_fragment_realname_authenticated = 2131427484;

  public static final int lib_fragment_realname_tips_all_input_submit = 2131427485;

  public static final int lib_fragment_realname_tips_confirm = 2131427486;

  public static final int lib_fragment_realname_tips_nameid_input = 2131427487;

  public static final int lib_fragment_realname_tips_nameid_input_submit = 2131427488;

  public static final int lib_fragment_reset_password = 2131427489;

  public static final int lib_fragment_select_account = 2131427490;

  public static final int lib_fragment_send_email_or_phone = 2131427491;

  public static final int lib_fragment_session_list = 2131427492;

  public static final int lib_fragment_set_user_info = 2131427493;

  public static final int lib_fragment_small = 2131427494;

  public static final int lib_fragment_small_corners = 2131427495;

  public static final int lib_fragment_small_share = 2131427496;

  public static final int lib_fragment_start_account = 2131427497;

  public static final int lib_fragment_system_message = 2131427498;

  public static final int lib_fragment_theme_detail = 2131427499;

  public static final int lib_fragment_theme_list = 2131427500;

  public static final int lib_fragment_theme_search_list = 2131427501;

  public static final int lib_fragment_tips_warn = 2131427502;

  public static final int lib_fragment_verification = 2131427503;

  public static final int lib_fragment_verification_content = 2131427504;

  public static final int lib_fragment_verification_corners = 2131427505;

  public static final int lib_fragment_wanmei_native_login = 2131427506;

  public static final int lib_fragment_webview = 2131427507;

  public static final int lib_fragment_webview_serve_terms = 2131427508;

  public static final int lib_function_sdk_user_term = 2131427509;

  public static final int lib_horizontal_listview = 2131427510;

  public static final int lib_item_country_code = 2131427511;

  public static final int lib_item_gallery = 2131427512;

  public static final int lib_item_game = 2131427513;

  public static final int lib_item_login_device_list = 2131427514;

  public static final int lib_item_message_alert = 2131427515;

  public static final int lib_item_message_audio_me_to_other = 2131427516;

  public static final int lib_item_message_audio_other_to_me = 2131427517;

  public static final int lib_item_message_image_me_to_other = 2131427518;

  public static final int lib_item_message_image_other_to_me = 2131427519;

  public static final int lib_item_message_me_to_other = 2131427520;

  public static final int lib_item_message_other_to_me = 2131427521;

  public static final int lib_item_myaccount = 2131427522;

  public static final int lib_item_person_collection_list = 2131427523;

  public static final int lib_item_session_list = 2131427524;

  public static final int lib_item_share_method_picker = 2131427525;

  public static final int lib_item_system_message = 2131427526;

  public static final int lib_item_theme_category = 2131427527;

  public static final int lib_item_theme_type = 2131427528;

  public static final int lib_layout_user_help = 2131427529;

  public static final int lib_list_header = 2131427530;

  public static final int lib_list_message_header = 2131427531;

  public static final int lib_listview_select_account = 2131427532;

  public static final int lib_listview_select_country_code = 2131427533;

  public static final int lib_menu_hiddenpop_list = 2131427534;

  public static final int lib_no_content_layout = 2131427535;

  public static final int lib_one_fast_auth_layout = 2131427536;

  public static final int lib_one_sdk_user_term = 2131427537;

  public static final int lib_other_login_method = 2131427538;

  public static final int lib_push_notification = 2131427539;

  public static final int lib_refresh_list = 2131427540;

  public static final int lib_refresh_list_footer = 2131427541;

  public static final int lib_refresh_list_header = 2131427542;

  public static final int lib_reply_layout = 2131427543;

  public static final int lib_scan_code = 2131427544;

  public static final int lib_setting_fragment_top = 2131427545;

  public static final int lib_success_toast = 2131427546;

  public static final int lib_theme_list_item = 2131427547;

  public static final int lib_theme_type_top = 2131427548;

  public static final int lib_tip_fragment_webview = 2131427549;

  public static final int lib_tip_fragment_webview_serve_terms = 2131427550;

  public static final int lib_tip_webview_control_layout = 2131427551;

  public static final int lib_toast_result = 2131427552;

  public static final int lib_top_layout = 2131427553;

  public static final int lib_top_sample_layout = 2131427554;

  public static final int lib_view_age_rating = 2131427555;

  public static final int lib_view_floatview = 2131427556;

  public static final int lib_view_floatview_messagelayout_left = 2131427557;

  public static final int lib_view_floatview_messagelayout_left_bottom = 2131427558;

  public static final int lib_view_floatview_messagelayout_left_top = 2131427559;

  public static final int lib_view_floatview_messagelayout_right = 2131427560;

  public static final int lib_view_floatview_messagelayout_right_bottom = 2131427561;

  public static final int lib_view_floatview_messagelayout_right_top = 2131427562;

  public static final int lib_view_floatview_small = 2131427563;

  public static final int lib_view_floatview_spread_left = 2131427564;

  public static final int lib_view_floatview_spread_right = 2131427565;

  public static final int lib_view_floatview_windows_left_bottom = 2131427566;

  public static final int lib_view_floatview_windows_left_center = 2131427567;

  public static final int lib_view_floatview_windows_left_top = 2131427568;

  public static final int lib_view_floatview_windows_right_bottom = 2131427569;

  public static final int lib_view_floatview_windows_right_center = 2131427570;

  public static final int lib_view_floatview_windows_right_top = 2131427571;

  public static final int lib_view_verify_code = 2131427572;

  public static final int lib_view_verify_code_corners = 2131427573;

  public static final int lib_voice_message_layout = 2131427574;

  public static final int lib_voice_volume_layout = 2131427575;

  public static final int lib_webview_control_layout = 2131427576;

  public static final int lib_webview_login = 2131427577;

  public static final int lib_welcome_toast = 2131427578;

  /**
   * lib_zxing_barcode_scanner holds 2131427579, not the 2131427425 of
   * evdavan_zxing_barcode_scanner. Choosing one of the pair gives a different identifier, not an
   * alias.
   */
  public static final int lib_zxing_barcode_scanner = 2131427579;

  public static final int lib_zxing_capture = 2131427580;

  public static final int lib_zxing_common_dialog_one_btn = 2131427581;

  public static final int lib_zxing_qr_code_confirm = 2131427582;

  public static final int lib_zxing_qr_code_scan = 2131427583;

  /**
   * The m3_, material_ and mtrl_ names follow straight on, from 2131427584 up to
   * mtrl_picker_text_input_date_range at 2131427631.
   */
  public static final int m3_alert_dialog = 2131427584;

  public static final int m3_alert_dialog_actions = 2131427585;

  public static final int m3_alert_dialog_title = 2131427586;

  public static final int m3_auto_complete_simple_item = 2131427587;

  public static final int material_chip_input_combo = 2131427588;

  public static final int material_clock_display = 2131427589;

  public static final int material_clock_display_divider = 2131427590;

  public static final int material_clock_period_toggle = 2131427591;

  public static final int material_clock_period_toggle_land = 2131427592;

  public static final int material_clockface_textview = 2131427593;

  public static final int material_clockface_view = 2131427594;

  public static final int material_radial_view_group = 2131427595;

  public static final int material_textinput_timepicker = 2131427596;

  public static final int material_time_chip = 2131427597;

  public static final int material_time_input = 2131427598;

  public static final int material_timepicker = 2131427599;

  public static final int material_timepicker_dialog = 2131427600;

  public static final int material_timepicker_textinput_display = 2131427601;

  public static final int mtrl_alert_dialog = 2131427602;

  public static final int mtrl_alert_dialog_actions = 2131427603;

  public static final int mtrl_alert_dialog_title = 2131427604;

  public static final int mtrl_alert_select_dialog_item = 2131427605;

  public static final int mtrl_alert_select_dialog_multichoice = 2131427606;

  public static final int mtrl_alert_select_dialog_singlechoice = 2131427607;

  public static final int mtrl_auto_complete_simple_item = 2131427608;

  public static final int mtrl_calendar_day = 2131427609;

  public static final int mtrl_calendar_day_of_week = 2131427610;

  public static final int mtrl_calendar_days_of_week = 2131427611;

  public static final int mtrl_calendar_horizontal = 2131427612;

  public static final int mtrl_calendar_month = 2131427613;

  public static final int mtrl_calendar_month_labeled = 2131427614;

  public static final int mtrl_calendar_month_navigation = 2131427615;

  public static final int mtrl_calendar_months = 2131427616;

  public static final int mtrl_calendar_vertical = 2131427617;

  public static final int mtrl_calendar_year = 2131427618;

  public static final int mtrl_layout_snackbar = 2131427619;

  public static final int mtrl_layout_snackbar_include = 2131427620;

  public static final int mtrl_navigation_rail_item = 2131427621;

  public static final int mtrl_picker_actions = 2131427622;

  public static final int mtrl_picker_dialog = 2131427623;

  public static final int mtrl_picker_fullscreen = 2131427624;

  public static final int mtrl_picker_header_dialog = 2131427625;

  public static final int mtrl_picker_header_fullscreen = 2131427626;

  public static final int mtrl_picker_header_selection_text = 2131427627;

  public static final int mtrl_picker_header_title_text = 2131427628;

  public static final int mtrl_picker_header_toggle = 2131427629;

  public static final int mtrl_picker_text_input_date = 2131427630;

  public static final int mtrl_picker_text_input_date_range = 2131427631;

  /**
   * The notification_ names take 2131427632 to 2131427637. After them the pay_ names run from
   * 2131427638 to 2131427652.
   */
  public static final int notification_action = 2131427632;

  public static final int notification_action_tombstone = 2131427633;

  public static final int notification_template_custom_big = 2131427634;

  public static final int notification_template_icon_group = 2131427635;

  public static final int notification_template_part_chronometer = 2131427636;

  public static final int notification_template_part_time = 2131427637;

  public static final int pay_activity_base_layout = 2131427638;

  public static final int pay_alert_dialog = 2131427639;

  public static final int pay_botton_payrecord_layout = 2131427640;

  public static final int pay_dialog_loading = 2131427641;

  public static final int pay_fragment_base_layout = 2131427642;

  public static final int pay_fragment_iap_qr_code = 2131427643;

  public static final int pay_fragment_evdavan_coins_type = 2131427644;

  public static final int pay_fragment_qr_code_display = 2131427645;

  public static final int pay_fragment_select_type = 2131427646;

  public static final int pay_fragment_simulator = 2131427647;

  public static final int pay_item_pay_type = 2131427648;

  public static final int pay_item_payrecord = 2131427649;

  public static final int pay_record = 2131427650;

  public static final int pay_top_layout = 2131427651;

  public static final int pay_webview = 2131427652;

  public static final int player_client_view_input = 2131427653;

  public static final int player_layout_cloud = 2131427654;

  /**
   * The select_dialog_ names take 2131427655 to 2131427657, right after player_layout_cloud at
   * 2131427654. srl_classics_footer and support_simple_spinner_dropdown_item then hold 2131427658
   * and 2131427659.
   */
  public static final int select_dialog_item_material = 2131427655;

  public static final int select_dialog_multichoice_material = 2131427656;

  public static final int select_dialog_singlechoice_material = 2131427657;

  public static final int srl_classics_footer = 2131427658;

  public static final int support_simple_spinner_dropdown_item = 2131427659;

  /**
   * The test_ names are ordinary entries in the sequence, 2131427660 through 2131427670. Nothing
   * in the class sets them apart from the others.
   */
  public static final int test_action_chip = 2131427660;

  public static final int test_chip_zero_corner_radius = 2131427661;

  public static final int test_design_checkbox = 2131427662;

  public static final int test_design_radiobutton = 2131427663;

  public static final int test_exposed_dropdown_menu = 2131427664;

  public static final int test_navigation_bar_item_layout = 2131427665;

  public static final int test_reflow_chipgroup = 2131427666;

  public static final int test_toolbar = 2131427667;

  public static final int test_toolbar_custom_background = 2131427668;

  public static final int test_toolbar_elevation = 2131427669;

  public static final int test_toolbar_surface = 2131427670;

  /**
   * The five text_view_ names cover 2131427671 to 2131427675. The last of them is the final inline
   * value before the closing pair of blank fields.
   */
  public static final int text_view_with_line_height_from_appearance = 2131427671;

  public static final int text_view_with_line_height_from_layout = 2131427672;

  public static final int text_view_with_line_height_from_style = 2131427673;

  public static final int text_view_with_theme_line_height = 2131427674;

  public static final int text_view_without_line_height = 2131427675;

  /**
   * Last run of blank fields. view_network_status_bar and view_setting_drawer get 2131427676 and
   * 2131427677 from the static block, which lets wp_act_common_chat_for_web continue inline at
   * 2131427678.
   */
  public static final int view_network_status_bar;

  public static final int view_setting_drawer;

  /**
   * The wp_ names close the class with inline values from 2131427678 to 2131427701.
   */
  public static final int wp_act_common_chat_for_web = 2131427678;

  public static final int wp_act_common_chat_with_titlebar_layout = 2131427679;

  public static final int wp_act_emotion_item_layout = 2131427680;

  public static final int wp_act_emotion_row_item_container = 2131427681;

  public static final int wp_act_emtion_page_item = 2131427682;

  public static final int wp_act_layout_video_live_web = 2131427683;

  public static final int wp_act_layout_video_vod = 2131427684;

  public static final int wp_act_panel_add_layout = 2131427685;

  public static final int wp_act_panel_emotion_layout = 2131427686;

  public static final int wp_act_pre_photo_list = 2131427687;

  public static final int wp_act_pre_view_img = 2131427688;

  public static final int wp_act_webview_layout = 2131427689;

  public static final int wp_activity_image_selector = 2131427690;

  public static final int wp_crop_image_activity = 2131427691;

  public static final int wp_crop_image_view = 2131427692;

  public static final int wp_folder_popup_layout = 2131427693;

  public static final int wp_item_folder = 2131427694;

  public static final int wp_item_image_selector = 2131427695;

  public static final int wp_video_preview = 2131427696;

  public static final int wp_view_status_bar_layout = 2131427697;

  public static final int wp_vod_float_window_view = 2131427698;

  public static final int wp_vod_item_player_controller = 2131427699;

  public static final int wp_vod_player_mask = 2131427700;

  /**
   * Highest value in the class. 2131427328 through 2131427701 is 374 consecutive numbers, and 374
   * fields are declared, so each number in that range is used exactly once.
   */
  public static final int wp_vod_player_setting = 2131427701;

  // Assigned at class initialization, so these are not compile-time constants.
  static {
    // The block contains only literal assignments and no calls into other classes, so running it
    // cannot throw or depend on another class being ready. Java requires each blank final to be
    // assigned exactly once here: leaving one out, or assigning one twice, is rejected at compile
    // time.
    activity_account_manage = 2131427373;
    activity_cloud_game = 2131427374;
    activity_expenses_record = 2131427375;
    activity_home = 2131427376;
    activity_setting = 2131427377;
    adapter_item_drawer_net = 2131427378;
    adapter_item_drawer_resolution_or_frame = 2131427379;
    adapter_item_net = 2131427380;
    adapter_item_resolution_or_frame = 2131427381;
    // The step from 2131427381 on the line above to 2131427384 here is not a skip. 2131427382 and
    // 2131427383 belong to the two inline agileplugin_ fields.
    cg_activity_message = 2131427384;
    cg_dialog_desc = 2131427386;
    cg_dialog_queuing = 2131427387;
    cg_dialog_start_loading = 2131427388;
    cg_fragment_update = 2131427389;
    cg_item_expenses_consume_record = 2131427390;
    cg_item_expenses_record = 2131427391;
    cg_item_message = 2131427392;
    cg_item_pay_type = 2131427393;
    // The numbers 2131427394 through 2131427412 are inline constants, from
    // cg_notitle_dialog_prompt to design_text_input_start_icon. That accounts for the jump from
    // 2131427393 on the line above.
    dialog_mobile_data = 2131427413;
    dialog_node_select = 2131427414;
    // The step from 2131427414 to 2131427416 passes over 2131427415, which fas_activity_layout
    // holds inline.
    fragment_cloud_pay_type = 2131427416;
    fragment_expenses_record = 2131427417;
    fragment_pay_cloud = 2131427418;
    fragment_pay_duration = 2131427419;
    fragment_pay_monthly_card = 2131427420;
    item_account_manage = 2131427421;
    item_cloud_game_node = 2131427422;
    item_pay_charge_duration = 2131427423;
    item_pay_monthly_card = 2131427424;
    // After item_pay_monthly_card at 2131427424, the two inline evdavan_zxing_ fields take
    // 2131427425 and 2131427426. That is why the layout_ run starts at 2131427427.
    layout_cloud_game = 2131427427;
    layout_float_menu = 2131427428;
    layout_launch = 2131427429;
    layout_list_data_empty = 2131427430;
    layout_login_free = 2131427431;
    layout_start_loading = 2131427432;
    // The jump from 2131427432 to 2131427676 covers every inline constant from
    // lib_activity_base_age_rating through text_view_without_line_height.
    view_network_status_bar = 2131427676;
    view_setting_drawer = 2131427677;
  }
}
