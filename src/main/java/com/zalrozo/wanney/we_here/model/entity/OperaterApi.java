/*
 * Builds request objects for SMS codes, account checks, password and phone changes, logout,
 * profile updates, course create/edit/delete, activity sign-in and activity start/stop, and parses
 * a small reply holding a course id, token and user id. Each static factory creates a new
 * instance, sets subUrl to an endpoint path and fills a fresh parameter map. It assigns that map
 * to parameters and then calls one or more inherited autoAdd helpers before returning the
 * instance. Most factories read the stored user id from PreferenceHelper, so they expect a login
 * to have saved it first.
 */
package com.zalrozo.wanney.we_here.model.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class OperaterApi extends BaseApiEntity {

    /**
     * Reply payload slot; no factory here fills it, and it changes only through setData.
     */
    private OperaterEntity data;
    public OperaterApi(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Requests an SMS code for phone, and mark decides which user id is sent: 1 sends an empty
     * userId, any other value sends the id stored in PreferenceHelper. Example: mark 2 with token
     * "abc" yields loginAcct, mark, the stored userId and token.
     */
    public static OperaterApi getVerifyCode(Context context, String phone, int mark, String token) {
        OperaterApi api = new OperaterApi(context);
        api.subUrl = "api/sms/1";
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("loginAcct", BaseApiEntity.getNetParaString(phone));
        parameter.put("mark", mark);
        if (mark == 1) {
            parameter.put("userId", "");
        } else {
            parameter.put("userId", PreferenceHelper.getUserId());
        }
        // The token key is added only for a non-empty token, so a null or blank token leaves the
        // key out of the map entirely.
        if (null != token && !TextUtils.isEmpty(token) && token.length() > 0) {
            parameter.put("token", BaseApiEntity.getNetParaString(token));
        }
        // The map is assigned before autoAddBasePara runs; this call uses the token-free base
        // variant rather than autoAddBaseParaWithToken.
        api.parameters = parameter;
        api.autoAddBasePara();
        return api;
    }

    /**
     * Shares the api/users/1 path with UserProfileApi.registerUserInfo and userLogin; the action
     * value checkAccountExist is what sets this call apart, and pwd and authCode go out as empty
     * strings.
     */
    public static OperaterApi verifyAccount(Context context, String phoneNumber) {
        OperaterApi api = new OperaterApi(context);
        api.subUrl = "api/users/1";
        Map<String, Object> para = new HashMap<>();
        para.put("loginAcct", BaseApiEntity.getNetParaString(phoneNumber));
        para.put("action", "checkAccountExist");
        para.put("pwd", "");
        para.put("authCode", "");
        api.parameters = para;
        api.autoAddBasePara();
        api.autoAddDeviceId();
        return api;
    }

    /**
     * The phone number goes into the URL path, not the map, and both the token base parameters and
     * the device id are added; UserProfileApi.forgetUserCode instead targets findPwd1 without the
     * token variant.
     */
    public static OperaterApi findPassword(Context context, String phoneNumber, String newPwd, String authCode) {
        OperaterApi api = new OperaterApi(context);
        api.subUrl = "api/users/" + BaseApiEntity.getNetParaString(phoneNumber) + "/findPwd";
        Map<String, Object> para = new HashMap<>();
        para.put("newPwd", BaseApiEntity.getNetParaString(newPwd));
        para.put("authCode", BaseApiEntity.getNetParaString(authCode));
        api.parameters = para;
        api.autoAddBaseParaWithToken();
        api.autoAddDeviceId();
        return api;
    }

    /**
     * The path embeds the stored user id, so this depends on it having been saved, for example by
     * UserProfileApi.loginEntitySaveToken.
     */
    public static OperaterApi changePassword(Context context, String oldPassword, String newPassword) {
        OperaterApi api = new OperaterApi(context);
        api.subUrl = "api/users/" + PreferenceHelper.getUserId() + "/changePwd";
        Map<String, Object> para = new HashMap<>();
        para.put("oldPwd", BaseApiEntity.getNetParaString(oldPassword));
        para.put("newPwd", BaseApiEntity.getNetParaString(newPassword));
        api.parameters = para;
        api.autoAddBaseParaWithToken();
        return api;
    }

    /**
     * Sends the new phone number under the key newInfo, with the SMS auth code and mark, to the
     * stored user's Info path.
     */
    public static OperaterApi changePhoneToNew(Context context, String newPhoneNumber, String authCode, int mark) {
        OperaterApi api = new OperaterApi(context);
        api.subUrl = "api/users/" + PreferenceHelper.getUserId() + "/Info";
        Map<String, Object> para = new HashMap<>();
        para.put("newInfo", BaseApiEntity.getNetParaString(newPhoneNumber));
        para.put("authCode", BaseApiEntity.getNetParaString(authCode));
        para.put("mark", mark);

        api.parameters = para;
        api.autoAddBaseParaWithToken();
        return api;
    }

    /**
     * The map carries only the stored user id, since the path itself has no id.
     */
    public static OperaterApi logOff(Context context) {
        OperaterApi api = new OperaterApi(context);
        api.subUrl = "api/loginStatus";
        Map<String, Object> para = new HashMap<>();
        para.put("userId", PreferenceHelper.getUserId());
        api.parameters = para;
        api.autoAddBaseParaWithToken();
        return api;
    }

    /**
     * Every text field passes through getNetParaString while gender is sent as the raw int; the
     * user is identified by the path, not the map.
     */
    public static OperaterApi updataProfile(Context context, String header, String name, String school, String code, String number, String email, int gender) {
        OperaterApi api = new OperaterApi(context);
        api.subUrl = "api/users/" + PreferenceHelper.getUserId();
        Map<String, Object> para = new HashMap<>();
        para.put("headPic", BaseApiEntity.getNetParaString(header));
        para.put("name", BaseApiEntity.getNetParaString(name));
        para.put("school", BaseApiEntity.getNetParaString(school));
        para.put("code", BaseApiEntity.getNetParaString(code));
        para.put("cardNo", BaseApiEntity.getNetParaString(number));
        para.put("email", BaseApiEntity.getNetParaString(email));
        para.put("gender", gender);

        api.parameters = para;
        api.autoAddBaseParaWithToken();
        return api;
    }

    /**
     * totalNum is put as the Number object unchanged, whereas editCourseInfo converts its count to
     * a String through getNetParaString, so the two calls send the count in different types.
     */
    public static OperaterApi createNewCourse(Context context, String courseName, Number number, String addString) {
        OperaterApi api = new OperaterApi(context);
        api.subUrl = "api/courses";
        Map<String, Object> para = new HashMap<>();
        para.put("userId", PreferenceHelper.getUserId());
        para.put("courseName", BaseApiEntity.getNetParaString(courseName));
        para.put("added", BaseApiEntity.getNetParaString(addString));
        para.put("totalNum", number);
        api.parameters = para;
        api.autoAddBaseParaWithToken();
        return api;
    }

    /**
     * The course id appears only in the path; the map repeats the stored userId alongside the
     * edited fields.
     */
    public static OperaterApi editCourseInfo(Context context, String courseId, String courseName, String number, String addString) {
        OperaterApi api = new OperaterApi(context);
        api.subUrl = "api/courses" + "/" + BaseApiEntity.getNetParaString(courseId);
        Map<String, Object> para = new HashMap<>();
        para.put("userId", PreferenceHelper.getUserId());
        para.put("courseName", BaseApiEntity.getNetParaString(courseName));
        para.put("totalNum", BaseApiEntity.getNetParaString(number));
        para.put("added", BaseApiEntity.getNetParaString(addString));
        api.parameters = para;
        api.autoAddBaseParaWithToken();
        return api;
    }

    /**
     * Same path as editCourseInfo; the map carries only the stored userId.
     */
    public static OperaterApi deleteCourseInfo(Context context, String courseId) {
        OperaterApi api = new OperaterApi(context);
        api.subUrl = "api/courses" + "/" + BaseApiEntity.getNetParaString(courseId);
        Map<String, Object> para = new HashMap<>();
        para.put("userId", PreferenceHelper.getUserId());
        api.parameters = para;
        api.autoAddBaseParaWithToken();
        return api;
    }

    /**
     * Besides the token base parameters this adds location info and the device id, and fixes
     * unionId to 0 and channel to 1; utc is sent as minUtc and dCode as dPwd.
     */
    public static OperaterApi signByBluetoothInActivity(Context context, String activityId, long utc, String dCode) {
        OperaterApi api = new OperaterApi(context);
        api.subUrl = "api/inActivities/1";
        Map<String, Object> para = new HashMap<>();
        para.put("userId", PreferenceHelper.getUserId());
        para.put("bActivityId", BaseApiEntity.getNetParaString(activityId));
        para.put("dPwd", BaseApiEntity.getNetParaString(dCode));
        para.put("minUtc", utc);
        para.put("unionId", 0);
        para.put("channel", 1);
        api.parameters = para;
        api.autoAddBaseParaWithToken();
        api.autoAddLocationInfo();
        api.autoAddDeviceId();
        return api;
    }

    /**
     * Like the Bluetooth sign-in but on inActivities/3, with the given phone number as loginAcct
     * and without the device id, unionId or channel.
     */
    public static OperaterApi signByUserPhoneNumber(Context context, String phoneNumber, String activityId, String dCode, long utc) {
        OperaterApi api = new OperaterApi(context);
        api.subUrl = "api/inActivities/3";
        Map<String, Object> para = new HashMap<>();
        para.put("userId", PreferenceHelper.getUserId());
        para.put("loginAcct", BaseApiEntity.getNetParaString(phoneNumber));
        para.put("bActivityId", BaseApiEntity.getNetParaString(activityId));
        para.put("dPwd", BaseApiEntity.getNetParaString(dCode));
        para.put("minUtc", utc);
        api.parameters = para;
        api.autoAddBaseParaWithToken();
        api.autoAddLocationInfo();
        return api;
    }

    /**
     * The courseCode argument is sent under the key phone, and no userId, location or device id is
     * added, only the token base parameters.
     */
    public static OperaterApi signByStudentNumber(Context context, String courseCode, String activityId, String dCode) {
        OperaterApi api = new OperaterApi(context);
        api.subUrl = "api/inActivities";
        Map<String, Object> para = new HashMap<>();
        para.put("phone", BaseApiEntity.getNetParaString(courseCode));
        para.put("bActivityId", BaseApiEntity.getNetParaString(activityId));
        para.put("dPwd", BaseApiEntity.getNetParaString(dCode));
        api.parameters = para;
        api.autoAddBaseParaWithToken();
        return api;
    }


    /**
     * mark is a String here and goes through getNetParaString, unlike the int marks taken by the
     * other factories.
     */
    public static OperaterApi startOrStopActivity(Context context, String activityId, String mark) {
        OperaterApi api = new OperaterApi(context);
        api.subUrl = "api/activities";
        Map<String, Object> para = new HashMap<>();
        para.put("userId", PreferenceHelper.getUserId());
        para.put("activityId", BaseApiEntity.getNetParaString(activityId));
        para.put("mark", BaseApiEntity.getNetParaString(mark));

        api.parameters = para;
        api.autoAddBaseParaWithToken();
        return api;
    }

    /**
     * Returns null unless object is a non-empty String; otherwise Gson parses it, giving null for
     * a JSON null literal and throwing JsonSyntaxException on malformed text, which nothing here
     * catches.
     */
    public static OperaterEntity getEntitySuccessFromNet(Object object) {
        OperaterEntity entity = null;
        if (object instanceof String && !TextUtils.isEmpty((String) object)) {
            String strJson = (String) object;
            Gson gson = new Gson();
            Type type = new TypeToken<OperaterEntity>() {
            }.getType();
            entity = gson.fromJson(strJson, type);
        }
        return entity;
    }

    public void setData(OperaterEntity data) {
        this.data = data;
    }

    public OperaterEntity getData() {
        return data;
    }

    /**
     * Gson fills these fields by reflection from the keys courseId, token and userId; a missing
     * key leaves its field null.
     */
    public class OperaterEntity {
        private String courseId;
        private String token;
        private String userId;

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
