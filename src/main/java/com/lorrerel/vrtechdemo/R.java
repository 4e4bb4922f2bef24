package com.lorrerel.vrtechdemo;

public final class R {
    public static final class attr {
        public static final int flattr_btn=0x7f010000;
        public static final int flattr_cat=0x7f010004;
        public static final int flattr_dsc=0x7f010003;
        public static final int flattr_hide=0x7f010008;
        public static final int flattr_lng=0x7f010005;
        public static final int flattr_tag=0x7f010006;
        public static final int flattr_tle=0x7f010002;
        public static final int flattr_uid=0x7f010001;
        public static final int flattr_url=0x7f010007;
    }
    public static final class drawable {
        public static final int ceiling_texture=0x7f020000;
        public static final int lorrerel_texture=0x7f020001;
        public static final int flattr=0x7f020002;
        public static final int floor_texture=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int wall_texture=0x7f020005;
        public static final int wall_window_texture=0x7f020006;
    }
    public static final class id {
        public static final int contactInformation=0x7f060000;
        public static final int cameraView=0x7f060002;
        public static final int vrView=0x7f060001;
        public static final int clock=0x7f060003;
        public static final int compass=0x7f060004;
        public static final int window=0x7f060005;
        public static final int flattrMe=0x7f060006;
    }
    public static final class layout {
        public static final int flattr=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class menu {
        public static final int main=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int clock=0x7f040001;
        public static final int compass=0x7f040002;
        public static final int window=0x7f040003;
        public static final int flattrMe=0x7f040004;
    }
    public static final class styleable {
        public static final int[] FlattrView = {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008};
        public static final int FlattrView_flattr_btn = 0;
        public static final int FlattrView_flattr_cat = 4;
        public static final int FlattrView_flattr_dsc = 3;
        public static final int FlattrView_flattr_hide = 8;
        public static final int FlattrView_flattr_lng = 5;
        public static final int FlattrView_flattr_tag = 6;
        public static final int FlattrView_flattr_tle = 2;
        public static final int FlattrView_flattr_uid = 1;
        public static final int FlattrView_flattr_url = 7;
    }
}
