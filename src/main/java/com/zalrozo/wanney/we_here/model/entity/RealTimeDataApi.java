/*
 * Builds the request that fetches the users checked in to an activity and turns the JSON reply
 * into a list of Attendence records with name, picture, id card, account and gps text. The factory
 * sets the path and parameters and adds the token base parameters. getEntityFromNet hands parsing
 * to the inherited getListFromNet together with the list type.
 */
package com.zalrozo.wanney.we_here.model.entity;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimeDataApi extends BaseApiEntity {
    /**
     * Initialized to an empty list, so the field never starts out null.
     */
    private List<Attendence> data = new ArrayList<>();

    public RealTimeDataApi(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * activityId is appended to the path as given, without getNetParaString; currentUserCount is
     * sent as existNumd and minUTC as minUtc, alongside the stored userId and the password as
     * dPwd.
     */
    public static RealTimeDataApi getActivityRealTimeUser(Context context, String activityId, String password, long minUTC, int currentUserCount) {
        RealTimeDataApi api = new RealTimeDataApi(context);
        api.subUrl = "api/inActivities/aId" + "/" + activityId;
        Map<String, Object> para = new HashMap<>();
        para.put("userId", PreferenceHelper.getUserId());
        para.put("dPwd", BaseApiEntity.getNetParaString(password));
        para.put("existNumd", currentUserCount);
        para.put("minUtc", minUTC);
        api.parameters = para;
        api.autoAddBaseParaWithToken();
        return api;
    }

    /**
     * Non-String, empty, too-short, JSON null or unparsable input all yield an empty list.
     */
    public static List<Attendence> getEntityFromNet(Object object) {
        // The anonymous TypeToken subclass keeps the generic type List<Attendence> available at
        // runtime, which a plain class literal could not carry.
        return getListFromNet(object, new TypeToken<List<Attendence>>() {
        }.getType());
    }

    public class Attendence {
        private String userName;
        private String headPic;
        private String idCard;
        private String loginAcct;
        private String gps;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getLoginAcct() {
            return loginAcct;
        }

        public void setLoginAcct(String loginAcct) {
            this.loginAcct = loginAcct;
        }

        public String getGps() {
            return gps;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }
    }
}
