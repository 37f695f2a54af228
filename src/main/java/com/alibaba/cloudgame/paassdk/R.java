package com.alibaba.cloudgame.paassdk;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int agileplugin_activity_dynamic_proxy = 2131427382;
        public static final int agileplugin_activity_proxy = 2131427383;

        private layout() {
        }
    }

    public static final class id {
        public static final int hint = 2131231038;
        public static final int parent = 2131231674;

        private id() {
        }
    }

    public static final class string {
        public static final int agile_plugin_host_resource = 2131689669;
        public static final int app_name = 2131689671;

        private string() {
        }
    }
}
