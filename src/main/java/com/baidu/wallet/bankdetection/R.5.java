package com.baidu.wallet.bankdetection;

public final class R {

    public static final class attr {
        public static final int border_color = 2130772607;
        public static final int border_width = 2130772606;
        public static final int scan_bg = 2130772709;
        public static final int camera_position = 2130772841;
        public static final int camera_mode_scan = 2130772842;
    }
    public static final class bool {
        public static final int bd_wallet_switch_global_debug=2131492869;

    }

    public static final class color {
    	
    	public static final int bd_wallet_text_press_bg_color = 2131624062;
        public static final int bd_wallet_text_banner_bg_color = 2131624053;
        public static final int bd_wallet_text_gray4 = 2131624060;
        public static final int bd_wallet_text_gray3 = 2131624059;
        public static final int bd_wallet_text_gray2 = 2131624058;
        public static final int bd_wallet_fp_boader = 2131623992;
    	public static final int bd_wallet_text_banner_color = 2131624054; 
        public static final int bd_wallet_text_banner_divider_color = 2131624055; 
    	public static final int bd_wallet_circle_blue = 2131623970;
    	public static final int wallet_base_font_text1Color_50 = 2131624544;
    	
        public static final int bd_wallet_dialog_linegray_d9d9d9 = 2131623981;
        public static final int bd_wallet_dialog_titletext_111111 = 2131623985;
        public static final int bd_wallet_dialog_text_999999 = 2131623982;
        public static final int bd_wallet_dialog_text_e94643 = 2131623983;
    
    	public static final int bd_wallet_dialog_titletext_222222 = 2131623986;
        public static final int bd_wallet_edittextdialog_textcolor_gray=2131623990;
        public static final int bd_wallet_edittextdialog_textcolor_normal=2131623991;
        public static final int bd_wallet_home_fiancee_item_pressed_bg=2131624007;

    	
    	public static final int bd_wallet_blue=2131623969;
        public static final int bd_wallet_red=2131624041;

        public static final int bd_wallet_text_e4e4e4=2131624056;
        public static final int bd_wallet_text_999999=2131624052;
        public static final int bd_wallet_black2=2131623967;

        public static final int bd_wallet_dialog_btn_normal_color=2131623975;
        public static final int bd_wallet_dialog_btn_highlight_color=2131623974;
        public static final int bd_wallet_dialog_btndisable=2131623976;
        public static final int bd_wallet_dialog_contenttext=2131623978;

        public static final int bd_wallet_dialog_bg=2131623973;
        public static final int bd_wallet_dialog_lineblue=2131623979;
    	public static final int bd_wallet_dialog_linegray=2131623980;

        public static final int bd_wallet_dialog_btnpress_bg=2131623977;
        public static final int bd_wallet_dialog_titletext=2131623984;

        public static final int bd_wallet_traffic_txt_default=2131624063;
        public static final int bd_wallet_fp_history_pressed=2131623997;


        public static final int bd_wallet_text_gray=2131624057;
        public static final int bd_wallet_text_gray_color=2131624061;

        public static final int wallet_base_color_eef6fc = 2131624541;
        public static final int wallet_base_text_blue = 2131624561;
        public static final int wallet_bankcard_textcolorhint_cccccc = 2131624530;
        public static final int wallet_base_pressedColor = 2131624557;
        public static final int wallet_base_mainColor = 2131624556;
        public static final int wallet_base_separate2Color = 2131624559;
        public static final int wallet_base_6c = 2131624531;
        public static final int wallet_base_separateColor = 2131624560;
        public static final int wallet_base_background1_color = 2131624532;
        public static final int wallet_base_whiteColor = 2131624568;

        public static final int bd_wallet_lightapp_title_background_color = 2131624024;

        public static final int wallet_fp_main_color = 2131624575;
        public static final int wallet_fp_red_color = 2131624579;
        public static final int wallet_fp_promtion_text = 2131624577;

        public static final int bd_wallet_pwdpay_title_bg = 2131624040;

