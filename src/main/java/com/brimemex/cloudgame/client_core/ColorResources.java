/*
 * Holds 879 named int constants whose values run without a gap from 2131034112 to 2131034990, each
 * field one higher than the field declared before it. The class keeps no other state and has no
 * methods, so callers just read a field to get its number. Each field is static final with a
 * constant initializer, so Java copies the number into every class that uses it at compile time. A
 * changed value therefore reaches a caller only once that caller is recompiled.
 */
package com.brimemex.cloudgame.client_core;

/**
 * Final, so it cannot be subclassed. No constructor is declared, so Java supplies a public
 * no-argument one, but an instance would carry no fields of its own. Every value here is a
 * distinct compile-time constant, so any set of these fields can be used as case labels in one
 * switch without duplicate-label errors.
 */
public final class ColorResources {
  /**
   * Start of the run. Every later field equals 2131034112 plus its zero-based position in
   * declaration order. For example, _xpopup_white_color is at position 6, so its value is
   * 2131034118.
   */
  public static final int _xpopup_content_color = 2131034112;
  
  /**
   * This block of seven fields, up to _xpopup_white_color, takes 2131034112 through 2131034118. A
   * leading underscore sorts before letters in ASCII, which is why this block comes before abc_.
   */
  public static final int _xpopup_dark_color = 2131034113;
  
  public static final int _xpopup_light_color = 2131034114;
  
  public static final int _xpopup_list_dark_divider = 2131034115;
  
  /**
   * _xpopup_list_divider is 2131034116, one above _xpopup_list_dark_divider. The longer name with
   * "dark" comes first because "d" sorts before "v" at the first differing character.
   */
  public static final int _xpopup_list_divider = 2131034116;
  
  public static final int _xpopup_title_color = 2131034117;
  
  public static final int _xpopup_white_color = 2131034118;
  
  /**
   * The abc_ block holds 25 fields, 2131034119 through 2131034143. The one-step rule means
   * abc_tint_switch_track ends at 2131034112 + 31.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 2131034119;
  
  public static final int abc_background_cache_hint_selector_material_light = 2131034120;
  
  public static final int abc_btn_colored_borderless_text_material = 2131034121;
  
  public static final int abc_btn_colored_text_material = 2131034122;
  
  public static final int abc_color_highlight_material = 2131034123;
  
  public static final int abc_decor_view_status_guard = 2131034124;
  
  public static final int abc_decor_view_status_guard_light = 2131034125;
  
  /**
   * Dark and light variants come in adjacent pairs, dark first because "dark" sorts before
   * "light", so each light value is its dark partner plus one. For example, 2131034126 and
   * 2131034127.
   */
  public static final int abc_hint_foreground_material_dark = 2131034126;
  
  public static final int abc_hint_foreground_material_light = 2131034127;
  
  public static final int abc_primary_text_disable_only_material_dark = 2131034128;
  
  public static final int abc_primary_text_disable_only_material_light = 2131034129;
  
  public static final int abc_primary_text_material_dark = 2131034130;
  
  public static final int abc_primary_text_material_light = 2131034131;
  
  /**
   * The bare abc_search_url_text (2131034132) comes before its _normal, _pressed and _selected
   * forms (2131034133 to 2131034135), because a name that is a prefix of another sorts first.
   */
  public static final int abc_search_url_text = 2131034132;
  
  public static final int abc_search_url_text_normal = 2131034133;
  
  public static final int abc_search_url_text_pressed = 2131034134;
  
  public static final int abc_search_url_text_selected = 2131034135;
  
  public static final int abc_secondary_text_material_dark = 2131034136;
  
  public static final int abc_secondary_text_material_light = 2131034137;
  
  /**
   * The six abc_tint_ fields take 2131034138 through 2131034143. Their order is by suffix string:
   * btn_checkable, default, edittext, seek_thumb, spinner, switch_track.
   */
  public static final int abc_tint_btn_checkable = 2131034138;
  
  public static final int abc_tint_default = 2131034139;
  
  public static final int abc_tint_edittext = 2131034140;
  
  public static final int abc_tint_seek_thumb = 2131034141;
  
  public static final int abc_tint_spinner = 2131034142;
  
  public static final int abc_tint_switch_track = 2131034143;
  
  /**
   * accent_material_dark and accent_material_light are 2131034144 and 2131034145. The
   * androidx_core_ pair that follows continues at 2131034146.
   */
  public static final int accent_material_dark = 2131034144;
  
  public static final int accent_material_light = 2131034145;
  
  public static final int androidx_core_ripple_material_light = 2131034146;
  
  public static final int androidx_core_secondary_text_default_material_light = 2131034147;
  
  /**
   * The four background_ fields take 2131034148 to 2131034151. background_floating_ sorts before
   * background_material_ because "f" precedes "m".
   */
  public static final int background_floating_material_dark = 2131034148;
  
  public static final int background_floating_material_light = 2131034149;
  
  public static final int background_material_dark = 2131034150;
  
  public static final int background_material_light = 2131034151;
  
  /**
   * The six bright_foreground_ fields run from 2131034152 to 2131034157. disabled and inverse
   * variants come before the plain material pair because "d" and "i" sort before "m".
   */
  public static final int bright_foreground_disabled_material_dark = 2131034152;
  
  public static final int bright_foreground_disabled_material_light = 2131034153;
  
  public static final int bright_foreground_inverse_material_dark = 2131034154;
  
  public static final int bright_foreground_inverse_material_light = 2131034155;
  
  public static final int bright_foreground_material_dark = 2131034156;
  
  public static final int bright_foreground_material_light = 2131034157;
  
  public static final int button_material_dark = 2131034158;
  
  public static final int button_material_light = 2131034159;
  
  /**
   * The four cardview_ fields take 2131034160 to 2131034163. shadow_end_color precedes
   * shadow_start_color by name, not by meaning.
   */
  public static final int cardview_dark_background = 2131034160;
  
  public static final int cardview_light_background = 2131034161;
  
  public static final int cardview_shadow_end_color = 2131034162;
  
  public static final int cardview_shadow_start_color = 2131034163;
  
  /**
   * The cg_ block is the largest block of the run before design_: 125 fields from 2131034164 to
   * 2131034288. Its end at 2131034288 fixes where checkbox_themeable_attribute_color starts.
   */
  public static final int cg_account_manage_title_text_color = 2131034164;
  
  public static final int cg_charge_duration_remain_content_text_color = 2131034165;
  
  public static final int cg_charge_duration_remain_title_text_color = 2131034166;
  
  public static final int cg_click_anywhere_login_text_color = 2131034167;
  
  public static final int cg_click_blank_area_text_color = 2131034168;
  
  public static final int cg_common_dialog_single_btn_text_color = 2131034169;
  
  public static final int cg_dialog_remain_time_content_text_color = 2131034170;
  
  public static final int cg_dialog_remain_time_title_text_color = 2131034171;
  
  /**
   * The cg_drawer_ fields fill 2131034172 to 2131034191, twenty values, ending at
   * cg_drawer_remain_time_title_text_color.
   */
  public static final int cg_drawer_back_home_text_color = 2131034172;
  
  public static final int cg_drawer_background = 2131034173;
  
  public static final int cg_drawer_default_recommend_text_color = 2131034174;
  
  public static final int cg_drawer_download_game_text_color = 2131034175;
  
  public static final int cg_drawer_duration_button_text_color = 2131034176;
  
  public static final int cg_drawer_game_time_des_text_color = 2131034177;
  
  public static final int cg_drawer_game_time_text_color = 2131034178;
  
  /**
   * Selected and default variants sit next to each other, with default first because "d" precedes
   * "s". For example, cg_drawer_item_frame_default_text_color is 2131034179 and the selected
   * variant is 2131034180.
   */
  public static final int cg_drawer_item_frame_default_text_color = 2131034179;
  
  public static final int cg_drawer_item_frame_selected_text_color = 2131034180;
  
  public static final int cg_drawer_item_net_content_default_text_color = 2131034181;
  
  public static final int cg_drawer_item_net_content_selected_text_color = 2131034182;
  
  public static final int cg_drawer_item_net_title_default_text_color = 2131034183;
  
  public static final int cg_drawer_item_net_title_selected_text_color = 2131034184;
  
  public static final int cg_drawer_item_title_text_color = 2131034185;
  
  public static final int cg_drawer_monthly_card_content_default_text_color = 2131034186;
  
  public static final int cg_drawer_monthly_card_content_selected_text_color = 2131034187;
  
  public static final int cg_drawer_node_text_color = 2131034188;
  
  public static final int cg_drawer_pass_id_text_color = 2131034189;
  
  public static final int cg_drawer_remain_time_content_text_color = 2131034190;
  
  public static final int cg_drawer_remain_time_title_text_color = 2131034191;
  
  /**
   * The eight cg_expenses_ fields take 2131034192 to 2131034199. navigation_selected_color follows
   * navigation_color because the shorter name is a prefix of the longer.
   */
  public static final int cg_expenses_indicator_color = 2131034192;
  
  public static final int cg_expenses_item_date_text_color = 2131034193;
  
  public static final int cg_expenses_item_desc_text_color = 2131034194;
  
  public static final int cg_expenses_item_duration_text_color = 2131034195;
  
  public static final int cg_expenses_item_title_text_color = 2131034196;
  
  public static final int cg_expenses_navigation_color = 2131034197;
  
  public static final int cg_expenses_navigation_selected_color = 2131034198;
  
  public static final int cg_expenses_refresh_color = 2131034199;
  
  /**
   * cg_float_menu_content_text_color (2131034200) is followed by the two cg_game_input_ fields at
   * 2131034201 and 2131034202. "send" sorts before "text", so the send color takes the lower
   * number.
   */
  public static final int cg_float_menu_content_text_color = 2131034200;
  
  public static final int cg_game_input_send_text_color = 2131034201;
  
  public static final int cg_game_input_text_color = 2131034202;
  
