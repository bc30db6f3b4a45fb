package br.com.veldelio.toolbox;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int black = 2131034145;
        public static int purple_200 = 2131034192;
        public static int purple_500 = 2131034193;
        public static int purple_700 = 2131034194;
        public static int teal_200 = 2131034207;
        public static int teal_700 = 2131034208;
        public static int white = 2131034213;
    }

    public static final class drawable {
        private drawable() {}
        public static int background = 2131165264;
        public static int backgroundlogin = 2131165265;
        public static int bloodstrike = 2131165266;
        public static int codm_garena = 2131165275;
        public static int codm_global = 2131165276;
        public static int credit_card = 2131165277;
        public static int deltaforce = 2131165278;
        public static int ic_launcher_background = 2131165285;
        public static int ic_launcher_foreground = 2131165286;
        public static int icon_background = 2131165287;
        public static int ic_email = 2131165288;
        public static int ic_phone = 2131165289;
        public static int ic_qr_code = 2131165290;
        public static int pix = 2131165301;
        public static int success = 2131165302;
        public static int vikingstoolbox = 2131165306;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_round = 2131492865;
        public static int icon = 2131492866;
        public static int icon_background = 2131492867;
        public static int icon_foreground = 2131492868;
        public static int icon_round = 2131492869;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131558428;
        public static int apply = 2131558429;
        public static int applying_changes = 2131558430;
        public static int ask_permission = 2131558431;
        public static int buy_vip = 2131558432;
        public static int cfg_pro = 2131558440;
        public static int cfg_pro_description = 2131558441;
        public static int close = 2131558442;
        public static int code_copied = 2131558445;
        public static int confirm_pix = 2131558446;
        public static int connection_issues = 2131558447;
        public static int connection_issues_help = 2131558448;
        public static int continue_buy = 2131558449;
        public static int copy = 2131558450;
        public static int coupon = 2131558452;
        public static int credit_card = 2131558453;
        public static int credit_card_description = 2131558454;
        public static int doesnt_exist = 2131558457;
        public static int download = 2131558458;
        public static int download_zip = 2131558459;
        public static int downloading = 2131558460;
        public static int earn_money = 2131558462;
        public static int email = 2131558463;
        public static int error_occurred = 2131558464;
        public static int faq = 2131558468;
        public static int free_description = 2131558469;
        public static int free_version = 2131558470;
        public static int game_not_installed = 2131558471;
        public static int have_coupon = 2131558472;
        public static int have_user = 2131558473;
        public static int how_to_apply = 2131558474;
        public static int install_failure = 2131558477;
        public static int install_regedit = 2131558478;
        public static int install_shizuku = 2131558479;
        public static int install_success = 2131558480;
        public static int install_zip = 2131558481;
        public static int installed_version = 2131558482;
        public static int installing = 2131558483;
        public static int invalid_coupon = 2131558484;
        public static int invalid_email = 2131558485;
        public static int invalid_phone = 2131558486;
        public static int invalid_user = 2131558487;
        public static int language_description = 2131558433;
        public static int language_title = 2131558434;
        public static int last_update = 2131558488;
        public static int leave = 2131558489;
        public static int leave_payment = 2131558490;
        public static int login = 2131558491;
        public static int manage = 2131558548;
        public static int new_update = 2131558550;
        public static int next_step = 2131558551;
        public static int ok = 2131558553;
        public static int password = 2131558554;
        public static int pay = 2131558555;
        public static int pay_with_pix = 2131558556;
        public static int payment_instructions = 2131558557;
        public static int payment_instructions_2 = 2131558558;
        public static int payment_method = 2131558559;
        public static int payment_succeeded = 2131558560;
        public static int pix_description = 2131558561;
        public static int portal_instructions = 2131558562;
        public static int primary_server = 2131558563;
        public static int remaining_days = 2131558566;
        public static int secondary_server = 2131558568;
        public static int select_game = 2131558569;
        public static int select_version = 2131558570;
        public static int shizuku_not_installed = 2131558572;
        public static int shizuku_not_running = 2131558573;
        public static int shizuku_permission = 2131558574;
        public static int shizuku_ready = 2131558575;
        public static int social = 2131558576;
        public static int support = 2131558581;
        public static int understood_faq = 2131558587;
        public static int uninstall = 2131558588;
        public static int uninstalled = 2131558589;
        public static int uninstalling = 2131558590;
        public static int unsupported_android = 2131558591;
        public static int use_custom_image = 2131558592;
        public static int use_manage_all_files = 2131558593;
        public static int user = 2131558594;
        public static int watch_tutorial = 2131558595;
        public static int whatsapp_number = 2131558596;
    }

    public static final class style {
        private style() {}
        public static int Theme_VikingsToolbox = 2131624205;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 2131755008;
        public static int data_extraction_rules = 2131755009;
    }
}
