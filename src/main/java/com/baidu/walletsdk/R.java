package com.baidu.walletsdk;

public final class R
{
    public static final class styleable
    {
        public static final int[] CircleImageView =
            new int[]
            { 
                2130772606, 
                2130772607, 
                2130772608, 
                2130772609, 
                2130772610, 
                2130772611, 
                2130772612 
            };
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
        
        public static final int[] LaserScannerForScan =
            new int[]
            { 
                2130772709
            };
        public static final int LaserScannerForScan_scan_bg = 0;
        public static final int[] SurfaceViewForScan =
            new int[] 
            { 
                2130772841,
                2130772842
            };
        public static final int SurfaceViewForScan_camera_mode_scan = 1;
        public static final int SurfaceViewForScan_camera_position = 0; 
    }
    
    public static final class style
    {
        public static final int CameraMist = 2131427572;
        public static final int DialogWindowAnim = 2131427578;
        public static final int EbpayActivityAnim = 2131427580;
        public static final int EbpayActivityAnim2 = 2131427581;
        public static final int EbpayPromptDialog = 2131427582;
        public static final int EbpayThemeActivit = 2131427583;
        public static final int EbpayThemeActivitTranslucent = 2131427584;
        public static final int EbpayThemeActivityBase = 2131427585;
        public static final int EbpayThemeActivityWelcome = 2131427586;
        public static final int EbpayThemeActivityWelcome_CustomAnimation = 2131427587;
        public static final int EbpayThemeActivityWelcome_Dialog = 2131427588;
        public static final int EbpayThemeDatePickDialog = 2131427589;
        public static final int EbpayTranslucentActivityAnim = 2131427590;
        public static final int EditCommonStyle = 2131427591;
        public static final int IdcardDetectStyle = 2131427595;
        public static final int LoadingDialog = 2131427596;
        public static final int PopWindowSelectAnim = 2131427607;
        public static final int Voiceprint = 2131427714;
        public static final int WalletTheme = 2131427715;
        public static final int WalletTheme_Translucent = 2131427716;
        public static final int WalletTheme_TranslucentDialog = 2131427717;
        public static final int bd_wallet_custom_dialog_theme = 2131427804;
        public static final int bd_wallet_divier_left_margin = 2131427805;
        public static final int bd_wallet_divier_long = 2131427806;
        public static final int bd_wallet_divier_short = 2131427807;
        public static final int bd_wallet_next_btn = 2131427808;
        public static final int bd_wallet_plugin_update_progressbar = 2131427809;
        public static final int bd_wallet_safekeyboard_popwindown_anim = 2131427810;
        public static final int bd_wallet_title_bar_title = 2131427811;
        public static final int title_center_safe_icon = 2131427857;
        public static final int wallet_base_borderButton_style = 2131427871;
        public static final int wallet_base_borderText_style = 2131427872;
        public static final int wallet_base_bottom_dialog_anim = 2131427873;
        public static final int wallet_base_commonButton_style = 2131427874;
        public static final int wallet_base_text_222222_28px = 2131427875;
        public static final int wallet_base_text_222222_28px_singline = 2131427876;
        public static final int wallet_base_text_222222_32px = 2131427877;
        public static final int wallet_base_text_222222_32px_singline = 2131427878;
        public static final int wallet_base_text_222222_36px = 2131427879;
        public static final int wallet_base_text_222222_36px_singline = 2131427880;
        public static final int wallet_base_text_666666_30px = 2131427881;
        public static final int wallet_base_text_666666_30px_singline = 2131427882;
        public static final int wallet_base_text_666666_32px = 2131427883;
        public static final int wallet_base_text_666666_32px_singline = 2131427884;
        public static final int wallet_base_text_666666_34px = 2131427885;
        public static final int wallet_base_text_666666_34px_singline = 2131427886;
        public static final int wallet_base_text_999999_24px = 2131427887;
        public static final int wallet_base_text_999999_24px_singline = 2131427888;
        public static final int wallet_base_text_adadad_28px = 2131427889;
        public static final int wallet_base_text_adadad_28px_singline = 2131427890;
        public static final int wallet_base_text_cccccc_28px = 2131427891;
        public static final int wallet_base_text_cccccc_28px_singline = 2131427892;
        public static final int wallet_bindcard_edittext_style = 2131427893;
        public static final int wallet_title = 2131427894;
        public static final int wallet_titlebar_bottom_seperator = 2131427895;
        public static final int wallet_titlebar_center_safe_tip = 2131427896;
        public static final int wallet_titlebar_center_text = 2131427897;
        public static final int wallet_titlebar_left_close_img = 2131427898;
        public static final int wallet_titlebar_left_close_text = 2131427899;
        public static final int wallet_titlebar_left_imgzone2 = 2131427900;
        public static final int wallet_titlebar_left_imgzone2_img = 2131427901;
        public static final int wallet_titlebar_left_imgzone2_notify = 2131427902;
        public static final int wallet_titlebar_right_imgzone2 = 2131427903;
        public static final int wallet_titlebar_right_imgzone2_notify = 2131427904;
    }
    
