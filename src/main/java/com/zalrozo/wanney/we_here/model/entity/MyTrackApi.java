/*
 * Builds the request for today's records of the logged-in user. getTodayRecords creates an
 * instance with the caller's context, sets the sub URL, puts userId and page into a parameter map,
 * and then calls autoAddBaseParaWithToken after setParameters. TrackCourseEntity holds one record
 * of the reply, and the int fields say which of its other fields are in use.
 */
package com.zalrozo.wanney.we_here.model.entity;

import android.content.Context;

import com.zalrozo.wanney.we_here.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The request for today's records of the user: the callings the user started (markTwo 1) and the
 * sign-ins the user made (markTwo 2). MyTrackActivity parses the reply into TrackCourseEntity.
 */
public class MyTrackApi extends BaseApiEntity {

    /**
     * mContext is a field of BaseApiEntity; this constructor only stores the context in it.
     */
    public MyTrackApi(Context context) {
        mContext = context;
    }

    /**
     * Reads the user id from PreferenceHelper on each call, so a call made before any login sends
     * "" as userId. The page is passed on unchanged.
     */
    public static MyTrackApi getTodayRecords(Context context, int page) {
        MyTrackApi api = new MyTrackApi(context);
        api.setSubUrl("api/inActivities/today");
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("userId", PreferenceHelper.getUserId());
        parameter.put("page", page);
        api.setParameters(parameter);
        api.autoAddBaseParaWithToken();
        return api;
    }

    /**
     * One record of today. A calling (markTwo 1) uses startTime, endTime and signPeopleNum; a
     * sign-in (markTwo 2) uses time and promotersName. mark 1 is a fast activity, 2 a course one.
     * The times are "HH:mm:ss".
     */
    public class TrackCourseEntity {
        private String activityId;
        private String courseId;
        private String courseName;
        private String added;
        private String promotersName;
        /**
         * Without this key in the reply a Gson parse leaves it 0, which is neither kind of
         * activity.
         */
        private int mark;
        /**
         * Left at 0 when the key is missing, so such a record matches neither a calling (1) nor a
         * sign-in (2).
         */
        private int markTwo;
        private String startTime;
        private String endTime;
        private String time;
        /**
         * Stays 0 for a sign-in record, which only uses time and promotersName.
         */
        private int signPeopleNum;
        private String gps;

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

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

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public int getMarkTwo() {
            return markTwo;
        }

        public void setMarkTwo(int markTwo) {
            this.markTwo = markTwo;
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

        public int getSignPeopleNum() {
            return signPeopleNum;
        }

        public void setSignPeopleNum(int signPeopleNum) {
            this.signPeopleNum = signPeopleNum;
        }

        public String getGps() {
            return gps;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }
    }
}