        public static final int bd_wallet_pwdpay_text_before_channel = 2131624038;
        public static final int bd_wallet_pwdpay_nopwd_protocol_text = 2131624037;

        public static final int wallet_pwdfree_faces_text_color = 2131624699;
        public static final int wallet_coupon_text_selector = 2131624696;
        public static final int wallet_base_font_text2Color = 2131624545;
        public static final int wallet_base_font_text3Color = 2131624546;
        public static final int wallet_base_btn_send_sms_normal = 2131624535;
        public static final int wallet_base_trans_fail = 2131624565;
        public static final int wallet_fp_promotion_bg = 2131624576;
        public static final int wallet_base_trans_wait_pay = 2131624566;
        public static final int wallet_bindcard_ffe5e5 = 2131624572;
        public static final int wallet_base_whiteColor_7f = 2131624569;
        public static final int wallet_base_textcolor_adadad = 2131624563;
        public static final int wallet_base_window_bg = 2131624570;

        public static final int wallet_base_bottom_btns_color = 2131624686;
        public static final int wallet_base_window_bg2 = 2131624571;

        public static final int wallet_base_font_text1Color = 2131624543;
        public static final int wallet_base_font_text6Color = 2131624549;

        public static final int wallet_base_font_text6Color_half = 2131624551;

        public static final int wallet_base_color_3E9BF2 = 2131624536;
        public static final int wallet_base_promotion_bg = 2131624558;
        
    	public static final int wallet_hce_gray = 2131624581;
    	public static final int wallet_hce_no_connect_qian = 2131624582;
    	public static final int wallet_hce_pay_text_color = 2131624583;

        public static final int bd_wallet_balance_trans_queqiao_111111 = 2131623953;
        public static final int wallet_base_color_5591fa = 2131624537;
        public static final int wallet_home_4_0_eaeaea= 2131624588;
        public static final int wallet_home_4_0_ebebeb= 2131624589;
        public static final int wallet_coupon_00439f= 2131624573;
        public static final int wallet_home_4_0_e85352= 2131624586;
        public static final int wallet_base_color_7fdb5353= 2131624538;
        public static final int wallet_coupon_3883d6= 2131624574;
       
        public static final int wallet_lightapp_bcbcbc = 2131624591;

