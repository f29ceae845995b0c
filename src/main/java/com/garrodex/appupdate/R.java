package com.garrodex.appupdate;

public final class R {
    private R() {}

    public static final class attr {
        public static int progress_reached_color = 2130903963;
        public static int progress_text_color = 2130903964;
        public static int progress_text_size = 2130903965;
        public static int progress_unreached_color = 2130903966;

        private attr() {}
    }

    public static final class color {
        public static int bgColor = 2131034152;
        public static int translucent_background = 2131034912;

        private color() {}
    }

    public static final class drawable {
        public static int bg_blue3 = 2131165310;
        public static int bg_blue4 = 2131165311;
        public static int bg_btn = 2131165312;
        public static int bg_dialog_white = 2131165314;
        public static int bg_gray4 = 2131165315;
        public static int btn_bg_type_7 = 2131165318;
        public static int dialog_bg = 2131165351;
        public static int dialog_bg2 = 2131165352;
        public static int dialog_bg3 = 2131165353;
        public static int dialog_bg4 = 2131165354;
        public static int dialog_bg5 = 2131165355;
        public static int ic_update = 2131165385;
        public static int ic_xx = 2131165386;
        public static int up_download_progress_bar_color = 2131165465;

        private drawable() {}
    }

    public static final class id {
        public static int btnClose = 2131230828;
        public static int btnUpdate = 2131230829;
        public static int btnUpdate2 = 2131230830;
        public static int imageView = 2131230978;
        public static int img_close = 2131230980;
        public static int linearLayout = 2131231004;
        public static int llBg = 2131231007;
        public static int progress = 2131231131;
        public static int progressbar_geturl = 2131231134;
        public static int recyclerView = 2131231138;
        public static int root = 2131231146;
        public static int textView = 2131231233;
        public static int textView2 = 2131231234;
        public static int textView3 = 2131231235;
        public static int textView4 = 2131231236;
        public static int tvBtn = 2131231268;
        public static int tvContent = 2131231271;
        public static int tvInfo = 2131231272;
        public static int tvRevert = 2131231273;
        public static int tvTitle = 2131231274;
        public static int tvVersion = 2131231275;
        public static int tv_button = 2131231276;
        public static int tv_content = 2131231279;
        public static int tv_copy = 2131231280;
        public static int tv_download_size = 2131231281;
        public static int tv_progress = 2131231283;
        public static int tv_title = 2131231286;
        public static int tv_update = 2131231287;
        public static int tv_version = 2131231288;

        private id() {}
    }

    public static final class layout {
        public static int activity_up_datae = 2131427375;
        public static int activity_we_chat_official_account_update = 2131427376;
        public static int dialog_download = 2131427398;
        public static int item_we_chat_official_account_update = 2131427402;
        public static int popup_update_v2 = 2131427460;

        private layout() {}
    }

    public static final class string {
        public static int background_downloading = 2131820601;
        public static int click_hint = 2131820619;
        public static int continue_downloading = 2131820638;
        public static int dialog_new = 2131820641;
        public static int dialog_new_size = 2131820642;
        public static int download_completed = 2131820643;
        public static int download_error = 2131820644;
        public static int hi = 2131820650;
        public static int info2 = 2131820653;
        public static int latest_version = 2131820655;
        public static int start_download = 2131820768;
        public static int start_download_hint = 2131820769;
        public static int start_downloading = 2131820770;
        public static int up_date = 2131820772;
        public static int update = 2131820773;

        private string() {}
    }

    public static final class style {
        public static int DialogActivity = 2131886373;
        public static int UpdateDialog = 2131886832;
        public static int dialog_style = 2131887221;
        public static int dialog_translucent = 2131887222;

        private style() {}
    }

    public static final class styleable {
        public static int NumberProgressBar_progress_reached_color = 0;
        public static int NumberProgressBar_progress_text_color = 1;
        public static int NumberProgressBar_progress_text_size = 2;
        public static int NumberProgressBar_progress_unreached_color = 3;
        public static int[] NumberProgressBar = {
            2130903963, 2130903964, 2130903965, 2130903966
        };

        private styleable() {}
    }

    public static final class xml {
        public static int provider_paths = 2132017154;

        private xml() {}
    }
}