  public static final int cg_item_account_manage_text_color = 2131034203;
  
  /**
   * The twelve cg_launch_ fields run from 2131034204 to 2131034215, ending with
   * cg_launch_uid_text_color.
   */
  public static final int cg_launch_launch_renew_text_color = 2131034204;
  
  public static final int cg_launch_monthly_card_des_text_color = 2131034205;
  
  public static final int cg_launch_monthly_card_status_default_text_color = 2131034206;
  
  public static final int cg_launch_monthly_card_status_opened_text_color = 2131034207;
  
  /**
   * cg_launch_monthly_card_status_text_color (2131034208) comes after its default and opened
   * variants (2131034206, 2131034207) because "t" sorts after "d" and "o".
   */
  public static final int cg_launch_monthly_card_status_text_color = 2131034208;
  
  public static final int cg_launch_recharge_text_color = 2131034209;
  
  public static final int cg_launch_remaining_time_des_text_color = 2131034210;
  
  public static final int cg_launch_remaining_time_text_color = 2131034211;
  
  public static final int cg_launch_remaining_time_unit_text_color = 2131034212;
  
  public static final int cg_launch_remaining_time_value_text_color = 2131034213;
  
  public static final int cg_launch_start_game_text_color = 2131034214;
  
  public static final int cg_launch_uid_text_color = 2131034215;
  
  /**
   * The three cg_login_free_ fields take 2131034216 to 2131034218. daily_text_color precedes
   * daily_title_text_color because "te" sorts before "ti".
   */
  public static final int cg_login_free_background = 2131034216;
  
  public static final int cg_login_free_daily_text_color = 2131034217;
  
  public static final int cg_login_free_daily_title_text_color = 2131034218;
  
  /**
   * The eight cg_message_ fields take 2131034219 to 2131034226. The three btn_status variants are
   * ordered default, invalid, received by string order.
   */
  public static final int cg_message_item_btn_status_default_text_color = 2131034219;
  
  public static final int cg_message_item_btn_status_invalid_text_color = 2131034220;
  
  public static final int cg_message_item_btn_status_received_text_color = 2131034221;
  
  public static final int cg_message_item_content_text_color = 2131034222;
  
  public static final int cg_message_item_date_text_color = 2131034223;
  
  public static final int cg_message_item_left_line_color = 2131034224;
  
  public static final int cg_message_item_source_text_color = 2131034225;
  
  public static final int cg_message_title_bar_text_color = 2131034226;
  
  /**
   * The three cg_net_delay_ fields are ordered green, red, yellow by name: 2131034227, 2131034228
   * and 2131034229.
   */
  public static final int cg_net_delay_green_color = 2131034227;
  
  public static final int cg_net_delay_red_color = 2131034228;
  
  public static final int cg_net_delay_yellow_color = 2131034229;
  
  public static final int cg_network_status_bar_default_text_color = 2131034230;
  
  public static final int cg_network_status_bar_divider_color = 2131034231;
  
  /**
   * The six cg_node_select_ fields run from 2131034232 to 2131034237. The name_default /
   * name_selected pair is 2131034235 and 2131034236.
   */
  public static final int cg_node_select_content_daily_text_color = 2131034232;
  
  public static final int cg_node_select_content_node_text_color = 2131034233;
  
  public static final int cg_node_select_enter_game_text_color = 2131034234;
  
  public static final int cg_node_select_name_default_text_color = 2131034235;
  
  public static final int cg_node_select_name_selected_text_color = 2131034236;
  
  public static final int cg_node_select_recommend_text_color = 2131034237;
  
  /**
   * The cg_pay_ group is 24 fields, 2131034238 through 2131034261. In it, default variants always
   * take the lower number of their pair, as with duration_amount at 2131034240 and 2131034241.
   */
  public static final int cg_pay_button_text_color = 2131034238;
  
  public static final int cg_pay_cancel_hint_text_color = 2131034239;
  
  public static final int cg_pay_duration_amount_default_text_color = 2131034240;
  
  public static final int cg_pay_duration_amount_selected_text_color = 2131034241;
  
  public static final int cg_pay_duration_time_default_text_color = 2131034242;
  
  public static final int cg_pay_duration_time_select_text_color = 2131034243;
  
  public static final int cg_pay_indicator_color = 2131034244;
  
  public static final int cg_pay_method_amount_text_color = 2131034245;
  
  public static final int cg_pay_method_item_text_color = 2131034246;
  
  public static final int cg_pay_method_title_text_color = 2131034247;
  
  /**
   * The cg_pay_monthly_card_ fields span 2131034248 to 2131034257. desc_select and time_select use
   * "select", not "selected", and still sort after their default partners.
   */
  public static final int cg_pay_monthly_card_amount_default_text_color = 2131034248;
  
  public static final int cg_pay_monthly_card_amount_selected_text_color = 2131034249;
  
  public static final int cg_pay_monthly_card_des_content_text_color = 2131034250;
  
  public static final int cg_pay_monthly_card_des_title_text_color = 2131034251;
  
  public static final int cg_pay_monthly_card_desc_default_text_color = 2131034252;
  
  public static final int cg_pay_monthly_card_desc_select_text_color = 2131034253;
  
  public static final int cg_pay_monthly_card_remain_days_text_color = 2131034254;
  
  public static final int cg_pay_monthly_card_renewable_text_color = 2131034255;
  
  public static final int cg_pay_monthly_card_time_default_text_color = 2131034256;
  
  public static final int cg_pay_monthly_card_time_select_text_color = 2131034257;
  
  public static final int cg_pay_navigation_color = 2131034258;
  
  public static final int cg_pay_navigation_selected_color = 2131034259;
  
  public static final int cg_pay_protocol_agreement_text_color = 2131034260;
  
  public static final int cg_pay_protocol_text_color = 2131034261;
  
  /**
   * The eight cg_queuing_ fields take 2131034262 to 2131034269. The status colors crowed, full and
   * idle come first by name, then status_text_color and switch_text_color.
   */
  public static final int cg_queuing_content_highlight_text_color = 2131034262;
  
  public static final int cg_queuing_content_text_color = 2131034263;
  
  public static final int cg_queuing_node_name_text_color = 2131034264;
  
  public static final int cg_queuing_status_crowed_color = 2131034265;
  
  public static final int cg_queuing_status_full_color = 2131034266;
  
  public static final int cg_queuing_status_idle_color = 2131034267;
  
  public static final int cg_queuing_status_text_color = 2131034268;
  
  public static final int cg_queuing_switch_text_color = 2131034269;
  
  /**
   * cg_refresh_footer_text_color is 2131034270. The seven cg_settings_ fields follow from
   * 2131034271 to 2131034277.
   */
  public static final int cg_refresh_footer_text_color = 2131034270;
  
  public static final int cg_settings_background = 2131034271;
  
  public static final int cg_settings_default_recommend_text_color = 2131034272;
  
  public static final int cg_settings_item_content_default_text_color = 2131034273;
  
  public static final int cg_settings_item_content_selected_text_color = 2131034274;
  
  public static final int cg_settings_item_title_text_color = 2131034275;
  
  public static final int cg_settings_title_background = 2131034276;
  
  public static final int cg_settings_title_text_color = 2131034277;
  
  /**
   * The seven cg_tips_ fields take 2131034278 to 2131034284. network_button_negative sorts before
   * network_button_positive, so it has the lower value.
   */
  public static final int cg_tips_list_data_empty_text_color = 2131034278;
  
  public static final int cg_tips_network_button_negative = 2131034279;
  
  public static final int cg_tips_network_button_positive = 2131034280;
  
  public static final int cg_tips_network_content_highlight_text_color = 2131034281;
  
  public static final int cg_tips_network_content_text_color = 2131034282;
  
  public static final int cg_tips_network_hint_text_color = 2131034283;
  
  public static final int cg_tips_start_loading_text_color = 2131034284;
  
  /**
   * The four cg_update_ fields close the cg_ block at 2131034285 to 2131034288.
   */
  public static final int cg_update_dialog_text_color = 2131034285;
  
  public static final int cg_update_progress_bar_background = 2131034286;
  
  public static final int cg_update_progress_bar_progress_color = 2131034287;
  
  public static final int cg_update_progress_text_color = 2131034288;
  
  /**
   * checkbox_themeable_attribute_color is 2131034289. It sits between cg_ and color fields because
   * "ch" sorts after "cg".
   */
  public static final int checkbox_themeable_attribute_color = 2131034289;
  
  /**
   * The four color fields follow ASCII order, in which a digit sorts below an uppercase letter and
   * that sorts below an underscore. So color5583bb is 2131034290, colorAccent 2131034291,
   * color_primary 2131034292 and color_primary_dark 2131034293. The digits in the first name play
   * no part in its value, which comes only from its position.
   */
  public static final int color5583bb = 2131034290;
  
  public static final int colorAccent = 2131034291;
  
  public static final int color_primary = 2131034292;
  
  public static final int color_primary_dark = 2131034293;
  
  /**
   * The design_ block has 38 fields from 2131034294 to 2131034331.
   */
  public static final int design_bottom_navigation_shadow_color = 2131034294;
  
  public static final int design_box_stroke_color = 2131034295;
  
  /**
   * The thirteen design_dark_default_color_ fields run from 2131034296 to 2131034308. They mirror
   * the thirteen design_default_color_ fields (2131034309 to 2131034321) suffix by suffix. So any
   * dark value plus 13 gives its non-dark partner: background goes from 2131034296 to 2131034309.
   */
  public static final int design_dark_default_color_background = 2131034296;
  
  public static final int design_dark_default_color_error = 2131034297;
  
  public static final int design_dark_default_color_on_background = 2131034298;
  
  public static final int design_dark_default_color_on_error = 2131034299;
  
  public static final int design_dark_default_color_on_primary = 2131034300;
  
  public static final int design_dark_default_color_on_secondary = 2131034301;
  
  public static final int design_dark_default_color_on_surface = 2131034302;
  
