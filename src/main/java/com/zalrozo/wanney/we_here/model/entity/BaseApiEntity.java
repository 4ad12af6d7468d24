/*
 * Base for request objects: subclasses fill a parameter map and a relative path, then call the
 * auto-add methods to append common keys such as language, version, token, location and device
 * serial. Each auto-add step first checks one key and writes only when that key is absent, so
 * repeated calls do not overwrite values already set. Static helpers normalise strings, parse JSON
 * list replies with Gson and derive the language code, version string and device serial.
 */
package com.zalrozo.wanney.we_here.model.entity;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zalrozo.wanney.library.modules.location.LocationEntity;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;
import com.zalrozo.wanney.we_here.util.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class BaseApiEntity {
    protected int code;
    protected String info;
    /**
     * Starts as an empty HashMap; setParameters may replace it. The auto-add methods write into
     * whichever map is current and do nothing when it is null.
     */
    protected Map<String, Object> parameters = new HashMap<>();
    protected String subUrl;
    protected String tag;
    /**
     * Set by subclass constructors; read by the location, device serial and version lookups.
     */
    protected Context mContext;

    /**
     * auto add the base parameters
     * - language
     * - app version
     */
    public void autoAddBasePara() {
        // Only "language" is checked, so a map that already holds "language" but no "version" gets
        // no version either.
        if (parameters!= null && !parameters.containsKey("language")) {
            parameters.put("language", getCurrentLanguage());
            parameters.put("version", getCurrentVersionNumber(mContext));
        }
    }

    public void autoAddBaseParaWithToken() {
        autoAddBasePara();
        if (parameters!= null && !parameters.containsKey("token"))
            parameters.put("token", PreferenceHelper.getToken());
    }

    /**
     * automatic upload the location information
     */
    public void autoAddLocationInfo() {
        if (parameters!= null && !parameters.containsKey("addr")) {
            LocationEntity locEnt = LocationEntity.getLocationEntity(mContext);
            // The address joins city and location name with a middle dot.
            parameters.put("addr", getNetParaString(locEnt.getCity() + "·" + locEnt.getLocationName()));
            String lgt = "" + locEnt.getLongitude();
            // Coordinates are cut to the first six characters of their text, so 113.264385 becomes
            // "113.26" and -23.12345 becomes "-23.12"; shorter values pass through unchanged.
            if (lgt.length() > 6)
                parameters.put("lgt", getNetParaString(lgt.substring(0, 6)));
            else
                parameters.put("lgt", getNetParaString(lgt));
            String lat = "" + locEnt.getLatitude();
            if (lat.length() > 6)
                parameters.put("lat", getNetParaString(lat.substring(0, 6)));
            else
                parameters.put("lat", getNetParaString(lat));
        }
    }

    /**
     * add the device ID
     */
    public void autoAddDeviceId() {
        // The serial is looked up before the key check, so it is computed even when deviceID is
        // already present.
        String productSn = getProductSN(mContext);
        if (parameters!= null && !parameters.containsKey("deviceID"))
            parameters.put("deviceID", getNetParaString(productSn));
    }

    /**
     * Returns defString for null or empty input, otherwise the string itself; for example ("",
     * "x") gives "x".
     */
    public static String getNetParaString(String string, String defString) {
        return  string == null || TextUtils.isEmpty(string)? defString: string;
    }

    public static String getNetParaString(String string) {
        return getNetParaString(string, "");
    }

    /**
     * A JSON list reply parsed into the given list type; non-String, empty, too-short, JSON null
     * or unparsable input all yield an empty list.
     */
    protected static <T> List<T> getListFromNet(Object object, Type type) {
        List<T> array = new ArrayList<>();
        if (object instanceof String && !TextUtils.isEmpty((String) object)) {
            String strJson = (String) object;
            if (strJson.length() > 2) {//剔除返回空字符串
                try {
                    // type must describe the whole list, for example a TypeToken of a List of some
                    // entity, since Gson builds the list itself from it.
                    array = new Gson().fromJson(strJson, type);
                    // A JSON null body parses to null, which is no data as well.
                    if (array == null) array = new ArrayList<>();
                } catch (Exception e) {
                    e.printStackTrace();
                    array = new ArrayList<>();
                }
            }
        }
        return array;
    }

    public static String getProductSN(Context context){
        // This value reaches getDeviceSN when the TelephonyManager lookup throws.
        String IMEI = "123456789012345";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = tm.getDeviceId();
        } catch (Exception ignored) {}
        Utils utils = new Utils();
        return utils.getDeviceSN(IMEI);
    }

    public static int getCurrentLanguage() {
        int currentLanguage;
        String language = Locale.getDefault().getLanguage();
        Log.e("BaseApiEntity", "current language -> " + language);
        // Any language string containing "zh" yields 1; null or anything else yields 2, so "en"
        // gives 2.
        if (language == null || (!language.equals("zh") && !language.contains("zh")))
            currentLanguage = 2;    //en
        else currentLanguage = 1;
        return currentLanguage;
    }

    public static String getCurrentVersionNumber(Context context) {
        // Prefixes the installed versionName with "A_", so version 2.1 is sent as "A_2.1".
        return "A_" + Utils.getPackageInfo(context).versionName;
    }

    /**
     * settings and getters
     */

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    /**
     * Replaces the map wholesale, so call this before any auto-add method or the keys they added
     * are lost; the map must accept put calls.
     */
    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public String getSubUrl() {
        return subUrl;
    }

    public void setSubUrl(String subUrl) {
        this.subUrl = subUrl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Context getContext() {
        return mContext;
    }
}
