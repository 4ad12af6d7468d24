/*
 * Polls the server every two seconds for the attendance records of one roll call and notifies
 * registered observers after each answer. A start call stores the activity id, password and
 * utcMins. A Timer then posts messages to a Handler, so updateSheet and its request run on the
 * Handler's thread. Answers return through the NetworkHandlerContract methods, which drop stale
 * results, append new records and release the request flag. The singleton keeps the Context from
 * its first creation.
 */
package com.zalrozo.wanney.we_here.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrozo.wanney.we_here.contract.NetworkHandlerContract;
import com.zalrozo.wanney.we_here.model.entity.RealTimeDataApi;
import com.zalrozo.wanney.we_here.model.entity.RealTimeDataApi.Attendence;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.otp_extends.OTPCentralWithNet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 实时更新数据单例类
 */

public class RealTimeData implements NetworkHandlerContract {
    /**
     * Poll period in milliseconds, passed to Timer.schedule.
     */
    public static final int UPDATE_DATA_FREQUENCE = 2000;
    public static RealTimeData instance;
    private RealTimeData(Context context) {
        this.context=context;
        list=new ArrayList<>();
    }
    /**
     * Creation is double-checked under a lock on OTPCentralWithNet.class. The Context from the
     * first call is kept, and Contexts passed later are ignored.
     */
    public static RealTimeData getInstance(Context context) {
        if (instance == null) {
            synchronized ((OTPCentralWithNet.class)) {
                if (instance == null) {
                    instance = new RealTimeData(context);
                }
            }
        }
        return instance;
    }

    /**
     * Records in arrival order, oldest first. Each answer's records are appended at the end, and
     * the list's size is sent with the next poll.
     */
    private List<Attendence> list;
    private String activityId;
    private long utcMins;
    private String password;

    private int flagUpdate;
    public static final int RequestState_Waiting = 0;
    public static final int RequestState_Finshed = 1;
    public static final int RequestState_Refleshing = 2;


    /**
     * Returns a reversed copy, newest first, so callers can change it without touching the stored
     * list. A list nulled by onDestroy is recreated empty.
     */
    public List<Attendence> getList() {
        if (list==null){
            list=new ArrayList<>();
        }
        List<Attendence> reversedList=new ArrayList<>(list);
        Collections.reverse(reversedList);
        return reversedList;
    }

    /**
     * Set by startMoniteLastCourse and cleared only by onDestroy, so restartMonitorFromLastCalling
     * can resume the same roll call after stopTimer.
     */
    public LastCourseInfo lastCourse;

    /**
     * Stops any running poll and empties the list, so the new roll call starts from zero records.
     * The flag is reset to Waiting so the first tick, at delay 0, sends a request at once.
     */
    public void startMoniteLastCourse(LastCourseInfo course) {
        stopTimer();
        if (list!=null&&list.size()>0){
            Utils.checkNotNull(list,"The list != null! in RealTimeData").clear();
        }
        else{list=new ArrayList<>();}
        lastCourse=course;
        this.activityId = course.getActivityId();
        this.utcMins = course.getUtcMins();
        this.password = course.getPassword();
        flagUpdate = RequestState_Waiting;
        startTimer();
    }
    /**
     * 按上次点名的信息重新开始监听
     * @return 存在上次点名信息时返回true
     */
    public boolean restartMonitorFromLastCalling(){
        // Unlike a fresh start, this keeps the records already held, so polling continues from
        // their count.
        boolean isRestart=false;
        if (lastCourse!=null){
            isRestart=true;
            this.activityId = lastCourse.getActivityId();
            this.utcMins = lastCourse.getUtcMins();
            this.password = lastCourse.getPassword();
            flagUpdate = RequestState_Waiting;
            startTimer();
        }
        return isRestart;
    }

    private List<RealTimeUpdateDataNote> dataObservers;

    /**
     * 注册实时观察者
     */
    public void subscibeDataNote(RealTimeUpdateDataNote observer){
        // The list is created on first subscription. Null observers and duplicates are ignored, so
        // each observer is notified once per answer.
        if (dataObservers==null){dataObservers=new ArrayList<>();}
        if (observer!=null&&!dataObservers.contains(observer)){
            dataObservers.add(observer);
        }
    }
    /**
     * 注销实时观察者
     */
    public void discribeDataNote(RealTimeUpdateDataNote observer){
        if (dataObservers!=null&&observer!=null&&dataObservers.contains(observer)){
            dataObservers.remove(observer);
        }
    }


    public interface RealTimeUpdateDataNote{
        void updateList();
    }