  public static final int design_dark_default_color_primary = 2131034303;
  
  public static final int design_dark_default_color_primary_dark = 2131034304;
  
  public static final int design_dark_default_color_primary_variant = 2131034305;
  
  public static final int design_dark_default_color_secondary = 2131034306;
  
  public static final int design_dark_default_color_secondary_variant = 2131034307;
  
  public static final int design_dark_default_color_surface = 2131034308;
  
  public static final int design_default_color_background = 2131034309;
  
  public static final int design_default_color_error = 2131034310;
  
  public static final int design_default_color_on_background = 2131034311;
  
  public static final int design_default_color_on_error = 2131034312;
  
  public static final int design_default_color_on_primary = 2131034313;
  
  public static final int design_default_color_on_secondary = 2131034314;
  
  public static final int design_default_color_on_surface = 2131034315;
  
  public static final int design_default_color_primary = 2131034316;
  
  public static final int design_default_color_primary_dark = 2131034317;
  
  public static final int design_default_color_primary_variant = 2131034318;
  
  public static final int design_default_color_secondary = 2131034319;
  
  public static final int design_default_color_secondary_variant = 2131034320;
  
  public static final int design_default_color_surface = 2131034321;
  
  public static final int design_error = 2131034322;
  
  /**
   * The four design_fab_stroke_ fields take 2131034326 to 2131034329, ordered end_inner,
   * end_outer, top_inner, top_outer by string order.
   */
  public static final int design_fab_shadow_end_color = 2131034323;
  
  public static final int design_fab_shadow_mid_color = 2131034324;
  
  public static final int design_fab_shadow_start_color = 2131034325;
  
  public static final int design_fab_stroke_end_inner_color = 2131034326;
  
  public static final int design_fab_stroke_end_outer_color = 2131034327;
  
  public static final int design_fab_stroke_top_inner_color = 2131034328;
  
  public static final int design_fab_stroke_top_outer_color = 2131034329;
  
  public static final int design_icon_tint = 2131034330;
  
  public static final int design_snackbar_background_color = 2131034331;
  
  /**
   * dim_foreground_, error_color_, foreground_ and highlighted_text_ each form a dark/light pair
   * with dark first. Together they occupy 2131034332 to 2131034341.
   */
  public static final int dim_foreground_disabled_material_dark = 2131034332;
  
  public static final int dim_foreground_disabled_material_light = 2131034333;
  
  public static final int dim_foreground_material_dark = 2131034334;
  
  public static final int dim_foreground_material_light = 2131034335;
  
  public static final int error_color_material_dark = 2131034336;
  
  public static final int error_color_material_light = 2131034337;
  
  public static final int foreground_material_dark = 2131034338;
  
  public static final int foreground_material_light = 2131034339;
  
  public static final int highlighted_text_material_dark = 2131034340;
  
  public static final int highlighted_text_material_light = 2131034341;
  
  /**
   * Values follow declaration order, not name order. This evdavan_ block sits after
   * highlighted_text_material_light and before lib_666666 and takes the next 27 numbers,
   * 2131034342 to 2131034368. Moving it elsewhere in the file without renumbering would break the
   * one-step sequence.
   */
  public static final int evdavan_account_manager_bg_color = 2131034342;
  
  public static final int evdavan_account_manager_divider_color = 2131034343;
  
  public static final int evdavan_btn_verify_retry_text_color = 2131034344;
  
  public static final int evdavan_country_divider_color = 2131034345;
  
  public static final int evdavan_country_text_color = 2131034346;
  
  public static final int evdavan_login_btn_text_color = 2131034347;
  
  public static final int evdavan_login_edit_text_background = 2131034348;
  
  /**
   * evdavan_login_input_bg_color, _divider_color and _hint_color are 2131034349, 2131034350 and
   * 2131034351, in string order of their suffixes.
   */
  public static final int evdavan_login_input_bg_color = 2131034349;
  
  public static final int evdavan_login_input_divider_color = 2131034350;
  
  public static final int evdavan_login_input_hint_color = 2131034351;
  
  public static final int evdavan_login_other_text_color = 2131034352;
  
  public static final int evdavan_login_privacy_link_text_color = 2131034353;
  
  public static final int evdavan_login_privacy_text_color = 2131034354;
  
  public static final int evdavan_login_sub_text_color = 2131034355;
  
  public static final int evdavan_login_text_color = 2131034356;
  
  public static final int evdavan_title_layout_divider_color = 2131034357;
  
  public static final int evdavan_user_terms_agree_text_color = 2131034358;
  
  public static final int evdavan_user_terms_disagree_text_color = 2131034359;
  
  public static final int evdavan_verification_problem_disable_text_color = 2131034360;
  
  public static final int evdavan_verification_problem_text_color = 2131034361;
  
  /**
   * evdavan_verify_problem_text_color_selector is 2131034362. The four evdavan_verify_retry_ color
   * fields follow at 2131034363 to 2131034366, with disable before normal in each pair.
   */
  public static final int evdavan_verify_problem_text_color_selector = 2131034362;
  
  public static final int evdavan_verify_retry_bg_color_disable = 2131034363;
  
  public static final int evdavan_verify_retry_bg_color_normal = 2131034364;
  
  public static final int evdavan_verify_retry_text_color_disable = 2131034365;
  
  public static final int evdavan_verify_retry_text_color_normal = 2131034366;
  
  public static final int evdavan_voice_auth_tips_bg_color = 2131034367;
  
  public static final int evdavan_voice_auth_tips_text_color = 2131034368;
  
  /**
   * The lib_ block holds 49 fields from 2131034369 to 2131034417. lib_666666 takes the first
   * number only because of its place in the file.
   */
  public static final int lib_666666 = 2131034369;
  
  public static final int lib_auth_sub_title_background = 2131034370;
  
  public static final int lib_auth_sub_title_text_color = 2131034371;
  
  public static final int lib_black = 2131034372;
  
  public static final int lib_black_hint = 2131034373;
  
  public static final int lib_black_normal = 2131034374;
  
  public static final int lib_brown_background = 2131034375;
  
  /**
   * lib_d8d8d8 is 2131034376, set by position like every other field. Digits in a name have no
   * bearing on the value.
   */
  public static final int lib_d8d8d8 = 2131034376;
  
  public static final int lib_divider_color = 2131034377;
  
  public static final int lib_divider_color_theme = 2131034378;
  
  public static final int lib_edit_text_background = 2131034379;
  
  public static final int lib_facial_privacy_link_text_color = 2131034380;
  
  public static final int lib_floatview_textcolor_selector = 2131034381;
  
  public static final int lib_gray = 2131034382;
  
  /**
   * lib_gray_line (2131034383) comes before lib_gray_line_f1 (2131034384) because the shorter name
   * is a prefix of the longer one.
   */
  public static final int lib_gray_line = 2131034383;
  
  public static final int lib_gray_line_f1 = 2131034384;
  
  public static final int lib_half_transparent = 2131034385;
  
  public static final int lib_hint_color = 2131034386;
  
  public static final int lib_home_tab_default = 2131034387;
  
  public static final int lib_home_tab_return = 2131034388;
  
  public static final int lib_light_gray = 2131034389;
  
  public static final int lib_menu_hiddenpop_bg = 2131034390;
  
  public static final int lib_message_author_offical = 2131034391;
  
  public static final int lib_message_content = 2131034392;
  
  public static final int lib_nickname_background = 2131034393;
  
  public static final int lib_orange = 2131034394;
  
  /**
   * lib_qr_code_fail_background (2131034395) and pay_qr_code_fail_background (2131034908) share a
   * suffix but have different values, so one cannot stand in for the other where a specific number
   * is compared.
   */
  public static final int lib_qr_code_fail_background = 2131034395;
  
  public static final int lib_qr_code_highlight_color = 2131034396;
  
  public static final int lib_realname_fail_background = 2131034397;
  
  public static final int lib_red = 2131034398;
  
  public static final int lib_select_dialog_item_pressed = 2131034399;
  
  public static final int lib_setting_item_pressed = 2131034400;
  
  /**
   * The four lib_text_ fields take 2131034401 to 2131034404, ordered black, blue, gray, hint.
   */
  public static final int lib_text_black = 2131034401;
  
  public static final int lib_text_blue = 2131034402;
  
  public static final int lib_text_gray = 2131034403;
  
  public static final int lib_text_hint = 2131034404;
  
  public static final int lib_theme_category_textcolor_selector = 2131034405;
  
  public static final int lib_tip_text_blue = 2131034406;
  
  public static final int lib_tip_white = 2131034407;
  
  public static final int lib_tips_black = 2131034408;
  
  public static final int lib_title_highlight = 2131034409;
  
  public static final int lib_title_not_highlight = 2131034410;
  
  public static final int lib_title_right_text_color = 2131034411;
  
  public static final int lib_top_button_background_read = 2131034412;
  
  /**
   * The three lib_transparent fields are 2131034413, then lib_transparent_black at 2131034414,
   * with lib_verify_ fields at 2131034415 and 2131034416. The block ends at lib_white, 2131034417.
   */
  public static final int lib_transparent = 2131034413;
  
  public static final int lib_transparent_black = 2131034414;
  
  public static final int lib_verify_red = 2131034415;
  
  public static final int lib_verify_transparent = 2131034416;
  
  public static final int lib_white = 2131034417;
  
  /**
   * The thirteen log_console_ fields take 2131034418 to 2131034430. The gray family runs gray,
   * gray_dark, gray_deep, gray_light from 2131034419 to 2131034422.
   */
  public static final int log_console_black = 2131034418;
  
  public static final int log_console_gray = 2131034419;
  
  public static final int log_console_gray_dark = 2131034420;
  
  public static final int log_console_gray_deep = 2131034421;
  
  public static final int log_console_gray_light = 2131034422;
  
  public static final int log_console_green = 2131034423;
  
