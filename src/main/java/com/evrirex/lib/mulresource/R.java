package com.evrirex.lib.mulresource;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int bg_common_evrirex_logo = 2131231819;
        public static final int bg_full_screen_video_loading_logo = 2131231989;
        public static final int bg_public_livecourse_reserved_qrcode = 2131232620;
        public static final int bg_push_default = 2131232623;
        public static final int bg_question_default_image = 2131232628;
        public static final int homework_share_bg = 2131235099;
        public static final int ic_about_evrirex_logo = 2131235118;
        public static final int ic_app_evrirex_desktop = 2131235125;
        public static final int ic_launch = 2131235415;
        public static final int ic_personal_cg_official_default = 2131235624;
        public static final int ic_share_evrirex_logo = 2131235710;
        public static final int ic_xesmall_school_logo = 2131235811;
        public static final int icon_share_logo = 2131236282;
        public static final int live_business_video_many_people_poster_logo = 2131237453;
        public static final int livevideo_zw_dengdaida_bg_normal = 2131237967;
        public static final int lock_app_icon_enmor = 2131238055;
        public static final int moment_detail_examination_diploma_2_bg = 2131238248;
        public static final int moment_detail_examination_diploma_bg = 2131238249;
        public static final int moment_detail_examination_diploma_seal = 2131238250;
        public static final int notice_app_icon_enmor = 2131238462;
        public static final int orator_ic_land_logo = 2131238520;
        public static final int pic_share_logo = 2131238744;
        public static final int xes_share_mini_default = 2131240408;

        private drawable() {
        }
    }
}
