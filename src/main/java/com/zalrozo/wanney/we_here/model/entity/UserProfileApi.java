/*
 * Builds requests for registration, password and SMS-code login, password reset, profile fetch,
 * and third-party account binding or skipping, and handles their replies. loginEntitySaveToken
 * stores the returned user id and token in PreferenceHelper, and getUserProfile and many
 * OperaterApi factories later read the id back into their paths. getEntitySuccessFromNet parses a
 * full profile and persists it with save. save Java-serializes the entity, Base64-encodes it and
 * writes it to the private SharedPreferences file Info under the key userInfo, and read reverses
 * those steps.
 */
package com.zalrozo.wanney.we_here.model.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UserProfileApi extends BaseApiEntity {

    private UserProfileEntity data;

    public UserProfileApi(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Registration shares api/users/1 with userLogin and OperaterApi.verifyAccount but sends no
     * action key; it carries the password, SMS code, inviter account and mark.
     */
    public static UserProfileApi registerUserInfo(Context context, String loginAcct, String pwd, String authCode, String inviterAcct, int mark) {
        UserProfileApi api = new UserProfileApi(context);

        api.subUrl = "api/users/1";
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("loginAcct", BaseApiEntity.getNetParaString(loginAcct));
        parameter.put("pwd", BaseApiEntity.getNetParaString(pwd));
        parameter.put("authCode", BaseApiEntity.getNetParaString(authCode));
        parameter.put("inviterAcct", BaseApiEntity.getNetParaString(inviterAcct));
        parameter.put("mark", mark);
        api.parameters = parameter;
        api.autoAddBasePara();
        api.autoAddDeviceId();
        return api;
    }

    /**
     * The account goes into the path under findPwd1, and only the token-free base parameters plus
     * the device id are added, unlike OperaterApi.findPassword.
     */
    public static UserProfileApi forgetUserCode(Context context, @NonNull String loginAcct, String authCode, String newPwd) {
        UserProfileApi api = new UserProfileApi(context);

        api.subUrl = "api/users/" + BaseApiEntity.getNetParaString(loginAcct) + "/findPwd1";
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("authCode", BaseApiEntity.getNetParaString(authCode));
        parameter.put("newPwd", BaseApiEntity.getNetParaString(newPwd));
        api.parameters = parameter;
        api.autoAddBasePara();
        api.autoAddDeviceId();
        return api;
    }

    /**
     * The action value login is what distinguishes this call on the shared api/users/1 path.
     */
    public static UserProfileApi userLogin(Context context, String phoneNumber, String password) {
        UserProfileApi api = new UserProfileApi(context);

        api.subUrl = "api/users/1";
        Map<String, Object> para = new HashMap<>();
        para.put("loginAcct", BaseApiEntity.getNetParaString(phoneNumber));
        para.put("pwd", BaseApiEntity.getNetParaString(password));
        para.put("action", "login");
        api.parameters = para;
        api.autoAddBasePara();
        api.autoAddDeviceId();
        return api;
    }

    /**
     * Reads the stored user id into the path, so it must follow a login that saved the id; channel
     * 1 and unionId 0 match the fixed values the Bluetooth sign-in sends.
     */
    public static UserProfileApi getUserProfile(Context context) {
        UserProfileApi api = new UserProfileApi(context);

        api.subUrl = "api/users" + "/" + PreferenceHelper.getUserId();
        Map<String, Object> para = new HashMap<>();
        para.put("channel", 1);
        para.put("unionId", 0);

        api.parameters = para;
        api.autoAddBaseParaWithToken();

        return api;
    }

    /**
     * Logs in with an SMS auth code instead of a password, using the token-free base parameters
     * plus the device id.
     */
    public static UserProfileApi loginByAuthCode(Context context, String authCode, String loginAcct, int mark) {
        UserProfileApi api = new UserProfileApi(context);

        api.subUrl = "api/loginByAuthcode";
        Map<String, Object> para = new HashMap<>();
        para.put("loginAcct", BaseApiEntity.getNetParaString(loginAcct));
        para.put("authCode", BaseApiEntity.getNetParaString(authCode));
        para.put("mark", mark);
        api.parameters = para;
        api.autoAddBasePara();
        api.autoAddDeviceId();
        return api;
    }

    /**
     * The two mark arguments are sent as mark1 and mark2, together with the phone, email and auth
     * code.
     */
    public static UserProfileApi bindAccount(Context context, String loginAcct, int mark, int mark2, String phone, String email, String authCode) {
        UserProfileApi api = new UserProfileApi(context);

        api.subUrl = "api/binding";
        Map<String, Object> para = new HashMap<>();
        para.put("loginAcct", BaseApiEntity.getNetParaString(loginAcct));
        para.put("authCode", BaseApiEntity.getNetParaString(authCode));
        para.put("mark1", mark);
        para.put("mark2", mark2);
        para.put("phone", BaseApiEntity.getNetParaString(phone));
        para.put("email", BaseApiEntity.getNetParaString(email));
        api.parameters = para;
        api.autoAddBasePara();
        api.autoAddDeviceId();
        return api;
    }

    /**
     * Sends the account and mark to api/skip with the token-free base parameters and the device
     * id.
     */
    public static UserProfileApi skipBindStep(Context context, String loginAcct, int mark) {
        UserProfileApi api = new UserProfileApi(context);

        api.subUrl = "api/skip";
        Map<String, Object> para = new HashMap<>();
        para.put("loginAcct", BaseApiEntity.getNetParaString(loginAcct));
        para.put("mark", mark);
        api.parameters = para;
        api.autoAddBasePara();
        api.autoAddDeviceId();
        return api;
    }

    public UserProfileEntity getData() {
        return data;
    }

    public void setData(UserProfileEntity data) {
        this.data = data;
    }

    /**
     * Parses a profile JSON string and, when Gson yields an object, passes it to save before
     * returning it; save's boolean is ignored, so a failed local write still returns the parsed
     * entity. Non-String or empty input returns null without touching storage.
     */
    public static UserProfileEntity getEntitySuccessFromNet(Context context, Object object) {
        UserProfileEntity userProfileEntity = null;
        if (object instanceof String && !TextUtils.isEmpty((String) object)) {
            String userProfile = (String) object;
            Gson gson = new Gson();
            Type type = new TypeToken<UserProfileEntity>() {
            }.getType();
            userProfileEntity = gson.fromJson(userProfile, type);
            if (null != userProfileEntity) {
                UserProfileApi.save(context, userProfileEntity);
                return userProfileEntity;
            }
        }
        return userProfileEntity;
    }

    /**
     * Parses the same entity type but only to store credentials: the result is true only when the
     * reply has a non-empty userId, and then both the id and the token are written to
     * PreferenceHelper. The token is not checked before it is saved.
     */
    public static boolean loginEntitySaveToken(Context context, Object object) {
        boolean saveResult = false;
        if (object instanceof String && !TextUtils.isEmpty((String) object)) {
            String userProfile = (String) object;
            Gson gson = new Gson();
            Type type = new TypeToken<UserProfileEntity>() {
            }.getType();
            UserProfileEntity userProfileEntity = gson.fromJson(userProfile, type);
            if (null != userProfileEntity && !TextUtils.isEmpty(userProfileEntity.getUserId())) {
                PreferenceHelper.saveUserId(BaseApiEntity.getNetParaString(userProfileEntity.getUserId()));
                PreferenceHelper.saveToken(BaseApiEntity.getNetParaString(userProfileEntity.getToken()));
                saveResult = true;
            }
        }
        return saveResult;
    }

    /**
     * 保存用户信息到本地
     *
     * @param context
     * @param userInfo
     */
    public static boolean save(Context context, UserProfileEntity userInfo) {
        // read opens the same file name and key, so changing either here stops earlier saved
        // profiles from loading.
        SharedPreferences usershared = context.getSharedPreferences("Info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = usershared.edit();
        // This branch blanks the key but does not return, so execution continues into
        // serialization, where writeObject(null) writes a null marker; that encoding is then
        // stored and true is returned.
        if (userInfo == null) {
            editor.putString("userInfo", "");
            editor.commit();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Serializes the entity with Java serialization, and Base64 turns the bytes into a
            // string that putString can hold; any IOException while writing leaves the key blank
            // and returns false.
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(userInfo);
            String userPro = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            editor.putString("userInfo", userPro);
            // commit writes synchronously and its boolean is ignored; true is returned once
            // putString and commit have run.
            editor.commit();
            return true;
        } catch (IOException e) {
            editor.putString("userInfo", "");
            editor.commit();
        }
        return false;
    }

    /**
     * 读取本地保存的用户信息
     *
     * @return
     */
    public static final UserProfileEntity read(Context context) {
        // Returns null, instead of throwing, for a missing preferences object, an unresolvable
        // class, a corrupted stream or any other IOException while opening or reading.
        UserProfileEntity userInfo = null;
        SharedPreferences preferences = context.getSharedPreferences("Info",
                Context.MODE_PRIVATE);
        if (preferences == null) {
            return null;
        }
        String userInfoBase64 = preferences.getString("userInfo", "");
        // Reverses save's Base64 step; the decoded bytes must start with a serialization header or
        // the ObjectInputStream constructor throws and null is returned.
        byte[] base64 = Base64.decode(userInfoBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        try {
            ObjectInputStream bis = new ObjectInputStream(bais);
            try {
                // The cast expects the stored object to be a UserProfileEntity; a null written by
                // save for a null entity comes back as null here.
                userInfo = (UserProfileEntity)bis.readObject();
            } catch (ClassNotFoundException e) {
                return null;
            }
        } catch (StreamCorruptedException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
        return userInfo;
    }


    /**
     * Serializable so save can write it with ObjectOutputStream; Gson fills its fields directly
     * from matching JSON keys and bypasses the setters.
     */
    public class UserProfileEntity implements Serializable {
        private String userId;
        private String token;

        private String name;
        private String headPic;
        private String states;
        private String school;
        private String cardNo;
        private String phone;
        private int gender = 0;
        private String pwd;
        private String email;
        /**
         * Point counters per category plus a total; nothing in this class keeps totalIntegral
         * equal to the sum of the others.
         */
        private int callIntegral;
        private int otherIntegral;
        private int signIntegral;
        private int totalIntegral;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The headPic, school, cardNo and email getters pass the raw field through
         * getNetParaString, while the other getters return the field as stored.
         */
        public String getHeadPic() {
            return BaseApiEntity.getNetParaString(headPic);
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getStates() {
            return states;
        }

        public void setStates(String states) {
            this.states = states;
        }

        public String getSchool() {
            return BaseApiEntity.getNetParaString(school);
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public String getCardNo() {
            return BaseApiEntity.getNetParaString(cardNo);
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getToken() {
            return token;
        }

        /**
         * Besides setting the field, every call writes the token to PreferenceHelper, replacing
         * the stored one; Gson parsing does not go through this setter.
         */
        public void setToken(String token) {
            PreferenceHelper.saveToken(BaseApiEntity.getNetParaString(token));
            this.token = token;
        }

        public String getEmail() {
            return BaseApiEntity.getNetParaString(email);
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getCallIntegral() {
            return callIntegral;
        }

        public void setCallIntegral(int callIntegral) {
            this.callIntegral = callIntegral;
        }

        public int getOtherIntegral() {
            return otherIntegral;
        }

        public void setOtherIntegral(int otherIntegral) {
            this.otherIntegral = otherIntegral;
        }

        public int getSignIntegral() {
            return signIntegral;
        }

        public void setSignIntegral(int signIntegral) {
            this.signIntegral = signIntegral;
        }

        public int getTotalIntegral() {
            return totalIntegral;
        }

        public void setTotalIntegral(int totalIntegral) {
            this.totalIntegral = totalIntegral;
        }
    }
}
