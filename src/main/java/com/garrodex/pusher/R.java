package com.garrodex.pusher;

public final class R {
    private R(){

    }

    public static final class id{
        public static int web = 2131231305;
        public static int image = 2131230977;
        public static int close = 2131230858;
        public static int confirm = 2131230868;
        public static int tip = 2131231247;
        public static int title = 2131231249;
        public static int content = 2131230872;
        public static int icon = 2131230971;

        private id() {
        }
    }

    public static final class layout{
        public static int adverts_img_dialog_2 = 2131427379;
        public static int adverts_img_dialog_3 = 2131427380;
        public static int adverts_broswer = 2131427377;
        public static int adverts_img_dialog_1 = 2131427378;

        private layout() {
        }
    }

    public static final class style{
        public static int adverts_img_dialog_theme = 2131887220;
        public static int adverts_browser = 2131887219;

        private style() {
        }
    }

    public static final class drawable{
        public static int adverts_img_dialog_btn_bg = 2131165306;
        public static int adverts_img_dialog_btn2_bg = 2131165305;
        public static int adverts_img_dialog_close = 2131165307;
        public static int adverts_img_dialog_bg = 2131165304;

        private drawable() {
        }
    }
}