  /**
   * The five log_console_level_ fields are all, debug, error, info, warn, at 2131034424 through
   * 2131034428.
   */
  public static final int log_console_level_all = 2131034424;
  
  public static final int log_console_level_debug = 2131034425;
  
  public static final int log_console_level_error = 2131034426;
  
  public static final int log_console_level_info = 2131034427;
  
  public static final int log_console_level_warn = 2131034428;
  
  public static final int log_console_tab_select = 2131034429;
  
  public static final int log_console_white = 2131034430;
  
  /**
   * The m3_ block is 318 fields long, from 2131034431 to 2131034748, by far the largest contiguous
   * prefix group in the run.
   */
  public static final int m3_appbar_overlay_color = 2131034431;
  
  public static final int m3_assist_chip_icon_tint_color = 2131034432;
  
  public static final int m3_assist_chip_stroke_color = 2131034433;
  
  /**
   * The three m3_button_ color_selector fields and the two ripple fields take 2131034434 to
   * 2131034438. ripple_color comes before ripple_color_selector because it is a prefix of it.
   */
  public static final int m3_button_background_color_selector = 2131034434;
  
  public static final int m3_button_foreground_color_selector = 2131034435;
  
  public static final int m3_button_outline_color_selector = 2131034436;
  
  public static final int m3_button_ripple_color = 2131034437;
  
  public static final int m3_button_ripple_color_selector = 2131034438;
  
  public static final int m3_calendar_item_disabled_text = 2131034439;
  
  public static final int m3_calendar_item_stroke_color = 2131034440;
  
  public static final int m3_card_foreground_color = 2131034441;
  
  public static final int m3_card_ripple_color = 2131034442;
  
  public static final int m3_card_stroke_color = 2131034443;
  
  public static final int m3_chip_assist_text_color = 2131034444;
  
  public static final int m3_chip_background_color = 2131034445;
  
  public static final int m3_chip_ripple_color = 2131034446;
  
  public static final int m3_chip_stroke_color = 2131034447;
  
  public static final int m3_chip_text_color = 2131034448;
  
  /**
   * The m3_dark_ fields take 2131034449 to 2131034453, m3_default_ 2131034454 to 2131034455, and
   * m3_dynamic_ 2131034456 to 2131034465. In ASCII, "dark" sorts before "default", which sorts
   * before "dynamic".
   */
  public static final int m3_dark_default_color_primary_text = 2131034449;
  
  public static final int m3_dark_default_color_secondary_text = 2131034450;
  
  public static final int m3_dark_highlighted_text = 2131034451;
  
  public static final int m3_dark_hint_foreground = 2131034452;
  
  public static final int m3_dark_primary_text_disable_only = 2131034453;
  
  public static final int m3_default_color_primary_text = 2131034454;
  
  public static final int m3_default_color_secondary_text = 2131034455;
  
  public static final int m3_dynamic_dark_default_color_primary_text = 2131034456;
  
  public static final int m3_dynamic_dark_default_color_secondary_text = 2131034457;
  
  public static final int m3_dynamic_dark_highlighted_text = 2131034458;
  
  public static final int m3_dynamic_dark_hint_foreground = 2131034459;
  
  public static final int m3_dynamic_dark_primary_text_disable_only = 2131034460;
  
  public static final int m3_dynamic_default_color_primary_text = 2131034461;
  
  public static final int m3_dynamic_default_color_secondary_text = 2131034462;
  
  public static final int m3_dynamic_highlighted_text = 2131034463;
  
  public static final int m3_dynamic_hint_foreground = 2131034464;
  
  public static final int m3_dynamic_primary_text_disable_only = 2131034465;
  
  /**
   * m3_elevated_chip_background_color through m3_radiobutton_ripple_tint take 2131034466 to
   * 2131034478. Navigation fields sit in the middle from 2131034469 to 2131034475.
   */
  public static final int m3_elevated_chip_background_color = 2131034466;
  
  public static final int m3_highlighted_text = 2131034467;
  
  public static final int m3_hint_foreground = 2131034468;
  
  public static final int m3_navigation_bar_item_with_indicator_icon_tint = 2131034469;
  
  public static final int m3_navigation_bar_item_with_indicator_label_tint = 2131034470;
  
  public static final int m3_navigation_bar_ripple_color_selector = 2131034471;
  
  public static final int m3_navigation_item_background_color = 2131034472;
  
  public static final int m3_navigation_item_icon_tint = 2131034473;
  
  public static final int m3_navigation_item_ripple_color = 2131034474;
  
  public static final int m3_navigation_item_text_color = 2131034475;
  
  public static final int m3_popupmenu_overlay_color = 2131034476;
  
  public static final int m3_primary_text_disable_only = 2131034477;
  
  public static final int m3_radiobutton_ripple_tint = 2131034478;
  
  /**
   * The m3_ref_palette_ group has 145 fields from 2131034479 to 2131034623. It holds black, eleven
   * ramps of thirteen steps each, and white: 1 + 11 × 13 + 1 = 145.
   */
  public static final int m3_ref_palette_black = 2131034479;
  
  /**
   * Steps within a ramp are ordered as strings, not as numbers: 0, 10, 100, 20, 30 through 90, 95,
   * 99. So dynamic_neutral100 is 2131034482, between neutral10 at 2131034481 and neutral20 at
   * 2131034483.
   */
  public static final int m3_ref_palette_dynamic_neutral0 = 2131034480;
  
  public static final int m3_ref_palette_dynamic_neutral10 = 2131034481;
  
  public static final int m3_ref_palette_dynamic_neutral100 = 2131034482;
  
  public static final int m3_ref_palette_dynamic_neutral20 = 2131034483;
  
  public static final int m3_ref_palette_dynamic_neutral30 = 2131034484;
  
  public static final int m3_ref_palette_dynamic_neutral40 = 2131034485;
  
  public static final int m3_ref_palette_dynamic_neutral50 = 2131034486;
  
  public static final int m3_ref_palette_dynamic_neutral60 = 2131034487;
  
  public static final int m3_ref_palette_dynamic_neutral70 = 2131034488;
  
  public static final int m3_ref_palette_dynamic_neutral80 = 2131034489;
  
  public static final int m3_ref_palette_dynamic_neutral90 = 2131034490;
  
  public static final int m3_ref_palette_dynamic_neutral95 = 2131034491;
  
  public static final int m3_ref_palette_dynamic_neutral99 = 2131034492;
  
  /**
   * Each ramp starts 13 above the previous one. dynamic_neutral0 is 2131034480 and
   * dynamic_neutral_variant0 is 2131034493.
   */
  public static final int m3_ref_palette_dynamic_neutral_variant0 = 2131034493;
  
  public static final int m3_ref_palette_dynamic_neutral_variant10 = 2131034494;
  
  public static final int m3_ref_palette_dynamic_neutral_variant100 = 2131034495;
  
  public static final int m3_ref_palette_dynamic_neutral_variant20 = 2131034496;
  
  public static final int m3_ref_palette_dynamic_neutral_variant30 = 2131034497;
  
  public static final int m3_ref_palette_dynamic_neutral_variant40 = 2131034498;
  
  public static final int m3_ref_palette_dynamic_neutral_variant50 = 2131034499;
  
  public static final int m3_ref_palette_dynamic_neutral_variant60 = 2131034500;
  
  public static final int m3_ref_palette_dynamic_neutral_variant70 = 2131034501;
  
  public static final int m3_ref_palette_dynamic_neutral_variant80 = 2131034502;
  
  public static final int m3_ref_palette_dynamic_neutral_variant90 = 2131034503;
  
  public static final int m3_ref_palette_dynamic_neutral_variant95 = 2131034504;
  
  public static final int m3_ref_palette_dynamic_neutral_variant99 = 2131034505;
  
  /**
   * dynamic_primary0 is 2131034506, 13 after dynamic_neutral_variant0. Any step of this ramp is
   * 2131034506 plus its index in the 0, 10, 100, 20, ... order.
   */
  public static final int m3_ref_palette_dynamic_primary0 = 2131034506;
  
  public static final int m3_ref_palette_dynamic_primary10 = 2131034507;
  
  public static final int m3_ref_palette_dynamic_primary100 = 2131034508;
  
  public static final int m3_ref_palette_dynamic_primary20 = 2131034509;
  
  public static final int m3_ref_palette_dynamic_primary30 = 2131034510;
  
  public static final int m3_ref_palette_dynamic_primary40 = 2131034511;
  
  public static final int m3_ref_palette_dynamic_primary50 = 2131034512;
  
  public static final int m3_ref_palette_dynamic_primary60 = 2131034513;
  
  public static final int m3_ref_palette_dynamic_primary70 = 2131034514;
  
  public static final int m3_ref_palette_dynamic_primary80 = 2131034515;
  
  public static final int m3_ref_palette_dynamic_primary90 = 2131034516;
  
  public static final int m3_ref_palette_dynamic_primary95 = 2131034517;
  
  public static final int m3_ref_palette_dynamic_primary99 = 2131034518;
  
  /**
   * dynamic_secondary0 is 2131034519 and dynamic_tertiary0 (below) is 2131034532, each 13 past the
   * last ramp start.
   */
  public static final int m3_ref_palette_dynamic_secondary0 = 2131034519;
  
  public static final int m3_ref_palette_dynamic_secondary10 = 2131034520;
  
  public static final int m3_ref_palette_dynamic_secondary100 = 2131034521;
  
  public static final int m3_ref_palette_dynamic_secondary20 = 2131034522;
  
  public static final int m3_ref_palette_dynamic_secondary30 = 2131034523;
  
  public static final int m3_ref_palette_dynamic_secondary40 = 2131034524;
  
  public static final int m3_ref_palette_dynamic_secondary50 = 2131034525;
  
  public static final int m3_ref_palette_dynamic_secondary60 = 2131034526;
  
  public static final int m3_ref_palette_dynamic_secondary70 = 2131034527;
  
  public static final int m3_ref_palette_dynamic_secondary80 = 2131034528;
  
