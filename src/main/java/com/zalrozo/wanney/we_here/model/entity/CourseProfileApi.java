/*
 * Builds request objects for course list and activity endpoints and parses their shared reply
 * shape. Each of the four factory methods creates an instance, sets a path, puts paging and filter
 * values into a fresh map and installs it. It then appends language, version and token; none of
 * them adds location. getEntitySuccessFromNet parses a JSON object string into CourseData, whose
 * four lists hold CourseProfile, FastActivity and two lists of CourseActivity entries. totalPage
 * and data are plain holders filled only through their setters.
 */
package com.zalrozo.wanney.we_here.model.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseProfileApi extends BaseApiEntity  {

    /**
     * Not filled by getEntitySuccessFromNet, which returns its CourseData; a caller must pass that
     * result to setData to keep it here.
     */
    private CourseData data;
    /**
     * Set only through setTotalPage; nothing in this class derives it from a reply.
     */
    private int totalPage;

    /**
     * Only assigns the context; the parameter map stays the inherited empty one until a factory
     * replaces it.
     */
    public CourseProfileApi(Context context) {
        mContext = context;
    }

    /**
     * find the specific user's created course list **/

    public static CourseProfileApi getMyCreateCourseList(Context context,
                                                         int mark, int callType,
                                                         int startTime, int endTime, int page) {
        CourseProfileApi api = new CourseProfileApi(context);
        // Here the user id is part of the path, whereas the activity list and detail calls send it
        // as a parameter.
        api.setSubUrl("api/courses/" + PreferenceHelper.getUserId());
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("mark", mark);
        parameter.put("callType", callType);
        // startTime and endTime are sent as the ints given; no conversion or range check is
        // applied.
        parameter.put("startTime", startTime);
        parameter.put("endTime", endTime);
        // page is passed straight through; paging bounds are not checked here.
        parameter.put("page", page);
        api.setParameters(parameter);
        api.autoAddBaseParaWithToken();
        return api;
    }

    /** find the course activities list in the specific course **/

    public static CourseProfileApi getCourseActivitiesList(Context context, String couseId, int mark, int page) {
        CourseProfileApi api = new CourseProfileApi(context);
        // couseId is concatenated as given, so null yields the path "api/activities/null";
        // BluetoothInfoApi passes its id through getNetParaString instead.
        api.setSubUrl("api/activities/" + couseId);
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("userId", PreferenceHelper.getUserId());
        // mark is chosen by the caller here, whereas BluetoothInfoApi.getEndingActivity fixes it
        // at 2.
        parameter.put("mark", mark);
        parameter.put("page", page);
        api.setParameters(parameter);
        api.autoAddBaseParaWithToken();
        return api;
    }

    /** find the detail of the specific activity in the specific course **/

    public static CourseProfileApi getCourseActivitiesDetail(Context context, String couseId, String activityId, int page) {
        CourseProfileApi api = new CourseProfileApi(context);
        // Both ids go into the path as given, so course "c1" and activity "a9" give
        // "api/activities/cId/c1/aId/a9".
        api.setSubUrl("api/activities/cId/" + couseId + "/aId/" + activityId);
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("userId", PreferenceHelper.getUserId());
        // The detail call pages too but, unlike the list call, sends no mark.
        parameter.put("page", page);
        api.setParameters(parameter);
        api.autoAddBaseParaWithToken();
        return api;
    }

    /** find the specific user's attended course list **/

    public static CourseProfileApi getMyTakeCourseList(Context context,
                                                      int callType, int startTime, int endTime, int page) {
        CourseProfileApi api = new CourseProfileApi(context);
        // The user id is again a path segment, as in getMyCreateCourseList, but under the
        // inActivities route and without a mark parameter.
        api.setSubUrl("api/inActivities/uId/" + PreferenceHelper.getUserId());
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("callType", callType);
        parameter.put("startTime", startTime);
        parameter.put("endTime", endTime);
        parameter.put("page", page);
        // unionId 0 and channel 1 are the same fixed pair that BluetoothInfoApi.getActivityInfo
        // sends.
        parameter.put("unionId", 0);
        parameter.put("channel", 1);
        api.setParameters(parameter);
        api.autoAddBaseParaWithToken();
        return api;
    }

    /**
     * callBack to get the course's profile
     */

    public static CourseData getEntitySuccessFromNet(Context context, Object data) {
        CourseData courseData = null;
        if (data instanceof String && !TextUtils.isEmpty((String) data)) {
            String dataStr = (String) data;
            if (!dataStr.startsWith("["))
                courseData = new Gson().fromJson(dataStr, new TypeToken<CourseData>() {}.getType());
        }
        return courseData;
    }

    /**
     * Inner Class Part:
     */

    /** the specific course's total situation.*/
    public class CourseData {
        private List<CourseProfile> courseData;
        /**
         * ksData holds FastActivity entries, while timesData and peopleData share the
         * CourseActivity shape.
         */
        private List<FastActivity> ksData;
        private List<CourseActivity> timesData;
        private List<CourseActivity> peopleData;

        public List<CourseProfile> getCourseData() {
            return courseData;
        }

        public void setCourseData(List<CourseProfile> courseData) {
            this.courseData = courseData;
        }

        public List<FastActivity> getKsData() {
            return ksData;
        }

        public void setKsData(List<FastActivity> ksData) {
            this.ksData = ksData;
        }

        public List<CourseActivity> getTimesData() {
            return timesData;
        }

        public void setTimesData(List<CourseActivity> timesData) {
            this.timesData = timesData;
        }

        public List<CourseActivity> getPeopleData() {
            return peopleData;
        }

        public void setPeopleData(List<CourseActivity> peopleData) {
            this.peopleData = peopleData;
        }
    }

    /** the specific course's profile.*/
    public static class CourseProfile {
        private String courseId;
        private String courseName;
        private String added;
        private String promotersName;
        /**
         * myTimes, myAttenRate, times and aveRate are held as String fields; totalNum is the only
         * int here.
         */
        private String myTimes;
        private String myAttenRate;
        private int totalNum;
        private String addTime;

        private String times;
        private String aveRate;
        private String headPic;

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getAdded() {
            return added;
        }

        public void setAdded(String added) {
            this.added = added;
        }

        public String getPromotersName() {
            return promotersName;
        }

        public void setPromotersName(String promotersName) {
            this.promotersName = promotersName;
        }

        public String getMyTimes() {
            return myTimes;
        }

        public void setMyTimes(String myTimes) {
            this.myTimes = myTimes;
        }

        public String getMyAttenRate() {
            return myAttenRate;
        }

        public void setMyAttenRate(String myAttenRate) {
            this.myAttenRate = myAttenRate;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public String getAveRate() {
            return aveRate;
        }

        public void setAveRate(String aveRate) {
            this.aveRate = aveRate;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }
    }

    /**
     * One activity row of a course, used for both timesData and peopleData; signPeopleNum is its
     * only numeric field.
     */
    public class CourseActivity {
        private String activityId;
        private String times;
        private String startTime;
        private String endTime;
        private String added;
        private int signPeopleNum;
        private String attendanceRate;
        private String gps;

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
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

        public String getAdded() {
            return added;
        }

        public void setAdded(String added) {
            this.added = added;
        }

        public int getSignPeopleNum() {
            return signPeopleNum;
        }

        public void setSignPeopleNum(int signPeopleNum) {
            this.signPeopleNum = signPeopleNum;
        }

        public String getAttendanceRate() {
            return attendanceRate;
        }

        public void setAttendanceRate(String attendanceRate) {
            this.attendanceRate = attendanceRate;
        }

        public String getGps() {
            return gps;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }
    }

    /**
     * Entry type of ksData; it carries the promoter's name and picture, which CourseActivity
     * lacks, but no times or attendance rate.
     */
    public class FastActivity {
        private String activityId;
        private String promotersName;
        private String headPic;
        private int signPeopleNum;
        private String startTime;
        private String endTime;
        private String gps;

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

        public String getGps() {
            return gps;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }

        public int getSignPeopleNum() {
            return signPeopleNum;
        }

        public void setSignPeopleNum(int signPeopleNum) {
            this.signPeopleNum = signPeopleNum;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getPromotersName() {
            return promotersName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public void setPromotersName(String promotersName) {
            this.promotersName = promotersName;
        }
    }

    /**
     * settings and getters
     */

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Returns null until setData is called.
     */
    public CourseData getData() {
        return data;
    }

    public void setData(CourseData data) {
        this.data = data;
    }
}
