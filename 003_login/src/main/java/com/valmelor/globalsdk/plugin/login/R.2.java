package com.valmelor.globalsdk.plugin.login;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int login_color_divider = 0x7f010000;
        public static final int login_color_primary = 0x7f010001;
        public static final int login_color_primary_dark = 0x7f010002;
        public static final int login_list_item_pressed = 0x7f010003;

        private color() {
        }
    }

    public static final class drawable {
        public static final int bg_floater_expend_left = 0x7f020000;
        public static final int bg_floater_expend_right = 0x7f020001;
        public static final int bg_google_login = 0x7f020002;
        public static final int button_get_verify_code = 0x7f020003;
        public static final int button_save_screenshot = 0x7f020004;
        public static final int ic_account = 0x7f020005;
        public static final int ic_drop = 0x7f020006;
        public static final int ic_email = 0x7f020007;
        public static final int ic_floater_ball = 0x7f020008;
        public static final int ic_floater_ball_collapse = 0x7f020009;
        public static final int ic_floater_ball_collapse_right = 0x7f02000a;
        public static final int ic_floater_facebook = 0x7f02000b;
        public static final int ic_floater_server = 0x7f02000c;
        public static final int ic_floater_user_center = 0x7f02000d;
        public static final int ic_floater_website = 0x7f02000e;
        public static final int ic_google = 0x7f02000f;
        public static final int ic_ignore_screenshot = 0x7f020010;
        public static final int ic_kakao = 0x7f020011;
        public static final int ic_login_back = 0x7f020012;
        public static final int ic_login_logo = 0x7f020013;
        public static final int ic_login_with_facebook = 0x7f020014;
        public static final int ic_naver = 0x7f020015;
        public static final int ic_password = 0x7f020016;
        public static final int ic_verify_code = 0x7f020017;
        public static final int login_common_button = 0x7f020018;
        public static final int login_container_background = 0x7f020019;
        public static final int login_cursor = 0x7f02001a;
        public static final int login_divider_horizontal = 0x7f02001b;
        public static final int login_divider_input = 0x7f02001c;
        public static final int login_selectable_item_background = 0x7f02001d;
        public static final int login_succeed_background = 0x7f02001e;
        public static final int login_unread_point = 0x7f02001f;
        public static final int login_with_account_background = 0x7f020020;
        public static final int login_with_facebook_background = 0x7f020021;
        public static final int login_with_sightseer_background = 0x7f020022;
        public static final int popup_accounts_background = 0x7f020023;

        private drawable() {
        }
    }

    public static final class id {
        public static final int account_edit_login = 0x7f030000;
        public static final int back_to_login = 0x7f030001;
        public static final int confirm_login = 0x7f030002;
        public static final int drop_down = 0x7f030003;
        public static final int email_edit = 0x7f030004;
        public static final int expand_fb_page = 0x7f030005;
        public static final int expand_messenger = 0x7f030006;
        public static final int expand_user_center = 0x7f030007;
        public static final int expand_website = 0x7f030008;
        public static final int facebook_logo = 0x7f030009;
        public static final int floater_ball = 0x7f03000a;
        public static final int forget_password = 0x7f03000b;
        public static final int get_verification_code = 0x7f03000c;
        public static final int ignore = 0x7f03000d;
        public static final int logged_account = 0x7f03000e;
        public static final int logging_in_username = 0x7f03000f;
        public static final int login = 0x7f030010;
        public static final int login_back = 0x7f030011;
        public static final int login_container = 0x7f030012;
        public static final int login_succeed = 0x7f030013;
        public static final int login_with_account = 0x7f030014;
        public static final int login_with_facebook = 0x7f030015;
        public static final int login_with_google = 0x7f030016;
        public static final int login_with_kakao = 0x7f030017;
        public static final int login_with_naver = 0x7f030018;
        public static final int login_with_sightseer = 0x7f030019;
        public static final int password_confirm_edit = 0x7f03001a;
        public static final int password_edit = 0x7f03001b;
        public static final int password_edit_login = 0x7f03001c;
        public static final int register = 0x7f03001d;
        public static final int save_account_screenshot = 0x7f03001e;
        public static final int temp_account = 0x7f03001f;
        public static final int temp_password = 0x7f030020;
        public static final int unbind_fb_badge = 0x7f030021;
        public static final int user_agreement = 0x7f030022;
        public static final int usernameEditContainer = 0x7f030023;
        public static final int verification_code_edit = 0x7f030024;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_login = 0x7f040000;
        public static final int fragment_account_login = 0x7f040001;
        public static final int fragment_auto_login = 0x7f040002;
        public static final int fragment_create_account_screenshot = 0x7f040003;
        public static final int fragment_find_back_password = 0x7f040004;
        public static final int fragment_register = 0x7f040005;
        public static final int fragment_select_login_mode = 0x7f040006;
        public static final int item_account = 0x7f040007;
        public static final int popup_accounts = 0x7f040008;
        public static final int view_floater = 0x7f040009;
        public static final int view_floater_expand = 0x7f04000a;

        private layout() {
        }
    }

    public static final class string {
        public static final int account_login = 0x7f050000;
        public static final int back_login = 0x7f050001;
        public static final int confirm_changes = 0x7f050002;
        public static final int count_down_login = 0x7f050003;
        public static final int error_confirm_pwd_empty = 0x7f050004;
        public static final int error_email_empty = 0x7f050005;
        public static final int error_new_pwd_empty = 0x7f050006;
        public static final int error_verification_code_empty = 0x7f050007;
        public static final int floater_facebook_group = 0x7f050008;
        public static final int floater_hint_install_messenger = 0x7f050009;
        public static final int floater_messenger = 0x7f05000a;
        public static final int floater_user_center = 0x7f05000b;
        public static final int floater_website = 0x7f05000c;
        public static final int forget_password = 0x7f05000d;
        public static final int get_verification_code = 0x7f05000e;
        public static final int get_verification_code_succeed = 0x7f05000f;
        public static final int hint_input_account = 0x7f050010;
        public static final int hint_input_email = 0x7f050011;
        public static final int hint_input_password = 0x7f050012;
        public static final int hint_input_verification_code = 0x7f050013;
        public static final int hint_set_new_password = 0x7f050014;
        public static final int hint_set_new_password_again = 0x7f050015;
        public static final int input_account_is_null = 0x7f050016;
        public static final int input_password_is_null = 0x7f050017;
        public static final int input_password_too_short = 0x7f050018;
        public static final int label_auto_login = 0x7f050019;
        public static final int login = 0x7f05001a;
        public static final int login_failed = 0x7f05001b;
        public static final int password_different = 0x7f05001c;
        public static final int quick_login = 0x7f05001d;
        public static final int quick_register = 0x7f05001e;
        public static final int register = 0x7f05001f;
        public static final int register_done = 0x7f050020;
        public static final int register_you_account = 0x7f050021;
        public static final int save_account_screenshot = 0x7f050022;
        public static final int save_account_screenshot_failed = 0x7f050023;
        public static final int save_account_screenshot_succeed = 0x7f050024;
        public static final int select_login_mode = 0x7f050025;
        public static final int set_password_succeed = 0x7f050026;
        public static final int tp_login_error_normal = 0x7f050027;
        public static final int tp_login_error_not_sign_in = 0x7f050028;
        public static final int user_agreement = 0x7f050029;
        public static final int welcome_login_game = 0x7f05002a;

        private string() {
        }
    }
}
