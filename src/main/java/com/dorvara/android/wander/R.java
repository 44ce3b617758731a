package com.dorvara.android.wander;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 2131886109;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886185;
        public static int com_google_firebase_crashlytics_version_control_info = 2131886186;
        public static int gcm_defaultSenderId = 2131886288;
        public static int google_api_key = 2131886290;
        public static int google_app_id = 2131886291;
        public static int google_crash_reporting_api_key = 2131886292;
        public static int google_storage_bucket = 2131886293;
        public static int project_id = 2131886371;

        private string() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;

        private mipmap() {
        }
    }
}