        public static final int bcd_disable_text = 2131623947;
        public static final int bcd_gray1 = 2131623948;
        public static final int bcd_gray2 = 2131623949;
        public static final int bcd_gray3 = 2131623950;
        public static final int bcd_gray4 = 2131623951;
        public static final int bd_wallet_alpha50_white = 2131623952;
        public static final int bd_wallet_balance_trans_queqiao_aaaaaa = 2131623954;
        public static final int bd_wallet_balance_trans_queqiao_d9d9d9 = 2131623955;
        public static final int bd_wallet_balance_trans_queqiao_fafafa = 2131623956;
        public static final int bd_wallet_bank_card_999999 = 2131623957;
        public static final int bd_wallet_bank_card_bg = 2131623958;
        public static final int bd_wallet_bank_card_cbcbcb = 2131623959;
        public static final int bd_wallet_bank_card_e6e6e6 = 2131623960;
        public static final int bd_wallet_bank_card_f8f8f8 = 2131623961;
        public static final int bd_wallet_base_color_0a555bc = 2131623962;
        public static final int bd_wallet_base_f4b2b1 = 2131623963;
        public static final int bd_wallet_bg_color_gray = 2131623964;
        public static final int bd_wallet_bg_color_gray2 = 2131623965;
        public static final int bd_wallet_black = 2131623966;
        public static final int bd_wallet_black3 = 2131623968;
        public static final int bd_wallet_circle_gray = 2131623971;
        public static final int bd_wallet_color_f0695a = 2131623972;
        public static final int bd_wallet_discount_normal = 2131623987;
        public static final int bd_wallet_discount_selected = 2131623988;
        public static final int bd_wallet_divide_line_gray = 2131623989;
        public static final int bd_wallet_fp_disable = 2131623993;
        public static final int bd_wallet_fp_fix_character = 2131623994;
        public static final int bd_wallet_fp_fix_tip = 2131623995;
        public static final int bd_wallet_fp_history = 2131623996;
        public static final int bd_wallet_fp_select = 2131623998;
        public static final int bd_wallet_fp_text_error = 2131623999;
        public static final int bd_wallet_fp_text_white = 2131624000;
        public static final int bd_wallet_fp_txt_default = 2131624001;
        public static final int bd_wallet_fp_txt_disable = 2131624002;
        public static final int bd_wallet_fp_txt_select = 2131624003;
        public static final int bd_wallet_gray = 2131624004;
        public static final int bd_wallet_home_bg = 2131624005;
        public static final int bd_wallet_home_cashback_text_color = 2131624006;
        public static final int bd_wallet_home_inner_separator = 2131624008;
        public static final int bd_wallet_home_item_normal_bg = 2131624009;
        public static final int bd_wallet_home_item_pressed_bg = 2131624010;
        public static final int bd_wallet_home_item_pressed_bg2 = 2131624011;
        public static final int bd_wallet_home_o2o_text_0 = 2131624012;
        public static final int bd_wallet_home_o2o_text_1 = 2131624013;
        public static final int bd_wallet_home_outer_separator = 2131624014;
        public static final int bd_wallet_home_text_black = 2131624015;
        public static final int bd_wallet_home_text_black_2 = 2131624016;
        public static final int bd_wallet_home_text_gray = 2131624017;
        public static final int bd_wallet_home_text_highlight_dark = 2131624018;
        public static final int bd_wallet_home_user_level_text_yellow = 2131624019;
        public static final int bd_wallet_home_user_name_text_yellow = 2131624020;
        public static final int bd_wallet_home_user_title_text_yellow = 2131624021;
        public static final int bd_wallet_item_bg_blue = 2131624022;
        public static final int bd_wallet_item_bg_blue_hover = 2131624023;
        public static final int bd_wallet_lightapp_title_btntext_sel = 2131624025;
        public static final int bd_wallet_listitem_bg_grey2 = 2131624026;
        public static final int bd_wallet_mytransrecords_queqiao_111111 = 2131624027;
        public static final int bd_wallet_mytransrecords_queqiao_aaaaaa = 2131624028;
        public static final int bd_wallet_mytransrecords_queqiao_d9d9d9 = 2131624029;
        public static final int bd_wallet_mytransrecords_queqiao_fafafa = 2131624030;
        public static final int bd_wallet_pwdfree_faces_default_color = 2131624031;
        public static final int bd_wallet_pwdfree_faces_selected_color = 2131624032;
        public static final int bd_wallet_pwdfree_gray = 2131624033;
        public static final int bd_wallet_pwdfree_gray2 = 2131624034;
        public static final int bd_wallet_pwdfree_protocol_text = 2131624035;
        public static final int bd_wallet_pwdpay_light_gray = 2131624036;
        public static final int bd_wallet_pwdpay_text_blue = 2131624039;
        public static final int bd_wallet_safekeyboard_keynum_textcolor = 2131624042;
        public static final int bd_wallet_safekeyboard_linegray = 2131624043;
        public static final int bd_wallet_safekeyboard_title_bg = 2131624044;
        public static final int bd_wallet_safekeyboard_title_textcolor = 2131624045;
        public static final int bd_wallet_security_center_queqiao_111111 = 2131624046;
        public static final int bd_wallet_security_center_queqiao_cccccc = 2131624047;
        public static final int bd_wallet_security_center_queqiao_d9d9d9 = 2131624048;
        public static final int bd_wallet_selectbindcard_queqiao_aaaaaa = 2131624049;
        public static final int bd_wallet_selectbindcard_queqiao_ededed = 2131624050;
        public static final int bd_wallet_selectbindcard_queqiao_fafafa = 2131624051;
        public static final int bd_wallet_white = 2131624064;
        public static final int camera_bottom_black = 2131624074;
        public static final int camera_mask = 2131624075;
        public static final int ebpay_action_bar_line_ccccccc = 2131624134;
        public static final int ebpay_bg_fafafafa = 2131624135;
        public static final int ebpay_black = 2131624136;
        public static final int ebpay_black_transparent = 2131624137;
        public static final int ebpay_blue = 2131624138;
        public static final int ebpay_button_disable_ec6d6b = 2131624139;
        public static final int ebpay_button_red = 2131624140;
        public static final int ebpay_color_dddddd = 2131624141;
        public static final int ebpay_color_f8f8f8 = 2131624142;
        public static final int ebpay_color_gray_494949 = 2131624143;
        public static final int ebpay_dash_rect_line_normal = 2131624144;
        public static final int ebpay_dash_rect_line_press = 2131624145;
        public static final int ebpay_gray = 2131624146;
        public static final int ebpay_gray2 = 2131624147;
        public static final int ebpay_gray3 = 2131624148;
        public static final int ebpay_gray4 = 2131624149;
        public static final int ebpay_gray_999999 = 2131624150;
        public static final int ebpay_gray_disable = 2131624151;
        public static final int ebpay_gray_pressed = 2131624152;
        public static final int ebpay_item_divider_d9d9d9 = 2131624153;
        public static final int ebpay_item_divider_e5e5e5 = 2131624154;
        public static final int ebpay_list_ffe09f = 2131624155;
        public static final int ebpay_red = 2131624156;
        public static final int ebpay_red_dark = 2131624157;
        public static final int ebpay_scroll_bar = 2131624158;
        public static final int ebpay_six_number_pwd_9f9f9f = 2131624159;
        public static final int ebpay_six_number_pwd_cccccc = 2131624160;
        public static final int ebpay_sub_text_color = 2131624161;
        public static final int ebpay_text_111111 = 2131624162;
        public static final int ebpay_text_222222 = 2131624163;
        public static final int ebpay_text_333 = 2131624164;
        public static final int ebpay_text_333333 = 2131624165;
        public static final int ebpay_text_3883d6 = 2131624166;
        public static final int ebpay_text_666666 = 2131624167;
        public static final int ebpay_text_999999 = 2131624168;
        public static final int ebpay_text_adadad = 2131624169;
        public static final int ebpay_text_blue = 2131624170;
        public static final int ebpay_text_blue2 = 2131624171;
        public static final int ebpay_text_blue3 = 2131624172;
        public static final int ebpay_text_blue_withdraw = 2131624173;
        public static final int ebpay_text_btn_disable = 2131624174;
        public static final int ebpay_text_btn_enable = 2131624175;
        public static final int ebpay_text_cashback_red = 2131624176;
        public static final int ebpay_text_copyright = 2131624177;
        public static final int ebpay_text_e85352 = 2131624178;
        public static final int ebpay_text_gray = 2131624179;
        public static final int ebpay_text_hint = 2131624180;
        public static final int ebpay_text_link_hover = 2131624181;
        public static final int ebpay_text_link_nomal = 2131624182;
        public static final int ebpay_text_negative = 2131624183;
        public static final int ebpay_text_normal = 2131624184;
        public static final int ebpay_text_orange = 2131624185;
        public static final int ebpay_text_orange1 = 2131624186;
        public static final int ebpay_text_re3 = 2131624187;
        public static final int ebpay_text_red = 2131624188;
        public static final int ebpay_text_red2 = 2131624189;
        public static final int ebpay_text_red_queqiao = 2131624190;
        public static final int ebpay_textcolor_scancode_logo_text = 2131624191;
        public static final int ebpay_title_bg = 2131624192;
        public static final int ebpay_toast_bg = 2131624193;
        public static final int ebpay_translucence_color = 2131624194;
        public static final int ebpay_transparent = 2131624195;
        public static final int ebpay_white = 2131624196;
        public static final int ebpay_white_7f = 2131624197;
        public static final int viewfinder_laser = 2131624520;
        public static final int wallet_bank_card_add_btntext_color_selector = 2131624684;
        public static final int wallet_base_background1_color_7f = 2131624533;
        public static final int wallet_base_blue = 2131624534;
        public static final int wallet_base_border_btn_color_selector = 2131624685;
        public static final int wallet_base_btn_sendsms_color_selector = 2131624687;
        public static final int wallet_base_btntext_color_selector = 2131624688;
        public static final int wallet_base_click_text1_color_selector = 2131624689;
        public static final int wallet_base_click_text2color_selector = 2131624690;
        public static final int wallet_base_click_text3color_selector = 2131624691;
        public static final int wallet_base_click_text_color = 2131624692;
        public static final int wallet_base_color_db5353 = 2131624539;
        public static final int wallet_base_color_e85352 = 2131624540;
        public static final int wallet_base_color_f4586a = 2131624542;
        public static final int wallet_base_dialog_btntext_color_selector = 2131624693;
        public static final int wallet_base_font_text4Color = 2131624547;
        public static final int wallet_base_font_text5Color = 2131624548;
        public static final int wallet_base_font_text6Color_7f = 2131624550;
        public static final int wallet_base_font_text7Color = 2131624552;
        public static final int wallet_base_font_text8Color = 2131624553;
        public static final int wallet_base_font_text9Color = 2131624554;
        public static final int wallet_base_half_font_text2Color = 2131624555;
        public static final int wallet_base_safekeyboard_confirm_text_color_selector = 2131624694;
        public static final int wallet_base_text_red = 2131624562;
        public static final int wallet_base_text_selector = 2131624695;
        public static final int wallet_base_textcolor_e85352 = 2131624564;
        public static final int wallet_base_transparent = 2131624567;
        public static final int wallet_fp_promtion_text_new = 2131624578;
        public static final int wallet_fp_translucent = 2131624580;
        public static final int wallet_home_4_0_80ffffff = 2131624584;
        public static final int wallet_home_4_0_a55553 = 2131624585;
        public static final int wallet_home_4_0_e94643 = 2131624587;
        public static final int wallet_home_4_0_efeff4 = 2131624590;
        public static final int wallet_lightapp_title_btntext_color_selector = 2131624697;
        public static final int wallet_personal_pop_select_item_color_selector = 2131624698;
        public static final int wallet_rn_auth_loading_step_color_selector = 2131624700;
    }
    