  public static final int m3_ref_palette_dynamic_secondary90 = 2131034529;
  
  public static final int m3_ref_palette_dynamic_secondary95 = 2131034530;
  
  public static final int m3_ref_palette_dynamic_secondary99 = 2131034531;
  
  public static final int m3_ref_palette_dynamic_tertiary0 = 2131034532;
  
  public static final int m3_ref_palette_dynamic_tertiary10 = 2131034533;
  
  public static final int m3_ref_palette_dynamic_tertiary100 = 2131034534;
  
  public static final int m3_ref_palette_dynamic_tertiary20 = 2131034535;
  
  public static final int m3_ref_palette_dynamic_tertiary30 = 2131034536;
  
  public static final int m3_ref_palette_dynamic_tertiary40 = 2131034537;
  
  public static final int m3_ref_palette_dynamic_tertiary50 = 2131034538;
  
  public static final int m3_ref_palette_dynamic_tertiary60 = 2131034539;
  
  public static final int m3_ref_palette_dynamic_tertiary70 = 2131034540;
  
  public static final int m3_ref_palette_dynamic_tertiary80 = 2131034541;
  
  public static final int m3_ref_palette_dynamic_tertiary90 = 2131034542;
  
  public static final int m3_ref_palette_dynamic_tertiary95 = 2131034543;
  
  public static final int m3_ref_palette_dynamic_tertiary99 = 2131034544;
  
  /**
   * The non-dynamic ramps begin here with error0 at 2131034545. The dynamic set has no error ramp,
   * so this one falls between the dynamic and plain ramps.
   */
  public static final int m3_ref_palette_error0 = 2131034545;
  
  public static final int m3_ref_palette_error10 = 2131034546;
  
  public static final int m3_ref_palette_error100 = 2131034547;
  
  public static final int m3_ref_palette_error20 = 2131034548;
  
  public static final int m3_ref_palette_error30 = 2131034549;
  
  public static final int m3_ref_palette_error40 = 2131034550;
  
  public static final int m3_ref_palette_error50 = 2131034551;
  
  public static final int m3_ref_palette_error60 = 2131034552;
  
  public static final int m3_ref_palette_error70 = 2131034553;
  
  public static final int m3_ref_palette_error80 = 2131034554;
  
  public static final int m3_ref_palette_error90 = 2131034555;
  
  public static final int m3_ref_palette_error95 = 2131034556;
  
  public static final int m3_ref_palette_error99 = 2131034557;
  
  /**
   * A plain ramp value is its dynamic partner plus 78, which is six ramps of 13. For example,
   * neutral0 is 2131034558 against dynamic_neutral0 at 2131034480. The same offset holds for
   * neutral_variant, primary, secondary and tertiary.
   */
  public static final int m3_ref_palette_neutral0 = 2131034558;
  
  public static final int m3_ref_palette_neutral10 = 2131034559;
  
  public static final int m3_ref_palette_neutral100 = 2131034560;
  
  public static final int m3_ref_palette_neutral20 = 2131034561;
  
  public static final int m3_ref_palette_neutral30 = 2131034562;
  
  public static final int m3_ref_palette_neutral40 = 2131034563;
  
  public static final int m3_ref_palette_neutral50 = 2131034564;
  
  public static final int m3_ref_palette_neutral60 = 2131034565;
  
  public static final int m3_ref_palette_neutral70 = 2131034566;
  
  public static final int m3_ref_palette_neutral80 = 2131034567;
  
  public static final int m3_ref_palette_neutral90 = 2131034568;
  
  public static final int m3_ref_palette_neutral95 = 2131034569;
  
  public static final int m3_ref_palette_neutral99 = 2131034570;
  
  public static final int m3_ref_palette_neutral_variant0 = 2131034571;
  
  public static final int m3_ref_palette_neutral_variant10 = 2131034572;
  
  public static final int m3_ref_palette_neutral_variant100 = 2131034573;
  
  public static final int m3_ref_palette_neutral_variant20 = 2131034574;
  
  public static final int m3_ref_palette_neutral_variant30 = 2131034575;
  
  public static final int m3_ref_palette_neutral_variant40 = 2131034576;
  
  public static final int m3_ref_palette_neutral_variant50 = 2131034577;
  
  public static final int m3_ref_palette_neutral_variant60 = 2131034578;
  
  public static final int m3_ref_palette_neutral_variant70 = 2131034579;
  
  public static final int m3_ref_palette_neutral_variant80 = 2131034580;
  
  public static final int m3_ref_palette_neutral_variant90 = 2131034581;
  
  public static final int m3_ref_palette_neutral_variant95 = 2131034582;
  
  public static final int m3_ref_palette_neutral_variant99 = 2131034583;
  
  /**
   * primary0 is 2131034584 = 2131034506 + 78, matching dynamic_primary0 step for step.
   */
  public static final int m3_ref_palette_primary0 = 2131034584;
  
  public static final int m3_ref_palette_primary10 = 2131034585;
  
  public static final int m3_ref_palette_primary100 = 2131034586;
  
  public static final int m3_ref_palette_primary20 = 2131034587;
  
  public static final int m3_ref_palette_primary30 = 2131034588;
  
  public static final int m3_ref_palette_primary40 = 2131034589;
  
  public static final int m3_ref_palette_primary50 = 2131034590;
  
  public static final int m3_ref_palette_primary60 = 2131034591;
  
  public static final int m3_ref_palette_primary70 = 2131034592;
  
  public static final int m3_ref_palette_primary80 = 2131034593;
  
  public static final int m3_ref_palette_primary90 = 2131034594;
  
  public static final int m3_ref_palette_primary95 = 2131034595;
  
  public static final int m3_ref_palette_primary99 = 2131034596;
  
  public static final int m3_ref_palette_secondary0 = 2131034597;
  
  public static final int m3_ref_palette_secondary10 = 2131034598;
  
  public static final int m3_ref_palette_secondary100 = 2131034599;
  
  public static final int m3_ref_palette_secondary20 = 2131034600;
  
  public static final int m3_ref_palette_secondary30 = 2131034601;
  
  public static final int m3_ref_palette_secondary40 = 2131034602;
  
  public static final int m3_ref_palette_secondary50 = 2131034603;
  
  public static final int m3_ref_palette_secondary60 = 2131034604;
  
  public static final int m3_ref_palette_secondary70 = 2131034605;
  
  public static final int m3_ref_palette_secondary80 = 2131034606;
  
  public static final int m3_ref_palette_secondary90 = 2131034607;
  
  public static final int m3_ref_palette_secondary95 = 2131034608;
  
  public static final int m3_ref_palette_secondary99 = 2131034609;
  
  /**
   * tertiary0 is 2131034610, the last ramp start. Its 99 step, tertiary99, is 2131034622, just
   * before m3_ref_palette_white at 2131034623.
   */
  public static final int m3_ref_palette_tertiary0 = 2131034610;
  
  public static final int m3_ref_palette_tertiary10 = 2131034611;
  
  public static final int m3_ref_palette_tertiary100 = 2131034612;
  
  public static final int m3_ref_palette_tertiary20 = 2131034613;
  
  public static final int m3_ref_palette_tertiary30 = 2131034614;
  
  public static final int m3_ref_palette_tertiary40 = 2131034615;
  
  public static final int m3_ref_palette_tertiary50 = 2131034616;
  
  public static final int m3_ref_palette_tertiary60 = 2131034617;
  
  public static final int m3_ref_palette_tertiary70 = 2131034618;
  
  public static final int m3_ref_palette_tertiary80 = 2131034619;
  
  public static final int m3_ref_palette_tertiary90 = 2131034620;
  
  public static final int m3_ref_palette_tertiary95 = 2131034621;
  
  public static final int m3_ref_palette_tertiary99 = 2131034622;
  
  public static final int m3_ref_palette_white = 2131034623;
  
  /**
   * The six m3 selection control, slider and switch fields take 2131034624 to 2131034631. They sit
   * between the palette and m3_sys_color_ because "se", "sl" and "sw" sort before "sy".
   */
  public static final int m3_selection_control_button_tint = 2131034624;
  
  public static final int m3_selection_control_ripple_color_selector = 2131034625;
  
  public static final int m3_slider_active_track_color = 2131034626;
  
  public static final int m3_slider_halo_color = 2131034627;
  
  public static final int m3_slider_inactive_track_color = 2131034628;
  
  public static final int m3_slider_thumb_color = 2131034629;
  
  public static final int m3_switch_thumb_tint = 2131034630;
  
  public static final int m3_switch_track_tint = 2131034631;
  
  /**
   * The m3_sys_color_ group has 96 fields, 2131034632 to 2131034727: dark has 26, dynamic_dark 22,
   * dynamic_light 22 and light 26. The dynamic sets have no error, error_container, on_error or
   * on_error_container entries, which accounts for the four missing fields.
   */
  public static final int m3_sys_color_dark_background = 2131034632;
  
  public static final int m3_sys_color_dark_error = 2131034633;
  
  public static final int m3_sys_color_dark_error_container = 2131034634;
  
  public static final int m3_sys_color_dark_inverse_on_surface = 2131034635;
  
  public static final int m3_sys_color_dark_inverse_primary = 2131034636;
  
  public static final int m3_sys_color_dark_inverse_surface = 2131034637;
  
  public static final int m3_sys_color_dark_on_background = 2131034638;
  
  public static final int m3_sys_color_dark_on_error = 2131034639;
  
  public static final int m3_sys_color_dark_on_error_container = 2131034640;
  
  public static final int m3_sys_color_dark_on_primary = 2131034641;
  
  public static final int m3_sys_color_dark_on_primary_container = 2131034642;
  
  public static final int m3_sys_color_dark_on_secondary = 2131034643;
  
  public static final int m3_sys_color_dark_on_secondary_container = 2131034644;
  
  public static final int m3_sys_color_dark_on_surface = 2131034645;
  
  public static final int m3_sys_color_dark_on_surface_variant = 2131034646;
  
