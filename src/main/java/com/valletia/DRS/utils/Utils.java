/*
 * Keeps the signed-in user and small app flags in one private SharedPreferences file, and converts
 * dates to and from text. Each getter falls back to "", 0 or true when nothing was saved, so a
 * missing login reads as an empty username. Writes use apply(), which updates the in-memory copy
 * at once and saves to disk in the background.
 */
package com.valletia.DRS.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The signed-in user and the app's counters, kept in SharedPreferences, and date helpers.
 */
public class Utils {

    /**
     * The name of the preferences file; changing it would orphan every value stored under the old
     * name.
     */
    private static final String PREFERENCES = "drs_preferences";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_DISTRICT = "district";
    private static final String KEY_HOSPITAL = "hospital";
    private static final String KEY_UNSENT_RECORD_ID = "unsent_record_id";
    private static final String KEY_PERMISSION_PREFIX = "first_time_asking_";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * All five values go into a single editor, so they are committed together.
     */
    public static void saveUserInfo(Context context, String username, String password, int id, String district, String hospital) {
        preferences(context).edit()
                .putString(KEY_USERNAME, username)
                .putString(KEY_PASSWORD, password)
                .putInt(KEY_USER_ID, id)
                .putString(KEY_DISTRICT, district)
                .putString(KEY_HOSPITAL, hospital)
                .apply();
    }

    /**
     * An empty string means no user has been saved yet.
     */
    public static String getUserName(Context context) {
        return preferences(context).getString(KEY_USERNAME, "");
    }

    public static String getUserPassword(Context context) {
        return preferences(context).getString(KEY_PASSWORD, "");
    }

    /**
     * Returns 0 when no user has been saved.
     */
    public static int getUserId(Context context) {
        return preferences(context).getInt(KEY_USER_ID, 0);
    }

    public static String getDistrict(Context context) {
        return preferences(context).getString(KEY_DISTRICT, "");
    }

    public static String getHospital(Context context) {
        return preferences(context).getString(KEY_HOSPITAL, "");
    }

    /**
     * The id under which the last report kept on the device was stored; 0 before the first.
     */
    public static int getUnSentRecordId(Context context) {
        return preferences(context).getInt(KEY_UNSENT_RECORD_ID, 0);
    }

    /**
     * Overwrites the counter with the id the caller passes; nothing here increments it.
     */
    public static void saveUnSentRecordId(int id, Context context) {
        preferences(context).edit().putInt(KEY_UNSENT_RECORD_ID, id).apply();
    }

    /**
     * There is one flag per permission, keyed by the prefix plus the permission name, and it reads
     * true until firstTimeAskingPermission stores false.
     */
    public static boolean isFirstTimeAskingPermission(Context context, String permission) {
        return preferences(context).getBoolean(KEY_PERMISSION_PREFIX + permission, true);
    }

    public static void firstTimeAskingPermission(Context context, String permission, boolean isFirstTime) {
        preferences(context).edit().putBoolean(KEY_PERMISSION_PREFIX + permission, isFirstTime).apply();
    }

    /**
     * A new formatter is built on each call, and Locale.ENGLISH keeps digits and month names from
     * changing with the device language; the time zone is the device default.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        return new SimpleDateFormat(dateFormat, Locale.ENGLISH).format(new Date(milliSeconds));
    }

    /**
     * The date the text gives in that format, or null when it gives none.
     */
    public static Date getDateFromString(String date, String dateFormat) {
        try {
            // A lenient SimpleDateFormat can accept out-of-range fields and ignore trailing text.
            // A null date throws rather than returning null, and a bad pattern throws
            // IllegalArgumentException, which is not caught.
            return new SimpleDateFormat(dateFormat, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The date written in fromFormat rewritten in toFormat; the text unchanged when it gives none.
     */
    public static String getDateStringFromString(String date, String fromFormat, String toFormat) {
        Date parsed = getDateFromString(date, fromFormat);
        // Text that does not parse comes back as it was given, so "abc" stays "abc".
        return parsed == null ? date : new SimpleDateFormat(toFormat, Locale.ENGLISH).format(parsed);
    }
}
