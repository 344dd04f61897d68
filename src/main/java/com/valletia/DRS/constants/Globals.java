package com.valletia.DRS.constants;

/**
 * App-wide constants: the server's address and endpoints, JSON keys and date formats.
 */
public class Globals {

    public static final String TAG = "DRS";

    // Date formats: the form's dates (year-month-day) and the server's date-time
    public static final String DOB_FORMAT_1 = "yyyy-MM-dd";
    public static final String WEB_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static class APIs {
        // The server replacement (stubs/) listens here on this machine
        public static final String BASE_URL = "http://localhost:8086/api/";

        public static class ParamKeys {
            public static final String DISTRICT_TOWN_MAPPING = "district_town_mapping";
            public static final String AUTH_APP_USER = "auth_app_user";
            public static final String DISEASE_REPORTING_SYSTEM = "disease_reporting_system";
        }
    }

    public static class jsonKeys {
        public static final String username = "username";
        public static final String password = "password";
        public static final String user_id = "user_id";
        public static final String visit = "visit";
        public static final String diseases = "diseases";
        public static final String phasno = "phasno";
        public static final String imei_number = "imei_number";
    }
}
