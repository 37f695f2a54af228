/*
 * Defines a single table of 1166 named int constants and no behaviour. Each member is a public
 * static final int set from a literal, so it is a compile-time constant that the Java compiler
 * copies into any class that reads it; a changed value reaches those readers only after they are
 * recompiled. Names are grouped by prefix: capitalised screen-style names come first, then
 * lowercase prefixes such as abc_, cg_, lib_, mtrl_, player_ and wp_. Values start at 2131689472
 * and rise by one per entry, except that five values are skipped at four points, so no two names
 * share a value.
 */
package com.brimemex.cloudgame.client_core;

/**
 * Declared final, so it cannot be subclassed, and it holds no instance state; members are read
 * statically, for example ResourceIds2.cancel. Each value is a constant expression, so it may be
 * used as a case label in a switch over an int. Two labels with the same value would fail to
 * compile, and no two values here are equal. The highest value, 2131690642, is below
 * Integer.MAX_VALUE (2147483647), so every literal fits a signed int and is positive.
 */
public final class ResourceIds2 {

    /**
     * Capitalised names open the list. The part before the first underscore repeats a screen or
     * class name, and the suffix is a number or a short tag. This run starts at 2131689472 and has
     * no skipped values up to WebViewBindThirdPartyFragment_2. Within it, an entry's value is the
     * base plus its offset from the top. For example, AccountManagerFragment_2 is 2131689472 + 1 =
     * 2131689473, and BindAuthFragment_1, sixth in the list, is 2131689472 + 5 = 2131689477.
     */
    public static final int AccountManagerFragment_1 = 2131689472;
    public static final int AccountManagerFragment_2 = 2131689473;
    public static final int AuthBindPhoneFragment_1 = 2131689474;
    /**
     * These two share a prefix but end in word tags instead of numbers. They are still separate
     * constants with consecutive values, 2131689475 and 2131689476. Only the full int tells them
     * apart, so comparing or storing either must use the whole value.
     */
    public static final int BaseResultAsyncTask_invalid_token = 2131689475;
    public static final int BaseResultAsyncTask_netword_error = 2131689476;
    public static final int BindAuthFragment_1 = 2131689477;
    public static final int BindAuthFragment_2 = 2131689478;
    public static final int BindEmailFragment_1 = 2131689479;
    public static final int BindEmailFragment_2 = 2131689480;
    public static final int BindEmailFragment_3 = 2131689481;
    /**
     * The BindPhoneFragment entries take 2131689482 to 2131689484. The value of
     * BindPhoneFragment_n here is 2131689481 + n, so BindPhoneFragment_3 is 2131689484. The
     * CancelBindAuthFragment pair that follows continues straight on at 2131689485.
     */
    public static final int BindPhoneFragment_1 = 2131689482;
    public static final int BindPhoneFragment_2 = 2131689483;
    public static final int BindPhoneFragment_3 = 2131689484;
    public static final int CancelBindAuthFragment_1 = 2131689485;
    public static final int CancelBindAuthFragment_2 = 2131689486;
    /**
     * The five FloatView_Btn_ entries take the consecutive values 2131689487 to 2131689491. Adding
     * a name inside this run keeps the one-step pattern only if every later value moves up by one
     * as well. Because those values are inlined into readers, such a move also needs those readers
     * to be recompiled.
     */
    public static final int FloatView_Btn_Account = 2131689487;
    public static final int FloatView_Btn_Community = 2131689488;
    public static final int FloatView_Btn_Data = 2131689489;
    public static final int FloatView_Btn_Kefu = 2131689490;
    public static final int FloatView_Btn_Message = 2131689491;
    /**
     * Numbered and tagged suffixes mix under one prefix. ForumInfoFragment_1 to _4 take 2131689492
     * to 2131689495, and the two tagged entries follow at 2131689496 and 2131689497. A tagged name
     * therefore cannot be told from a numbered one by its value alone.
     */
    public static final int ForumInfoFragment_1 = 2131689492;
    public static final int ForumInfoFragment_2 = 2131689493;
    public static final int ForumInfoFragment_3 = 2131689494;
    public static final int ForumInfoFragment_4 = 2131689495;
    public static final int ForumInfoFragment_Create_Message = 2131689496;
    public static final int ForumInfoFragment_View_Draft = 2131689497;
    /**
     * The three tags here follow text order (in_progress, input_limit, title) and take 2131689498
     * to 2131689500. A value reflects position in the list, not any meaning of the tag.
     */
    public static final int FragmentPromotionCodeSetting_in_progress = 2131689498;
    public static final int FragmentPromotionCodeSetting_input_limit = 2131689499;
    public static final int FragmentPromotionCodeSetting_title = 2131689500;
    public static final int GameActivateFragment_1 = 2131689501;
    public static final int GameActivateFragment_2 = 2131689502;
    public static final int GameActivateFragment_3 = 2131689503;
    public static final int GameActivateFragment_4 = 2131689504;
    /**
     * EvdavanPlatform_1 stands between GameActivateFragment_4 and Lib_net_error_tip, so the list
     * is not in strict alphabetical order. Its value, 2131689505, is one above
     * GameActivateFragment_4's 2131689504 because of where it stands. To find a name, search for
     * it rather than relying on alphabetical position.
     */
    public static final int EvdavanPlatform_1 = 2131689505;
    /**
     * Java identifiers are case-sensitive. Lib_net_error_tip (2131689506) is therefore a different
     * field from any lowercase lib_ name further down. Lib_tip_net_error_tip (2131689508) is also
     * separate from Lib_net_error_tip, even though both use the same words.
     */
    public static final int Lib_net_error_tip = 2131689506;
    public static final int Lib_net_error_try_again = 2131689507;
    public static final int Lib_tip_net_error_tip = 2131689508;
    public static final int Lib_tip_net_error_try_again = 2131689509;
    /**
     * The seven MessageDetailFragment entries take 2131689510 to 2131689516: four numbered ones,
     * then length_limit, no_more_message and retry in text order.
     */
    public static final int MessageDetailFragment_1 = 2131689510;
    public static final int MessageDetailFragment_2 = 2131689511;
    public static final int MessageDetailFragment_3 = 2131689512;
    public static final int MessageDetailFragment_4 = 2131689513;
    public static final int MessageDetailFragment_length_limit = 2131689514;
    public static final int MessageDetailFragment_no_more_message = 2131689515;
    public static final int MessageDetailFragment_retry = 2131689516;
    public static final int ModifyNickFragment_1 = 2131689517;
    public static final int NetworkUtil_1 = 2131689518;
    /**
     * PCLoginConfirmFragment has no suffix: the whole name is the screen-style prefix. It still
     * gets a single value, 2131689519, one above ModifyNickFragment_1 at 2131689517 plus
     * NetworkUtil_1 at 2131689518 in between.
     */
    public static final int PCLoginConfirmFragment = 2131689519;
    /**
     * The suffixes jump from _3 to _5 with no _4, yet the values stay consecutive: _3 is
     * 2131689522 and _5 is 2131689523. A missing suffix number leaves no gap in the values, so a
     * value cannot be worked out from the suffix.
     */
    public static final int PasswordForgotResetPasswordFragment_1 = 2131689520;
    public static final int PasswordForgotResetPasswordFragment_2 = 2131689521;
    public static final int PasswordForgotResetPasswordFragment_3 = 2131689522;
    public static final int PasswordForgotResetPasswordFragment_5 = 2131689523;
    public static final int PasswordForgotVerificationFragment_1 = 2131689524;
    public static final int PasswordForgotVerificationFragment_2 = 2131689525;
    public static final int PasswordForgotVerificationFragment_3 = 2131689526;
    /**
     * The PayManager tags take 2131689527 to 2131689530 in text order: getting_record,
     * record_empty, record_fail, waiting.
     */
    public static final int PayManager_getting_record = 2131689527;
    public static final int PayManager_record_empty = 2131689528;
    public static final int PayManager_record_fail = 2131689529;
    public static final int PayManager_waiting = 2131689530;
    /**
     * PersonCollectionFragment runs from _1 to _9 without text-order surprises, because every
     * suffix is one digit. Each value is 2131689530 + n; for example, _9 is 2131689539.
     */
    public static final int PersonCollectionFragment_1 = 2131689531;
    public static final int PersonCollectionFragment_2 = 2131689532;
    public static final int PersonCollectionFragment_3 = 2131689533;
    public static final int PersonCollectionFragment_4 = 2131689534;
    public static final int PersonCollectionFragment_5 = 2131689535;
    public static final int PersonCollectionFragment_6 = 2131689536;
    public static final int PersonCollectionFragment_7 = 2131689537;
    public static final int PersonCollectionFragment_8 = 2131689538;
    public static final int PersonCollectionFragment_9 = 2131689539;
    public static final int PersonSubjectFragment_1 = 2131689540;
    public static final int PersonSubjectFragment_2 = 2131689541;
    public static final int PersonSubjectFragment_3 = 2131689542;
    /**
     * PhotoSelect_1 to _6 take 2131689543 to 2131689548. The four tagged names follow at
     * 2131689549 to 2131689552, ordered as text: image_message_photo_limit, max_photo_limit,
     * no_album, no_camera.
     */
    public static final int PhotoSelect_1 = 2131689543;
    public static final int PhotoSelect_2 = 2131689544;
    public static final int PhotoSelect_3 = 2131689545;
    public static final int PhotoSelect_4 = 2131689546;
    public static final int PhotoSelect_5 = 2131689547;
    public static final int PhotoSelect_6 = 2131689548;
    public static final int PhotoSelect_image_message_photo_limit = 2131689549;
    public static final int PhotoSelect_max_photo_limit = 2131689550;
    public static final int PhotoSelect_no_album = 2131689551;
    public static final int PhotoSelect_no_camera = 2131689552;
    /**
     * Suffixes here sort as text, so _10, _11 and _12 come right after _1 and before _2.
     * PublishNewThemeFragment_10 is 2131689554, while _2 is 2131689557, not 2131689554. Taking a
     * value from the suffix number (base + n) would give the wrong constant for every entry from
     * _2 to _9.
     */
    public static final int PublishNewThemeFragment_1 = 2131689553;
    public static final int PublishNewThemeFragment_10 = 2131689554;
    public static final int PublishNewThemeFragment_11 = 2131689555;
    public static final int PublishNewThemeFragment_12 = 2131689556;
    public static final int PublishNewThemeFragment_2 = 2131689557;
    public static final int PublishNewThemeFragment_3 = 2131689558;
    public static final int PublishNewThemeFragment_4 = 2131689559;
    public static final int PublishNewThemeFragment_5 = 2131689560;
    public static final int PublishNewThemeFragment_6 = 2131689561;
    public static final int PublishNewThemeFragment_7 = 2131689562;
    public static final int PublishNewThemeFragment_8 = 2131689563;
    public static final int PublishNewThemeFragment_9 = 2131689564;
    /**
     * RefreshListView, like PCLoginConfirmFragment, is a bare name with no suffix, at 2131689565.
     * It sits between the PublishNewThemeFragment and SearchThemeFragment runs, which continue
     * without a gap on either side.
     */
    public static final int RefreshListView = 2131689565;
    public static final int SearchThemeFragment_1 = 2131689566;
    public static final int SearchThemeFragment_2 = 2131689567;
    public static final int SearchThemeFragment_3 = 2131689568;
    public static final int SearchThemeFragment_4 = 2131689569;
    public static final int SearchThemeFragment_no_more = 2131689570;
    /**
     * SendEmailOrPhoneFragment4_ and SendEmailOrPhoneFragment_ are two prefixes that differ by one
     * character. The 4_ entries come first, at 2131689571 to 2131689574. In the second group, text
     * order puts _10, _11 and _12 before _7, so SendEmailOrPhoneFragment_7 is the last, at
     * 2131689578.
     */
    public static final int SendEmailOrPhoneFragment4_1 = 2131689571;
    public static final int SendEmailOrPhoneFragment4_2 = 2131689572;
    public static final int SendEmailOrPhoneFragment4_3 = 2131689573;
    public static final int SendEmailOrPhoneFragment4_4 = 2131689574;
    public static final int SendEmailOrPhoneFragment_10 = 2131689575;
    public static final int SendEmailOrPhoneFragment_11 = 2131689576;
    public static final int SendEmailOrPhoneFragment_12 = 2131689577;
    public static final int SendEmailOrPhoneFragment_7 = 2131689578;
    /**
     * SessionListFragment has two numbered entries and one tag, at 2131689579 to 2131689581. The
     * tag middle_progress_str sorts after the digits, so it takes the highest value of the three.
     */
    public static final int SessionListFragment_1 = 2131689579;
    public static final int SessionListFragment_2 = 2131689580;
    public static final int SessionListFragment_middle_progress_str = 2131689581;
    /**
     * SetUserInfoFragment starts at _2 with no _1. Its five entries take 2131689582 to 2131689586,
     * so _n here is 2131689580 + n, not the 2131689581 + n that a list starting at _1 would give.
     */
    public static final int SetUserInfoFragment_2 = 2131689582;
    public static final int SetUserInfoFragment_3 = 2131689583;
    public static final int SetUserInfoFragment_4 = 2131689584;
    public static final int SetUserInfoFragment_5 = 2131689585;
    public static final int SetUserInfoFragment_6 = 2131689586;
    /**
     * The three SettingFragment tags follow text order. Login_Device_Manage has a capital L and
     * sorts before modify_pwd and set_pwd, taking 2131689587; the other two take 2131689588 and
     * 2131689589.
     */
    public static final int SettingFragment_Login_Device_Manage = 2131689587;
    public static final int SettingFragment_modify_pwd = 2131689588;
    public static final int SettingFragment_set_pwd = 2131689589;
    /**
     * ShareMethodPickerFragment_10 sits between _1 and _2 at 2131689591, because the suffixes sort
     * as text. _1 is 2131689590 and _2 is 2131689592. Each of _2 to _9 is therefore 2131689590 +
     * n, one more than a base-plus-n rule started at _1 would give.
     */
    public static final int ShareMethodPickerFragment_1 = 2131689590;
    public static final int ShareMethodPickerFragment_10 = 2131689591;
    public static final int ShareMethodPickerFragment_2 = 2131689592;
    public static final int ShareMethodPickerFragment_3 = 2131689593;
    public static final int ShareMethodPickerFragment_4 = 2131689594;
    public static final int ShareMethodPickerFragment_5 = 2131689595;
    public static final int ShareMethodPickerFragment_6 = 2131689596;
    public static final int ShareMethodPickerFragment_7 = 2131689597;
    public static final int ShareMethodPickerFragment_8 = 2131689598;
    public static final int ShareMethodPickerFragment_9 = 2131689599;
    public static final int ShareToWeiboFragment_2 = 2131689600;
    public static final int ShareToWeiboFragment_3 = 2131689601;
    public static final int ShareToWeiboFragment_4 = 2131689602;
    public static final int ShareToWeiboFragment_5 = 2131689603;
    public static final int ShareToWeiboFragment_sina_weibo = 2131689604;
    /**
     * Single entries with their own prefix still take one step each.
     * SmsDynamicCodeVerifyFragment_1 is 2131689605, the StartAccountFragment pair is 2131689606
     * and 2131689607, and TemporaryAccountTipsFragment_1 is 2131689608.
     */
    public static final int SmsDynamicCodeVerifyFragment_1 = 2131689605;
    public static final int StartAccountFragment_1 = 2131689606;
    public static final int StartAccountFragment_2 = 2131689607;
    public static final int TemporaryAccountTipsFragment_1 = 2131689608;
    /**
     * ThemeDetailFragment has 21 entries, 2131689609 to 2131689629, in text order: _1, then _10 to
     * _19, then _2, _20, and _3 to _9, with no_themes last. For example, _20 is 2131689621,
     * between _2 at 2131689620 and _3 at 2131689622. Only _1 and _10 to _19 match a simple offset
     * from the top of the group.
     */
    public static final int ThemeDetailFragment_1 = 2131689609;
    public static final int ThemeDetailFragment_10 = 2131689610;
    public static final int ThemeDetailFragment_11 = 2131689611;
    public static final int ThemeDetailFragment_12 = 2131689612;
    public static final int ThemeDetailFragment_13 = 2131689613;
    public static final int ThemeDetailFragment_14 = 2131689614;
    public static final int ThemeDetailFragment_15 = 2131689615;
    public static final int ThemeDetailFragment_16 = 2131689616;
    public static final int ThemeDetailFragment_17 = 2131689617;
    public static final int ThemeDetailFragment_18 = 2131689618;
    public static final int ThemeDetailFragment_19 = 2131689619;
    public static final int ThemeDetailFragment_2 = 2131689620;
    public static final int ThemeDetailFragment_20 = 2131689621;
    public static final int ThemeDetailFragment_3 = 2131689622;
    public static final int ThemeDetailFragment_4 = 2131689623;
    public static final int ThemeDetailFragment_5 = 2131689624;
    public static final int ThemeDetailFragment_6 = 2131689625;
    public static final int ThemeDetailFragment_7 = 2131689626;
    public static final int ThemeDetailFragment_8 = 2131689627;
    public static final int ThemeDetailFragment_9 = 2131689628;
    public static final int ThemeDetailFragment_no_themes = 2131689629;
    /**
     * ThemeListFragment runs _1 to _7 with single-digit suffixes, so text order and number order
     * agree. _n is 2131689629 + n; for example, _7 is 2131689636.
     */
    public static final int ThemeListFragment_1 = 2131689630;
    public static final int ThemeListFragment_2 = 2131689631;
    public static final int ThemeListFragment_3 = 2131689632;
    public static final int ThemeListFragment_4 = 2131689633;
    public static final int ThemeListFragment_5 = 2131689634;
    public static final int ThemeListFragment_6 = 2131689635;
    public static final int ThemeListFragment_7 = 2131689636;
    /**
     * ThirdLoginFragment starts at _3 and ends with the tag alert, at 2131689637 to 2131689639. As
     * with SetUserInfoFragment, the missing lower numbers leave no gap in the values.
     */
    public static final int ThirdLoginFragment_3 = 2131689637;
    public static final int ThirdLoginFragment_4 = 2131689638;
    public static final int ThirdLoginFragment_alert = 2131689639;
    /**
     * WebViewBindThirdPartyFragment_2, at 2131689641, closes the capitalised names. From here on
     * every name starts with a lowercase letter, and the next value, 2131689642, continues without
     * a gap.
     */
    public static final int WebViewBindThirdPartyFragment_1 = 2131689640;
    public static final int WebViewBindThirdPartyFragment_2 = 2131689641;
    /**
     * The abc_ group has 27 entries at 2131689642 to 2131689668. Entries ending in _shortcut_label
     * form a sub-run of nine, from alt at 2131689650 to sym at 2131689658, in text order.
     */
    public static final int abc_action_bar_home_description = 2131689642;
    public static final int abc_action_bar_up_description = 2131689643;
    public static final int abc_action_menu_overflow_description = 2131689644;
    public static final int abc_action_mode_done = 2131689645;
    public static final int abc_activity_chooser_view_see_all = 2131689646;
    public static final int abc_activitychooserview_choose_application = 2131689647;
    public static final int abc_capital_off = 2131689648;
    public static final int abc_capital_on = 2131689649;
    public static final int abc_menu_alt_shortcut_label = 2131689650;
    public static final int abc_menu_ctrl_shortcut_label = 2131689651;
    public static final int abc_menu_delete_shortcut_label = 2131689652;
    public static final int abc_menu_enter_shortcut_label = 2131689653;
    public static final int abc_menu_function_shortcut_label = 2131689654;
    public static final int abc_menu_meta_shortcut_label = 2131689655;
    public static final int abc_menu_shift_shortcut_label = 2131689656;
    public static final int abc_menu_space_shortcut_label = 2131689657;
    public static final int abc_menu_sym_shortcut_label = 2131689658;
    public static final int abc_prepend_shortcut_label = 2131689659;
    public static final int abc_search_hint = 2131689660;
    public static final int abc_searchview_description_clear = 2131689661;
    public static final int abc_searchview_description_query = 2131689662;
    public static final int abc_searchview_description_search = 2131689663;
    public static final int abc_searchview_description_submit = 2131689664;
    public static final int abc_searchview_description_voice = 2131689665;
    public static final int abc_shareactionprovider_share_with = 2131689666;
    public static final int abc_shareactionprovider_share_with_application = 2131689667;
    public static final int abc_toolbar_collapse_description = 2131689668;
    /**
     * A short run of unrelated lowercase names follows, at 2131689669 to 2131689676. cancel, at
     * 2131689675, is the bare name. cloud_game_cancel, lib_dialog_cancel, perm_cancel,
     * player_cancel, xpopup_cancel and others are separate constants with their own values, so
     * pointing code at one does not affect the rest.
     */
    public static final int agile_plugin_host_resource = 2131689669;
    public static final int androidx_startup = 2131689670;
    public static final int app_name = 2131689671;
    public static final int appbar_scrolling_view_behavior = 2131689672;
    public static final int bottom_sheet_behavior = 2131689673;
    public static final int bottomsheet_action_expand_halfway = 2131689674;
    public static final int cancel = 2131689675;
    public static final int cd_drawer_status_monthly_card_free = 2131689676;
    /**
     * The cg_ group runs from cg_about_agreement at 2131689677 to cg_zero at 2131689812. It has
     * 132 names over 136 possible values, because four values inside it are skipped. Within this
     * group, the value of a name can be worked out from the one above it only when no skip lies
     * between them.
     */
    public static final int cg_about_agreement = 2131689677;
    public static final int cg_about_description = 2131689678;
    public static final int cg_account_manage = 2131689679;
    public static final int cg_account_security = 2131689680;
    public static final int cg_back_home = 2131689681;
    public static final int cg_back_queue = 2131689682;
    public static final int cg_cancel_pay = 2131689683;
    public static final int cg_cancel_pay_content = 2131689684;
    public static final int cg_center_uid = 2131689685;
    public static final int cg_click_anywhere_login = 2131689686;
    public static final int cg_close = 2131689687;
    public static final int cg_complete = 2131689688;
    public static final int cg_confirm_logout_game = 2131689689;
    public static final int cg_content_exit_queue = 2131689690;
    public static final int cg_content_switch_node = 2131689691;
    public static final int cg_continue_pay = 2131689692;
    /**
     * The first skip falls here. cg_continue_pay is 2131689692 and cg_create_card is 2131689695,
     * so 2131689693 and 2131689694 belong to no name in this class. Counting positions across this
     * point gives values that are too low by two.
     */
    public static final int cg_create_card = 2131689695;
    public static final int cg_crowed = 2131689696;
    public static final int cg_daily = 2131689697;
    public static final int cg_daily_login_rewards = 2131689698;
    public static final int cg_date_hour_minute = 2131689699;
    public static final int cg_date_minute = 2131689700;
    public static final int cg_delay_colon = 2131689701;
    public static final int cg_desc_settings_content = 2131689702;
    public static final int cg_desc_settings_title = 2131689703;
    /**
     * The cg_dialog_ run has 13 entries at 2131689704 to 2131689716. The five before_enter_game
     * entries (hint, message, negative, positive, title) take 2131689706 to 2131689710 in text
     * order. cg_dialog_vip_before_enter_game_message stands apart at 2131689716, because vip sorts
     * after to_recharge.
     */
    public static final int cg_dialog_back_message = 2131689704;
    public static final int cg_dialog_back_to_main = 2131689705;
    public static final int cg_dialog_before_enter_game_hint = 2131689706;
    public static final int cg_dialog_before_enter_game_message = 2131689707;
    public static final int cg_dialog_before_enter_game_negative = 2131689708;
    public static final int cg_dialog_before_enter_game_positive = 2131689709;
    public static final int cg_dialog_before_enter_game_title = 2131689710;
    public static final int cg_dialog_continue_game = 2131689711;
    public static final int cg_dialog_network_reduce_quality_hint = 2131689712;
    public static final int cg_dialog_no_duration_title = 2131689713;
    public static final int cg_dialog_prompt_title = 2131689714;
    public static final int cg_dialog_to_recharge = 2131689715;
    public static final int cg_dialog_vip_before_enter_game_message = 2131689716;
    public static final int cg_download_complete = 2131689717;
    public static final int cg_download_game = 2131689718;
    public static final int cg_downloading = 2131689719;
    public static final int cg_drawer_status_monthly_card_opened = 2131689720;
    public static final int cg_drawer_uid = 2131689721;
    public static final int cg_enter_name = 2131689722;
    public static final int cg_enter_recommended_node = 2131689723;
    public static final int cg_exit_game = 2131689724;
    public static final int cg_exit_queue = 2131689725;
    /**
     * The cg_expenses_ entries take 2131689726 to 2131689730: game_duration, game_free_duration,
     * game_recharge_duration, monthly_card_text and record, in text order.
     */
    public static final int cg_expenses_game_duration = 2131689726;
    public static final int cg_expenses_game_free_duration = 2131689727;
    public static final int cg_expenses_game_recharge_duration = 2131689728;
    public static final int cg_expenses_monthly_card_text = 2131689729;
    public static final int cg_expenses_record = 2131689730;
    public static final int cg_expired = 2131689731;
    public static final int cg_feedback = 2131689732;
    public static final int cg_first_game_login_rewards = 2131689733;
    public static final int cg_float_tips_start_game = 2131689734;
    public static final int cg_frame_rate_selection = 2131689735;
    public static final int cg_free_time_colon = 2131689736;
    public static final int cg_full = 2131689737;
    public static final int cg_game_start_game_time_colon = 2131689738;
    public static final int cg_good = 2131689739;
    public static final int cg_hour = 2131689740;
    public static final int cg_idle = 2131689741;
    public static final int cg_install = 2131689742;
    public static final int cg_launch_monthly_card_remain = 2131689743;
    public static final int cg_list_empty_data = 2131689744;
    public static final int cg_list_network_error = 2131689745;
    public static final int cg_minute = 2131689746;
    public static final int cg_monthly_card = 2131689747;
    public static final int cg_monthly_card_colon = 2131689748;
    public static final int cg_monthly_card_privileges_colon = 2131689749;
    public static final int cg_network_status = 2131689750;
    public static final int cg_no = 2131689751;
    public static final int cg_no_activated = 2131689752;
    public static final int cg_no_renewable = 2131689753;
    public static final int cg_node = 2131689754;
    public static final int cg_node_select_title = 2131689755;
    /**
     * The second skip falls here. cg_node_select_title is 2131689755 and cg_on_blank_area is
     * 2131689757, so 2131689756 is unassigned, and positions counted from the top of the cg_ group
     * are now three below the values.
     */
    public static final int cg_on_blank_area = 2131689757;
    public static final int cg_open_and_enjoy_colon = 2131689758;
    public static final int cg_original_quality = 2131689759;
    public static final int cg_pain_time_colon = 2131689760;
    public static final int cg_pay_cancel_hint = 2131689761;
    public static final int cg_pay_method_title = 2131689762;
    public static final int cg_pay_now = 2131689763;
    public static final int cg_pay_please_install_new_version_weixin = 2131689764;
    public static final int cg_pay_protocol_pay_agreement = 2131689765;
    public static final int cg_pay_protocol_prefix = 2131689766;
    public static final int cg_quality_selection = 2131689767;
    /**
     * The queue names take 2131689768 to 2131689773. cg_queue_status comes before the cg_queuing_
     * entries, and cg_queuing_position_prefix and _suffix are separate consecutive constants,
     * 2131689770 and 2131689771.
     */
    public static final int cg_queue_status = 2131689768;
    public static final int cg_queuing = 2131689769;
    public static final int cg_queuing_position_prefix = 2131689770;
    public static final int cg_queuing_position_suffix = 2131689771;
    public static final int cg_queuing_vip = 2131689772;
    public static final int cg_queuing_waiting_time = 2131689773;
    public static final int cg_receive = 2131689774;
    public static final int cg_receive_gifts = 2131689775;
    public static final int cg_received = 2131689776;
    public static final int cg_recharge = 2131689777;
    public static final int cg_recommend = 2131689778;
    public static final int cg_remaining_time = 2131689779;
    public static final int cg_remaining_time_colon = 2131689780;
    public static final int cg_renew = 2131689781;
    public static final int cg_renewable = 2131689782;
    public static final int cg_settings = 2131689783;
    public static final int cg_speed_channel = 2131689784;
    public static final int cg_start_game = 2131689785;
    public static final int cg_start_game_with_mobile_data = 2131689786;
    public static final int cg_start_up = 2131689787;
    public static final int cg_switch = 2131689788;
    public static final int cg_this_game_colon = 2131689789;
    /**
     * The cg_tips_ run has 16 entries at 2131689790 to 2131689805, from buy_monthly_card to
     * start_game_loading. The four network entries (content, error, hint, title) take 2131689794
     * to 2131689797. The two remain_time_help entries take 2131689802 and 2131689803.
     */
    public static final int cg_tips_buy_monthly_card = 2131689790;
    public static final int cg_tips_duration_time = 2131689791;
    public static final int cg_tips_get_node_error = 2131689792;
    public static final int cg_tips_monthly_card_efficient = 2131689793;
    public static final int cg_tips_network_content = 2131689794;
    public static final int cg_tips_network_error = 2131689795;
    public static final int cg_tips_network_hint = 2131689796;
    public static final int cg_tips_network_title = 2131689797;
    public static final int cg_tips_pay_monthly_card_activated = 2131689798;
    public static final int cg_tips_pay_monthly_card_not_activated = 2131689799;
    public static final int cg_tips_queuing_fail = 2131689800;
    public static final int cg_tips_reduce_quality = 2131689801;
    public static final int cg_tips_remain_time_help_content = 2131689802;
    public static final int cg_tips_remain_time_help_title = 2131689803;
    public static final int cg_tips_start_game_error = 2131689804;
    public static final int cg_tips_start_game_loading = 2131689805;
    public static final int cg_unlimited_time = 2131689806;
    public static final int cg_update = 2131689807;
    public static final int cg_update_dialog_title = 2131689808;
    /**
     * The third skip falls here. cg_update_dialog_title is 2131689808 and cg_x is 2131689810, so
     * 2131689809 is unassigned. cg_yes and cg_zero then close the cg_ group at 2131689811 and
     * 2131689812, with no further gap.
     */
    public static final int cg_x = 2131689810;
    public static final int cg_yes = 2131689811;
    public static final int cg_zero = 2131689812;
    public static final int character_counter_content_description = 2131689813;
    public static final int character_counter_overflowed_content_description = 2131689814;
    public static final int character_counter_pattern = 2131689815;
    public static final int chip_text = 2131689816;
    public static final int clear_text_end_icon_content_description = 2131689817;
    /**
     * The cloud_game_ entries take 2131689818 to 2131689820. cloud_game_cancel and
     * cloud_game_confirm are different constants from cancel (2131689675), lib_confirm,
     * perm_confirm and player_confirm, despite the similar names.
     */
    public static final int cloud_game_cancel = 2131689818;
    public static final int cloud_game_confirm = 2131689819;
    public static final int cloud_game_exit_to_game = 2131689820;
    /**
     * The console_ group has eight entries at 2131689821 to 2131689828. The five console_tab_
     * entries (all, debug, error, info, warn) are consecutive, 2131689824 to 2131689828, so
     * console_tab_warn is 2131689824 + 4.
     */
    public static final int console_clear = 2131689821;
    public static final int console_hide = 2131689822;
    public static final int console_name = 2131689823;
    public static final int console_tab_all = 2131689824;
    public static final int console_tab_debug = 2131689825;
    public static final int console_tab_error = 2131689826;
    public static final int console_tab_info = 2131689827;
    public static final int console_tab_warn = 2131689828;
    public static final int error_icon_content_description = 2131689829;
    public static final int exposed_dropdown_menu_content_description = 2131689830;
    public static final int fab_transformation_scrim_behavior = 2131689831;
    public static final int fab_transformation_sheet_behavior = 2131689832;
    public static final int function_temp_account_limit = 2131689833;
    public static final int hide_bottom_view_on_scroll_behavior = 2131689834;
    public static final int icon_content_description = 2131689835;
    public static final int init_toast = 2131689836;
    public static final int item_view_role_description = 2131689837;
    public static final int label = 2131689838;
    /**
     * The lib_ group is the largest: 553 entries from lib_AccountAdapter_dialog_alert1 at
     * 2131689839 to lib_zxing_msg_default_status at 2131690391, with no skipped values (2131690391
     * − 2131689839 + 1 = 553). Names inside it that contain capital letters sort before the
     * all-lowercase ones that follow.
     */
    public static final int lib_AccountAdapter_dialog_alert1 = 2131689839;
    public static final int lib_AccountAdapter_dialog_alert2 = 2131689840;
    public static final int lib_FragmentAbout_text1 = 2131689841;
    public static final int lib_FragmentAbout_text2 = 2131689842;
    public static final int lib_FragmentAbout_text3 = 2131689843;
    public static final int lib_FragmentAbout_text4 = 2131689844;
    public static final int lib_FragmentAbout_text5 = 2131689845;
    public static final int lib_FragmentAssignment_about = 2131689846;
    public static final int lib_FragmentAssignment_continue_login = 2131689847;
    public static final int lib_FragmentAssignment_title = 2131689848;
    public static final int lib_ID_number_input = 2131689849;
    public static final int lib_ID_number_input_oversea = 2131689850;
    /**
     * lib_EvdavanPlatform_not_support, at 2131689851, comes after lib_ID_number_input_oversea
     * (2131689850) and before lib_LocalLoginFragment_account (2131689852). Within lib_, the
     * capitalised names are therefore not in strict alphabetical order, and a new name's value
     * cannot be taken from where it would sort.
     */
    public static final int lib_EvdavanPlatform_not_support = 2131689851;
    public static final int lib_LocalLoginFragment_account = 2131689852;
    public static final int lib_LocalLoginFragment_user_login = 2131689853;
    public static final int lib_Sina_auth_cancel = 2131689854;
    public static final int lib_Sina_auth_success = 2131689855;
    public static final int lib_account_and_colon = 2131689856;
    public static final int lib_account_center = 2131689857;
    public static final int lib_account_has_bind_phone = 2131689858;
    public static final int lib_account_manager = 2131689859;
    public static final int lib_account_nickname_colon = 2131689860;
    public static final int lib_account_or_password_not_null = 2131689861;
    public static final int lib_acquire_bitmap_fail = 2131689862;
    public static final int lib_add_account = 2131689863;
    public static final int lib_alert_dialog_msg = 2131689864;
    public static final int lib_alert_dialog_negative_text = 2131689865;
    public static final int lib_alert_dialog_positive_text = 2131689866;
    /**
     * The lib_answer_ entries take 2131689867 to 2131689870, with the tag tips after the three
     * numbers. The matching lib_question_ entries further down take 2131690230 to 2131690233.
     * Their values are far apart, so the nth answer and the nth question are not linked by any
     * fixed offset.
     */
    public static final int lib_answer_1 = 2131689867;
    public static final int lib_answer_2 = 2131689868;
    public static final int lib_answer_3 = 2131689869;
    public static final int lib_answer_tips = 2131689870;
    public static final int lib_appid_not_exist = 2131689871;
    public static final int lib_assignment_tip1 = 2131689872;
    public static final int lib_assignment_tip2 = 2131689873;
    public static final int lib_assignment_tip3 = 2131689874;
    public static final int lib_audio = 2131689875;
    public static final int lib_auth_code_null = 2131689876;
    public static final int lib_auth_voice_send_auth_code = 2131689877;
    public static final int lib_auth_voice_tips_prefix = 2131689878;
    public static final int lib_auth_voice_tips_second_line = 2131689879;
    public static final int lib_authenticate_attention_matters = 2131689880;
    public static final int lib_authenticate_fill_content = 2131689881;
    public static final int lib_auto_logining = 2131689882;
    public static final int lib_back_game = 2131689883;
    public static final int lib_bind_account = 2131689884;
    public static final int lib_bind_contact_info = 2131689885;
    public static final int lib_bind_email = 2131689886;
    public static final int lib_bind_email_tips = 2131689887;
    public static final int lib_bind_link_phone = 2131689888;
    public static final int lib_bind_phone = 2131689889;
    public static final int lib_bind_phone_num = 2131689890;
    public static final int lib_bind_phone_tips = 2131689891;
    public static final int lib_bind_phone_tips_before_login = 2131689892;
    public static final int lib_bind_success = 2131689893;
    public static final int lib_bind_wanmei_account = 2131689894;
    public static final int lib_blank_publish = 2131689895;
    public static final int lib_camera = 2131689896;
    public static final int lib_can_not_input_special_expression_warn = 2131689897;
    public static final int lib_change_account = 2131689898;
    public static final int lib_change_email = 2131689899;
    public static final int lib_change_other_account = 2131689900;
    public static final int lib_change_phone = 2131689901;
    public static final int lib_check_authenticate_id_number = 2131689902;
    public static final int lib_check_authenticate_real_name = 2131689903;
    public static final int lib_common_assignment_record = 2131689904;
    public static final int lib_complete_dialog_cancel = 2131689905;
    public static final int lib_complete_dialog_confirm = 2131689906;
    public static final int lib_complete_dialog_tips = 2131689907;
    public static final int lib_confirm = 2131689908;
    public static final int lib_confirm_and_exit = 2131689909;
    public static final int lib_confirm_login = 2131689910;
    public static final int lib_connect_timeout = 2131689911;
    public static final int lib_contact_email_is = 2131689912;
    public static final int lib_contact_is = 2131689913;
    public static final int lib_contact_phone_is = 2131689914;
    public static final int lib_contact_phone_or_email = 2131689915;
    public static final int lib_continue_auth = 2131689916;
    public static final int lib_continue_complete = 2131689917;
    public static final int lib_continue_complete_info = 2131689918;
    public static final int lib_copy = 2131689919;
    public static final int lib_copy_uid_success = 2131689920;
    public static final int lib_crash = 2131689921;
    public static final int lib_current_account_been_deleted = 2131689922;
    public static final int lib_default_area_code = 2131689923;
    public static final int lib_delete = 2131689924;
    public static final int lib_device_android = 2131689925;
    public static final int lib_device_device = 2131689926;
    public static final int lib_device_has_offlined = 2131689927;
    public static final int lib_device_ios = 2131689928;
    public static final int lib_device_manager = 2131689929;
    public static final int lib_device_offline_device_success = 2131689930;
    public static final int lib_device_offlining_device = 2131689931;
    public static final int lib_device_online_1 = 2131689932;
    public static final int lib_device_online_2 = 2131689933;
    public static final int lib_device_pc = 2131689934;
    public static final int lib_device_your_device = 2131689935;
    public static final int lib_dialog_cancel = 2131689936;
    public static final int lib_dialog_confirm = 2131689937;
    public static final int lib_dialog_goto = 2131689938;
    public static final int lib_email_format_incorrect = 2131689939;
    public static final int lib_enforce_realname_tips_before_login = 2131689940;
    public static final int lib_exchange_code = 2131689941;
    public static final int lib_exchange_end_time = 2131689942;
    public static final int lib_exchange_gift_record = 2131689943;
    public static final int lib_exchange_level = 2131689944;
    public static final int lib_exchange_start_time = 2131689945;
    public static final int lib_exchange_time = 2131689946;
    public static final int lib_exit_account = 2131689947;
    public static final int lib_fast_login_with_local_number = 2131689948;
    public static final int lib_force_offline = 2131689949;
    public static final int lib_forget_password = 2131689950;
    public static final int lib_forget_password_set_password = 2131689951;
    /**
     * The lib_forum_ run has 105 entries at 2131689952 to 2131690056, in text order of their
     * tails, from accessory_can_not_save to your_save_not_exist. Related names such as
     * have_not_permission_to_publish (2131689976) and have_no_permission_to_publish (2131689974)
     * are distinct constants, two apart.
     */
    public static final int lib_forum_accessory_can_not_save = 2131689952;
    public static final int lib_forum_accessory_illegal_upload = 2131689953;
    public static final int lib_forum_account_not_activite = 2131689954;
    public static final int lib_forum_account_not_login = 2131689955;
    public static final int lib_forum_can_not_apply_task = 2131689956;
    public static final int lib_forum_can_not_reply_by_lock = 2131689957;
    public static final int lib_forum_can_not_send_empty_message = 2131689958;
    public static final int lib_forum_can_not_send_to_self = 2131689959;
    public static final int lib_forum_can_not_send_to_self_1 = 2131689960;
    public static final int lib_forum_can_not_use_hide_code = 2131689961;
    public static final int lib_forum_can_not_use_send_message = 2131689962;
    public static final int lib_forum_can_public_by_special = 2131689963;
    public static final int lib_forum_commit_error = 2131689964;
    public static final int lib_forum_content_not_good = 2131689965;
    public static final int lib_forum_data_error = 2131689966;
    public static final int lib_forum_db_link_error = 2131689967;
    public static final int lib_forum_dest_theme_is_not_exist = 2131689968;
    public static final int lib_forum_failed = 2131689969;
    public static final int lib_forum_group_count_can_not_below_two = 2131689970;
    public static final int lib_forum_group_count_out = 2131689971;
    public static final int lib_forum_group_message_limit = 2131689972;
    public static final int lib_forum_have_finished_card = 2131689973;
    public static final int lib_forum_have_no_permission_to_publish = 2131689974;
    public static final int lib_forum_have_not_permission = 2131689975;
    public static final int lib_forum_have_not_permission_to_publish = 2131689976;
    public static final int lib_forum_have_not_permission_to_reply = 2131689977;
    public static final int lib_forum_have_not_permission_to_this_area = 2131689978;
    public static final int lib_forum_have_not_permission_to_visit = 2131689979;
    public static final int lib_forum_have_not_permission_to_visit_card = 2131689980;
    public static final int lib_forum_have_not_permission_to_visit_forum = 2131689981;
    public static final int lib_forum_have_not_to_publish_by_chacking = 2131689982;
    public static final int lib_forum_illegal_operate = 2131689983;
    public static final int lib_forum_information = 2131689984;
    public static final int lib_forum_inner_server_error = 2131689985;
    public static final int lib_forum_interface_file_not_exist = 2131689986;
    public static final int lib_forum_interface_not_exist = 2131689987;
    public static final int lib_forum_interface_param_input_error = 2131689988;
    public static final int lib_forum_limit_hours = 2131689989;
    public static final int lib_forum_need_login = 2131689990;
    public static final int lib_forum_no_permission_sendto_dest_user = 2131689991;
    public static final int lib_forum_no_permission_to_send = 2131689992;
    public static final int lib_forum_not_bind_phone_or_realname = 2131689993;
    public static final int lib_forum_not_find_space = 2131689994;
    public static final int lib_forum_not_group_message = 2131689995;
    public static final int lib_forum_not_match_card = 2131689996;
    public static final int lib_forum_not_permit_content = 2131689997;
    public static final int lib_forum_not_private_message = 2131689998;
    public static final int lib_forum_not_real_name = 2131689999;
    /**
     * Crossing from lib_forum_not_real_name at 2131689999 to lib_forum_not_repeat_save at
     * 2131690000 is still a step of one. The jump in digit count is no gap, and the one-step rule
     * holds across it.
     */
    public static final int lib_forum_not_repeat_save = 2131690000;
    public static final int lib_forum_not_support_extend = 2131690001;
    public static final int lib_forum_not_upload_to_server = 2131690002;
    public static final int lib_forum_operate_error = 2131690003;
    public static final int lib_forum_param_error = 2131690004;
    public static final int lib_forum_points_not_enough = 2131690005;
    public static final int lib_forum_publish_limit_by_hours = 2131690006;
    public static final int lib_forum_publish_null_type = 2131690007;
    public static final int lib_forum_publish_success_need_check = 2131690008;
    public static final int lib_forum_publish_too_short = 2131690009;
    public static final int lib_forum_receiver_is_null = 2131690010;
    public static final int lib_forum_reply_need_checking = 2131690011;
    public static final int lib_forum_reply_times_limit = 2131690012;
    public static final int lib_forum_reply_times_out = 2131690013;
    public static final int lib_forum_reply_too_short = 2131690014;
    public static final int lib_forum_save_pic_failed = 2131690015;
    public static final int lib_forum_save_pic_to = 2131690016;
    public static final int lib_forum_search_not_have_area = 2131690017;
    public static final int lib_forum_search_out_date = 2131690018;
    public static final int lib_forum_search_too_many = 2131690019;
    public static final int lib_forum_search_too_short = 2131690020;
    public static final int lib_forum_select_pic_file = 2131690021;
    public static final int lib_forum_send_message_limit = 2131690022;
    public static final int lib_forum_send_message_limit_two = 2131690023;
    public static final int lib_forum_send_message_to_no_friend = 2131690024;
    public static final int lib_forum_session_not_exist = 2131690025;
    public static final int lib_forum_shut_search = 2131690026;
    public static final int lib_forum_sign_verify_error = 2131690027;
    public static final int lib_forum_sign_verify_invalid = 2131690028;
    public static final int lib_forum_space_has_locked = 2131690029;
    public static final int lib_forum_space_lock = 2131690030;
    public static final int lib_forum_space_not_exist = 2131690031;
    public static final int lib_forum_special_area_not_exist = 2131690032;
    public static final int lib_forum_success = 2131690033;
    public static final int lib_forum_the_other_reject_you = 2131690034;
    public static final int lib_forum_theme_not_exist_or_checking = 2131690035;
    public static final int lib_forum_theme_or_content_null = 2131690036;
    public static final int lib_forum_theme_too_long = 2131690037;
    public static final int lib_forum_token_error = 2131690038;
    public static final int lib_forum_token_verify_error = 2131690039;
    public static final int lib_forum_too_short = 2131690040;
    public static final int lib_forum_uid_not_exist = 2131690041;
    public static final int lib_forum_unknown_define_operate = 2131690042;
    public static final int lib_forum_unknown_error = 2131690043;
    public static final int lib_forum_upload_day_limit = 2131690044;
    public static final int lib_forum_upload_error = 2131690045;
    public static final int lib_forum_upload_too_big_file = 2131690046;
    public static final int lib_forum_upload_too_big_file_by_day = 2131690047;
    public static final int lib_forum_upload_too_big_file_by_type = 2131690048;
    public static final int lib_forum_user_noexist_or_freeze = 2131690049;
    public static final int lib_forum_user_not_permit = 2131690050;
    public static final int lib_forum_user_only_receive_message_from_friend = 2131690051;
    public static final int lib_forum_wechat_request = 2131690052;
    public static final int lib_forum_wechat_send_failed = 2131690053;
    public static final int lib_forum_wechat_version_not_support_moments = 2131690054;
    public static final int lib_forum_your_info_can_not_save = 2131690055;
    public static final int lib_forum_your_save_not_exist = 2131690056;
    public static final int lib_game_activate_title = 2131690057;
    public static final int lib_game_name = 2131690058;
    public static final int lib_getting_info = 2131690059;
    public static final int lib_gift = 2131690060;
    public static final int lib_gift_about = 2131690061;
    public static final int lib_gift_content = 2131690062;
    public static final int lib_gift_count = 2131690063;
    public static final int lib_gift_exchange = 2131690064;
    public static final int lib_gift_info = 2131690065;
    public static final int lib_has_no_permissions = 2131690066;
    public static final int lib_has_realnamed_tips = 2131690067;
    public static final int lib_has_send_success = 2131690068;
    public static final int lib_have_finished_all_message = 2131690069;
    public static final int lib_history_message = 2131690070;
    public static final int lib_image = 2131690071;
    public static final int lib_init_app_error = 2131690072;
    public static final int lib_input_activation_num = 2131690073;
    public static final int lib_input_authcode = 2131690074;
    public static final int lib_input_email = 2131690075;
    public static final int lib_input_password = 2131690076;
    public static final int lib_input_phone = 2131690077;
    public static final int lib_input_promotion_code = 2131690078;
    public static final int lib_input_theme_category = 2131690079;
    public static final int lib_input_theme_content = 2131690080;
    public static final int lib_input_theme_title = 2131690081;
    public static final int lib_is_getting_third_address = 2131690082;
    public static final int lib_is_setting_account = 2131690083;
    public static final int lib_is_setting_password = 2131690084;
    public static final int lib_is_top = 2131690085;
    /**
     * The lowercase lib_evdavan_ entries take 2131690086 to 2131690091. They sit after lib_is_top
     * (2131690085) and before lib_last_publish (2131690092), not where e would sort. They are
     * unrelated to lib_EvdavanPlatform_not_support, which differs in case and has value
     * 2131689851.
     */
    public static final int lib_evdavan_email = 2131690086;
    public static final int lib_evdavan_email_account = 2131690087;
    public static final int lib_evdavan_email_tips = 2131690088;
    public static final int lib_evdavan_loading = 2131690089;
    public static final int lib_evdavan_phone_account = 2131690090;
    public static final int lib_evdavan_refresh_tips = 2131690091;
    public static final int lib_last_publish = 2131690092;
    public static final int lib_last_visit = 2131690093;
    public static final int lib_link = 2131690094;
    public static final int lib_loading_wait_msg = 2131690095;
    public static final int lib_login = 2131690096;
    public static final int lib_login_account_error = 2131690097;
    public static final int lib_login_error = 2131690098;
    public static final int lib_login_error_and_relogin = 2131690099;
    public static final int lib_login_failed = 2131690100;
    public static final int lib_login_network_error = 2131690101;
    public static final int lib_login_tips = 2131690102;
    public static final int lib_logining = 2131690103;
    public static final int lib_message_keyboard = 2131690104;
    public static final int lib_message_voice = 2131690105;
    public static final int lib_message_voice_second = 2131690106;
    public static final int lib_modify_nick_error = 2131690107;
    public static final int lib_modify_password = 2131690108;
    public static final int lib_more = 2131690109;
    public static final int lib_my_account = 2131690110;
    public static final int lib_my_avatar = 2131690111;
    public static final int lib_my_close_account = 2131690112;
    public static final int lib_my_collections = 2131690113;
    public static final int lib_my_email = 2131690114;
    public static final int lib_my_gift = 2131690115;
    public static final int lib_my_message = 2131690116;
    public static final int lib_my_phone_number = 2131690117;
    public static final int lib_my_themes = 2131690118;
    public static final int lib_need_red_envelope = 2131690119;
    public static final int lib_new_nickname = 2131690120;
    public static final int lib_next = 2131690121;
    public static final int lib_next_complete = 2131690122;
    public static final int lib_nickname = 2131690123;
    public static final int lib_no_content = 2131690124;
    public static final int lib_no_need_set_password = 2131690125;
    public static final int lib_no_user_login = 2131690126;
    public static final int lib_not_allow_temp_login_tip = 2131690127;
    public static final int lib_not_get_bind_info = 2131690128;
    public static final int lib_not_install_webchat = 2131690129;
    public static final int lib_obtain_gift_record = 2131690130;
    public static final int lib_one_fast_login = 2131690131;
    public static final int lib_one_key_auth_phone = 2131690132;
    public static final int lib_online_time = 2131690133;
    public static final int lib_only_support_type_qrcode = 2131690134;
    public static final int lib_other_login_method = 2131690135;
    public static final int lib_password = 2131690136;
    /**
     * The lib_pay_ run has 68 entries at 2131690137 to 2131690204. Its lib_pay_simulator_ sub-run
     * has six entries at 2131690194 to 2131690199, and the lib_pay_qr_code_ sub-run has five at
     * 2131690182 to 2131690186.
     */
    public static final int lib_pay_activity_tips = 2131690137;
    public static final int lib_pay_alipay = 2131690138;
    public static final int lib_pay_back = 2131690139;
    public static final int lib_pay_charge = 2131690140;
    public static final int lib_pay_charge_time = 2131690141;
    public static final int lib_pay_click_refresh = 2131690142;
    public static final int lib_pay_complete_account = 2131690143;
    public static final int lib_pay_confirm = 2131690144;
    public static final int lib_pay_confirm_dialog_negative = 2131690145;
    public static final int lib_pay_confirm_dialog_positive = 2131690146;
    public static final int lib_pay_consume_mount = 2131690147;
    public static final int lib_pay_current_balance = 2131690148;
    public static final int lib_pay_error_check_net_and_restart = 2131690149;
    public static final int lib_pay_failed_please_retry = 2131690150;
    public static final int lib_pay_go_back_game = 2131690151;
    public static final int lib_pay_go_back_game_tips = 2131690152;
    public static final int lib_pay_input_correct_page = 2131690153;
    public static final int lib_pay_input_number = 2131690154;
    public static final int lib_pay_is_request_failed = 2131690155;
    public static final int lib_pay_is_requesting_data = 2131690156;
    public static final int lib_pay_evdavan_coins_balance_enough = 2131690157;
    public static final int lib_pay_evdavan_coins_balance_not_enough = 2131690158;
    public static final int lib_pay_evdavan_coins_value = 2131690159;
    public static final int lib_pay_evdavan_conins_tips_1 = 2131690160;
    public static final int lib_pay_loading = 2131690161;
    public static final int lib_pay_meet_problem = 2131690162;
    public static final int lib_pay_need_payment = 2131690163;
    public static final int lib_pay_next = 2131690164;
    public static final int lib_pay_next_complete = 2131690165;
    public static final int lib_pay_not_support = 2131690166;
    public static final int lib_pay_order_confirm = 2131690167;
    public static final int lib_pay_order_not_pay = 2131690168;
    public static final int lib_pay_pay = 2131690169;
    public static final int lib_pay_pay_finished = 2131690170;
    public static final int lib_pay_pay_game = 2131690171;
    public static final int lib_pay_pay_has_finished = 2131690172;
    public static final int lib_pay_pay_mode = 2131690173;
    public static final int lib_pay_pay_need_finish = 2131690174;
    public static final int lib_pay_pay_no = 2131690175;
    public static final int lib_pay_pay_number_colon = 2131690176;
    public static final int lib_pay_pay_type_evdavan = 2131690177;
    public static final int lib_pay_payment_overtime = 2131690178;
    public static final int lib_pay_payment_overtime_tips = 2131690179;
    public static final int lib_pay_please_install_new_version_weixin = 2131690180;
    public static final int lib_pay_product_name = 2131690181;
    public static final int lib_pay_qr_code_invalid = 2131690182;
    public static final int lib_pay_qr_code_scan_success = 2131690183;
    public static final int lib_pay_qr_code_tip1 = 2131690184;
    public static final int lib_pay_qr_code_tip2 = 2131690185;
    public static final int lib_pay_qr_code_title = 2131690186;
    public static final int lib_pay_remind_in_card = 2131690187;
    public static final int lib_pay_result_callback_msg = 2131690188;
    public static final int lib_pay_return_game = 2131690189;
    public static final int lib_pay_return_game_warn = 2131690190;
    public static final int lib_pay_save_to_laohubi = 2131690191;
    public static final int lib_pay_search_charge_records = 2131690192;
    public static final int lib_pay_select_payment_method = 2131690193;
    public static final int lib_pay_simulator_amount = 2131690194;
    public static final int lib_pay_simulator_commodity = 2131690195;
    public static final int lib_pay_simulator_order_num = 2131690196;
    public static final int lib_pay_simulator_qr_code_tips_1 = 2131690197;
    public static final int lib_pay_simulator_qr_code_tips_2 = 2131690198;
    public static final int lib_pay_simulator_role_name = 2131690199;
    public static final int lib_pay_success = 2131690200;
    public static final int lib_pay_success_weixin = 2131690201;
    public static final int lib_pay_warn_tips = 2131690202;
    public static final int lib_pay_wechat = 2131690203;
    public static final int lib_pay_wechat_web_completed_tips = 2131690204;
    /**
     * There are three lib_permission_ sets, each a bare name followed by _tips_1 and _tips_2, at
     * 2131690205 to 2131690213. Within a set, _tips_1 is the bare value + 1 and _tips_2 is + 2;
     * for example, lib_permission_sdcard is 2131690211 and lib_permission_sdcard_tips_2 is
     * 2131690213.
     */
    public static final int lib_permission_camera = 2131690205;
    public static final int lib_permission_camera_tips_1 = 2131690206;
    public static final int lib_permission_camera_tips_2 = 2131690207;
    public static final int lib_permission_phone_state = 2131690208;
    public static final int lib_permission_phone_state_tips_1 = 2131690209;
    public static final int lib_permission_phone_state_tips_2 = 2131690210;
    public static final int lib_permission_sdcard = 2131690211;
    public static final int lib_permission_sdcard_tips_1 = 2131690212;
    public static final int lib_permission_sdcard_tips_2 = 2131690213;
    public static final int lib_photo_total_num_tips = 2131690214;
    public static final int lib_picture = 2131690215;
    public static final int lib_please_check_terms = 2131690216;
    public static final int lib_press_to_talk = 2131690217;
    public static final int lib_protocol_and = 2131690218;
    public static final int lib_publish = 2131690219;
    public static final int lib_publish_card_success = 2131690220;
    public static final int lib_pwrd = 2131690221;
    public static final int lib_qr_code_click_refresh = 2131690222;
    public static final int lib_qr_code_fail = 2131690223;
    public static final int lib_qr_code_game_login = 2131690224;
    public static final int lib_qr_code_invalid = 2131690225;
    public static final int lib_qr_code_login_confirm_tips = 2131690226;
    public static final int lib_qr_code_scan_again = 2131690227;
    public static final int lib_qr_code_scan_success = 2131690228;
    public static final int lib_qrexpired_try_again = 2131690229;
    public static final int lib_question_1 = 2131690230;
    public static final int lib_question_2 = 2131690231;
    public static final int lib_question_3 = 2131690232;
    public static final int lib_question_tips = 2131690233;
    /**
     * The lib_real_name_ run has 31 entries at 2131690234 to 2131690264.
     * lib_realname_click_modify, at 2131690265, uses a different prefix without the underscore, so
     * a search on lib_real_name_ does not find it.
     */
    public static final int lib_real_name = 2131690234;
    public static final int lib_real_name_authenticate_area = 2131690235;
    public static final int lib_real_name_authenticate_card_id = 2131690236;
    public static final int lib_real_name_authenticate_contact = 2131690237;
    public static final int lib_real_name_authenticate_direction_textview = 2131690238;
    public static final int lib_real_name_authenticate_phone_number = 2131690239;
    public static final int lib_real_name_authenticate_real_name = 2131690240;
    public static final int lib_real_name_below_tips = 2131690241;
    public static final int lib_real_name_can_support_15_bit = 2131690242;
    public static final int lib_real_name_check_failed = 2131690243;
    public static final int lib_real_name_check_failed_tips = 2131690244;
    public static final int lib_real_name_check_success = 2131690245;
    public static final int lib_real_name_checking = 2131690246;
    public static final int lib_real_name_commit = 2131690247;
    public static final int lib_real_name_commit_card_info_success = 2131690248;
    public static final int lib_real_name_committing_card_info = 2131690249;
    public static final int lib_real_name_confirm = 2131690250;
    public static final int lib_real_name_confirm_info = 2131690251;
    public static final int lib_real_name_get_info_failed = 2131690252;
    public static final int lib_real_name_input = 2131690253;
    public static final int lib_real_name_input_contact_hint = 2131690254;
    public static final int lib_real_name_input_id_error = 2131690255;
    public static final int lib_real_name_input_id_not_null = 2131690256;
    public static final int lib_real_name_input_name_error = 2131690257;
    public static final int lib_real_name_input_name_not_null = 2131690258;
    public static final int lib_real_name_input_phone_error = 2131690259;
    public static final int lib_real_name_input_phone_not_null = 2131690260;
    public static final int lib_real_name_modify = 2131690261;
    public static final int lib_real_name_review_failed = 2131690262;
    public static final int lib_real_name_tips_contact_auto_update = 2131690263;
    public static final int lib_real_name_under_review = 2131690264;
    public static final int lib_realname_click_modify = 2131690265;
    public static final int lib_receive_voice_auth_code = 2131690266;
    public static final int lib_recent_play_game = 2131690267;
    public static final int lib_refresh_and_rescan = 2131690268;
    public static final int lib_register_time = 2131690269;
    public static final int lib_release_to_over = 2131690270;
    public static final int lib_relieve_link = 2131690271;
    public static final int lib_reply = 2131690272;
    public static final int lib_reply_subject = 2131690273;
    public static final int lib_rescan = 2131690274;
    public static final int lib_scan_code_title = 2131690275;
    public static final int lib_scan_failed = 2131690276;
    public static final int lib_scan_invalid_code = 2131690277;
    public static final int lib_search = 2131690278;
    public static final int lib_search_key_hint = 2131690279;
    public static final int lib_select_account = 2131690280;
    public static final int lib_select_from_album = 2131690281;
    public static final int lib_select_other_login_method = 2131690282;
    public static final int lib_select_photo_from_album = 2131690283;
    public static final int lib_select_photo_from_takepicture = 2131690284;
    public static final int lib_send_again = 2131690285;
    public static final int lib_send_auth_code_problem = 2131690286;
    public static final int lib_send_auth_code_resend = 2131690287;
    public static final int lib_send_auth_code_tips = 2131690288;
    public static final int lib_send_auth_code_verify_failed = 2131690289;
    public static final int lib_send_auth_code_verifying = 2131690290;
    public static final int lib_send_authcode = 2131690291;
    public static final int lib_send_authcode_tips = 2131690292;
    public static final int lib_send_authcode_tips_new = 2131690293;
    public static final int lib_send_confirm = 2131690294;
    public static final int lib_send_content = 2131690295;
    public static final int lib_send_content_hint = 2131690296;
    public static final int lib_send_message = 2131690297;
    public static final int lib_send_phone_tips = 2131690298;
    public static final int lib_send_subject = 2131690299;
    public static final int lib_send_to_users_hint = 2131690300;
    public static final int lib_send_voice_auth_code_tips = 2131690301;
    public static final int lib_sending = 2131690302;
    public static final int lib_sending_auth_code = 2131690303;
    public static final int lib_serve_items = 2131690304;
    public static final int lib_serve_terms_agree = 2131690305;
    public static final int lib_serve_terms_disagree = 2131690306;
    public static final int lib_serve_terms_tips = 2131690307;
    public static final int lib_set_password_next_time_tips = 2131690308;
    public static final int lib_set_password_tips = 2131690309;
    public static final int lib_share_to = 2131690310;
    public static final int lib_share_to_weibo = 2131690311;
    public static final int lib_share_to_weibo_content = 2131690312;
    public static final int lib_show_iamge = 2131690313;
    public static final int lib_sign_in_to_agree = 2131690314;
    public static final int lib_sign_invalid = 2131690315;
    public static final int lib_sina = 2131690316;
    public static final int lib_sms_login = 2131690317;
    public static final int lib_startFloatView_context_error = 2131690318;
    public static final int lib_submit_activation_num = 2131690319;
    public static final int lib_tencent = 2131690320;
    public static final int lib_theme_has_saved = 2131690321;
    public static final int lib_theme_is_praising = 2131690322;
    public static final int lib_theme_my_reply = 2131690323;
    public static final int lib_theme_only_author = 2131690324;
    public static final int lib_theme_refresh_card = 2131690325;
    public static final int lib_theme_reverse_order_view = 2131690326;
    public static final int lib_theme_save_card = 2131690327;
    public static final int lib_theme_view_all = 2131690328;
    /**
     * lib_tip_serve_terms_agree, _disagree and _tips (2131690329 to 2131690331) mirror
     * lib_serve_terms_agree, _disagree and _tips (2131690305 to 2131690307). They are separate
     * constants 24 apart, so changing one set leaves the other untouched.
     */
    public static final int lib_tip_serve_terms_agree = 2131690329;
    public static final int lib_tip_serve_terms_disagree = 2131690330;
    public static final int lib_tip_serve_terms_tips = 2131690331;
    public static final int lib_tips_bind_link_phone_success = 2131690332;
    public static final int lib_tips_bound_phone = 2131690333;
    public static final int lib_tips_captcha_ticket_invalid = 2131690334;
    public static final int lib_tips_captcha_verify_finish = 2131690335;
    public static final int lib_tips_change_avatar = 2131690336;
    public static final int lib_tips_copy_clipboard = 2131690337;
    public static final int lib_tips_fas_check_passed = 2131690338;
    public static final int lib_tips_fas_error_btn_cancel = 2131690339;
    public static final int lib_tips_fas_error_btn_retry = 2131690340;
    public static final int lib_tips_fas_error_message = 2131690341;
    public static final int lib_tips_fas_error_retry_message = 2131690342;
    public static final int lib_tips_fas_rule_btn_negative = 2131690343;
    public static final int lib_tips_fas_rule_btn_positive = 2131690344;
    public static final int lib_tips_fas_rule_message = 2131690345;
    public static final int lib_tips_link_wanmei_account = 2131690346;
    public static final int lib_tips_link_wanmei_account_success = 2131690347;
    public static final int lib_tips_need_add_contact_info = 2131690348;
    public static final int lib_tips_nickname_duplicate = 2131690349;
    public static final int lib_tips_nickname_not_empty = 2131690350;
    public static final int lib_tips_storage_error = 2131690351;
    public static final int lib_tips_third_login_sensitive_info_message = 2131690352;
    public static final int lib_tips_third_login_sensitive_info_title = 2131690353;
    public static final int lib_tips_title = 2131690354;
    public static final int lib_tips_unbind_link_phone = 2131690355;
    public static final int lib_tips_unbind_wm_passport = 2131690356;
    public static final int lib_title_number = 2131690357;
    public static final int lib_toast_has_realnamed_tips = 2131690358;
    public static final int lib_toast_no_uid = 2131690359;
    public static final int lib_toast_not_login = 2131690360;
    public static final int lib_too_short_time_warning = 2131690361;
    public static final int lib_uid_and_colon = 2131690362;
    public static final int lib_un_enforce_realname_default_tips = 2131690363;
    public static final int lib_up_assignment_record = 2131690364;
    public static final int lib_update_password_success = 2131690365;
    public static final int lib_updating_nickname = 2131690366;
    public static final int lib_updating_nickname_succeed = 2131690367;
    public static final int lib_uploading_failed = 2131690368;
    public static final int lib_uploading_head_img = 2131690369;
    public static final int lib_uploading_succeed = 2131690370;
    public static final int lib_use_proper_client_scan = 2131690371;
    public static final int lib_user_cancel = 2131690372;
    public static final int lib_user_group = 2131690373;
    public static final int lib_user_help = 2131690374;
    public static final int lib_user_name = 2131690375;
    public static final int lib_user_nickname = 2131690376;
    public static final int lib_userid_not_exist = 2131690377;
    public static final int lib_verify_failed = 2131690378;
    public static final int lib_verify_gm_failed = 2131690379;
    public static final int lib_verifying = 2131690380;
    public static final int lib_verifying_account_and_password = 2131690381;
    public static final int lib_visitor = 2131690382;
    public static final int lib_wanmei_native_hint_account = 2131690383;
    public static final int lib_wanmei_native_login_title = 2131690384;
    public static final int lib_wanmei_pass = 2131690385;
    public static final int lib_wanmei_personal_information_policy = 2131690386;
    public static final int lib_wanmei_user_agreement = 2131690387;
    public static final int lib_weixin = 2131690388;
    public static final int lib_welcome_back = 2131690389;
    public static final int lib_zxing_error = 2131690390;
    public static final int lib_zxing_msg_default_status = 2131690391;
    /**
     * The listisTop_ entries take 2131690392 to 2131690395 and come after the whole lib_ group,
     * because the name continues past li with s. listisTop_num_game_invite is distinct from
     * listisTop_game_invite, one value apart.
     */
    public static final int listisTop_game_invite = 2131690392;
    public static final int listisTop_num_game_invite = 2131690393;
    public static final int listisTop_num_info = 2131690394;
    public static final int listisTop_title = 2131690395;
    /**
     * The m3_ group has 15 entries at 2131690396 to 2131690410: four ref_typeface_ entries, then
     * eleven sys_motion_easing_ entries in text order.
     */
    public static final int m3_ref_typeface_brand_medium = 2131690396;
    public static final int m3_ref_typeface_brand_regular = 2131690397;
    public static final int m3_ref_typeface_plain_medium = 2131690398;
    public static final int m3_ref_typeface_plain_regular = 2131690399;
    public static final int m3_sys_motion_easing_emphasized = 2131690400;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131690401;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131690402;
    public static final int m3_sys_motion_easing_emphasized_path_data = 2131690403;
    public static final int m3_sys_motion_easing_legacy = 2131690404;
    public static final int m3_sys_motion_easing_legacy_accelerate = 2131690405;
    public static final int m3_sys_motion_easing_legacy_decelerate = 2131690406;
    public static final int m3_sys_motion_easing_linear = 2131690407;
    public static final int m3_sys_motion_easing_standard = 2131690408;
    public static final int m3_sys_motion_easing_standard_accelerate = 2131690409;
    public static final int m3_sys_motion_easing_standard_decelerate = 2131690410;
    /**
     * The material_ group has 20 entries at 2131690411 to 2131690430. The seven
     * material_timepicker_ entries take the last seven values, 2131690424 to 2131690430.
     */
    public static final int material_clock_display_divider = 2131690411;
    public static final int material_clock_toggle_content_description = 2131690412;
    public static final int material_hour_selection = 2131690413;
    public static final int material_hour_suffix = 2131690414;
    public static final int material_minute_selection = 2131690415;
    public static final int material_minute_suffix = 2131690416;
    public static final int material_motion_easing_accelerated = 2131690417;
    public static final int material_motion_easing_decelerated = 2131690418;
    public static final int material_motion_easing_emphasized = 2131690419;
    public static final int material_motion_easing_linear = 2131690420;
    public static final int material_motion_easing_standard = 2131690421;
    public static final int material_slider_range_end = 2131690422;
    public static final int material_slider_range_start = 2131690423;
    public static final int material_timepicker_am = 2131690424;
    public static final int material_timepicker_clock_mode_description = 2131690425;
    public static final int material_timepicker_hour = 2131690426;
    public static final int material_timepicker_minute = 2131690427;
    public static final int material_timepicker_pm = 2131690428;
    public static final int material_timepicker_select_time = 2131690429;
    public static final int material_timepicker_text_input_mode_description = 2131690430;
    /**
     * The mtrl_ group has 36 entries at 2131690431 to 2131690466. The mtrl_picker_ entries run
     * from a11y_next_month at 2131690435 to toggle_to_year_selection at 2131690465, and
     * mtrl_timepicker_confirm closes the group.
     */
    public static final int mtrl_badge_numberless_content_description = 2131690431;
    public static final int mtrl_chip_close_icon_content_description = 2131690432;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131690433;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131690434;
    public static final int mtrl_picker_a11y_next_month = 2131690435;
    public static final int mtrl_picker_a11y_prev_month = 2131690436;
    public static final int mtrl_picker_announce_current_selection = 2131690437;
    public static final int mtrl_picker_cancel = 2131690438;
    public static final int mtrl_picker_confirm = 2131690439;
    public static final int mtrl_picker_date_header_selected = 2131690440;
    public static final int mtrl_picker_date_header_title = 2131690441;
    public static final int mtrl_picker_date_header_unselected = 2131690442;
    public static final int mtrl_picker_day_of_week_column_header = 2131690443;
    public static final int mtrl_picker_invalid_format = 2131690444;
    public static final int mtrl_picker_invalid_format_example = 2131690445;
    public static final int mtrl_picker_invalid_format_use = 2131690446;
    public static final int mtrl_picker_invalid_range = 2131690447;
    public static final int mtrl_picker_navigate_to_year_description = 2131690448;
    public static final int mtrl_picker_out_of_range = 2131690449;
    public static final int mtrl_picker_range_header_only_end_selected = 2131690450;
    public static final int mtrl_picker_range_header_only_start_selected = 2131690451;
    public static final int mtrl_picker_range_header_selected = 2131690452;
    public static final int mtrl_picker_range_header_title = 2131690453;
    public static final int mtrl_picker_range_header_unselected = 2131690454;
    public static final int mtrl_picker_save = 2131690455;
    public static final int mtrl_picker_text_input_date_hint = 2131690456;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131690457;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131690458;
    public static final int mtrl_picker_text_input_day_abbr = 2131690459;
    public static final int mtrl_picker_text_input_month_abbr = 2131690460;
    public static final int mtrl_picker_text_input_year_abbr = 2131690461;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131690462;
    public static final int mtrl_picker_toggle_to_day_selection = 2131690463;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131690464;
    public static final int mtrl_picker_toggle_to_year_selection = 2131690465;
    public static final int mtrl_timepicker_confirm = 2131690466;
    public static final int no_storage_card = 2131690467;
    public static final int not_enough_space = 2131690468;
    /**
     * Like every member, these two hold only an int: one_sdk_app_appkey is 2131690469 and
     * one_sdk_app_id is 2131690470. No text is stored in this class, so whatever these names refer
     * to is not in these numbers.
     */
    public static final int one_sdk_app_appkey = 2131690469;
    public static final int one_sdk_app_id = 2131690470;
    public static final int password_toggle_content_description = 2131690471;
    public static final int path_password_eye = 2131690472;
    public static final int path_password_eye_mask_strike_through = 2131690473;
    public static final int path_password_eye_mask_visible = 2131690474;
    public static final int path_password_strike_through = 2131690475;
    /**
     * The pay_ group has 17 entries at 2131690476 to 2131690492. The _blank variants of the alert
     * dialog texts are separate constants, each one above its plain form; for example,
     * pay_alert_dialog_negative_text is 2131690477 and pay_alert_dialog_negative_text_blank is
     * 2131690478.
     */
    public static final int pay_alert_dialog_msg = 2131690476;
    public static final int pay_alert_dialog_negative_text = 2131690477;
    public static final int pay_alert_dialog_negative_text_blank = 2131690478;
    public static final int pay_alert_dialog_positive_text = 2131690479;
    public static final int pay_alert_dialog_positive_text_blank = 2131690480;
    public static final int pay_last_page_order = 2131690481;
    public static final int pay_next_page_order = 2131690482;
    public static final int pay_order_amount = 2131690483;
    public static final int pay_order_info = 2131690484;
    public static final int pay_order_status = 2131690485;
    public static final int pay_page_select_dialog_1 = 2131690486;
    public static final int pay_page_select_dialog_2 = 2131690487;
    public static final int pay_page_select_dialog_3 = 2131690488;
    public static final int pay_page_select_dialog_cancel = 2131690489;
    public static final int pay_page_select_dialog_confirm = 2131690490;
    public static final int pay_select_page_order = 2131690491;
    public static final int pay_weixin_remote_service_cant_connect = 2131690492;
    /**
     * The five perm_ entries take 2131690493 to 2131690497. perm_cancel and perm_confirm are
     * separate from the player_ pair that follows at 2131690498 and 2131690499.
     */
    public static final int perm_cancel = 2131690493;
    public static final int perm_confirm = 2131690494;
    public static final int perm_retry = 2131690495;
    public static final int perm_setting = 2131690496;
    public static final int perm_warn = 2131690497;
    /**
     * The player_ group has 27 entries at 2131690498 to 2131690524. The player_tips_start_game_
     * sub-run holds _1 to _4 at 2131690519 to 2131690522, followed by _error and _high_error.
     */
    public static final int player_cancel = 2131690498;
    public static final int player_confirm = 2131690499;
    public static final int player_enter_game = 2131690500;
    public static final int player_input_complete = 2131690501;
    public static final int player_permission_mic_tips_1 = 2131690502;
    public static final int player_permission_mic_tips_2 = 2131690503;
    public static final int player_permission_sdcard_tips_1 = 2131690504;
    public static final int player_permission_sdcard_tips_2 = 2131690505;
    public static final int player_queuing_cancel = 2131690506;
    public static final int player_reconnect = 2131690507;
    public static final int player_stop_game = 2131690508;
    public static final int player_tips_exiting_game = 2131690509;
    public static final int player_tips_game_reconnecting = 2131690510;
    public static final int player_tips_init_fail = 2131690511;
    public static final int player_tips_network_error = 2131690512;
    public static final int player_tips_picture_save_fail = 2131690513;
    public static final int player_tips_picture_save_success = 2131690514;
    public static final int player_tips_queuing = 2131690515;
    public static final int player_tips_queuing_cancel = 2131690516;
    public static final int player_tips_queuing_completed = 2131690517;
    public static final int player_tips_reconnect_fail = 2131690518;
    public static final int player_tips_start_game_1 = 2131690519;
    public static final int player_tips_start_game_2 = 2131690520;
    public static final int player_tips_start_game_3 = 2131690521;
    public static final int player_tips_start_game_4 = 2131690522;
    public static final int player_tips_start_game_error = 2131690523;
    public static final int player_tips_start_game_high_error = 2131690524;
    public static final int preparing_card = 2131690525;
    public static final int rule_password = 2131690526;
    public static final int save = 2131690527;
    public static final int saving_image = 2131690528;
    public static final int search_menu_title = 2131690529;
    /**
     * The srl_ group has nine entries at 2131690530 to 2131690538. The seven srl_footer_ entries
     * take 2131690532 to 2131690538 in text order, from failed to release.
     */
    public static final int srl_component_falsify = 2131690530;
    public static final int srl_content_empty = 2131690531;
    public static final int srl_footer_failed = 2131690532;
    public static final int srl_footer_finish = 2131690533;
    public static final int srl_footer_loading = 2131690534;
    public static final int srl_footer_nothing = 2131690535;
    public static final int srl_footer_pulling = 2131690536;
    public static final int srl_footer_refreshing = 2131690537;
    public static final int srl_footer_release = 2131690538;
    public static final int status_bar_notification_info_overflow = 2131690539;
    public static final int tip_network_util_1 = 2131690540;
    /**
     * The umcsdk_ group has 46 names at 2131690541 to 2131690587 and holds the fourth and last
     * skip. umcsdk_capaids_text is 2131690546 and umcsdk_cmcc_wap is 2131690548, so 2131690547 is
     * unassigned.
     */
    public static final int umcsdk_account_login = 2131690541;
    public static final int umcsdk_account_name = 2131690542;
    public static final int umcsdk_auto_login = 2131690543;
    public static final int umcsdk_auto_login_ing = 2131690544;
    public static final int umcsdk_capability = 2131690545;
    public static final int umcsdk_capaids_text = 2131690546;
    public static final int umcsdk_cmcc_wap = 2131690548;
    public static final int umcsdk_cmcc_wifi = 2131690549;
    public static final int umcsdk_get = 2131690550;
    public static final int umcsdk_get_sms_code = 2131690551;
    public static final int umcsdk_getphonenumber_timeout = 2131690552;
    public static final int umcsdk_getsmscode_failure = 2131690553;
    public static final int umcsdk_hint_passwd = 2131690554;
    public static final int umcsdk_hint_username = 2131690555;
    public static final int umcsdk_local_mobile = 2131690556;
    public static final int umcsdk_login = 2131690557;
    public static final int umcsdk_login_account_info_expire = 2131690558;
    public static final int umcsdk_login_failure = 2131690559;
    public static final int umcsdk_login_ing = 2131690560;
    public static final int umcsdk_login_limit = 2131690561;
    public static final int umcsdk_login_other_number = 2131690562;
    public static final int umcsdk_login_owner_number = 2131690563;
    public static final int umcsdk_login_success = 2131690564;
    public static final int umcsdk_network_error = 2131690565;
    public static final int umcsdk_oauth_version_name = 2131690566;
    public static final int umcsdk_openapi_error = 2131690567;
    public static final int umcsdk_other_wap = 2131690568;
    public static final int umcsdk_other_wifi = 2131690569;
    public static final int umcsdk_permission = 2131690570;
    public static final int umcsdk_permission_no = 2131690571;
    public static final int umcsdk_permission_ok = 2131690572;
    public static final int umcsdk_permission_tips = 2131690573;
    public static final int umcsdk_phonenumber_failure = 2131690574;
    public static final int umcsdk_pref_about = 2131690575;
    public static final int umcsdk_pref_item1 = 2131690576;
    public static final int umcsdk_pref_item2 = 2131690577;
    public static final int umcsdk_pref_value1 = 2131690578;
    public static final int umcsdk_pref_value2 = 2131690579;
    public static final int umcsdk_sms_login = 2131690580;
    public static final int umcsdk_smscode_error = 2131690581;
    public static final int umcsdk_smscode_wait_time = 2131690582;
    public static final int umcsdk_smslogin_failure = 2131690583;
    public static final int umcsdk_sure = 2131690584;
    public static final int umcsdk_switch_account = 2131690585;
    public static final int umcsdk_verify_identity = 2131690586;
    public static final int umcsdk_version_name = 2131690587;
    public static final int wechat_pay_plugin_confirm_dialog_msg = 2131690588;
    public static final int wechat_pay_plugin_confirm_dialog_negative_text = 2131690589;
    public static final int wechat_pay_plugin_confirm_dialog_positive_text = 2131690590;
    public static final int wechat_pay_plugin_get_plugin_error = 2131690591;
    public static final int wechat_pay_plugin_reconfirm_dialog_msg = 2131690592;
    public static final int wechat_pay_plugin_sdcard_unavailable = 2131690593;
    /**
     * The wp_act_ group has 33 entries at 2131690594 to 2131690626. Its wp_act_tip_ sub-run has 13
     * entries, from blue_connect at 2131690612 to write_external_storage at 2131690624.
     */
    public static final int wp_act_domain_invalid = 2131690594;
    public static final int wp_act_error_app_not_implement = 2131690595;
    public static final int wp_act_error_cancel = 2131690596;
    public static final int wp_act_error_function_not_exist = 2131690597;
    public static final int wp_act_error_net = 2131690598;
    public static final int wp_act_error_no_permission = 2131690599;
    public static final int wp_act_error_param = 2131690600;
    public static final int wp_act_img_js_failed = 2131690601;
    public static final int wp_act_img_js_success = 2131690602;
    public static final int wp_act_img_select = 2131690603;
    public static final int wp_act_net_error = 2131690604;
    public static final int wp_act_net_error_close = 2131690605;
    public static final int wp_act_net_error_retry = 2131690606;
    public static final int wp_act_net_error_tip = 2131690607;
    public static final int wp_act_panel_input_content = 2131690608;
    public static final int wp_act_panel_send = 2131690609;
    public static final int wp_act_security_domain_tip = 2131690610;
    public static final int wp_act_service_toast_text = 2131690611;
    public static final int wp_act_tip_blue_connect = 2131690612;
    public static final int wp_act_tip_blue_connect_permission = 2131690613;
    public static final int wp_act_tip_mic_permission = 2131690614;
    public static final int wp_act_tip_microphone = 2131690615;
    public static final int wp_act_tip_open_camera = 2131690616;
    public static final int wp_act_tip_open_camera_and_storage_permission = 2131690617;
    public static final int wp_act_tip_open_camera_permission = 2131690618;
    public static final int wp_act_tip_open_files = 2131690619;
    public static final int wp_act_tip_open_type_camera = 2131690620;
    public static final int wp_act_tip_read_external_storage = 2131690621;
    public static final int wp_act_tip_read_write_storage = 2131690622;
    public static final int wp_act_tip_retry_permission = 2131690623;
    public static final int wp_act_tip_write_external_storage = 2131690624;
    public static final int wp_act_web_first_page = 2131690625;
    public static final int wp_act_web_last_page = 2131690626;
    /**
     * The wp_friend_ entries take 2131690627 to 2131690633, and wp_log_start_success follows at
     * 2131690634. The five wp_friend_permission_ entries are consecutive, 2131690629 to
     * 2131690633.
     */
    public static final int wp_friend_img_album_finish = 2131690627;
    public static final int wp_friend_img_album_next = 2131690628;
    public static final int wp_friend_permission_album = 2131690629;
    public static final int wp_friend_permission_denied = 2131690630;
    public static final int wp_friend_permission_hint = 2131690631;
    public static final int wp_friend_permission_need = 2131690632;
    public static final int wp_friend_permission_retry = 2131690633;
    public static final int wp_log_start_success = 2131690634;
    /**
     * The six xpopup_ entries take 2131690635 to 2131690640. xpopup_saved_fail and
     * xpopup_saved_to_gallery are separate consecutive values, 2131690639 and 2131690640.
     */
    public static final int xpopup_cancel = 2131690635;
    public static final int xpopup_image_not_exist = 2131690636;
    public static final int xpopup_ok = 2131690637;
    public static final int xpopup_save = 2131690638;
    public static final int xpopup_saved_fail = 2131690639;
    public static final int xpopup_saved_to_gallery = 2131690640;
    /**
     * The two zxing_ entries close the list at 2131690641 and 2131690642. In total, 1166 names
     * span the 1171 values from 2131689472 to 2131690642; the five unused values are 2131689693,
     * 2131689694, 2131689756, 2131689809 and 2131690547.
     */
    public static final int zxing_button_ok = 2131690641;
    public static final int zxing_msg_camera_framework_bug = 2131690642;

}
