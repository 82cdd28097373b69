package com.beldezo.Coffee;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int coffee=0x7f020000;
        public static final int greeting=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int refresh=0x7f020003;
    }
    public static final class id {
        public static final int actionBarImg=0x7f070002;
        public static final int actionBarTitle=0x7f070003;
        public static final int buttonlayout=0x7f070000;
        public static final int buttonlayout2=0x7f070001;
        public static final int maplayout=0x7f070008;
        public static final int menuAbout=0x7f07000d;
        public static final int menuQuit=0x7f07000e;
        public static final int menuRefresh=0x7f07000c;
        public static final int mypanelpager=0x7f070007;
        public static final int page_title=0x7f070005;
        public static final int page_titleleft=0x7f070004;
        public static final int page_titleright=0x7f070006;
        public static final int shoplistlayout=0x7f07000a;
        public static final int webviewMap=0x7f070009;
        public static final int webviewShopList=0x7f07000b;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int map=0x7f030001;
        public static final int shoplist=0x7f030002;
    }
    public static final class menu {
        public static final int menu_main=0x7f060000;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
    public static final class style {
        public static final int Theme_Greeting=0x7f050000;
    }
}
