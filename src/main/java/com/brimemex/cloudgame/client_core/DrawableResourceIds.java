/*
 * Holds a flat table of 987 named int ids as public static final fields, with no methods and
 * nothing that changes once the class is initialized. Most fields take their value in the
 * declaration, so they are compile-time constants that javac copies into every class that reads
 * them. Sixteen cg_ fields are instead blank finals, filled in by the static block at the end.
 * Read in declaration order, the values rise without repeats from 2131165190 to 2131166194.
 * Callers only read the fields, and nothing in the class checks or combines them.
 */
package com.brimemex.cloudgame.client_core;

/**
 * Declared final, so no subclass can add fields that hide these names. Every id is reached as
 * DrawableResourceIds.name or through a static import. The class has no instance fields, so all it
 * holds is the static table below.
 */
public final class DrawableResourceIds {
    /**
     * From this line through abc_vector_test the values climb by exactly one per field: 2131165190
     * here and 2131165268 at the end, a span of 78 across 79 fields. The run therefore has no
     * holes and no repeats. A new field given a value inside that range would share its number
     * with an existing field.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_material_anim = 2131165194;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_material_anim = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_voice_search_api_material = 2131165223;
    public static final int abc_item_background_holo_dark = 2131165224;
    public static final int abc_item_background_holo_light = 2131165225;
    public static final int abc_list_divider_material = 2131165226;
    public static final int abc_list_divider_mtrl_alpha = 2131165227;
    public static final int abc_list_focused_holo = 2131165228;
    public static final int abc_list_longpressed_holo = 2131165229;
    public static final int abc_list_pressed_holo_dark = 2131165230;
    public static final int abc_list_pressed_holo_light = 2131165231;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
    public static final int abc_list_selector_background_transition_holo_light = 2131165233;
    public static final int abc_list_selector_disabled_holo_dark = 2131165234;
    public static final int abc_list_selector_disabled_holo_light = 2131165235;
    public static final int abc_list_selector_holo_dark = 2131165236;
    public static final int abc_list_selector_holo_light = 2131165237;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
    public static final int abc_popup_background_mtrl_mult = 2131165239;
    public static final int abc_ratingbar_indicator_material = 2131165240;
    public static final int abc_ratingbar_material = 2131165241;
    public static final int abc_ratingbar_small_material = 2131165242;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
    public static final int abc_seekbar_thumb_material = 2131165248;
    public static final int abc_seekbar_tick_mark_material = 2131165249;
    public static final int abc_seekbar_track_material = 2131165250;
    public static final int abc_spinner_mtrl_am_alpha = 2131165251;
    public static final int abc_spinner_textfield_background_material = 2131165252;
    public static final int abc_star_black_48dp = 2131165253;
    public static final int abc_star_half_black_48dp = 2131165254;
    public static final int abc_switch_thumb_material = 2131165255;
    public static final int abc_switch_track_mtrl_alpha = 2131165256;
    public static final int abc_tab_indicator_material = 2131165257;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165258;
    public static final int abc_text_cursor_material = 2131165259;
    public static final int abc_text_select_handle_left_mtrl = 2131165260;
    public static final int abc_text_select_handle_middle_mtrl = 2131165261;
    public static final int abc_text_select_handle_right_mtrl = 2131165262;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165263;
    public static final int abc_textfield_default_mtrl_alpha = 2131165264;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;
    public static final int abc_textfield_search_material = 2131165267;
    public static final int abc_vector_test = 2131165268;
    /**
     * The values keep rising by one across the change of prefix: abc_vector_test holds 2131165268
     * and this field holds 2131165269. Numeric order here follows declaration order, not any
     * grouping by name.
     */
    public static final int anim_loading_pb = 2131165269;
    public static final int anim_loading_queue_pb = 2131165270;
    public static final int avd_hide_password = 2131165271;
    public static final int avd_show_password = 2131165272;
    /**
     * Like every field initialized in its own declaration, this is a constant variable. A class
     * that reads it gets 2131165273 written into its own bytecode, and that read does not
     * initialize this class. Changing the number here has no effect on callers until they are
     * recompiled.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165273;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165274;
    public static final int btn_checkbox_unchecked_mtrl = 2131165275;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165276;
    public static final int btn_crop_operator = 2131165277;
    public static final int btn_crop_pressed = 2131165278;
    public static final int btn_radio_off_mtrl = 2131165279;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165280;
    public static final int btn_radio_on_mtrl = 2131165281;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165282;
    /**
     * These two are ids like every other field here, 2131165283 and 2131165284, one apart like
     * their neighbours. The class holds no other kind of value.
     */
    public static final int camera_crop_height = 2131165283;
    public static final int camera_crop_width = 2131165284;
    /**
     * The cg_ group mixes both kinds of field: most get their value here, while sixteen are
     * declared without one and assigned in the static block. Both kinds are read the same way in
     * source, but only the ones initialized here count as constant expressions.
     */
    public static final int cg_account_manage_item_bg = 2131165285;
    public static final int cg_avatar_bg = 2131165286;
    public static final int cg_bg_drawer = 2131165287;
    public static final int cg_bg_node_select_recommend = 2131165288;
    public static final int cg_bg_queuing_node_info = 2131165289;
    public static final int cg_bg_queuing_status = 2131165290;
    public static final int cg_center_bg = 2131165291;
    public static final int cg_check_selected = 2131165292;
    public static final int cg_check_unselect = 2131165293;
    public static final int cg_checkbox_bg = 2131165294;
    public static final int cg_common_bg = 2131165295;
    public static final int cg_common_dialog_neg_btn_bg = 2131165296;
    /**
     * Up to and including this line the run is still unbroken from the first field: 108 fields
     * from 2131165190 to 2131165297, a span of 107.
     */
    public static final int cg_common_dialog_pos_btn_bg = 2131165297;
    /**
     * No initializer here: the static block assigns 2131165298, exactly between
     * cg_common_dialog_pos_btn_bg at 2131165297 and cg_common_dialog_title_bg at 2131165299. The
     * rising order of values therefore holds even though the value is written far below. Java
     * requires a blank static final to be assigned exactly once during class initialization, so
     * removing its assignment stops compilation.
     */
    public static final int cg_common_dialog_single_btn_bg;
    public static final int cg_common_dialog_title_bg = 2131165299;
    public static final int cg_dialog_bg_small_corners = 2131165300;
    public static final int cg_dialog_network_data_bg = 2131165301;
    public static final int cg_dialog_prompt_bg = 2131165302;
    public static final int cg_expenses_tab_indicator = 2131165303;
    public static final int cg_expenses_tab_layout_bg = 2131165304;
    public static final int cg_free_tips_divider = 2131165305;
    public static final int cg_ic_account_manage = 2131165306;
    /**
     * Another blank final, given 2131165307 in the static block, between 2131165306 above and
     * 2131165308 below. It is not a constant expression, so a switch cannot use it as a case
     * label. The field on the line above, cg_ic_account_manage, can serve as one.
     */
    public static final int cg_ic_account_security;
    public static final int cg_ic_activity_default = 2131165308;
    public static final int cg_ic_activity_unread = 2131165309;
    /**
     * This field and the next are both blank finals, set to 2131165310 and 2131165311. With the
     * fields around them, the values from cg_ic_activity_default at 2131165308 to cg_ic_back at
     * 2131165312 form an unbroken run once class initialization has finished.
     */
    public static final int cg_ic_agreement;
    public static final int cg_ic_alipay;
    public static final int cg_ic_back = 2131165312;
    /**
     * The value steps by two here, from 2131165312 to 2131165314, and no field in the class holds
     * 2131165313. Nothing in the class relies on neighbouring values being consecutive; each field
     * is read on its own.
     */
    public static final int cg_ic_btn_recharge = 2131165314;
    public static final int cg_ic_charge_duration_remain = 2131165315;
    /**
     * Blank final set to 2131165316 in the static block. It fills the slot between
     * cg_ic_charge_duration_remain at 2131165315 and cg_ic_dialog_close at 2131165317.
     */
    public static final int cg_ic_description;
    public static final int cg_ic_dialog_close = 2131165317;
    public static final int cg_ic_download = 2131165318;
    /**
     * Set later to 2131165325, seven above cg_ic_download at 2131165318 and one below
     * cg_ic_expenses_add at 2131165326. The six values 2131165319 to 2131165324 therefore belong
     * to no field here.
     */
    public static final int cg_ic_empty_data;
    public static final int cg_ic_expenses_add = 2131165326;
    public static final int cg_ic_expenses_charge_duration = 2131165327;
    /**
     * Five blank finals in a row, assigned 2131165328 through 2131165332 in the static block.
     * Another class that reads any of them fetches the field at run time. The first such read
     * initializes this class, which runs the static block and sets all sixteen blank finals
     * together.
     */
    public static final int cg_ic_expenses_free_duration;
    public static final int cg_ic_expenses_monthly_card;
    public static final int cg_ic_expenses_record;
    public static final int cg_ic_feedback;
    public static final int cg_ic_float_menu;
    /**
     * Back to values given in place: 2131165333 is one above the last of the five blank finals, at
     * 2131165332. The run stays unbroken across the switch between the two kinds of field.
     */
    public static final int cg_ic_input_bg = 2131165333;
    public static final int cg_ic_input_send_bg = 2131165334;
    public static final int cg_ic_item_right_arrow = 2131165335;
    public static final int cg_ic_loading = 2131165336;
    public static final int cg_ic_login_free_close_left = 2131165337;
    public static final int cg_ic_login_free_close_right = 2131165338;
    public static final int cg_ic_logout = 2131165339;
    public static final int cg_ic_message = 2131165340;
    public static final int cg_ic_message_enabled = 2131165341;
    public static final int cg_ic_message_invalid = 2131165342;
    public static final int cg_ic_message_normal = 2131165343;
    /**
     * The value jumps from 2131165343 to 2131165345 here, and again to 2131165348 on
     * cg_ic_monthly_card_des_1. So 2131165344, 2131165346 and 2131165347 match no field in this
     * class.
     */
    public static final int cg_ic_message_unread = 2131165345;
    public static final int cg_ic_monthly_card_des_1 = 2131165348;
    public static final int cg_ic_monthly_card_des_2 = 2131165349;
    public static final int cg_ic_monthly_card_des_3 = 2131165350;
    public static final int cg_ic_monthly_card_des_bg = 2131165351;
    /**
     * Four blank finals, assigned 2131165352, 2131165353, 2131165354 and 2131165356 in the static
     * block. The fourth skips 2131165355, and cg_ic_node carries on at 2131165357. That gap falls
     * between two blank finals, so it shows only when the static block is read.
     */
    public static final int cg_ic_net_delay_green;
    public static final int cg_ic_net_delay_red;
    public static final int cg_ic_net_delay_yellow;
    public static final int cg_ic_network_error;
    /**
     * From here to cg_ic_settings the values run from 2131165357 to 2131165377, 21 fields over a
     * span of 20, with no holes.
     */
    public static final int cg_ic_node = 2131165357;
    public static final int cg_ic_paid_remaining = 2131165358;
    public static final int cg_ic_pay_back = 2131165359;
    public static final int cg_ic_pay_card_help = 2131165360;
    public static final int cg_ic_pay_card_title_default = 2131165361;
    public static final int cg_ic_pay_card_title_selected = 2131165362;
    public static final int cg_ic_pay_dialog_close = 2131165363;
    public static final int cg_ic_pay_item_monthly_card_default = 2131165364;
    public static final int cg_ic_pay_item_monthly_card_selected = 2131165365;
    public static final int cg_ic_pay_type_normal = 2131165366;
    public static final int cg_ic_pay_type_selected = 2131165367;
    public static final int cg_ic_queue_loading = 2131165368;
    public static final int cg_ic_queuing_switch_bg = 2131165369;
    public static final int cg_ic_remaining_clock_launch = 2131165370;
    public static final int cg_ic_remaining_help = 2131165371;
    public static final int cg_ic_renew_bg = 2131165372;
    public static final int cg_ic_resolution_vip = 2131165373;
    public static final int cg_ic_scan_code = 2131165374;
    public static final int cg_ic_setting_download = 2131165375;
    public static final int cg_ic_setting_help = 2131165376;
    public static final int cg_ic_settings = 2131165377;
    /**
     * The last blank final in declaration order, set to 2131165382. It follows cg_ic_settings at
     * 2131165377, so 2131165378 to 2131165381 match no field, and cg_input_edittext_bg resumes at
     * 2131165383.
     */
    public static final int cg_ic_wechat;
    /**
     * From this field to ic_rotate_right the values are unbroken: 46 fields from 2131165383 to
     * 2131165428, a span of 45.
     */
    public static final int cg_input_edittext_bg = 2131165383;
    public static final int cg_item_expenses_bg = 2131165384;
    public static final int cg_item_node_bg_selector = 2131165385;
    public static final int cg_launch_text_bg = 2131165386;
    public static final int cg_login_free_tips_bg = 2131165387;
    public static final int cg_menu_message_bg = 2131165388;
    public static final int cg_message_item_background = 2131165389;
    public static final int cg_no_button_dialog_bg = 2131165390;
    public static final int cg_pay_bar_bg = 2131165391;
    public static final int cg_pay_bar_indicator = 2131165392;
    public static final int cg_pay_button_bg = 2131165393;
    public static final int cg_pay_card_title_renew_bg = 2131165394;
    public static final int cg_pay_cloud_bg = 2131165395;
    public static final int cg_pay_cloud_navigation_bg = 2131165396;
    public static final int cg_progress_style = 2131165397;
    public static final int cg_remaining_clock = 2131165398;
    public static final int cg_setting_monthly_card_btn = 2131165399;
    public static final int cg_setting_paid_recharge_btn = 2131165400;
    public static final int cg_setting_remain_item_bg = 2131165401;
    public static final int cg_start_game_bg = 2131165402;
    public static final int cg_start_loading_bg = 2131165403;
    public static final int console_input_bg = 2131165404;
    /**
     * A field with its value given in place may appear anywhere Java needs a constant expression,
     * such as a case label, an annotation element value or the initializer of another constant.
     * The static-block fields cannot be used in those places, even though every field here is
     * declared public static final int.
     */
    public static final int design_fab_background = 2131165405;
    public static final int design_ic_visibility = 2131165406;
    public static final int design_ic_visibility_off = 2131165407;
    public static final int design_password_eye = 2131165408;
    public static final int design_snackbar_background = 2131165409;
    public static final int fas_iv_close = 2131165410;
    public static final int fas_iv_face_frame = 2131165411;
    public static final int fas_iv_frame = 2131165412;
    public static final int fas_iv_loading = 2131165413;
    public static final int fas_iv_mask = 2131165414;
    public static final int fas_iv_scan = 2131165415;
    public static final int fas_iv_view_bg = 2131165416;
    public static final int fas_loading_anim = 2131165417;
    /**
     * These eleven ic_ fields take 2131165418 to 2131165428, one apart. The value on
     * indicator_autocrop, two fields on from the last of them, jumps by four.
     */
    public static final int ic_clock_black_24dp = 2131165418;
    public static final int ic_keyboard_black_24dp = 2131165419;
    public static final int ic_m3_chip_check = 2131165420;
    public static final int ic_m3_chip_checked_circle = 2131165421;
    public static final int ic_m3_chip_close = 2131165422;
    public static final int ic_mtrl_checked_circle = 2131165423;
    public static final int ic_mtrl_chip_checked_black = 2131165424;
    public static final int ic_mtrl_chip_checked_circle = 2131165425;
    public static final int ic_mtrl_chip_close_circle = 2131165426;
    public static final int ic_rotate_left = 2131165427;
    public static final int ic_rotate_right = 2131165428;
    /**
     * Values step from 2131165428 to 2131165432 here, so 2131165429 to 2131165431 match no field.
     * From this line to the last field of the class the run is unbroken: 763 fields from
     * 2131165432 to 2131166194, a span of 762, so every value in that range is in use.
     */
    public static final int indicator_autocrop = 2131165432;
    /**
     * The 26 evdavan_ fields take 2131165433 to 2131165458. They sit between indicator_autocrop
     * and the lib_ fields, so the declarations are not in plain alphabetical order overall. What
     * rises steadily is the value, not the name.
     */
    public static final int evdavan_account_delete = 2131165433;
    public static final int evdavan_account_manage_bg = 2131165434;
    public static final int evdavan_agree_privacy_checked = 2131165435;
    public static final int evdavan_agree_privacy_normal = 2131165436;
    public static final int evdavan_btn_fast_login_bg = 2131165437;
    public static final int evdavan_btn_login_bg = 2131165438;
    public static final int evdavan_btn_login_bg_grey = 2131165439;
    public static final int evdavan_btn_user_terms_agree_bg = 2131165440;
    public static final int evdavan_btn_user_terms_disagree_bg = 2131165441;
    public static final int evdavan_btn_verify_retry_bg = 2131165442;
    public static final int evdavan_btn_verify_retry_bg_disable = 2131165443;
    public static final int evdavan_btn_verify_retry_bg_normal = 2131165444;
    public static final int evdavan_checkbox_agree_privacy_bg = 2131165445;
    public static final int evdavan_ic_input_clear = 2131165446;
    public static final int evdavan_ic_title_back = 2131165447;
    public static final int evdavan_ic_title_close = 2131165448;
    public static final int evdavan_layout_bg_auth_corners = 2131165449;
    public static final int evdavan_layout_bg_big_corners = 2131165450;
    public static final int evdavan_layout_bg_small_corners = 2131165451;
    public static final int evdavan_login_edittext_bg = 2131165452;
    public static final int evdavan_logo_328_66 = 2131165453;
    public static final int evdavan_password_hide = 2131165454;
    public static final int evdavan_password_open = 2131165455;
    public static final int evdavan_select_drop_down_arrow = 2131165456;
    public static final int evdavan_verify_code_bg = 2131165457;
    public static final int evdavan_verify_problem_solid_color_selector = 2131165458;
    /**
     * The lib_ group is the largest block: 529 fields from 2131165459 here to 2131165987 on
     * lib_zxing_white_with_corner_background, a span of 528. Many stems come in sets ending
     * _normal, _pressed or _press, and _selector. Each member of a set is a separate id, one apart
     * from the next, and nothing in this class links the members of a set.
     */
    public static final int lib_account_add = 2131165459;
    public static final int lib_account_avatar = 2131165460;
    public static final int lib_account_avatar_common = 2131165461;
    public static final int lib_account_avatar_gm = 2131165462;
    public static final int lib_account_avatar_small = 2131165463;
    public static final int lib_account_avatar_system = 2131165464;
    public static final int lib_account_icon_bg = 2131165465;
    public static final int lib_account_manager_icon = 2131165466;
    public static final int lib_account_mygame = 2131165467;
    public static final int lib_account_reddot = 2131165468;
    public static final int lib_add_to_chat = 2131165469;
    public static final int lib_addfriend_item_background = 2131165470;
    public static final int lib_address_book = 2131165471;
    /**
     * The digits in these three names do not give the order of the values. The _8 field gets
     * 2131165474, after _12 at 2131165472 and _16 at 2131165473. This matches ordering the names
     * as text, where 1 comes before 8.
     */
    public static final int lib_age_rating_12 = 2131165472;
    public static final int lib_age_rating_16 = 2131165473;
    public static final int lib_age_rating_8 = 2131165474;
    public static final int lib_alert_dialog_icon = 2131165475;
    public static final int lib_arrow = 2131165476;
    public static final int lib_arrow_left = 2131165477;
    public static final int lib_arrow_right = 2131165478;
    public static final int lib_assignment_finish = 2131165479;
    public static final int lib_attention_matters = 2131165480;
    public static final int lib_backgroud_addpicture_land_normal = 2131165481;
    public static final int lib_backgroud_addpicture_land_pressed = 2131165482;
    public static final int lib_backgroud_addpicture_port_normal = 2131165483;
    public static final int lib_backgroud_addpicture_port_pressed = 2131165484;
    public static final int lib_backgroud_message_me_to_other_selector = 2131165485;
    public static final int lib_backgroud_message_other_to_me_selector = 2131165486;
    public static final int lib_backgroud_save_photo_selector = 2131165487;
    public static final int lib_background_addpicture_land_selector = 2131165488;
    public static final int lib_background_addpicture_port_selector = 2131165489;
    public static final int lib_background_auth_voice_btn = 2131165490;
    public static final int lib_background_delete_photo_normal = 2131165491;
    public static final int lib_background_delete_photo_pressed = 2131165492;
    public static final int lib_background_delete_photo_selector = 2131165493;
    public static final int lib_background_game = 2131165494;
    public static final int lib_background_gift_record_header_selector = 2131165495;
    public static final int lib_background_groupchat_head = 2131165496;
    public static final int lib_background_is_top = 2131165497;
    public static final int lib_background_left_message = 2131165498;
    public static final int lib_background_leftimage_pressed = 2131165499;
    public static final int lib_background_message_alert = 2131165500;
    public static final int lib_background_message_selector = 2131165501;
    public static final int lib_background_qr_code_refresh = 2131165502;
    public static final int lib_background_right_message = 2131165503;
    public static final int lib_background_rightimage_pressed = 2131165504;
    public static final int lib_background_save_photo_normal = 2131165505;
    public static final int lib_background_save_photo_pressed = 2131165506;
    public static final int lib_background_slip_closed = 2131165507;
    public static final int lib_background_slip_open = 2131165508;
    public static final int lib_background_speaking = 2131165509;
    public static final int lib_background_speaking_framelayout = 2131165510;
    public static final int lib_background_theme_category_drawableleft_selector = 2131165511;
    public static final int lib_background_theme_category_selector = 2131165512;
    public static final int lib_background_time_too_short_warning = 2131165513;
    public static final int lib_background_white = 2131165514;
    public static final int lib_bind_email = 2131165515;
    public static final int lib_bind_phone = 2131165516;
    public static final int lib_bind_qq_icon = 2131165517;
    public static final int lib_bind_sina_icon = 2131165518;
    public static final int lib_bind_success = 2131165519;
    public static final int lib_bind_wmpassport = 2131165520;
    public static final int lib_blog_small = 2131165521;
    public static final int lib_blue_with_corner_background = 2131165522;
    public static final int lib_both_normal = 2131165523;
    public static final int lib_both_pressed = 2131165524;
    public static final int lib_boy = 2131165525;
    public static final int lib_boy_normal = 2131165526;
    public static final int lib_boy_pressed = 2131165527;
    public static final int lib_button_add_friends = 2131165528;
    public static final int lib_button_add_image_message_selector = 2131165529;
    public static final int lib_button_add_selector = 2131165530;
    /**
     * For example, lib_button_blue_background, _normal and _pressed hold 2131165531, 2131165532
     * and 2131165533. Code that needs one of them must name it exactly, because the class offers
     * no lookup from a stem to its variants.
     */
    public static final int lib_button_blue_background = 2131165531;
    public static final int lib_button_blue_normal = 2131165532;
    public static final int lib_button_blue_pressed = 2131165533;
    public static final int lib_button_blue_right_angle_background = 2131165534;
    public static final int lib_button_both_selector = 2131165535;
    public static final int lib_button_boy_selector = 2131165536;
    public static final int lib_button_brown_background = 2131165537;
    public static final int lib_button_brown_normal = 2131165538;
    public static final int lib_button_brown_pressed = 2131165539;
    public static final int lib_button_charge = 2131165540;
    public static final int lib_button_chatmessage_normal = 2131165541;
    public static final int lib_button_chatmessage_pressed = 2131165542;
    public static final int lib_button_chatmessage_selector = 2131165543;
    public static final int lib_button_checkbox = 2131165544;
    public static final int lib_button_close_big_photo_normal = 2131165545;
    public static final int lib_button_close_big_photo_pressed = 2131165546;
    public static final int lib_button_close_big_photo_selector = 2131165547;
    public static final int lib_button_close_normal = 2131165548;
    public static final int lib_button_close_pressed = 2131165549;
    public static final int lib_button_close_selector = 2131165550;
    public static final int lib_button_collection_normal = 2131165551;
    public static final int lib_button_collection_pressed = 2131165552;
    public static final int lib_button_collection_selector = 2131165553;
    public static final int lib_button_desc_order_selector = 2131165554;
    public static final int lib_button_detail_normal = 2131165555;
    public static final int lib_button_detail_pressed = 2131165556;
    public static final int lib_button_detail_selector = 2131165557;
    public static final int lib_button_disable = 2131165558;
    public static final int lib_button_girl_selector = 2131165559;
    public static final int lib_button_gray_normal = 2131165560;
    public static final int lib_button_gray_pressed = 2131165561;
    public static final int lib_button_gray_selector = 2131165562;
    public static final int lib_button_green_background = 2131165563;
    public static final int lib_button_green_normal = 2131165564;
    public static final int lib_button_green_pressed = 2131165565;
    public static final int lib_button_home_collection_normal = 2131165566;
    public static final int lib_button_home_collection_pressed = 2131165567;
    public static final int lib_button_home_collection_selector = 2131165568;
    public static final int lib_button_keyboard_normal = 2131165569;
    public static final int lib_button_keyboard_pressed = 2131165570;
    public static final int lib_button_keyboardchat_selector = 2131165571;
    public static final int lib_button_more_selector = 2131165572;
    public static final int lib_button_more_theme_selector = 2131165573;
    public static final int lib_button_orange_background = 2131165574;
    public static final int lib_button_out_normal = 2131165575;
    public static final int lib_button_out_pressed = 2131165576;
    public static final int lib_button_out_selector = 2131165577;
    public static final int lib_button_post_theme_selector = 2131165578;
    public static final int lib_button_publish_new_message_selector = 2131165579;
    public static final int lib_button_red_background = 2131165580;
    public static final int lib_button_red_normal = 2131165581;
    public static final int lib_button_red_pressed = 2131165582;
    public static final int lib_button_refresh_selector = 2131165583;
    public static final int lib_button_refresh_theme_selector = 2131165584;
    public static final int lib_button_reply_background = 2131165585;
    public static final int lib_button_search_selector = 2131165586;
    public static final int lib_button_seewho_selector = 2131165587;
    public static final int lib_button_sendmessage_normal = 2131165588;
    public static final int lib_button_sendmessage_pressed = 2131165589;
    public static final int lib_button_sendmessage_selector = 2131165590;
    public static final int lib_button_setup_normal = 2131165591;
    public static final int lib_button_setup_pressed = 2131165592;
    public static final int lib_button_setup_selector = 2131165593;
    public static final int lib_button_slip = 2131165594;
    public static final int lib_button_stop_selector = 2131165595;
    public static final int lib_button_theme_detail_topmenu_selector = 2131165596;
    public static final int lib_button_theme_normal = 2131165597;
    public static final int lib_button_theme_pressed = 2131165598;
    public static final int lib_button_theme_selector = 2131165599;
    public static final int lib_button_voice_background_selector = 2131165600;
    public static final int lib_button_voice_normal = 2131165601;
    public static final int lib_button_voice_pressed = 2131165602;
    public static final int lib_button_voicechat_selector = 2131165603;
    public static final int lib_button_white_normal = 2131165604;
    public static final int lib_button_white_normal_with_frame = 2131165605;
    public static final int lib_button_white_pressed = 2131165606;
    public static final int lib_button_white_selector = 2131165607;
    public static final int lib_change_bind_line_land = 2131165608;
    public static final int lib_charge_alert = 2131165609;
    public static final int lib_checked = 2131165610;
    public static final int lib_clear_check_identification = 2131165611;
    public static final int lib_clear_delete = 2131165612;
    public static final int lib_clear_edit = 2131165613;
    public static final int lib_clear_search_edit = 2131165614;
    public static final int lib_collection_title_icon = 2131165615;
    public static final int lib_comment_content_background = 2131165616;
    public static final int lib_comment_reference_background = 2131165617;
    public static final int lib_community_icon = 2131165618;
    public static final int lib_copy_uid = 2131165619;
    public static final int lib_current_security_score_background = 2131165620;
    public static final int lib_current_security_score_half = 2131165621;
    public static final int lib_current_security_score_show = 2131165622;
    public static final int lib_delete = 2131165623;
    public static final int lib_desc_order_normal = 2131165624;
    public static final int lib_desc_order_pressed = 2131165625;
    public static final int lib_device_manager_icon = 2131165626;
    public static final int lib_dialog_black_background = 2131165627;
    public static final int lib_dialog_loading_delete = 2131165628;
    public static final int lib_divider = 2131165629;
    public static final int lib_divider_left_person_center = 2131165630;
    public static final int lib_divider_right_person_center = 2131165631;
    public static final int lib_divider_solid_gray_line_background = 2131165632;
    public static final int lib_divider_solid_line_background = 2131165633;
    public static final int lib_divider_solid_red_line_background = 2131165634;
    public static final int lib_error_edit = 2131165635;
    public static final int lib_exchange = 2131165636;
    public static final int lib_exchange_disable = 2131165637;
    public static final int lib_fatigue_cdkey__icon_timeout = 2131165638;
    public static final int lib_fatigue_cdkey_icon_close = 2131165639;
    public static final int lib_fatigue_cdkey_input_bg = 2131165640;
    public static final int lib_fatigue_cdkey_loading = 2131165641;
    public static final int lib_fatigue_cdkey_loading_src = 2131165642;
    public static final int lib_fatigue_certify_edit_clear_delete = 2131165643;
    public static final int lib_fatigue_certify_edit_info_background = 2131165644;
    public static final int lib_fatigue_loading_icon = 2131165645;
    public static final int lib_fill_content = 2131165646;
    public static final int lib_floatview_community_normal = 2131165647;
    public static final int lib_floatview_community_press = 2131165648;
    public static final int lib_floatview_community_selector = 2131165649;
    public static final int lib_floatview_kefu_normal = 2131165650;
    public static final int lib_floatview_kefu_press = 2131165651;
    public static final int lib_floatview_kefu_selector = 2131165652;
    public static final int lib_floatview_logo_normal = 2131165653;
    public static final int lib_floatview_logo_press = 2131165654;
    public static final int lib_floatview_logo_selector = 2131165655;
    public static final int lib_floatview_message_new = 2131165656;
    public static final int lib_floatview_message_normal = 2131165657;
    public static final int lib_floatview_message_press = 2131165658;
    public static final int lib_floatview_message_selector = 2131165659;
    public static final int lib_floatview_my_normal = 2131165660;
    public static final int lib_floatview_my_press = 2131165661;
    public static final int lib_floatview_my_selector = 2131165662;
    public static final int lib_floatview_personage_normal = 2131165663;
    public static final int lib_floatview_personage_press = 2131165664;
    public static final int lib_floatview_personage_selector = 2131165665;
    public static final int lib_floatview_small_logo_selector = 2131165666;
    public static final int lib_floatview_small_normal = 2131165667;
    public static final int lib_floatview_small_press = 2131165668;
    public static final int lib_floatview_spread_bg = 2131165669;
    public static final int lib_floatview_spread_left = 2131165670;
    public static final int lib_floatview_spread_left_half = 2131165671;
    public static final int lib_floatview_spread_right = 2131165672;
    public static final int lib_floatview_spread_right_half = 2131165673;
    public static final int lib_floatview_windows_bg = 2131165674;
    public static final int lib_floatwindows_bg_bottom = 2131165675;
    public static final int lib_floatwindows_bg_bottom_right = 2131165676;
    public static final int lib_floatwindows_bg_bottom_right_yellow = 2131165677;
    public static final int lib_floatwindows_bg_bottom_yellow = 2131165678;
    public static final int lib_floatwindows_bg_left = 2131165679;
    public static final int lib_floatwindows_bg_left_yellow = 2131165680;
    public static final int lib_floatwindows_bg_right = 2131165681;
    public static final int lib_floatwindows_bg_right_yellow = 2131165682;
    public static final int lib_floatwindows_bg_top = 2131165683;
    public static final int lib_floatwindows_bg_top_right = 2131165684;
    public static final int lib_floatwindows_bg_top_right_yellow = 2131165685;
    public static final int lib_floatwindows_bg_top_yellow = 2131165686;
    public static final int lib_forum_closed_icon = 2131165687;
    public static final int lib_forum_essence_icon = 2131165688;
    public static final int lib_forum_hot_icon = 2131165689;
    public static final int lib_forum_saw_icon = 2131165690;
    public static final int lib_forum_see_all_icon = 2131165691;
    public static final int lib_forum_see_author_icon = 2131165692;
    public static final int lib_forum_topped_icon = 2131165693;
    public static final int lib_forum_up_arrow = 2131165694;
    public static final int lib_forward_normal = 2131165695;
    public static final int lib_forward_pressed = 2131165696;
    public static final int lib_frame_divider = 2131165697;
    public static final int lib_friends_normal = 2131165698;
    public static final int lib_friends_press = 2131165699;
    public static final int lib_game_gift_default = 2131165700;
    public static final int lib_game_gift_disable = 2131165701;
    /**
     * Each of these stems has four fields, the bare name and suffixes 1 to 3, holding consecutive
     * values: 2131165702 to 2131165705 for backward, and likewise for close, forward, home and
     * refresh. Within a stem the suffix equals the value minus the bare field's value;
     * lib_gamedata_refresh3 is 2131165722, three above lib_gamedata_refresh at 2131165719.
     * lib_gamedata_progressbar, at 2131165718, sits between home3 and refresh.
     */
    public static final int lib_gamedata_backward = 2131165702;
    public static final int lib_gamedata_backward1 = 2131165703;
    public static final int lib_gamedata_backward2 = 2131165704;
    public static final int lib_gamedata_backward3 = 2131165705;
    public static final int lib_gamedata_close = 2131165706;
    public static final int lib_gamedata_close1 = 2131165707;
    public static final int lib_gamedata_close2 = 2131165708;
    public static final int lib_gamedata_close3 = 2131165709;
    public static final int lib_gamedata_forward = 2131165710;
    public static final int lib_gamedata_forward1 = 2131165711;
    public static final int lib_gamedata_forward2 = 2131165712;
    public static final int lib_gamedata_forward3 = 2131165713;
    public static final int lib_gamedata_home = 2131165714;
    public static final int lib_gamedata_home1 = 2131165715;
    public static final int lib_gamedata_home2 = 2131165716;
    public static final int lib_gamedata_home3 = 2131165717;
    public static final int lib_gamedata_progressbar = 2131165718;
    public static final int lib_gamedata_refresh = 2131165719;
    public static final int lib_gamedata_refresh1 = 2131165720;
    public static final int lib_gamedata_refresh2 = 2131165721;
    public static final int lib_gamedata_refresh3 = 2131165722;
    public static final int lib_gift = 2131165723;
    public static final int lib_gift_finish = 2131165724;
    public static final int lib_girl = 2131165725;
    public static final int lib_girl_normal = 2131165726;
    public static final int lib_girl_pressed = 2131165727;
    public static final int lib_goback_normal = 2131165728;
    public static final int lib_goback_pressed = 2131165729;
    public static final int lib_gray_arrow_right = 2131165730;
    public static final int lib_grow = 2131165731;
    public static final int lib_grow_finish = 2131165732;
    public static final int lib_home_community_icon_normal = 2131165733;
    public static final int lib_home_community_icon_pressed = 2131165734;
    public static final int lib_home_person_icon_normal = 2131165735;
    public static final int lib_home_person_icon_pressed = 2131165736;
    public static final int lib_home_return_icon_normal = 2131165737;
    public static final int lib_home_return_icon_pressed = 2131165738;
    public static final int lib_home_tab_background = 2131165739;
    public static final int lib_home_tab_community_selector = 2131165740;
    public static final int lib_home_tab_person_selector = 2131165741;
    public static final int lib_home_tab_return_background = 2131165742;
    public static final int lib_home_tab_return_selector = 2131165743;
    public static final int lib_icon_delete_photo = 2131165744;
    public static final int lib_icon_gift_content = 2131165745;
    public static final int lib_icon_gift_exchange_time = 2131165746;
    public static final int lib_icon_qr_code_fail = 2131165747;
    public static final int lib_icon_search = 2131165748;
    public static final int lib_icon_select = 2131165749;
    public static final int lib_icon_unselect = 2131165750;
    public static final int lib_image_message_me_to_other_background = 2131165751;
    public static final int lib_image_message_other_to_me_background = 2131165752;
    public static final int lib_info_icon = 2131165753;
    public static final int lib_input_box_bg = 2131165754;
    public static final int lib_item_dot_repeat = 2131165755;
    public static final int lib_item_dot_repeat_background = 2131165756;
    public static final int lib_item_selector = 2131165757;
    /**
     * These lib_evdavan_ fields follow lib_item_selector, so the names in this stretch are not
     * alphabetical either. The value 2131165758 is still one above lib_item_selector at
     * 2131165757, so numeric order and declaration order agree.
     */
    public static final int lib_evdavan_background = 2131165758;
    public static final int lib_evdavan_email_normal = 2131165759;
    public static final int lib_evdavan_money = 2131165760;
    public static final int lib_evdavan_normal = 2131165761;
    public static final int lib_laohubi = 2131165762;
    public static final int lib_list_refresh_icon = 2131165763;
    public static final int lib_loading_icon = 2131165764;
    public static final int lib_login_close_normal = 2131165765;
    public static final int lib_login_close_press = 2131165766;
    public static final int lib_login_close_selector = 2131165767;
    public static final int lib_login_scan_code = 2131165768;
    public static final int lib_logo = 2131165769;
    public static final int lib_logo_300_58 = 2131165770;
    public static final int lib_logo_evdavan = 2131165771;
    public static final int lib_logo_welcome = 2131165772;
    public static final int lib_mail_change_bind_land = 2131165773;
    public static final int lib_mail_change_bind_port = 2131165774;
    public static final int lib_mail_list_big = 2131165775;
    public static final int lib_mail_list_normal = 2131165776;
    public static final int lib_mail_list_press = 2131165777;
    public static final int lib_mail_list_small = 2131165778;
    public static final int lib_manage_login_device_android = 2131165779;
    public static final int lib_manage_login_device_ios = 2131165780;
    public static final int lib_manage_login_device_pc = 2131165781;
    public static final int lib_menu_hiddenpop_bg = 2131165782;
    public static final int lib_menu_hiddenpop_bg_1 = 2131165783;
    public static final int lib_message_list_item_selector = 2131165784;
    public static final int lib_message_me_to_other_background_normal = 2131165785;
    public static final int lib_message_me_to_other_background_pressed = 2131165786;
    public static final int lib_message_new = 2131165787;
    public static final int lib_message_official = 2131165788;
    public static final int lib_message_other_to_me_background_normal = 2131165789;
    public static final int lib_message_other_to_me_background_pressed = 2131165790;
    public static final int lib_message_refresh = 2131165791;
    public static final int lib_message_resend_selector = 2131165792;
    public static final int lib_message_send_fail_normal = 2131165793;
    public static final int lib_message_send_fail_pressed = 2131165794;
    public static final int lib_more_normal = 2131165795;
    /**
     * lib_more_press at 2131165796 and lib_more_pressed at 2131165797 are two distinct fields with
     * distinct values. Their names differ only by two letters, so a reference that drops or adds
     * those letters still compiles and picks the other id.
     */
    public static final int lib_more_press = 2131165796;
    public static final int lib_more_pressed = 2131165797;
    public static final int lib_more_selector = 2131165798;
    public static final int lib_more_theme_normal = 2131165799;
    public static final int lib_more_theme_pressed = 2131165800;
    public static final int lib_my_message_icon = 2131165801;
    public static final int lib_nearby = 2131165802;
    public static final int lib_net_error = 2131165803;
    public static final int lib_new_tips = 2131165804;
    public static final int lib_nick_icon_temp = 2131165805;
    public static final int lib_nickname = 2131165806;
    public static final int lib_no_content = 2131165807;
    public static final int lib_no_friend = 2131165808;
    public static final int lib_not_checked = 2131165809;
    public static final int lib_other_device = 2131165810;
    /**
     * lib_password_hide at 2131165811 and evdavan_password_hide at 2131165454 share a name ending
     * but are separate ids, 357 apart. Choosing the wrong prefix still compiles, so the prefix has
     * to be checked by eye.
     */
    public static final int lib_password_hide = 2131165811;
    public static final int lib_password_open = 2131165812;
    public static final int lib_pc = 2131165813;
    public static final int lib_perfect_account_bg = 2131165814;
    public static final int lib_perfect_by_email = 2131165815;
    public static final int lib_perfect_by_phone = 2131165816;
    public static final int lib_perfect_by_pwrd = 2131165817;
    public static final int lib_perfect_by_qq = 2131165818;
    public static final int lib_perfect_by_sina = 2131165819;
    public static final int lib_persion_icon = 2131165820;
    public static final int lib_person_level = 2131165821;
    public static final int lib_personal_data_icon = 2131165822;
    public static final int lib_phone_change_bind_land = 2131165823;
    public static final int lib_phone_change_bind_port = 2131165824;
    public static final int lib_phone_success_bind_land = 2131165825;
    public static final int lib_phone_success_bind_port = 2131165826;
    public static final int lib_photo_num_tips = 2131165827;
    public static final int lib_picture_image_message_normal = 2131165828;
    public static final int lib_picture_image_message_pressed = 2131165829;
    public static final int lib_picture_normal = 2131165830;
    public static final int lib_picture_pressed = 2131165831;
    public static final int lib_platform_list_normal = 2131165832;
    public static final int lib_platform_tip_evdavan = 2131165833;
    public static final int lib_platform_tip_evdavan_email = 2131165834;
    public static final int lib_platform_tip_pwrd = 2131165835;
    public static final int lib_platform_tip_qq = 2131165836;
    public static final int lib_platform_tip_sina = 2131165837;
    public static final int lib_platform_tip_weixin = 2131165838;
    public static final int lib_post_theme_normal = 2131165839;
    public static final int lib_post_theme_pressed = 2131165840;
    public static final int lib_problem_mark = 2131165841;
    public static final int lib_progress_horizontal = 2131165842;
    public static final int lib_progressbar_background = 2131165843;
    public static final int lib_progressbar_level = 2131165844;
    public static final int lib_publish_default_avatar = 2131165845;
    public static final int lib_publish_new_message_normal = 2131165846;
    public static final int lib_publish_new_message_pressed = 2131165847;
    public static final int lib_pwrd_login = 2131165848;
    public static final int lib_pwrd_normal = 2131165849;
    public static final int lib_qq_normal = 2131165850;
    public static final int lib_qzone_share_icon = 2131165851;
    public static final int lib_rating_drawable = 2131165852;
    public static final int lib_real_name_icon = 2131165853;
    public static final int lib_red_with_corner_background_realname = 2131165854;
    public static final int lib_redbutton_normal = 2131165855;
    public static final int lib_redbutton_press = 2131165856;
    public static final int lib_refresh_black = 2131165857;
    public static final int lib_refresh_grey = 2131165858;
    public static final int lib_refresh_white = 2131165859;
    public static final int lib_remember_me_normal = 2131165860;
    public static final int lib_remember_me_selected = 2131165861;
    public static final int lib_reply_background = 2131165862;
    public static final int lib_reply_button_normal = 2131165863;
    public static final int lib_reply_button_pressed = 2131165864;
    public static final int lib_return_normal = 2131165865;
    public static final int lib_return_pressed = 2131165866;
    public static final int lib_right_arrow = 2131165867;
    public static final int lib_right_edit = 2131165868;
    public static final int lib_scan_code_left_bottom = 2131165869;
    public static final int lib_scan_code_left_top = 2131165870;
    public static final int lib_scan_code_right_bottom = 2131165871;
    public static final int lib_scan_code_right_top = 2131165872;
    public static final int lib_scan_line = 2131165873;
    public static final int lib_scan_tick = 2131165874;
    public static final int lib_search_background = 2131165875;
    public static final int lib_search_bg_normal = 2131165876;
    public static final int lib_search_bg_pressed = 2131165877;
    public static final int lib_search_normal = 2131165878;
    public static final int lib_search_pressed = 2131165879;
    public static final int lib_search_selector = 2131165880;
    public static final int lib_select_account_arrow = 2131165881;
    public static final int lib_select_account_pop_window_background = 2131165882;
    public static final int lib_select_dialog_bg = 2131165883;
    public static final int lib_select_dialog_item_selector = 2131165884;
    /**
     * lib_select_drop_down_arrow holds 2131165885, while evdavan_select_drop_down_arrow holds
     * 2131165456, 429 lower. The two are not interchangeable as values, even though the names
     * share everything after the prefix.
     */
    public static final int lib_select_drop_down_arrow = 2131165885;
    public static final int lib_seperate_line_port = 2131165886;
    public static final int lib_seperate_line_port_dot = 2131165887;
    public static final int lib_session_item_pressed = 2131165888;
    public static final int lib_setting_item_background = 2131165889;
    public static final int lib_share_icon_mail = 2131165890;
    public static final int lib_share_icon_message = 2131165891;
    public static final int lib_share_icon_qq = 2131165892;
    public static final int lib_share_icon_qq_weibo = 2131165893;
    public static final int lib_share_icon_sina = 2131165894;
    public static final int lib_share_icon_weixin_friend = 2131165895;
    public static final int lib_share_icon_weixin_friend_community = 2131165896;
    public static final int lib_sina_normal = 2131165897;
    public static final int lib_source_from_game = 2131165898;
    public static final int lib_square_red = 2131165899;
    public static final int lib_square_transparent = 2131165900;
    public static final int lib_state_disable = 2131165901;
    public static final int lib_stop_normal = 2131165902;
    public static final int lib_stop_pressed = 2131165903;
    public static final int lib_system_message_item_backgroud = 2131165904;
    public static final int lib_tab_button_normal = 2131165905;
    public static final int lib_tab_button_pressed = 2131165906;
    public static final int lib_temp_account_arrow = 2131165907;
    public static final int lib_textview_topmenu_selector = 2131165908;
    public static final int lib_theme_detail_more_normal = 2131165909;
    public static final int lib_theme_detail_more_pressed = 2131165910;
    public static final int lib_theme_icon = 2131165911;
    public static final int lib_theme_list_close_normal = 2131165912;
    public static final int lib_theme_list_close_pressed = 2131165913;
    public static final int lib_theme_title_icon = 2131165914;
    public static final int lib_tip_arrow_left = 2131165915;
    public static final int lib_tip_background_white = 2131165916;
    public static final int lib_tip_button_blue_background = 2131165917;
    public static final int lib_tip_button_blue_normal = 2131165918;
    public static final int lib_tip_button_blue_pressed = 2131165919;
    public static final int lib_tip_button_white_normal = 2131165920;
    public static final int lib_tip_button_white_pressed = 2131165921;
    public static final int lib_tip_button_white_selector = 2131165922;
    public static final int lib_tip_forward_normal = 2131165923;
    public static final int lib_tip_forward_pressed = 2131165924;
    public static final int lib_tip_goback_normal = 2131165925;
    public static final int lib_tip_goback_pressed = 2131165926;
    public static final int lib_tip_net_error = 2131165927;
    public static final int lib_tip_progress_horizontal = 2131165928;
    public static final int lib_tip_top_forward_selector = 2131165929;
    public static final int lib_tip_top_goback_selector = 2131165930;
    public static final int lib_tip_top_return_selector = 2131165931;
    public static final int lib_title_background = 2131165932;
    public static final int lib_top_close_selector = 2131165933;
    public static final int lib_top_delete_normal = 2131165934;
    public static final int lib_top_delete_pressed = 2131165935;
    public static final int lib_top_delete_selector = 2131165936;
    public static final int lib_top_divider = 2131165937;
    public static final int lib_top_forward_selector = 2131165938;
    public static final int lib_top_goback_selector = 2131165939;
    public static final int lib_top_open_browser_normal = 2131165940;
    public static final int lib_top_open_browser_pressed = 2131165941;
    public static final int lib_top_open_browser_selector = 2131165942;
    public static final int lib_top_return_selector = 2131165943;
    public static final int lib_top_seperate_line = 2131165944;
    public static final int lib_update_email = 2131165945;
    public static final int lib_update_phone = 2131165946;
    public static final int lib_update_selector = 2131165947;
    public static final int lib_upload_download_tip_icon = 2131165948;
    public static final int lib_upload_download_tip_progress = 2131165949;
    public static final int lib_user_help_icon = 2131165950;
    public static final int lib_view_floatview_animation_bg = 2131165951;
    public static final int lib_view_floatview_small_animation_bg = 2131165952;
    public static final int lib_voice_auth_tips_background = 2131165953;
    public static final int lib_voice_auth_tips_ic = 2131165954;
    public static final int lib_voice_button_normal = 2131165955;
    public static final int lib_voice_button_pressed = 2131165956;
    public static final int lib_voice_message_button = 2131165957;
    /**
     * The four lib_voice_playing_volumn_ fields hold 2131165958 plus the trailing digit:
     * 2131165958 for _0 up to 2131165961 for _3. That relation holds only while the four stay
     * consecutive in value.
     */
    public static final int lib_voice_playing_volumn_0 = 2131165958;
    public static final int lib_voice_playing_volumn_1 = 2131165959;
    public static final int lib_voice_playing_volumn_2 = 2131165960;
    public static final int lib_voice_playing_volumn_3 = 2131165961;
    public static final int lib_voice_volume = 2131165962;
    public static final int lib_wanmei_normal = 2131165963;
    public static final int lib_wanmei_press = 2131165964;
    public static final int lib_weibo_logo_normal = 2131165965;
    public static final int lib_weibo_logo_press = 2131165966;
    public static final int lib_weixin_normal = 2131165967;
    public static final int lib_white_normal = 2131165968;
    public static final int lib_white_press = 2131165969;
    public static final int lib_white_selector = 2131165970;
    public static final int lib_white_with_corner_background = 2131165971;
    public static final int lib_windows_divider = 2131165972;
    public static final int lib_windows_left_arrow = 2131165973;
    public static final int lib_windows_right_arrow = 2131165974;
    public static final int lib_zxing_button_search_selector = 2131165975;
    public static final int lib_zxing_input_box_bg = 2131165976;
    public static final int lib_zxing_logo = 2131165977;
    public static final int lib_zxing_pc = 2131165978;
    public static final int lib_zxing_redbutton_normal = 2131165979;
    public static final int lib_zxing_redbutton_press = 2131165980;
    /**
     * These lib_zxing_ fields repeat stems found earlier in the lib_ group, each pair exactly 112
     * apart. For example, lib_scan_code_left_bottom is 2131165869 and
     * lib_zxing_scan_code_left_bottom is 2131165981; lib_scan_tick is 2131165874 and
     * lib_zxing_scan_tick is 2131165986. The pairs are separate ids.
     */
    public static final int lib_zxing_scan_code_left_bottom = 2131165981;
    public static final int lib_zxing_scan_code_left_top = 2131165982;
    public static final int lib_zxing_scan_code_right_bottom = 2131165983;
    public static final int lib_zxing_scan_code_right_top = 2131165984;
    public static final int lib_zxing_scan_line = 2131165985;
    public static final int lib_zxing_scan_tick = 2131165986;
    public static final int lib_zxing_white_with_corner_background = 2131165987;
    /**
     * From here the groups follow one another with values still one apart. The m3_ fields take
     * 2131165988 to 2131165995, the material_ fields 2131165996 to 2131166005, and the mtrl_
     * fields 2131166006 to 2131166015.
     */
    public static final int m3_appbar_background = 2131165988;
    public static final int m3_popupmenu_background_overlay = 2131165989;
    public static final int m3_radiobutton_ripple = 2131165990;
    public static final int m3_selection_control_ripple = 2131165991;
    public static final int m3_tabs_background = 2131165992;
    public static final int m3_tabs_line_indicator = 2131165993;
    public static final int m3_tabs_rounded_line_indicator = 2131165994;
    public static final int m3_tabs_transparent_background = 2131165995;
    public static final int material_cursor_drawable = 2131165996;
    public static final int material_ic_calendar_black_24dp = 2131165997;
    public static final int material_ic_clear_black_24dp = 2131165998;
    public static final int material_ic_edit_black_24dp = 2131165999;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131166000;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131166001;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131166002;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131166003;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131166004;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131166005;
    public static final int mtrl_dialog_background = 2131166006;
    public static final int mtrl_dropdown_arrow = 2131166007;
    public static final int mtrl_ic_arrow_drop_down = 2131166008;
    public static final int mtrl_ic_arrow_drop_up = 2131166009;
    public static final int mtrl_ic_cancel = 2131166010;
    public static final int mtrl_ic_error = 2131166011;
    public static final int mtrl_navigation_bar_item_background = 2131166012;
    public static final int mtrl_popupmenu_background = 2131166013;
    public static final int mtrl_popupmenu_background_overlay = 2131166014;
    public static final int mtrl_tabs_default_indicator = 2131166015;
    public static final int navigation_empty_icon = 2131166016;
    /**
     * The eleven notification_ fields take 2131166017 to 2131166027, and
     * notify_panel_notification_icon_bg follows at 2131166028.
     */
    public static final int notification_action_background = 2131166017;
    public static final int notification_bg = 2131166018;
    public static final int notification_bg_low = 2131166019;
    public static final int notification_bg_low_normal = 2131166020;
    public static final int notification_bg_low_pressed = 2131166021;
    public static final int notification_bg_normal = 2131166022;
    public static final int notification_bg_normal_pressed = 2131166023;
    public static final int notification_icon_background = 2131166024;
    public static final int notification_template_icon_bg = 2131166025;
    public static final int notification_template_icon_low_bg = 2131166026;
    public static final int notification_tile_bg = 2131166027;
    public static final int notify_panel_notification_icon_bg = 2131166028;
    /**
     * The pay_ group is 49 fields, from 2131166029 here to pay_top_return_selector at 2131166077,
     * a span of 48 with no holes.
     */
    public static final int pay_background_white = 2131166029;
    public static final int pay_bg_alert_dialog = 2131166030;
    public static final int pay_bg_button_simulator_selector = 2131166031;
    public static final int pay_bg_item_pay_type_selected = 2131166032;
    public static final int pay_bg_item_pay_type_selector = 2131166033;
    public static final int pay_bg_evdavan_coins_button = 2131166034;
    public static final int pay_button_bg_negative_normal = 2131166035;
    public static final int pay_button_bg_negative_pressed = 2131166036;
    public static final int pay_button_bg_positive_normal = 2131166037;
    public static final int pay_button_bg_positive_pressed = 2131166038;
    public static final int pay_button_blue_background = 2131166039;
    /**
     * pay_button_blue_normal at 2131166040 and lib_button_blue_normal at 2131165532 share a stem
     * but differ by 508. pay_button_blue_pressed and lib_button_blue_pressed differ by the same
     * 508. Each prefix names its own set of ids.
     */
    public static final int pay_button_blue_normal = 2131166040;
    public static final int pay_button_blue_pressed = 2131166041;
    public static final int pay_button_brown_background = 2131166042;
    public static final int pay_button_brown_normal = 2131166043;
    public static final int pay_button_brown_pressed = 2131166044;
    public static final int pay_button_disable = 2131166045;
    public static final int pay_button_negative_selector = 2131166046;
    public static final int pay_button_positive_background = 2131166047;
    public static final int pay_clear_delete = 2131166048;
    public static final int pay_delete_icon = 2131166049;
    public static final int pay_icon_evdavan_coins = 2131166050;
    public static final int pay_item_dot_repeat = 2131166051;
    public static final int pay_item_dot_repeat_background = 2131166052;
    public static final int pay_loading_dialog_background = 2131166053;
    public static final int pay_loading_icon = 2131166054;
    /**
     * Four pay_order_ fields, 2131166055 to 2131166058, one apart. Like the rest, each is a plain
     * int with no link to the others beyond its position in the sequence.
     */
    public static final int pay_order_alipay = 2131166055;
    public static final int pay_order_iap = 2131166056;
    public static final int pay_order_evdavan_coins = 2131166057;
    public static final int pay_order_wechat = 2131166058;
    public static final int pay_qrcode_overtime = 2131166059;
    public static final int pay_record_background = 2131166060;
    public static final int pay_record_control_background = 2131166061;
    public static final int pay_record_control_background_normal = 2131166062;
    public static final int pay_record_control_background_pressed = 2131166063;
    public static final int pay_record_item_background = 2131166064;
    public static final int pay_record_item_extra_background = 2131166065;
    public static final int pay_record_item_extra_tips = 2131166066;
    public static final int pay_refresh = 2131166067;
    public static final int pay_return_normal = 2131166068;
    public static final int pay_return_pressed = 2131166069;
    public static final int pay_scan_tick = 2131166070;
    public static final int pay_seperate_line_port = 2131166071;
    /**
     * Three pay_status_ fields, 2131166072 to 2131166074.
     */
    public static final int pay_status_not_pay = 2131166072;
    public static final int pay_status_payed = 2131166073;
    public static final int pay_status_remain = 2131166074;
    public static final int pay_title_background = 2131166075;
    public static final int pay_top_divider = 2131166076;
    public static final int pay_top_return_selector = 2131166077;
    public static final int person_level_progressbar_background = 2131166078;
    public static final int person_level_progressbar_progress = 2131166079;
    public static final int rect_right_circle = 2131166080;
    public static final int rect_setting_item_bg = 2131166081;
    public static final int retry_btn_default = 2131166082;
    public static final int retry_btn_press = 2131166083;
    public static final int retry_btn_selector = 2131166084;
    /**
     * The fourteen selector_ fields take 2131166085 to 2131166098, a span of 13.
     */
    public static final int selector_crop_button = 2131166085;
    public static final int selector_drawer_item = 2131166086;
    public static final int selector_drawer_net_item = 2131166087;
    public static final int selector_duration_item_bg = 2131166088;
    public static final int selector_ic_announcement = 2131166089;
    public static final int selector_ic_pay_card_title = 2131166090;
    public static final int selector_message_btn_receive_bg = 2131166091;
    public static final int selector_monthly_card_title_bg = 2131166092;
    public static final int selector_pay_method_item = 2131166093;
    public static final int selector_pay_monthly_card_item_bg = 2131166094;
    public static final int selector_setting_item = 2131166095;
    public static final int selector_setting_net_item = 2131166096;
    public static final int selector_switch_thumb = 2131166097;
    public static final int selector_switch_track = 2131166098;
    public static final int shape_net_state_bg = 2131166099;
    public static final int temp_forum_info = 2131166100;
    public static final int test_custom_background = 2131166101;
    public static final int test_level_drawable = 2131166102;
    public static final int tooltip_frame_dark = 2131166103;
    public static final int tooltip_frame_light = 2131166104;
    /**
     * The umcsdk_ group is twenty fields, 2131166105 to 2131166124, a span of 19.
     */
    public static final int umcsdk_check_image = 2131166105;
    public static final int umcsdk_dialog_loading = 2131166106;
    public static final int umcsdk_exception_bg = 2131166107;
    public static final int umcsdk_exception_icon = 2131166108;
    public static final int umcsdk_get_smscode_btn_bg = 2131166109;
    public static final int umcsdk_load_complete_w = 2131166110;
    public static final int umcsdk_load_dot_white = 2131166111;
    public static final int umcsdk_loading = 2131166112;
    public static final int umcsdk_login_btn_bg = 2131166113;
    public static final int umcsdk_login_btn_normal = 2131166114;
    public static final int umcsdk_login_btn_press = 2131166115;
    public static final int umcsdk_login_btn_unable = 2131166116;
    public static final int umcsdk_mobile_logo = 2131166117;
    public static final int umcsdk_return_bg = 2131166118;
    public static final int umcsdk_shape_input = 2131166119;
    public static final int umcsdk_sms_normal = 2131166120;
    public static final int umcsdk_sms_press = 2131166121;
    public static final int umcsdk_sms_unable = 2131166122;
    public static final int umcsdk_toast_bg = 2131166123;
    public static final int umcsdk_uncheck_image = 2131166124;
    /**
     * Two fields at 2131166125 and 2131166126, continuing the unbroken run.
     */
    public static final int weibosdk_common_shadow_top = 2131166125;
    public static final int weibosdk_empty_failed = 2131166126;
    /**
     * The wp_act_ group is 51 fields, from 2131166127 here to wp_act_webview_save_photo at
     * 2131166177, a span of 50.
     */
    public static final int wp_act_chat_voice_tips_drawable = 2131166127;
    public static final int wp_act_drawable_round_5 = 2131166128;
    public static final int wp_act_emotion_delete = 2131166129;
    public static final int wp_act_emotion_emoj = 2131166130;
    public static final int wp_act_emotion_keyboard = 2131166131;
    public static final int wp_act_nav_back = 2131166132;
    public static final int wp_act_nav_close = 2131166133;
    public static final int wp_act_nav_front = 2131166134;
    public static final int wp_act_nav_open = 2131166135;
    public static final int wp_act_nav_refresh = 2131166136;
    public static final int wp_act_net_error = 2131166137;
    public static final int wp_act_net_error_retry = 2131166138;
    public static final int wp_act_panel_container_bg = 2131166139;
    public static final int wp_act_panel_content_view_bg = 2131166140;
    public static final int wp_act_panel_edit_text_bg = 2131166141;
    public static final int wp_act_panel_edit_text_copy_bg = 2131166142;
    public static final int wp_act_panel_icon_add = 2131166143;
    public static final int wp_act_panel_icon_delete = 2131166144;
    public static final int wp_act_panel_icon_emotion_send = 2131166145;
    public static final int wp_act_panel_icon_emotion_send_select = 2131166146;
    public static final int wp_act_panel_icon_emotion_send_unselected = 2131166147;
    public static final int wp_act_panel_icon_image = 2131166148;
    public static final int wp_act_panel_icon_img_camera = 2131166149;
    public static final int wp_act_panel_icon_voice_normal = 2131166150;
    public static final int wp_act_panel_icon_voice_pressed = 2131166151;
    public static final int wp_act_panel_ll_album_bg = 2131166152;
    public static final int wp_act_panel_web_right_icon = 2131166153;
    public static final int wp_act_play_back = 2131166154;
    public static final int wp_act_play_brightness = 2131166155;
    public static final int wp_act_play_close = 2131166156;
    public static final int wp_act_play_float_window = 2131166157;
    public static final int wp_act_play_lock = 2131166158;
    public static final int wp_act_play_pause = 2131166159;
    public static final int wp_act_play_save_video = 2131166160;
    public static final int wp_act_play_start = 2131166161;
    public static final int wp_act_play_unlock = 2131166162;
    public static final int wp_act_play_volume = 2131166163;
    public static final int wp_act_play_volume_high = 2131166164;
    public static final int wp_act_play_volume_low = 2131166165;
    public static final int wp_act_play_volume_mute = 2131166166;
    public static final int wp_act_pre_view_img_close = 2131166167;
    public static final int wp_act_pre_view_img_left = 2131166168;
    public static final int wp_act_pre_view_img_right = 2131166169;
    public static final int wp_act_selector_edit_focus = 2131166170;
    public static final int wp_act_selector_emotion_btn = 2131166171;
    public static final int wp_act_selector_send_btn = 2131166172;
    public static final int wp_act_shape_edit_cursor = 2131166173;
    public static final int wp_act_shape_edit_selected = 2131166174;
    public static final int wp_act_shape_edit_unselected = 2131166175;
    public static final int wp_act_shape_input_layout = 2131166176;
    public static final int wp_act_webview_save_photo = 2131166177;
    /**
     * Five wp_bg_ fields take 2131166178 to 2131166182, and wp_color_send_btn follows at
     * 2131166183.
     */
    public static final int wp_bg_palyer_status = 2131166178;
    public static final int wp_bg_player_mask = 2131166179;
    public static final int wp_bg_player_progress = 2131166180;
    public static final int wp_bg_player_seekbar = 2131166181;
    public static final int wp_bg_player_seekbar_thumb = 2131166182;
    public static final int wp_color_send_btn = 2131166183;
    /**
     * The eight wp_friend_ fields take 2131166184 to 2131166191.
     */
    public static final int wp_friend_album_arrow = 2131166184;
    public static final int wp_friend_album_close = 2131166185;
    public static final int wp_friend_album_header_bg = 2131166186;
    public static final int wp_friend_album_next = 2131166187;
    public static final int wp_friend_album_next_checked = 2131166188;
    public static final int wp_friend_video_flag = 2131166189;
    public static final int wp_friend_video_flag_bg = 2131166190;
    public static final int wp_friend_video_start_play = 2131166191;
    /**
     * These are the last three declared values, 2131166192 to 2131166194. 2131166194 is the
     * largest value in the class and lies 16317453 below Integer.MAX_VALUE, which is 2147483647.
     * Adding an offset larger than 16317453 to any id here therefore wraps to a negative int.
     */
    public static final int wp_image_check_bg = 2131166192;
    public static final int wp_image_frame = 2131166193;
    public static final int wp_image_un_check_bg = 2131166194;

