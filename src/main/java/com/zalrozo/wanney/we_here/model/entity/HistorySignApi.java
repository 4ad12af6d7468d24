package com.zalrozo.wanney.we_here.model.entity;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request descriptors for the user's own sign-ins in a course and for the attendees of one
 * activity, and parsing of their list replies.
 */
public class HistorySignApi extends BaseApiEntity {

    public HistorySignApi(Context context) {
        mContext = context;
    }

    /** find the specific user's sign-ins in the specific course **/

    public static HistorySignApi getMyHistorySignList(Context context, String courseId, int page) {
        HistorySignApi api = new HistorySignApi(context);
        // Example: user 3 and course 12 give "api/inActivities/uId/3/cId/12".
        api.setSubUrl("api/inActivities/uId/" + PreferenceHelper.getUserId() + "/cId/" + getNetParaString(courseId));
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("page", page);
        api.setParameters(parameter);
        api.autoAddBaseParaWithToken();
        return api;
    }

    /** find the attendees of the specific activity in the specific course **/

    public static HistorySignApi getActivityDetail(Context context, String courseId, String activityId, int page) {
        HistorySignApi api = new HistorySignApi(context);
        // The same request as CourseProfileApi.getCourseActivitiesDetail.
        api.setSubUrl("api/activities/cId/" + courseId + "/aId/" + activityId);
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("userId", PreferenceHelper.getUserId());
        parameter.put("page", page);
        api.setParameters(parameter);
        api.autoAddBaseParaWithToken();
        return api;
    }

    /**
     * Non-String, empty, too-short or unparsable input all yield an empty list.
     */
    public static List<HistorySignEntity> getHistoryEntityFromNet(Object object) {
        return getListFromNet(object, new TypeToken<List<HistorySignEntity>>() {
        }.getType());
    }

    /**
     * Same rules as getHistoryEntityFromNet, for the attendees of one activity.
     */
    public static List<ActivityDetailEntity> getActDetailEntityFromNet(Object object) {
        return getListFromNet(object, new TypeToken<List<ActivityDetailEntity>>() {
        }.getType());
    }

    /**
     * One sign-in of the user: the activity's start and end, the time of the sign-in and where it
     * was made. The times are "yyyy-MM-dd HH:mm:ss".
     */
    public class HistorySignEntity {
        private String activityId;
        private String startTime;
        private String endTime;
        private String time;
        private String gps;

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getGps() {
            return gps;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }
    }

    /**
     * One attendee of an activity.
     */
    public class ActivityDetailEntity {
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
