package com.beldedor.Trojandetector;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int AntiqueWhite4=0x7f02000d;
        public static final int Firebrick=0x7f02000c;
        public static final int alert_dialog_icon=0x7f020000;
        public static final int call=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int main=0x7f020003;
        public static final int menu_top=0x7f020004;
        public static final int mes=0x7f020005;
        public static final int net=0x7f020006;
        public static final int sms=0x7f020007;
        public static final int t01=0x7f020008;
        public static final int black=0x7f020009;
        public static final int white=0x7f02000e;
        public static final int gray91=0x7f02000a;
        public static final int grey31=0x7f02000b;
    }
    public static final class id {
        public static final int cancel=0x7f05000b;
        public static final int image=0x7f050004;
        public static final int kong=0x7f050003;
        public static final int line=0x7f050008;
        public static final int listApp=0x7f050009;
        public static final int name=0x7f050005;
        public static final int p_icon=0x7f050000;
        public static final int p_name=0x7f050001;
        public static final int p_size=0x7f050002;
        public static final int send=0x7f05000a;
        public static final int size=0x7f050006;
        public static final int vers=0x7f050007;
    }
    public static final class layout {
        public static final int app_list=0x7f030000;
        public static final int big_share_list=0x7f030001;
        public static final int main=0x7f030002;
        public static final int share_list=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