  public static final int m3_sys_color_dark_on_tertiary = 2131034647;
  
  public static final int m3_sys_color_dark_on_tertiary_container = 2131034648;
  
  public static final int m3_sys_color_dark_outline = 2131034649;
  
  /**
   * For the same suffix, a light value is its dark value plus 70. For example, dark_primary is
   * 2131034650 and light_primary is 2131034720. This holds because the two dynamic sets of 22 and
   * the remaining 26 dark fields lie between them.
   */
  public static final int m3_sys_color_dark_primary = 2131034650;
  
  public static final int m3_sys_color_dark_primary_container = 2131034651;
  
  public static final int m3_sys_color_dark_secondary = 2131034652;
  
  public static final int m3_sys_color_dark_secondary_container = 2131034653;
  
  public static final int m3_sys_color_dark_surface = 2131034654;
  
  public static final int m3_sys_color_dark_surface_variant = 2131034655;
  
  public static final int m3_sys_color_dark_tertiary = 2131034656;
  
  public static final int m3_sys_color_dark_tertiary_container = 2131034657;
  
  /**
   * For the same suffix, a dynamic_light value is its dynamic_dark value plus 22. For example,
   * dynamic_dark_background is 2131034658 and dynamic_light_background is 2131034680.
   */
  public static final int m3_sys_color_dynamic_dark_background = 2131034658;
  
  public static final int m3_sys_color_dynamic_dark_inverse_on_surface = 2131034659;
  
  public static final int m3_sys_color_dynamic_dark_inverse_primary = 2131034660;
  
  public static final int m3_sys_color_dynamic_dark_inverse_surface = 2131034661;
  
  public static final int m3_sys_color_dynamic_dark_on_background = 2131034662;
  
  public static final int m3_sys_color_dynamic_dark_on_primary = 2131034663;
  
  public static final int m3_sys_color_dynamic_dark_on_primary_container = 2131034664;
  
  public static final int m3_sys_color_dynamic_dark_on_secondary = 2131034665;
  
  public static final int m3_sys_color_dynamic_dark_on_secondary_container = 2131034666;
  
  public static final int m3_sys_color_dynamic_dark_on_surface = 2131034667;
  
  public static final int m3_sys_color_dynamic_dark_on_surface_variant = 2131034668;
  
  public static final int m3_sys_color_dynamic_dark_on_tertiary = 2131034669;
  
  public static final int m3_sys_color_dynamic_dark_on_tertiary_container = 2131034670;
  
  public static final int m3_sys_color_dynamic_dark_outline = 2131034671;
  
  public static final int m3_sys_color_dynamic_dark_primary = 2131034672;
  
  public static final int m3_sys_color_dynamic_dark_primary_container = 2131034673;
  
  public static final int m3_sys_color_dynamic_dark_secondary = 2131034674;
  
  public static final int m3_sys_color_dynamic_dark_secondary_container = 2131034675;
  
  public static final int m3_sys_color_dynamic_dark_surface = 2131034676;
  
  public static final int m3_sys_color_dynamic_dark_surface_variant = 2131034677;
  
  public static final int m3_sys_color_dynamic_dark_tertiary = 2131034678;
  
  public static final int m3_sys_color_dynamic_dark_tertiary_container = 2131034679;
  
  public static final int m3_sys_color_dynamic_light_background = 2131034680;
  
  public static final int m3_sys_color_dynamic_light_inverse_on_surface = 2131034681;
  
  public static final int m3_sys_color_dynamic_light_inverse_primary = 2131034682;
  
  public static final int m3_sys_color_dynamic_light_inverse_surface = 2131034683;
  
  public static final int m3_sys_color_dynamic_light_on_background = 2131034684;
  
  public static final int m3_sys_color_dynamic_light_on_primary = 2131034685;
  
  public static final int m3_sys_color_dynamic_light_on_primary_container = 2131034686;
  
  public static final int m3_sys_color_dynamic_light_on_secondary = 2131034687;
  
  public static final int m3_sys_color_dynamic_light_on_secondary_container = 2131034688;
  
  public static final int m3_sys_color_dynamic_light_on_surface = 2131034689;
  
  public static final int m3_sys_color_dynamic_light_on_surface_variant = 2131034690;
  
  public static final int m3_sys_color_dynamic_light_on_tertiary = 2131034691;
  
  public static final int m3_sys_color_dynamic_light_on_tertiary_container = 2131034692;
  
  public static final int m3_sys_color_dynamic_light_outline = 2131034693;
  
  public static final int m3_sys_color_dynamic_light_primary = 2131034694;
  
  public static final int m3_sys_color_dynamic_light_primary_container = 2131034695;
  
  public static final int m3_sys_color_dynamic_light_secondary = 2131034696;
  
  public static final int m3_sys_color_dynamic_light_secondary_container = 2131034697;
  
  public static final int m3_sys_color_dynamic_light_surface = 2131034698;
  
  public static final int m3_sys_color_dynamic_light_surface_variant = 2131034699;
  
  public static final int m3_sys_color_dynamic_light_tertiary = 2131034700;
  
  public static final int m3_sys_color_dynamic_light_tertiary_container = 2131034701;
  
  /**
   * The light set is laid out suffix for suffix like the dark set above. It begins at 2131034702 =
   * 2131034632 + 70 and ends with light_tertiary_container at 2131034727.
   */
  public static final int m3_sys_color_light_background = 2131034702;
  
  public static final int m3_sys_color_light_error = 2131034703;
  
  public static final int m3_sys_color_light_error_container = 2131034704;
  
  public static final int m3_sys_color_light_inverse_on_surface = 2131034705;
  
  public static final int m3_sys_color_light_inverse_primary = 2131034706;
  
  public static final int m3_sys_color_light_inverse_surface = 2131034707;
  
  public static final int m3_sys_color_light_on_background = 2131034708;
  
  public static final int m3_sys_color_light_on_error = 2131034709;
  
  public static final int m3_sys_color_light_on_error_container = 2131034710;
  
  public static final int m3_sys_color_light_on_primary = 2131034711;
  
  public static final int m3_sys_color_light_on_primary_container = 2131034712;
  
  public static final int m3_sys_color_light_on_secondary = 2131034713;
  
  public static final int m3_sys_color_light_on_secondary_container = 2131034714;
  
  public static final int m3_sys_color_light_on_surface = 2131034715;
  
  public static final int m3_sys_color_light_on_surface_variant = 2131034716;
  
  public static final int m3_sys_color_light_on_tertiary = 2131034717;
  
  public static final int m3_sys_color_light_on_tertiary_container = 2131034718;
  
  public static final int m3_sys_color_light_outline = 2131034719;
  
  public static final int m3_sys_color_light_primary = 2131034720;
  
  public static final int m3_sys_color_light_primary_container = 2131034721;
  
  public static final int m3_sys_color_light_secondary = 2131034722;
  
  public static final int m3_sys_color_light_secondary_container = 2131034723;
  
  public static final int m3_sys_color_light_surface = 2131034724;
  
  public static final int m3_sys_color_light_surface_variant = 2131034725;
  
  public static final int m3_sys_color_light_tertiary = 2131034726;
  
  public static final int m3_sys_color_light_tertiary_container = 2131034727;
  
  /**
   * The tail of the m3_ block runs from m3_tabs_icon_color (2131034728) to
   * m3_tonal_button_ripple_color_selector (2131034748). It covers tabs, text buttons, text fields
   * and time pickers in name order.
   */
  public static final int m3_tabs_icon_color = 2131034728;
  
  public static final int m3_tabs_ripple_color = 2131034729;
  
  public static final int m3_text_button_background_color_selector = 2131034730;
  
  public static final int m3_text_button_foreground_color_selector = 2131034731;
  
  public static final int m3_text_button_ripple_color_selector = 2131034732;
  
  public static final int m3_textfield_filled_background_color = 2131034733;
  
  public static final int m3_textfield_indicator_text_color = 2131034734;
  
  public static final int m3_textfield_input_text_color = 2131034735;
  
  public static final int m3_textfield_label_color = 2131034736;
  
  public static final int m3_textfield_stroke_color = 2131034737;
  
  /**
   * The ten m3_timepicker_ fields take 2131034738 to 2131034747. The secondary_text_button pair
   * comes last because "s" sorts after "b", "c" and "d".
   */
  public static final int m3_timepicker_button_background_color = 2131034738;
  
  public static final int m3_timepicker_button_ripple_color = 2131034739;
  
  public static final int m3_timepicker_button_text_color = 2131034740;
  
  public static final int m3_timepicker_clock_text_color = 2131034741;
  
  public static final int m3_timepicker_display_background_color = 2131034742;
  
  public static final int m3_timepicker_display_ripple_color = 2131034743;
  
  public static final int m3_timepicker_display_stroke_color = 2131034744;
  
  public static final int m3_timepicker_display_text_color = 2131034745;
  
  public static final int m3_timepicker_secondary_text_button_ripple_color = 2131034746;
  
  public static final int m3_timepicker_secondary_text_button_text_color = 2131034747;
  
  public static final int m3_tonal_button_ripple_color_selector = 2131034748;
  
  /**
   * The material_ block has 104 fields from 2131034749 to 2131034852. blue_grey_800, 900 and 950
   * take its first three numbers.
   */
  public static final int material_blue_grey_800 = 2131034749;
  
  public static final int material_blue_grey_900 = 2131034750;
  
  public static final int material_blue_grey_950 = 2131034751;
  
  public static final int material_cursor_color = 2131034752;
  
  public static final int material_deep_teal_200 = 2131034753;
  
  public static final int material_deep_teal_500 = 2131034754;
  
  public static final int material_divider_color = 2131034755;
  
  /**
   * material_dynamic_ repeats the five dynamic ramps without an error ramp, so 65 fields from
   * 2131034756 to 2131034820. Each value is its m3_ref_palette_dynamic_ partner plus 276. For
   * example, primary0 is 2131034782 against 2131034506.
   */
  public static final int material_dynamic_neutral0 = 2131034756;
  
