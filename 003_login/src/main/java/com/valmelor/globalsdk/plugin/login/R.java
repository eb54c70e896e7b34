package com.valmelor.globalsdk.plugin.login;

public final class R {
	private R() {}
	public static final class array {
		private array() {}
		public static final int com_kakao_accounts_array=0x7f010000;
	}
	public static final class color {
		private color() {}
		public static final int bg_login_button=0x7f020000;
		public static final int bg_login_button_highlighted=0x7f020001;
		public static final int com_kakao_account_button_background=0x7f020002;
		public static final int com_kakao_brown=0x7f020003;
		public static final int com_kakao_button_background_press=0x7f020004;
		public static final int com_kakao_button_text_press=0x7f020005;
		public static final int com_kakao_cancel_button_background=0x7f020006;
		public static final int login_color_divider=0x7f020007;
		public static final int login_color_primary=0x7f020008;
		public static final int login_color_primary_dark=0x7f020009;
		public static final int login_list_item_pressed=0x7f02000a;
	}
	public static final class dimen {
		private dimen() {}
		public static final int com_kakao_padding=0x7f030000;
		public static final int com_kakao_profile_property_margin=0x7f030001;
		public static final int com_kakao_profile_property_text=0x7f030002;
	}
	public static final class drawable {
		private drawable() {}
		public static final int account=0x7f040000;
		public static final int bg_floater_expend_left=0x7f040001;
		public static final int bg_floater_expend_right=0x7f040002;
		public static final int bg_google_login=0x7f040003;
		public static final int bottom_background_img=0x7f040004;
		public static final int btn_x=0x7f040005;
		public static final int button_get_verify_code=0x7f040006;
		public static final int button_save_screenshot=0x7f040007;
		public static final int close_btn_img=0x7f040008;
		public static final int close_btn_img_black=0x7f040009;
		public static final int ic_account=0x7f04000a;
		public static final int ic_drop=0x7f04000b;
		public static final int ic_email=0x7f04000c;
		public static final int ic_floater_ball=0x7f04000d;
		public static final int ic_floater_ball_collapse=0x7f04000e;
		public static final int ic_floater_ball_collapse_right=0x7f04000f;
		public static final int ic_floater_facebook=0x7f040010;
		public static final int ic_floater_server=0x7f040011;
		public static final int ic_floater_user_center=0x7f040012;
		public static final int ic_floater_website=0x7f040013;
		public static final int ic_google=0x7f040014;
		public static final int ic_ignore_screenshot=0x7f040015;
		public static final int ic_kakao=0x7f040016;
		public static final int ic_login_back=0x7f040017;
		public static final int ic_login_logo=0x7f040018;
		public static final int ic_login_with_facebook=0x7f040019;
		public static final int ic_naver=0x7f04001a;
		public static final int ic_password=0x7f04001b;
		public static final int ic_verify_code=0x7f04001c;
		public static final int kakao_account_button_background=0x7f04001d;
		public static final int kakao_account_logo=0x7f04001e;
		public static final int kakao_cancel_button_background=0x7f04001f;
		public static final int kakao_default_profile_image=0x7f040020;
		public static final int kakao_editable_profile=0x7f040021;
		public static final int kakao_login_bar=0x7f040022;
		public static final int kakao_login_button_background=0x7f040023;
		public static final int kakao_login_symbol=0x7f040024;
		public static final int kakao_profile_boxbg=0x7f040025;
		public static final int kakaoaccount_icon=0x7f040026;
		public static final int kakaostory_icon=0x7f040027;
		public static final int kakaotalk_icon=0x7f040028;
		public static final int login_btn_img=0x7f040029;
		public static final int login_common_button=0x7f04002a;
		public static final int login_container_background=0x7f04002b;
		public static final int login_cursor=0x7f04002c;
		public static final int login_divider_horizontal=0x7f04002d;
		public static final int login_divider_input=0x7f04002e;
		public static final int login_selectable_item_background=0x7f04002f;
		public static final int login_succeed_background=0x7f040030;
		public static final int login_unread_point=0x7f040031;
		public static final int login_with_account_background=0x7f040032;
		public static final int login_with_facebook_background=0x7f040033;
		public static final int login_with_sightseer_background=0x7f040034;
		public static final int naver_icon=0x7f040035;
		public static final int popup_accounts_background=0x7f040036;
		public static final int selector_login_button=0x7f040037;
		public static final int story=0x7f040038;
		public static final int talk=0x7f040039;
	}
	public static final class id {
		private id() {}
		public static final int account_edit_login=0x7f050000;
		public static final int app_download_banner=0x7f050001;
		public static final int back_to_login=0x7f050002;
		public static final int confirm_login=0x7f050003;
		public static final int drop_down=0x7f050004;
		public static final int email_edit=0x7f050005;
		public static final int expand_fb_page=0x7f050006;
		public static final int expand_messenger=0x7f050007;
		public static final int expand_user_center=0x7f050008;
		public static final int expand_website=0x7f050009;
		public static final int facebook_logo=0x7f05000a;
		public static final int floater_ball=0x7f05000b;
		public static final int forget_password=0x7f05000c;
		public static final int get_verification_code=0x7f05000d;
		public static final int ignore=0x7f05000e;
		public static final int logged_account=0x7f05000f;
		public static final int logging_in_username=0x7f050010;
		public static final int login=0x7f050011;
		public static final int login_back=0x7f050012;
		public static final int login_close_button=0x7f050013;
		public static final int login_close_layout=0x7f050014;
		public static final int login_container=0x7f050015;
		public static final int login_list_view=0x7f050016;
		public static final int login_method_icon=0x7f050017;
		public static final int login_method_layout=0x7f050018;
		public static final int login_method_text=0x7f050019;
		public static final int login_succeed=0x7f05001a;
		public static final int login_title_text=0x7f05001b;
		public static final int login_with_account=0x7f05001c;
		public static final int login_with_facebook=0x7f05001d;
		public static final int login_with_google=0x7f05001e;
		public static final int login_with_kakao=0x7f05001f;
		public static final int login_with_naver=0x7f050020;
		public static final int login_with_sightseer=0x7f050021;
		public static final int package_icon=0x7f050022;
		public static final int package_list=0x7f050023;
		public static final int package_name=0x7f050024;
		public static final int password_confirm_edit=0x7f050025;
		public static final int password_edit=0x7f050026;
		public static final int password_edit_login=0x7f050027;
		public static final int progressBar=0x7f050028;
		public static final int progress_bar=0x7f050029;
		public static final int register=0x7f05002a;
		public static final int save_account_screenshot=0x7f05002b;
		public static final int temp_account=0x7f05002c;
		public static final int temp_password=0x7f05002d;
		public static final int unbind_fb_badge=0x7f05002e;
		public static final int usernameEditContainer=0x7f05002f;
		public static final int verification_code_edit=0x7f050030;
		public static final int webView=0x7f050031;
		public static final int webview=0x7f050032;
		public static final int webviewEndKey=0x7f050033;
		public static final int webviewNaviBar=0x7f050034;
		public static final int wholeView=0x7f050035;
		public static final int user_agreement=0x7f050036;
	}
	public static final class layout {
		private layout() {}
		public static final int activity_kakao_webview=0x7f060000;
		public static final int activity_login=0x7f060001;
		public static final int fragment_account_login=0x7f060002;
		public static final int fragment_auto_login=0x7f060003;
		public static final int fragment_create_account_screenshot=0x7f060004;
		public static final int fragment_custom_tab_dialog=0x7f060005;
		public static final int fragment_find_back_password=0x7f060006;
		public static final int fragment_register=0x7f060007;
		public static final int fragment_select_login_mode=0x7f060008;
		public static final int item_account=0x7f060009;
		public static final int kakao_login_layout=0x7f06000a;
		public static final int layout_login_dialog=0x7f06000b;
		public static final int layout_login_item=0x7f06000c;
		public static final int nlogin_browser_view=0x7f06000d;
		public static final int package_list_item=0x7f06000e;
		public static final int popup_accounts=0x7f06000f;
		public static final int view_floater=0x7f060010;
		public static final int view_floater_expand=0x7f060011;
	}
	public static final class string {
		private string() {}
		public static final int account_login=0x7f070000;
		public static final int app_name=0x7f070001;
		public static final int auth_code_cancel=0x7f070002;
		public static final int back_login=0x7f070003;
		public static final int button_for_ssl_go_back=0x7f070004;
		public static final int button_for_ssl_go_forward=0x7f070005;
		public static final int com_kakao_account_cancel=0x7f070006;
		public static final int com_kakao_account_cancel_tts=0x7f070007;
		public static final int com_kakao_cancel_button=0x7f070008;
		public static final int com_kakao_confirm_logout=0x7f070009;
		public static final int com_kakao_confirm_unlink=0x7f07000a;
		public static final int com_kakao_kakaostory_account=0x7f07000b;
		public static final int com_kakao_kakaostory_account_tts=0x7f07000c;
		public static final int com_kakao_kakaotalk_account=0x7f07000d;
		public static final int com_kakao_kakaotalk_account_tts=0x7f07000e;
		public static final int com_kakao_login_button=0x7f07000f;
		public static final int com_kakao_login_button_tts=0x7f070010;
		public static final int com_kakao_login_image_tts=0x7f070011;
		public static final int com_kakao_logout_button=0x7f070012;
		public static final int com_kakao_ok_button=0x7f070013;
		public static final int com_kakao_other_kakaoaccount=0x7f070014;
		public static final int com_kakao_other_kakaoaccount_tts=0x7f070015;
		public static final int com_kakao_profile_nickname=0x7f070016;
		public static final int com_kakao_profile_userId=0x7f070017;
		public static final int com_kakao_talk_chooser_text=0x7f070018;
		public static final int com_kakao_tokeninfo_button=0x7f070019;
		public static final int com_kakao_unlink_button=0x7f07001a;
		public static final int confirm_changes=0x7f07001b;
		public static final int core_com_kakao_sdk_loading=0x7f07001c;
		public static final int count_down_login=0x7f07001d;
		public static final int error_confirm_pwd_empty=0x7f07001e;
		public static final int error_email_empty=0x7f07001f;
		public static final int error_new_pwd_empty=0x7f070020;
		public static final int error_verification_code_empty=0x7f070021;
		public static final int floater_facebook_group=0x7f070022;
		public static final int floater_hint_install_messenger=0x7f070023;
		public static final int floater_messenger=0x7f070024;
		public static final int floater_user_center=0x7f070025;
		public static final int floater_website=0x7f070026;
		public static final int forget_password=0x7f070027;
		public static final int get_verification_code=0x7f070028;
		public static final int get_verification_code_succeed=0x7f070029;
		public static final int hint_input_account=0x7f07002a;
		public static final int hint_input_email=0x7f07002b;
		public static final int hint_input_password=0x7f07002c;
		public static final int hint_input_verification_code=0x7f07002d;
		public static final int hint_set_new_password=0x7f07002e;
		public static final int hint_set_new_password_again=0x7f07002f;
		public static final int image_upload_chooser_text=0x7f070030;
		public static final int input_account_is_null=0x7f070031;
		public static final int input_password_is_null=0x7f070032;
		public static final int input_password_too_short=0x7f070033;
		public static final int label_auto_login=0x7f070034;
		public static final int log_in_text=0x7f070035;
		public static final int login=0x7f070036;
		public static final int login_failed=0x7f070037;
		public static final int login_method=0x7f070038;
		public static final int message_for_ssl_warning=0x7f070039;
		public static final int naveroauthlogin_string_browser_app_issue=0x7f07003a;
		public static final int naveroauthlogin_string_getting_token=0x7f07003b;
		public static final int naveroauthlogin_string_group_id_not_available=0x7f07003c;
		public static final int naveroauthlogin_string_msg_naverapp_download_desc=0x7f07003d;
		public static final int naveroauthlogin_string_msg_naverapp_download_link=0x7f07003e;
		public static final int naveroauthlogin_string_network_state_not_available=0x7f07003f;
		public static final int naveroauthlogin_string_token_invalid=0x7f070040;
		public static final int naveroauthlogin_string_update_naverapp=0x7f070041;
		public static final int password_different=0x7f070042;
		public static final int quick_login=0x7f070043;
		public static final int quick_register=0x7f070044;
		public static final int register=0x7f070045;
		public static final int register_done=0x7f070046;
		public static final int register_you_account=0x7f070047;
		public static final int retry=0x7f070048;
		public static final int save_account_screenshot=0x7f070049;
		public static final int save_account_screenshot_failed=0x7f07004a;
		public static final int save_account_screenshot_succeed=0x7f07004b;
		public static final int select_login_mode=0x7f07004c;
		public static final int set_password_succeed=0x7f07004d;
		public static final int title_for_ssl_warning=0x7f07004e;
		public static final int tp_login_error_normal=0x7f07004f;
		public static final int tp_login_error_not_sign_in=0x7f070050;
		public static final int use_application=0x7f070051;
		public static final int welcome_login_game=0x7f070052;
		public static final int user_agreement=0x7f070053;
	}
	public static final class style {
		private style() {}
		public static final int LoginDialog=0x7f080000;
	}
}
