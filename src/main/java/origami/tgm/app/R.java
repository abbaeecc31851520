package origami.tgm.app;

public final class R {
    public static final class anim {
        public static final int intro_anim=0x7f040000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int a1=0x7f020000;
        public static final int a10=0x7f020001;
        public static final int a11=0x7f020002;
        public static final int a12=0x7f020003;
        public static final int a13=0x7f020004;
        public static final int a14=0x7f020005;
        public static final int a15=0x7f020006;
        public static final int a16=0x7f020007;
        public static final int a17=0x7f020008;
        public static final int a18=0x7f020009;
        public static final int a19=0x7f02000a;
        public static final int a2=0x7f02000b;
        public static final int a20=0x7f02000c;
        public static final int a21=0x7f02000d;
        public static final int a22=0x7f02000e;
        public static final int a3=0x7f02000f;
        public static final int a4=0x7f020010;
        public static final int a5=0x7f020011;
        public static final int a6=0x7f020012;
        public static final int a7=0x7f020013;
        public static final int a8=0x7f020014;
        public static final int a9=0x7f020015;
        public static final int ic_action_search=0x7f020016;
        public static final int ic_launcher=0x7f020017;
        public static final int logo=0x7f020018;
    }
    public static final class id {
        public static final int imgaAnim=0x7f0a0001;
        public static final int menu_settings=0x7f0a0002;
        public static final int webView=0x7f0a0000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int intro_screen=0x7f030001;
        public static final int list_emails=0x7f030002;
    }
    public static final class menu {
        public static final int activity_main=0x7f090000;
    }
    public static final class raw {
        public static final int sound=0x7f060000;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070001;
        public static final int menu_settings=0x7f070002;
        public static final int title_activity_main=0x7f070003;
    }
    public static final class style {
        public static final int AppTheme=0x7f080000;
    }
    public static final class xml {
        public static final int config=0x7f050000;
    }
}