  public static final int material_dynamic_neutral10 = 2131034757;
  
  public static final int material_dynamic_neutral100 = 2131034758;
  
  public static final int material_dynamic_neutral20 = 2131034759;
  
  public static final int material_dynamic_neutral30 = 2131034760;
  
  public static final int material_dynamic_neutral40 = 2131034761;
  
  public static final int material_dynamic_neutral50 = 2131034762;
  
  public static final int material_dynamic_neutral60 = 2131034763;
  
  public static final int material_dynamic_neutral70 = 2131034764;
  
  public static final int material_dynamic_neutral80 = 2131034765;
  
  public static final int material_dynamic_neutral90 = 2131034766;
  
  public static final int material_dynamic_neutral95 = 2131034767;
  
  public static final int material_dynamic_neutral99 = 2131034768;
  
  public static final int material_dynamic_neutral_variant0 = 2131034769;
  
  public static final int material_dynamic_neutral_variant10 = 2131034770;
  
  public static final int material_dynamic_neutral_variant100 = 2131034771;
  
  public static final int material_dynamic_neutral_variant20 = 2131034772;
  
  public static final int material_dynamic_neutral_variant30 = 2131034773;
  
  public static final int material_dynamic_neutral_variant40 = 2131034774;
  
  public static final int material_dynamic_neutral_variant50 = 2131034775;
  
  public static final int material_dynamic_neutral_variant60 = 2131034776;
  
  public static final int material_dynamic_neutral_variant70 = 2131034777;
  
  public static final int material_dynamic_neutral_variant80 = 2131034778;
  
  public static final int material_dynamic_neutral_variant90 = 2131034779;
  
  public static final int material_dynamic_neutral_variant95 = 2131034780;
  
  public static final int material_dynamic_neutral_variant99 = 2131034781;
  
  /**
   * material_dynamic_primary0 is 2131034782, 26 after neutral0 at 2131034756, with
   * neutral_variant0 at 2131034769 between them.
   */
  public static final int material_dynamic_primary0 = 2131034782;
  
  public static final int material_dynamic_primary10 = 2131034783;
  
  public static final int material_dynamic_primary100 = 2131034784;
  
  public static final int material_dynamic_primary20 = 2131034785;
  
  public static final int material_dynamic_primary30 = 2131034786;
  
  public static final int material_dynamic_primary40 = 2131034787;
  
  public static final int material_dynamic_primary50 = 2131034788;
  
  public static final int material_dynamic_primary60 = 2131034789;
  
  public static final int material_dynamic_primary70 = 2131034790;
  
  public static final int material_dynamic_primary80 = 2131034791;
  
  public static final int material_dynamic_primary90 = 2131034792;
  
  public static final int material_dynamic_primary95 = 2131034793;
  
  public static final int material_dynamic_primary99 = 2131034794;
  
  public static final int material_dynamic_secondary0 = 2131034795;
  
  public static final int material_dynamic_secondary10 = 2131034796;
  
  public static final int material_dynamic_secondary100 = 2131034797;
  
  public static final int material_dynamic_secondary20 = 2131034798;
  
  public static final int material_dynamic_secondary30 = 2131034799;
  
  public static final int material_dynamic_secondary40 = 2131034800;
  
  public static final int material_dynamic_secondary50 = 2131034801;
  
  public static final int material_dynamic_secondary60 = 2131034802;
  
  public static final int material_dynamic_secondary70 = 2131034803;
  
  public static final int material_dynamic_secondary80 = 2131034804;
  
  public static final int material_dynamic_secondary90 = 2131034805;
  
  public static final int material_dynamic_secondary95 = 2131034806;
  
  public static final int material_dynamic_secondary99 = 2131034807;
  
  public static final int material_dynamic_tertiary0 = 2131034808;
  
  public static final int material_dynamic_tertiary10 = 2131034809;
  
  public static final int material_dynamic_tertiary100 = 2131034810;
  
  public static final int material_dynamic_tertiary20 = 2131034811;
  
  public static final int material_dynamic_tertiary30 = 2131034812;
  
  public static final int material_dynamic_tertiary40 = 2131034813;
  
  public static final int material_dynamic_tertiary50 = 2131034814;
  
  public static final int material_dynamic_tertiary60 = 2131034815;
  
  public static final int material_dynamic_tertiary70 = 2131034816;
  
  public static final int material_dynamic_tertiary80 = 2131034817;
  
  public static final int material_dynamic_tertiary90 = 2131034818;
  
  public static final int material_dynamic_tertiary95 = 2131034819;
  
  public static final int material_dynamic_tertiary99 = 2131034820;
  
  /**
   * The seven material_grey_ fields follow string order 100, 300, 50, 600, 800, 850, 900, so
   * grey_50 is 2131034823, after grey_300 at 2131034822.
   */
  public static final int material_grey_100 = 2131034821;
  
  public static final int material_grey_300 = 2131034822;
  
  public static final int material_grey_50 = 2131034823;
  
  public static final int material_grey_600 = 2131034824;
  
  public static final int material_grey_800 = 2131034825;
  
  public static final int material_grey_850 = 2131034826;
  
  public static final int material_grey_900 = 2131034827;
  
  /**
   * The four material_harmonized_color_ fields take 2131034828 to 2131034831. The material_on_
   * fields that follow take 2131034832 to 2131034841.
   */
  public static final int material_harmonized_color_error = 2131034828;
  
  public static final int material_harmonized_color_error_container = 2131034829;
  
  public static final int material_harmonized_color_on_error = 2131034830;
  
  public static final int material_harmonized_color_on_error_container = 2131034831;
  
  public static final int material_on_background_disabled = 2131034832;
  
  public static final int material_on_background_emphasis_high_type = 2131034833;
  
  public static final int material_on_background_emphasis_medium = 2131034834;
  
  public static final int material_on_primary_disabled = 2131034835;
  
  public static final int material_on_primary_emphasis_high_type = 2131034836;
  
  public static final int material_on_primary_emphasis_medium = 2131034837;
  
  public static final int material_on_surface_disabled = 2131034838;
  
  public static final int material_on_surface_emphasis_high_type = 2131034839;
  
  public static final int material_on_surface_emphasis_medium = 2131034840;
  
  public static final int material_on_surface_stroke = 2131034841;
  
  /**
   * The six material_slider_ fields take 2131034842 to 2131034847 and the five
   * material_timepicker_ fields 2131034848 to 2131034852, which closes the material_ block.
   */
  public static final int material_slider_active_tick_marks_color = 2131034842;
  
  public static final int material_slider_active_track_color = 2131034843;
  
  public static final int material_slider_halo_color = 2131034844;
  
  public static final int material_slider_inactive_tick_marks_color = 2131034845;
  
  public static final int material_slider_inactive_track_color = 2131034846;
  
  public static final int material_slider_thumb_color = 2131034847;
  
  public static final int material_timepicker_button_background = 2131034848;
  
  public static final int material_timepicker_button_stroke = 2131034849;
  
  public static final int material_timepicker_clock_text_color = 2131034850;
  
  public static final int material_timepicker_clockface = 2131034851;
  
  public static final int material_timepicker_modebutton_tint = 2131034852;
  
  /**
   * The mtrl_ block has 51 fields from 2131034853 to 2131034903. "mtrl" sorts after "material"
   * because "t" follows "a".
   */
  public static final int mtrl_btn_bg_color_selector = 2131034853;
  
  public static final int mtrl_btn_ripple_color = 2131034854;
  
  public static final int mtrl_btn_stroke_color_selector = 2131034855;
  
  public static final int mtrl_btn_text_btn_bg_color_selector = 2131034856;
  
  public static final int mtrl_btn_text_btn_ripple_color = 2131034857;
  
  public static final int mtrl_btn_text_color_disabled = 2131034858;
  
  public static final int mtrl_btn_text_color_selector = 2131034859;
  
  public static final int mtrl_btn_transparent_bg_color = 2131034860;
  
  /**
   * The mtrl_calendar_, card and chip fields occupy 2131034861 to 2131034868. Choice chip fields
   * follow at 2131034869 to 2131034871 because "cho" sorts after "chi".
   */
  public static final int mtrl_calendar_item_stroke_color = 2131034861;
  
  public static final int mtrl_calendar_selected_range = 2131034862;
  
  public static final int mtrl_card_view_foreground = 2131034863;
  
  public static final int mtrl_card_view_ripple = 2131034864;
  
  public static final int mtrl_chip_background_color = 2131034865;
  
  public static final int mtrl_chip_close_icon_tint = 2131034866;
  
  public static final int mtrl_chip_surface_color = 2131034867;
  
  public static final int mtrl_chip_text_color = 2131034868;
  
  public static final int mtrl_choice_chip_background_color = 2131034869;
  
  public static final int mtrl_choice_chip_ripple_color = 2131034870;
  
  public static final int mtrl_choice_chip_text_color = 2131034871;
  
  public static final int mtrl_error = 2131034872;
  
  public static final int mtrl_fab_bg_color_selector = 2131034873;
  
  public static final int mtrl_fab_icon_text_color_selector = 2131034874;
  
  public static final int mtrl_fab_ripple_color = 2131034875;
  
  public static final int mtrl_filled_background_color = 2131034876;
  
  public static final int mtrl_filled_icon_tint = 2131034877;
  
  public static final int mtrl_filled_stroke_color = 2131034878;
  
  public static final int mtrl_indicator_text_color = 2131034879;
  
  /**
   * The seven mtrl_navigation_ fields take 2131034880 to 2131034886, with bar entries before item
   * entries.
   */
  public static final int mtrl_navigation_bar_colored_item_tint = 2131034880;
  
  public static final int mtrl_navigation_bar_colored_ripple_color = 2131034881;
  
  public static final int mtrl_navigation_bar_item_tint = 2131034882;
  
