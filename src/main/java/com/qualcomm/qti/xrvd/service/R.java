package com.qualcomm.qti.xrvd.service;

public final class R {
    public static final class color {
        public static final int colorAccent = 2130771968;
        public static final int colorPrimary = 2130771969;
        public static final int colorPrimaryDark = 2130771970;
    }
    public static final class dimen {
        public static final int fab_margin = 2130837504;
    }
    public static final class drawable {
        public static final int ic_launcher_background = 2130903041;
        public static final int ic_launcher_foreground = 2130903042;
    }
    public static final class navigation {
        public static final int nav_graph = 2130968576;
    }
    public static final class string {
        public static final int app_name = 2131034112;
        public static final int first_fragment_label = 2131034113;
        public static final int hello_first_fragment = 2131034114;
        public static final int hello_second_fragment = 2131034115;
        public static final int next = 2131034116;
        public static final int previous = 2131034117;
        public static final int second_fragment_label = 2131034118;
        public static final int title_activity_x_r_v_d_test = 2131034119;
    }
}