    public static final class string 
    {
        public static final int app_name = 2131296391;
        public static final int balance_withdraw = 2131296401;
        public static final int bank_card_dialog_no_support = 2131296402;
        public static final int bank_card_dialog_title = 2131296403;
        public static final int base_wallet_bankcard_detect_tips = 2131296404;
        public static final int base_wallet_bankcard_detect_to_detect = 2131296405;
        public static final int bd_wallet_account_info_pp = 2131296406;
        public static final int bd_wallet_add_new_card = 2131296407;
        public static final int bd_wallet_auth_cancel_auth = 2131296408;
        public static final int bd_wallet_auth_card_need_detail = 2131296409;
        public static final int bd_wallet_auth_check_xieyi = 2131296410;
        public static final int bd_wallet_auth_confirm_to_cancel = 2131296411;
        public static final int bd_wallet_auth_primary_pay_method = 2131296412;
        public static final int bd_wallet_auth_protocol_text1 = 2131296413;
        public static final int bd_wallet_auth_sel_bank_card_tip = 2131296414;
        public static final int bd_wallet_auth_submit_sign = 2131296415;
        public static final int bd_wallet_balance_charge_records = 2131296416;
        public static final int bd_wallet_balance_pwd_setting_tip2 = 2131296417;
        public static final int bd_wallet_balance_setting_rightnow = 2131296418;
        public static final int bd_wallet_balance_withdraw_records = 2131296419;
        public static final int bd_wallet_bank_detail_manage = 2131296420;
        public static final int bd_wallet_base_to_input_pay_pwd = 2131296421;
        public static final int bd_wallet_base_to_retry = 2131296422;
        public static final int bd_wallet_bind_card_first = 2131296423;
        public static final int bd_wallet_bind_card_first_pay = 2131296424;
        public static final int bd_wallet_bind_card_first_rn = 2131296425;
        public static final int bd_wallet_bind_card_number_overrun = 2131296426;
        public static final int bd_wallet_bind_card_second = 2131296427;
        public static final int bd_wallet_blank = 2131296428;
        public static final int bd_wallet_cancel_bind = 2131296429;
        public static final int bd_wallet_cancel_bind_tip = 2131296430;
        public static final int bd_wallet_cancel_bind_title = 2131296431;
        public static final int bd_wallet_close_trans = 2131296432;
        public static final int bd_wallet_close_trans_fail = 2131296433;
        public static final int bd_wallet_close_trans_success = 2131296434;
        public static final int bd_wallet_confirm_colose_trans = 2131296435;
        public static final int bd_wallet_confirm_pay = 2131296436;
        public static final int bd_wallet_coupon_all_address = 2131296437;
        public static final int bd_wallet_coupon_detail = 2131296438;
        public static final int bd_wallet_coupon_detail_fail = 2131296439;
        public static final int bd_wallet_coupon_detail_more = 2131296440;
        public static final int bd_wallet_coupon_detail_tips = 2131296441;
        public static final int bd_wallet_coupon_money_unit = 2131296442;
        public static final int bd_wallet_coupon_pos_tip = 2131296443;
        public static final int bd_wallet_credit = 2131296444;
        public static final int bd_wallet_debit = 2131296445;
        public static final int bd_wallet_disabled = 2131296446;
        public static final int bd_wallet_download_prompt = 2131296447;
        public static final int bd_wallet_enabled = 2131296448;
        public static final int bd_wallet_fail_tips = 2131296449;
        public static final int bd_wallet_fee = 2131296450;
        public static final int bd_wallet_fingerprint_auth_failed = 2131296451;
        public static final int bd_wallet_fingerprint_close_tip = 2131296452;
        public static final int bd_wallet_fingerprint_enable_dialog_title = 2131296453;
        public static final int bd_wallet_fingerprint_no_pwd_tips = 2131296454;
        public static final int bd_wallet_fingerprint_open_guide = 2131296455;
        public static final int bd_wallet_fingerprint_open_guide_btn = 2131296456;
        public static final int bd_wallet_fingerprint_open_guide_hint0 = 2131296457;
        public static final int bd_wallet_fingerprint_open_guide_hint1 = 2131296458;
        public static final int bd_wallet_fingerprint_open_guide_subtitle = 2131296459;
        public static final int bd_wallet_fingerprint_open_guide_title = 2131296460;
        public static final int bd_wallet_fingerprint_pay = 2131296461;
        public static final int bd_wallet_fingerprint_reg_cancel = 2131296462;
        public static final int bd_wallet_fingerprint_reg_failed = 2131296463;
        public static final int bd_wallet_fingerprint_reg_ok = 2131296464;
        public static final int bd_wallet_fingerprint_reopen_guide = 2131296465;
        public static final int bd_wallet_fingerprint_reopen_guide_btn = 2131296466;
        public static final int bd_wallet_fingerprint_reopen_guide_subtitle = 2131296467;
        public static final int bd_wallet_fingerprint_reopen_guide_title = 2131296468;
        public static final int bd_wallet_fingerprint_set_pwd = 2131296469;
        public static final int bd_wallet_fingerprint_unreg_failed = 2131296470;
        public static final int bd_wallet_fingerprint_unreg_ok = 2131296471;
        public static final int bd_wallet_fingerprint_upgrade_guide = 2131296472;
        public static final int bd_wallet_fingerprint_upgrade_guide_btn = 2131296473;
        public static final int bd_wallet_fingerprint_upgrade_guide_subtitle = 2131296474;
        public static final int bd_wallet_fingerprint_upgrade_guide_title = 2131296475;
        public static final int bd_wallet_fingerprint_use_pwd = 2131296476;
        public static final int bd_wallet_forget_phone_pwd = 2131296477;
        public static final int bd_wallet_gathering_failed = 2131296478;
        public static final int bd_wallet_get_pwd_info_error = 2131296479;
        public static final int bd_wallet_jump_url_error = 2131296480;
        public static final int bd_wallet_kefu = 2131296481;
        public static final int bd_wallet_lightapp_no_title = 2131296482;
        public static final int bd_wallet_load_complete_tips = 2131296483;
        public static final int bd_wallet_load_error = 2131296484;
        public static final int bd_wallet_load_fail = 2131296485;
        public static final int bd_wallet_load_fail_tips = 2131296486;
        public static final int bd_wallet_login_now = 2131296487;
        public static final int bd_wallet_logo_text = 2131296488;
        public static final int bd_wallet_logout = 2131296489;
        public static final int bd_wallet_modify_card_no = 2131296490;
        public static final int bd_wallet_modify_phone_pwd = 2131296491;
        public static final int bd_wallet_more_trans_info = 2131296492;
        public static final int bd_wallet_next_update_tips = 2131296493;
        public static final int bd_wallet_no_record = 2131296494;
        public static final int bd_wallet_non_wifi_info = 2131296495;
        public static final int bd_wallet_not_include_tips = 2131296496;
        public static final int bd_wallet_not_login = 2131296497;
        public static final int bd_wallet_own_parent_banks = 2131296498;
        public static final int bd_wallet_own_support_banks = 2131296499;
        public static final int bd_wallet_passfree_no_pwd_tips = 2131296500;
        public static final int bd_wallet_pay_by_order_price = 2131296501;
        public static final int bd_wallet_pay_pwd_free_pp = 2131296502;
        public static final int bd_wallet_pay_security = 2131296503;
        public static final int bd_wallet_pay_security_auth = 2131296504;
        public static final int bd_wallet_pay_security_contact = 2131296505;
        public static final int bd_wallet_pay_security_pp = 2131296506;
        public static final int bd_wallet_pay_security_protection = 2131296507;
        public static final int bd_wallet_pay_security_protection_install = 2131296508;
        public static final int bd_wallet_pay_security_protection_message_install = 2131296509;
        public static final int bd_wallet_pay_security_protection_message_update = 2131296510;
        public static final int bd_wallet_pay_security_protection_update = 2131296511;
        public static final int bd_wallet_pay_security_tip = 2131296512;
        public static final int bd_wallet_pay_securtiy_faq = 2131296513;
        public static final int bd_wallet_pay_setting = 2131296514;
        public static final int bd_wallet_payresult_title = 2131296515;
        public static final int bd_wallet_payway = 2131296516;
        public static final int bd_wallet_phone_pwd = 2131296517;
        public static final int bd_wallet_plugin_title = 2131296518;
        public static final int bd_wallet_pwd_pay = 2131296519;
        public static final int bd_wallet_refresh_time = 2131296520;
        public static final int bd_wallet_reload = 2131296521;
        public static final int bd_wallet_save_yuan = 2131296522;
        public static final int bd_wallet_save_yuan_trans = 2131296523;
        public static final int bd_wallet_scheme = 2131296524;
        public static final int bd_wallet_set_phone_pwd = 2131296525;
        public static final int bd_wallet_sign_state_pp = 2131296526;
        public static final int bd_wallet_sp_name = 2131296527;
        public static final int bd_wallet_sp_no = 2131296528;
        public static final int bd_wallet_tab_bill = 2131296529;
        public static final int bd_wallet_tab_bill_from_mobile = 2131296530;
        public static final int bd_wallet_tab_coupon = 2131296531;
        public static final int bd_wallet_to_sp = 2131296532;
        public static final int bd_wallet_trans_cancel = 2131296533;
        public static final int bd_wallet_trans_detail = 2131296534;
        public static final int bd_wallet_trans_detail_for_mobile = 2131296535;
        public static final int bd_wallet_trans_no = 2131296536;
        public static final int bd_wallet_trans_refund_enter = 2131296537;
        public static final int bd_wallet_trans_refund_help = 2131296538;
        public static final int bd_wallet_trans_refund_help_title = 2131296539;
        public static final int bd_wallet_trans_refund_node_bank = 2131296540;
        public static final int bd_wallet_trans_refund_node_start = 2131296541;
        public static final int bd_wallet_trans_refund_node_success = 2131296542;
        public static final int bd_wallet_trans_refund_node_wallet = 2131296543;
        public static final int bd_wallet_trans_remark = 2131296544;
        public static final int bd_wallet_trans_time = 2131296545;
        public static final int bd_wallet_trans_type = 2131296546;
        public static final int bd_wallet_transfer_price = 2131296547;
        public static final int bd_wallet_transfer_to = 2131296548;
        public static final int bd_wallet_unbind_card_success = 2131296549;
        public static final int bd_wallet_update_again_btn = 2131296550;
        public static final int bd_wallet_update_btn = 2131296551;
        public static final int bd_wallet_update_ret_home_index_btn = 2131296552;
        public static final int bd_wallet_withhold_pay_button = 2131296553;
        public static final int bd_wallet_withhold_protocal = 2131296554;
        public static final int bd_wallet_withhold_protocal_title = 2131296555;
        public static final int bd_wallet_withhold_success = 2131296556;
        public static final int bd_wallet_withhold_tips = 2131296557;
        public static final int bd_wallet_withhold_title = 2131296558;
        public static final int bd_wallet_yuan = 2131296559;
        public static final int camera_decode_bitmap_failed = 2131296598;
        public static final int card_detection_carmera_failed = 2131296600;
        public static final int card_detection_compare_confirm = 2131296601;
        public static final int card_detection_compare_text1 = 2131296602;
        public static final int card_detection_compare_text2 = 2131296603;
        public static final int card_detection_description1 = 2131296604;
        public static final int card_detection_description2 = 2131296605;
        public static final int ebpay_abandom_pay_comfirm = 2131296629;
        public static final int ebpay_abandon_pay = 2131296630;
        public static final int ebpay_add_bankcard = 2131296631;
        public static final int ebpay_auth_payresult_pay_success = 2131296632;
        public static final int ebpay_auth_payresult_sign_success = 2131296633;
        public static final int ebpay_auto_fill_sms_no_permission = 2131296634;
        public static final int ebpay_auto_select_tips = 2131296635;
        public static final int ebpay_balance_pay = 2131296636;
        public static final int ebpay_bank_bind_phone = 2131296637;
        public static final int ebpay_bank_bind_phone_errortip = 2131296638;
        public static final int ebpay_bank_count_beyond = 2131296639;
        public static final int ebpay_bank_cvv2 = 2131296640;
        public static final int ebpay_bank_cvv2_errortip = 2131296641;
        public static final int ebpay_bank_phone = 2131296642;
        public static final int ebpay_bankcard_fullof = 2131296643;
        public static final int ebpay_bankcard_overflow_tips = 2131296644;
        public static final int ebpay_bankcard_overflow_tips2 = 2131296645;
        public static final int ebpay_bd_wallet = 2131296646;
        public static final int ebpay_bd_wallet_base_coupon_no_more = 2131296647;
        public static final int ebpay_bd_wallet_base_coupon_tocheck = 2131296648;
        public static final int ebpay_bd_wallet_base_coupon_tosee = 2131296649;
        public static final int ebpay_bind_card_result = 2131296650;
        public static final int ebpay_bind_card_success = 2131296651;
        public static final int ebpay_cancel = 2131296652;
        public static final int ebpay_cancel_pay = 2131296653;
        public static final int ebpay_card_end_dim = 2131296654;
        public static final int ebpay_card_no = 2131296655;
        public static final int ebpay_card_tip = 2131296656;
        public static final int ebpay_certificate = 2131296657;
        public static final int ebpay_check_pwd = 2131296658;
        public static final int ebpay_check_pwd_close_hce = 2131296659;
        public static final int ebpay_check_pwd_close_showcode = 2131296660;
        public static final int ebpay_check_pwd_modify_pwd = 2131296661;
        public static final int ebpay_check_pwd_save = 2131296662;
        public static final int ebpay_choose_bind_continue = 2131296663;
        public static final int ebpay_choose_bind_sure = 2131296664;
        public static final int ebpay_choose_confirm = 2131296665;
        public static final int ebpay_choose_credit_tip = 2131296666;
        public static final int ebpay_choose_credit_tip2 = 2131296667;
        public static final int ebpay_choose_modify_card = 2131296668;
        public static final int ebpay_complete_pass = 2131296669;
        public static final int ebpay_complete_tip = 2131296670;
        public static final int ebpay_complete_tip1 = 2131296671;
        public static final int ebpay_complete_tip2 = 2131296672;
        public static final int ebpay_complete_tip3 = 2131296673;
        public static final int ebpay_complete_tip4 = 2131296674;
        public static final int ebpay_complete_tip5 = 2131296675;
        public static final int ebpay_complete_tip6 = 2131296676;
        public static final int ebpay_complete_tip7 = 2131296677;
        public static final int ebpay_complete_tip8 = 2131296678;
        public static final int ebpay_confirm = 2131296679;
        public static final int ebpay_confirm_abandon_balance_charge = 2131296680;
        public static final int ebpay_confirm_abandon_pay = 2131296681;
    }
}
