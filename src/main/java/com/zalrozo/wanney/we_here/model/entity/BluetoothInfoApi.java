/*
 * Builds request objects for activity endpoints and parses a single-activity reply. Each of the
 * three factory methods creates an instance, sets a path, fills a fresh map with the stored user
 * id and call-specific keys, and installs the map. It then appends language, version and token;
 * two of the three factories also append location. getEntitySuccessFromNet turns a JSON object
 * string into a BluetoothInfoEntity with Gson.
 */
package com.zalrozo.wanney.we_here.model.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

public class BluetoothInfoApi extends BaseApiEntity {
    /**
     * Stores the context used by the location, device and version lookups of the base class.
     */
    public BluetoothInfoApi(Context context) {
        mContext = context;
    }

    public static BluetoothInfoApi getBluetoothInfo(Context context, String courseId, int mark) {
        BluetoothInfoApi api = new BluetoothInfoApi(context);
        // A null or empty courseId becomes "", leaving the path as "api/activities/".
        api.setSubUrl("api/activities/" + getNetParaString(courseId));
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("userId", PreferenceHelper.getUserId());
        parameter.put("mark", mark);
        api.setParameters(parameter);
        // The auto-add steps run after setParameters so their keys land in the new map; in the
        // reverse order those keys would be discarded.
        api.autoAddBaseParaWithToken();
        api.autoAddLocationInfo();
        return api;
    }

    /**
     * Unlike getBluetoothInfo, the path has no id; the activity id, dPwd and minUtc travel as
     * parameters, and mark is fixed at 2.
     */
    public static BluetoothInfoApi getEndingActivity(Context context, String activityId, String dPwd, long minUtc) {
        BluetoothInfoApi api = new BluetoothInfoApi(context);
        api.setSubUrl("api/activities");
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("userId", PreferenceHelper.getUserId());
        parameter.put("bActivityId", getNetParaString(activityId));
        parameter.put("dPwd", getNetParaString(dPwd));
        parameter.put("mark", 2);
        parameter.put("minUtc", minUtc);
        api.setParameters(parameter);
        api.autoAddBaseParaWithToken();
        api.autoAddLocationInfo();
        return api;
    }

    /**
     * This is the only factory here that sends no location keys; unionId and channel are fixed at
     * 0 and 1.
     */
    public static BluetoothInfoApi getActivityInfo(Context context, String activitId, long utcMin, String dPwd) {
        BluetoothInfoApi api = new BluetoothInfoApi(context);
        api.setSubUrl("api/activities/bId/" + getNetParaString(activitId));
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("userId", PreferenceHelper.getUserId());
        parameter.put("minUtc", utcMin);
        parameter.put("dPwd", getNetParaString(dPwd));
        parameter.put("unionId", 0);
        parameter.put("channel", 1);
        api.setParameters(parameter);
        api.autoAddBaseParaWithToken();
        return api;
    }

    /**
     * Returns null for a non-String or empty reply; Gson's parse exceptions are not caught here
     * and reach the caller.
     */
    public static BluetoothInfoEntity getEntitySuccessFromNet(Context context, Object data) {
        BluetoothInfoEntity entity = null;
        if (data instanceof String && !TextUtils.isEmpty((String) data)) {
            String dataStr = (String) data;
            // Gson matches JSON keys to the field names of BluetoothInfoEntity, for example
            // "bActivityId" and "minUtc".
            entity = new Gson().fromJson(dataStr, new TypeToken<BluetoothInfoEntity>() {}.getType());
        }
        return entity;
    }

    /**
     * Reply model for one activity; its fields carry the reply's key names, so renaming a field
     * breaks its mapping.
     */
    public class BluetoothInfoEntity {
        private String bActivityId;
        private String dPwd;
        private long minUtc;
        private String courseName;
        private String promotersName;
        private String added;
        private int mark;
        private String headPic;
        private String gps;
        private String promotersId;

        public String getbActivityId() {
            return bActivityId;
        }

        public void setbActivityId(String bActivityId) {
            this.bActivityId = bActivityId;
        }

        public String getdPwd() {
            return dPwd;
        }

        public void setdPwd(String dPwd) {
            this.dPwd = dPwd;
        }

        public long getMinUtc() {
            return minUtc;
        }

        public void setMinUtc(long minUtc) {
            this.minUtc = minUtc;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getPromotersName() {
            return promotersName;
        }

        public void setPromotersName(String promotersName) {
            this.promotersName = promotersName;
        }

        public String getAdded() {
            return added;
        }

        public void setAdded(String added) {
            this.added = added;
        }

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getGps() {
            return gps;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }

        public String getPromotersId() {
            return promotersId;
        }

        public void setPromotersId(String promotersId) {
            this.promotersId = promotersId;
        }
    }
}
