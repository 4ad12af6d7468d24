/*
 * Builds the third-party account login request and parses its reply into a ThirdUserProfile that
 * pairs an int binding flag with a nested UserProfileApi.UserProfileEntity. Unlike
 * UserProfileApi.getEntitySuccessFromNet, the parsing here writes nothing to local storage.
 */
package com.zalrozo.wanney.we_here.model.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ThirdUserProfileApi extends BaseApiEntity {
    private ThirdUserProfile data;

    public ThirdUserProfileApi(Context context) {
        this.mContext = context;
    }

    /**
     * Sends only loginAcct and mark, plus the token-free base parameters and the device id.
     */
    public static ThirdUserProfileApi loginByThird(Context context, String loginAcct, int mark) {
        ThirdUserProfileApi api = new ThirdUserProfileApi(context);
        api.subUrl = "api/loginByThirdAccount";
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("loginAcct", BaseApiEntity.getNetParaString(loginAcct));
        parameter.put("mark", mark);

        api.parameters = parameter;
        api.autoAddBasePara();
        api.autoAddDeviceId();
        return api;
    }

    /**
     * Returns null for non-String or empty input or a JSON null; both return statements hand back
     * the same variable, so the inner check does not change the result.
     */
    public static ThirdUserProfile getEntitySuccessFromNet(Context context, Object object) {
        ThirdUserProfile profile = null;
        if (object instanceof String && !TextUtils.isEmpty((String) object)) {
            String userProfile = (String) object;
            Gson gson = new Gson();
            Type type = new TypeToken<ThirdUserProfile>() {
            }.getType();
            profile = gson.fromJson(userProfile, type);
            if (null != profile)
                return profile;
        }
        return profile;
    }

    public class ThirdUserProfile {
        /**
         * binding is filled from the binding key; userInfo is parsed with the same entity type
         * that UserProfileApi saves locally.
         */
        int binding;
        UserProfileApi.UserProfileEntity userInfo;

        public int getBinding() {
            return binding;
        }

        public void setBinding(int binding) {
            this.binding = binding;
        }

        public UserProfileApi.UserProfileEntity getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserProfileApi.UserProfileEntity userInfo) {
            this.userInfo = userInfo;
        }
    }
}