    public static final class anim {
        public static final int wallet_base_rotate_up=2131034218;
        public static final int wallet_base_rotate_down=2131034217;

        public static final int wallet_base_show_dialog_anim=2131034221;

        public static final int wallet_base_dismiss_dialog_anim=2131034214;

        public static final int wallet_base_pop_in=2131034215;
        public static final int wallet_base_pop_out=2131034216;
        
        public static final int wallet_base_safekeyboard_slide_from_down=2131034219;
        public static final int wallet_base_safekeyboard_slide_to_down=2131034220;
      //wallet dialog
        public static final int wallet_base_bottom_dialog_to_down = 2131034213;
        public static final int wallet_base_bottom_dialog_from_down = 2131034212;
        public static final int wallet_base_six_number_pwd_view_circle = 2131034222;

        public static final int wallet_base_slide_to_left = 2131034225;
        public static final int wallet_base_slide_from_right = 2131034224;
        public static final int wallet_base_slide_to_right = 2131034226;
        public static final int wallet_base_slide_from_left = 2131034223;

        public static final int ebpay_slide_from_down = 2131034151;
        public static final int ebpay_slide_from_up = 2131034152;

        public static final int wallet_dialog_slide_to_right = 2131034228;
        public static final int wallet_dialog_slide_to_left = 2131034227;
        public static final int wallet_personal_pop_bg_out = 2131034230;
        public static final int wallet_personal_pop_bg_in = 2131034229;

        public static final int fast_fade_in = 2131034153;
        public static final int fast_fade_out = 2131034154;

    }
}
