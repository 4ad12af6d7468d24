package com.zalrozo.wanney.we_here.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalrozo.wanney.we_here.MyApp;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;

/**
 * Login state kept in SharedPreferences: user id, token, account and password. The static getters
 * and setters reach the preferences through the application context of MyApp. The phone, email
 * and name helpers read and update the profile UserProfileApi stores locally.
 */
public class PreferenceHelper {

    private static final String PREFERENCE_NAME = "Preference";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LOGIN_ACCT = "loginAcct";
    private static final String KEY_PASSWORD = "password";

    private static SharedPreferences getPreferences() {
        return MyApp.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    private static void saveString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * "" until a login saves an id.
     */
    public static String getUserId() {
        return getString(KEY_USER_ID, "");
    }

    public static void saveUserId(String userId) {
        saveString(KEY_USER_ID, userId);
    }

    /**
     * "" until a login saves a token; ApiClient takes "", null and "0000" as logged out.
     */
    public static String getToken() {
        return getString(KEY_TOKEN, "");
    }

    public static void saveToken(String token) {
        saveString(KEY_TOKEN, token);
    }

    public static String getLoginAcct() {
        return getString(KEY_LOGIN_ACCT, "");
    }

    public static void saveLoginAcct(String loginAcct) {
        saveString(KEY_LOGIN_ACCT, loginAcct);
    }

    /**
     * null when no password was saved, so the login dialog does not try to log in again.
     */
    public static String getPassword() {
        return getString(KEY_PASSWORD, null);
    }

    public static void savePassword(String password) {
        saveString(KEY_PASSWORD, password);
    }

    /**
     * True when there is no stored profile or its name is empty.
     */
    public static boolean isUserNameEmpty(Context context) {
        UserProfileApi.UserProfileEntity profile = UserProfileApi.read(context);
        return profile == null || TextUtils.isEmpty(profile.getName());
    }

    /**
     * The stored phone with its middle digits hidden, or null when no phone is stored.
     */
    public static String getPhoneNumberNoSee(Context context) {
        UserProfileApi.UserProfileEntity profile = UserProfileApi.read(context);
        if (profile == null || TextUtils.isEmpty(profile.getPhone())) {
            return null;
        }
        return DataFactory.getSecurityPhoneNumber(profile.getPhone());
    }

    /**
     * Writes the new phone into the stored profile. Without a stored profile nothing is saved.
     */
    public static void savePhoneNumber(String phone, Context context) {
        UserProfileApi.UserProfileEntity profile = UserProfileApi.read(context);
        if (profile != null) {
            profile.setPhone(phone);
            UserProfileApi.save(context, profile);
        }
    }

    /**
     * The stored email, or null when none is stored.
     */
    public static String getEmailNumber(Context context) {
        UserProfileApi.UserProfileEntity profile = UserProfileApi.read(context);
        if (profile == null || TextUtils.isEmpty(profile.getEmail())) {
            return null;
        }
        return profile.getEmail();
    }

    /**
     * Writes the new email into the stored profile. Without a stored profile nothing is saved.
     */
    public static void saveEmailNumber(String email, Context context) {
        UserProfileApi.UserProfileEntity profile = UserProfileApi.read(context);
        if (profile != null) {
            profile.setEmail(email);
            UserProfileApi.save(context, profile);
        }
    }

    /**
     * Forgets the login: token, user id and the profile stored by UserProfileApi. The account
     * stays, so the login screen shows it again.
     */
    public static void logOff(Context context) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(KEY_TOKEN);
        editor.remove(KEY_USER_ID);
        editor.commit();
        // UserProfileApi keeps the profile under "userInfo" in the preferences file "Info"
        SharedPreferences.Editor infoEditor = context.getSharedPreferences("Info", Context.MODE_PRIVATE).edit();
        infoEditor.remove("userInfo");
        infoEditor.commit();
    }
}
