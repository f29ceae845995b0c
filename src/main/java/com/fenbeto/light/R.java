package com.fenbeto.light;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 0x7f050029;
        public static int white = 0x7f050322;
        private color() {}
    }

    public static final class drawable {
        public static int bg_button = 0x7f070081;
        public static int bg_rounded = 0x7f070084;
        public static int ic_01 = 0x7f0700ae;
        public static int ic_02 = 0x7f0700af;
        public static int ic_launcher_background = 0x7f0700bd;
        public static int ic_launcher_foreground = 0x7f0700be;
        public static int logo = 0x7f0700cc;
        public static int size = 0x7f070115;
        private drawable() {}
    }

    public static final class id {
        public static int blurView = 0x7f080065;
        public static int button = 0x7f080070;
        public static int button2 = 0x7f080071;
        public static int button3 = 0x7f080072;
        public static int color1 = 0x7f08008e;
        public static int color2 = 0x7f08008f;
        public static int color3 = 0x7f080090;
        public static int color4 = 0x7f080091;
        public static int color_picker = 0x7f080092;
        public static int img = 0x7f080103;
        public static int linearLayout = 0x7f08011c;
        public static int main = 0x7f080123;
        public static int seekBar = 0x7f0801c1;
        public static int seekBar2 = 0x7f0801c2;
        public static int tvColor = 0x7f080225;
        public static int tvColor2 = 0x7f080226;
        private id() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f0b002e;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_round = 0x7f0e0001;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f110037;
        private string() {}
    }

    public static final class style {
        public static int Base_Theme_CatLight = 0x7f120059;
        public static int Theme_CatLight = 0x7f120229;
        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f140000;
        public static int data_extraction_rules = 0x7f140001;
        private xml() {}
    }
}