    private Timer mTimer;
    private TimerTask mTask;
    private Handler mHandler;
    /**
     * Each call creates a new Timer but reuses one Handler. The no-argument Handler binds to the
     * calling thread's Looper, so the first call must come from a thread that has one.
     */
    private void startTimer(){
        mTimer = new Timer();
        if (mHandler == null)
            mHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        updateSheet();
                    }
                    super.handleMessage(msg);
                }
            };
        // The task runs on the Timer's own thread and only posts message 1, so updateSheet runs on
        // the Handler's thread instead.
        mTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };

        if (mTimer != null && mTask != null)
            mTimer.schedule(mTask, 0, UPDATE_DATA_FREQUENCE);

    }

    /**
     * Clearing activityId makes every answer still in flight stale and stops updateAttendanceSheet
     * from sending. lastCourse and list are kept.
     */
    public void stopTimer(){
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null){
            mTask.cancel();      // 将原任务从队列中移除
            mTask = null;
        }
        activityId=null;
    }


    /**
     * 判断是否正在刷新
     */
    private void updateSheet(){
        // Only one request runs at a time. Every outcome of the current poll sets Finshed, and
        // the next tick moves it to Waiting and then Refleshing in one pass. Ticks that arrive
        // while Refleshing are dropped.
        if (flagUpdate==RequestState_Finshed){
            flagUpdate=RequestState_Waiting;
        }
        if (flagUpdate==RequestState_Waiting){
            flagUpdate=RequestState_Refleshing;
            updateAttendanceSheet();
        }

    }

    private void updateAttendanceSheet() {
        // Nothing is sent without an activity id and password. The current record count goes with
        // the request.
        if (activityId != null && password != null) {
            RealTimeDataApi api = RealTimeDataApi.getActivityRealTimeUser(getContext(), activityId, password, utcMins, list.size());
            // Tagged with its roll call, so an answer that arrives after a stop or a new start is
            // known as stale.
            api.setTag(activityId);
            ApiClient.getRequest(this, api);
        }
    }

    /**
     * Stops polling and drops the records and the last roll call, so restartMonitorFromLastCalling
     * returns false until a new start.
     */
    public void onDestroy(){
        stopTimer();
        list=null;
        lastCourse=null;
    }


    public Context getContext() {
        return context;
    }

    private Context context;

    /**
     * True for an answer to a poll that was stopped or replaced since it was sent.
     */
    private boolean isStale(String tag) {
        return activityId == null || !activityId.equals(tag);
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object dataStr, String tag, int totalPage) {
        // An answer for a stopped or replaced poll is dropped: its records belong to no current
        // list, and the flag belongs to the poll running now.
        if (isStale(tag)) return;
        // Observers are told to update after every current answer, whether or not it brought new
        // records. New records are appended after the existing ones.
        List<Attendence> newRecords=RealTimeDataApi.getEntityFromNet(dataStr);
        if (newRecords.size()>0){
            list.addAll(newRecords);
            if (dataObservers!=null&&dataObservers.size()>0){
                for (RealTimeUpdateDataNote dataNote:dataObservers) {
                    dataNote.updateList();
                }
            }
        }else{
            if (dataObservers!=null&&dataObservers.size()>0){
                for (RealTimeUpdateDataNote dataNote:dataObservers) {
                    dataNote.updateList();
                }
            }
        }
        flagUpdate=RequestState_Finshed;
    }

    @Override
    public void networkCodeCacheWithResponseObject(Object dataStr, String tag) {

    }

    @Override
    public void networkCodeFailureDealWithMsg(int code, String msg, String Tag) {
        // Failures only release the flag, so the next tick retries with the same parameters. A
        // stale poll's failure leaves the flag to the poll running now.
        if (isStale(Tag)) return;
        flagUpdate=RequestState_Finshed;
    }

    @Override
    public void networkCodeLoginInvalid(String Tag) {
        if (isStale(Tag)) return;
        flagUpdate=RequestState_Finshed;
    }

    @Override
    public void networkCodeVersionInvalid(String Tag) {
        if (isStale(Tag)) return;
        flagUpdate=RequestState_Finshed;
    }

    /**
     * Holds the details of the last started roll call. Only activityId, password and utcMins feed
     * the poll; the other fields are stored for callers.
     */
    public static class LastCourseInfo{
        private String courseName;
        private String addText;
        private int totalNum;
        private String activityId;
        private String password;
        private long utcMins;

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getAddText() {
            return addText;
        }

        public void setAddText(String addText) {
            this.addText = addText;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public long getUtcMins() {
            return utcMins;
        }

        public void setUtcMins(long utcMins) {
            this.utcMins = utcMins;
        }
    }
}