  public static final int mtrl_navigation_bar_ripple_color = 2131034883;
  
  public static final int mtrl_navigation_item_background_color = 2131034884;
  
  public static final int mtrl_navigation_item_icon_tint = 2131034885;
  
  public static final int mtrl_navigation_item_text_color = 2131034886;
  
  public static final int mtrl_on_primary_text_btn_text_color_selector = 2131034887;
  
  public static final int mtrl_on_surface_ripple_color = 2131034888;
  
  public static final int mtrl_outlined_icon_tint = 2131034889;
  
  public static final int mtrl_outlined_stroke_color = 2131034890;
  
  public static final int mtrl_popupmenu_overlay_color = 2131034891;
  
  public static final int mtrl_scrim_color = 2131034892;
  
  /**
   * The five mtrl_tabs_ fields take 2131034893 to 2131034897. icon_color_selector_colored follows
   * icon_color_selector because the shorter name is a prefix of it.
   */
  public static final int mtrl_tabs_colored_ripple_color = 2131034893;
  
  public static final int mtrl_tabs_icon_color_selector = 2131034894;
  
  public static final int mtrl_tabs_icon_color_selector_colored = 2131034895;
  
  public static final int mtrl_tabs_legacy_text_color_selector = 2131034896;
  
  public static final int mtrl_tabs_ripple_color = 2131034897;
  
  public static final int mtrl_text_btn_text_color_selector = 2131034898;
  
  /**
   * The five mtrl_textinput_ fields close the mtrl_ block at 2131034899 to 2131034903.
   */
  public static final int mtrl_textinput_default_box_stroke_color = 2131034899;
  
  public static final int mtrl_textinput_disabled_color = 2131034900;
  
  public static final int mtrl_textinput_filled_box_default_background_color = 2131034901;
  
  public static final int mtrl_textinput_focused_box_stroke_color = 2131034902;
  
  public static final int mtrl_textinput_hovered_box_stroke_color = 2131034903;
  
  /**
   * The two notification_ fields are 2131034904 and 2131034905, between mtrl_ and pay_.
   */
  public static final int notification_action_color_filter = 2131034904;
  
  public static final int notification_icon_bg_color = 2131034905;
  
  /**
   * The pay_ block holds 16 fields from 2131034906 to 2131034921.
   */
  public static final int pay_blue = 2131034906;
  
  public static final int pay_evdavan_coins_button_text_color = 2131034907;
  
  public static final int pay_qr_code_fail_background = 2131034908;
  
  public static final int pay_qr_code_highlight_color = 2131034909;
  
  public static final int pay_qr_code_overtime_background = 2131034910;
  
  public static final int pay_return_text_color = 2131034911;
  
  public static final int pay_select_pay_record_text_color = 2131034912;
  
  /**
   * The seven pay_simulator_ fields take 2131034913 to 2131034919. button_bg_default precedes
   * button_bg_pressed, and both precede button_text_color.
   */
  public static final int pay_simulator_button_bg_default = 2131034913;
  
  public static final int pay_simulator_button_bg_pressed = 2131034914;
  
  public static final int pay_simulator_button_text_color = 2131034915;
  
  public static final int pay_simulator_key_text_color = 2131034916;
  
  public static final int pay_simulator_overtime_text_color = 2131034917;
  
  public static final int pay_simulator_title_color = 2131034918;
  
  public static final int pay_simulator_value_text_color = 2131034919;
  
  public static final int pay_text_black = 2131034920;
  
  public static final int pay_white = 2131034921;
  
  /**
   * The eight primary_ fields take 2131034922 to 2131034929 as four dark/light pairs, with dark
   * first in each.
   */
  public static final int primary_dark_material_dark = 2131034922;
  
  public static final int primary_dark_material_light = 2131034923;
  
  public static final int primary_material_dark = 2131034924;
  
  public static final int primary_material_light = 2131034925;
  
  public static final int primary_text_default_material_dark = 2131034926;
  
  public static final int primary_text_default_material_light = 2131034927;
  
  public static final int primary_text_disabled_material_dark = 2131034928;
  
  public static final int primary_text_disabled_material_light = 2131034929;
  
  /**
   * The six prompt_dialog_ fields take 2131034930 to 2131034935. The button fields go neg, pos,
   * single by string order.
   */
  public static final int prompt_dialog_content_text_color = 2131034930;
  
  public static final int prompt_dialog_hint_text_color = 2131034931;
  
  public static final int prompt_dialog_neg_btn_text_color = 2131034932;
  
  public static final int prompt_dialog_pos_btn_text_color = 2131034933;
  
  public static final int prompt_dialog_single_btn_text_color = 2131034934;
  
  public static final int prompt_dialog_title_text_color = 2131034935;
  
  /**
   * radiobutton_themeable_attribute_color is 2131034936. The ripple_material_ pair at 2131034937
   * and 2131034938 follows it.
   */
  public static final int radiobutton_themeable_attribute_color = 2131034936;
  
  public static final int ripple_material_dark = 2131034937;
  
  public static final int ripple_material_light = 2131034938;
  
  /**
   * The four secondary_text_ fields take 2131034939 to 2131034942. The default pair comes before
   * the disabled pair because "def" sorts before "dis".
   */
  public static final int secondary_text_default_material_dark = 2131034939;
  
  public static final int secondary_text_default_material_light = 2131034940;
  
  public static final int secondary_text_disabled_material_dark = 2131034941;
  
  public static final int secondary_text_disabled_material_light = 2131034942;
  
  /**
   * The thirteen selector_ fields run from 2131034943 to 2131034955. The three
   * selector_text_item_monthly_card_ fields end at 2131034955.
   */
  public static final int selector_drawer_frame_text_color = 2131034943;
  
  public static final int selector_drawer_net_content_text_color = 2131034944;
  
  public static final int selector_drawer_net_title_text_color = 2131034945;
  
  public static final int selector_item_node_name_text_color = 2131034946;
  
  public static final int selector_message_btn_text_color = 2131034947;
  
  public static final int selector_monthly_card_status = 2131034948;
  
  public static final int selector_monthly_card_title_text = 2131034949;
  
  public static final int selector_setting_text_color = 2131034950;
  
  public static final int selector_text_duration_amount = 2131034951;
  
  public static final int selector_text_duration_time = 2131034952;
  
  public static final int selector_text_item_monthly_card_amount = 2131034953;
  
  public static final int selector_text_item_monthly_card_desc = 2131034954;
  
  public static final int selector_text_item_monthly_card_time = 2131034955;
  
  /**
   * The six switch_thumb_ fields take 2131034956 to 2131034961, as disabled, plain and normal
   * pairs with dark first.
   */
  public static final int switch_thumb_disabled_material_dark = 2131034956;
  
  public static final int switch_thumb_disabled_material_light = 2131034957;
  
  public static final int switch_thumb_material_dark = 2131034958;
  
  public static final int switch_thumb_material_light = 2131034959;
  
  public static final int switch_thumb_normal_material_dark = 2131034960;
  
  public static final int switch_thumb_normal_material_light = 2131034961;
  
  /**
   * The three test_ fields take 2131034962 to 2131034964, and the tooltip_background_ pair follows
   * at 2131034965 and 2131034966.
   */
  public static final int test_color = 2131034962;
  
  public static final int test_mtrl_calendar_day = 2131034963;
  
  public static final int test_mtrl_calendar_day_selected = 2131034964;
  
  public static final int tooltip_background_dark = 2131034965;
  
  public static final int tooltip_background_light = 2131034966;
  
  /**
   * The wp_ block has 14 fields from 2131034967 to 2131034980. wp_act_ entries come before
   * wp_friend_ entries.
   */
  public static final int wp_act_net_error_tip = 2131034967;
  
  public static final int wp_act_net_progress_bar = 2131034968;
  
  public static final int wp_friend_grid_bg = 2131034969;
  
  public static final int wp_friend_image_folder_select_bg = 2131034970;
  
  public static final int wp_friend_image_folder_unselect_bg = 2131034971;
  
  /**
   * wp_friend_img_check (2131034972) and wp_friend_img_check_frame (2131034973) come before the
   * img_next_ pair. wp_friend_img_un_check sits at 2131034976 because "u" sorts after "n".
   */
  public static final int wp_friend_img_check = 2131034972;
  
  public static final int wp_friend_img_check_frame = 2131034973;
  
  public static final int wp_friend_img_next_select_text = 2131034974;
  
  public static final int wp_friend_img_next_unselect_text = 2131034975;
  
  public static final int wp_friend_img_un_check = 2131034976;
  
  public static final int wp_friend_normal_text = 2131034977;
  
  public static final int wp_friend_popup_bg = 2131034978;
  
  public static final int wp_friend_video_preview_bg = 2131034979;
  
  public static final int wp_friend_white = 2131034980;
  
  /**
   * The zxing_ block is the last ten fields, 2131034981 to 2131034990. The four zxing_custom_
   * fields come first because "c" sorts before "p", "r", "s", "t" and "v".
   */
  public static final int zxing_custom_possible_result_points = 2131034981;
  
  public static final int zxing_custom_result_view = 2131034982;
  
  public static final int zxing_custom_viewfinder_laser = 2131034983;
  
  public static final int zxing_custom_viewfinder_mask = 2131034984;
  
  /**
   * The plain zxing_ fields start here at 2131034985, four after
   * zxing_custom_possible_result_points, in the same suffix order as the custom ones plus
   * status_text and transparent.
   */
  public static final int zxing_possible_result_points = 2131034985;
  
  public static final int zxing_result_view = 2131034986;
  
  public static final int zxing_status_text = 2131034987;
  
  public static final int zxing_transparent = 2131034988;
  
  public static final int zxing_viewfinder_laser = 2131034989;
  
  /**
   * Last field of the run, 2131034990 = 2131034112 + 878, which makes 879 fields in all. A field
   * appended after it that kept the one-step rule would take 2131034991.
   */
  public static final int zxing_viewfinder_mask = 2131034990;
}