    // These ids are assigned at class initialization, so they are not compile-time constants.
    static {
        // Each assignment runs once, in the order written, while the class initializes. Java
        // rejects a second assignment to any of these fields, and rejects the class at compile
        // time if any of the sixteen is left unassigned.
        cg_common_dialog_single_btn_bg = 2131165298;
        cg_ic_account_security = 2131165307;
        cg_ic_agreement = 2131165310;
        cg_ic_alipay = 2131165311;
        cg_ic_description = 2131165316;
        cg_ic_empty_data = 2131165325;
        // These five values, 2131165328 to 2131165332, are consecutive and match the five blank
        // finals declared one after another in the cg_ic_expenses_ and following lines.
        cg_ic_expenses_free_duration = 2131165328;
        cg_ic_expenses_monthly_card = 2131165329;
        cg_ic_expenses_record = 2131165330;
        cg_ic_feedback = 2131165331;
        cg_ic_float_menu = 2131165332;
        // Three consecutive values, 2131165352 to 2131165354, then 2131165356 on the next line. No
        // field in the class holds 2131165355.
        cg_ic_net_delay_green = 2131165352;
        cg_ic_net_delay_red = 2131165353;
        cg_ic_net_delay_yellow = 2131165354;
        cg_ic_network_error = 2131165356;
        // The final assignment, 2131165382, is the largest value set in this block. The sixteen
        // assignments rise in the same order as the fields are declared above, from 2131165298 to
        // 2131165382.
        cg_ic_wechat = 2131165382;
    }
}
