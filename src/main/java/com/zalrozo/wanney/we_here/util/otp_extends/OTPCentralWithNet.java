/*
 * Extends the Bluetooth central so that each detected beacon is checked against the server, and
 * keeps a list of places the server confirmed. A Timer ticks every ScanTimeOutHandleTime ms and
 * posts to a Handler. On each tick the handler first drops devices not seen within
 * OtpPeripheralTimeOutInterval, along with any place whose device is gone, and then sends one
 * lookup per unchecked device. Each device's check state moves through 0 (unchecked), 1 (request
 * in flight) and 2 (done). The network callbacks find the device by the request tag, which is its
 * activity id, and then update mEnablePlaces or set the state back. Tag "100001" marks login
 * requests, which are handled separately.
 */
package com.zalrozo.wanney.we_here.util.otp_extends;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.zalrozo.wanney.library.modules.bluetooth.OTPCentral;
import com.zalrozo.wanney.library.modules.bluetooth.OtpBeaconChecked;
import com.zalrozo.wanney.library.modules.bluetooth.OtpBeaconEntity;
import com.zalrozo.wanney.library.util.XToastUtil;
import com.zalrozo.wanney.we_here.contract.NetworkHandlerContract;
import com.zalrozo.wanney.we_here.model.entity.BluetoothInfoApi;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.Utils;
import com.zalrozo.wanney.we_here.view.widget.StaticLoginDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @file OTPCentralWithNet.java
 * @brief The logic of finding peripherals and entering beacon area.
 */

public class OTPCentralWithNet extends OTPCentral implements NetworkHandlerContract {

    /**
     * Process-wide singleton: the Activity passed on the first getInstance call is kept, and later
     * arguments are ignored until onDestory resets the instance.
     */
    public static OTPCentralWithNet instance;

    /**
     * Milliseconds a device may go unseen before removal; a device last found at t=1000 ms is
     * dropped on the first tick after t=21000 ms.
     */
    public static int OtpPeripheralTimeOutInterval = 20 * 1000;
    /**
     * Timer period in milliseconds between list checks.
     */
    public static int ScanTimeOutHandleTime = 1000;
    /**
     * Places the server confirmed, matched by promoter id, so at most one entry exists per
     * promoter.
     */
    public List<OtpBeaconChecked> mEnablePlaces = new ArrayList<>();

    private BeaconListContract beaconListContract;
    private static final String TAGNet = "OTPCentralWithNet";
    /**
     * mTimer and mTask are rebuilt on every startTimer; mHandler is created once and then reused.
     */
    private Timer mTimer;
    private TimerTask mTask;
    private Handler mHandler;

    //region console functions

    public OTPCentralWithNet(Activity context) {
        super(context);
    }

    /**
     * The check is repeated inside the lock so that two threads passing the first check together
     * still create only one instance.
     */
    public static OTPCentralWithNet getInstance(Activity mContext) {
        if (instance == null) {
            synchronized (OTPCentralWithNet.class) {
                if (instance == null) {
                    instance = new OTPCentralWithNet(mContext);
                }
            }
        }
        return instance;
    }

    public void setBeaconListContract(BeaconListContract beaconListContract) {
        this.beaconListContract = beaconListContract;
    }

    //endregion

    //region overwrite functions.
    @Override
    protected void startTimer() {
        // Cancels any running timer first, so repeated starts never stack tick sources; the
        // parent's scan timer is started after that, so it keeps running.
        stopTimer();
        super.startTimer();
        mTimer = new Timer();
        if (mHandler == null) {
            // The no-argument Handler binds to the Looper of the thread that first calls
            // startTimer, so list work and network dispatch run there rather than on the Timer's
            // background thread.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        boolean isNeedUpdata = false;
                        // Stale devices are pruned before lookups are sent, so no request goes out
                        // for a device that has just timed out.
                        isNeedUpdata = updateDeviceListView();
                        if (isNeedUpdata) {
                            if (beaconListContract != null) {
                                beaconListContract.updataBeaconListView();
                            }
                        }
                        //定时检查beacon回调结果列表
                        otpListCheckWithNet();
                    }
                    super.handleMessage(msg);
                }
            };
        }
        mTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread and only forwards a message with what=1 to the handler.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };

        if (mTimer != null) {
            if (mTask != null) {
                // A zero delay fires the first tick at once, then one every ScanTimeOutHandleTime
                // ms.
                mTimer.schedule(mTask, 0, ScanTimeOutHandleTime);
            }
        }
    }

    @Override
    protected void stopTimer() {
        // A cancelled java.util.Timer cannot schedule again, so both references are cleared and
        // startTimer builds fresh ones.
        super.stopTimer();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        stopTimer();
        // The next getInstance builds a new instance for the Activity it is given.
        instance = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ticks stop while paused; onRestart starts them again.
        stopTimer();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        startTimer();
    }

    //endregion

    //region finding & activity entering logic.

    private boolean updateDeviceListView() {
        // Returns true only when an enabled place was removed; pruning devices alone does not
        // report a change.
        boolean isNeedUpdata = false;
        if (deviceArray.size() > 0) {

            // The loop iterates over a copy because deviceArray shrinks inside it; indexing the
            // live list would skip the element that shifts into a removed slot.
            List<OtpBeaconEntity> tempDevices = new ArrayList<>(deviceArray);
            for (int j = 0; j < tempDevices.size(); j++) {
                OtpBeaconEntity otpPerpheralInfo = tempDevices.get(j);
                Date dateNow = new Date();
                long nowTimeStamp = dateNow.getTime();
                if (nowTimeStamp > otpPerpheralInfo.getLastFoundMillSecs() + OtpPeripheralTimeOutInterval) {
                    deviceArray.remove(otpPerpheralInfo);
                    mBlueDeviceNames.remove(otpPerpheralInfo.getActivityId());
                }
            }
        }

        int index = 0;
        // index moves forward only when nothing is removed, because a removal shifts the next
        // place into the same slot. With places A, B and C, and only C still detected, index stays
        // 0 while A and then B are removed, then C is kept.
        while (index < mEnablePlaces.size()) {
            int i = 0;
            for (; i < deviceArray.size(); i++) {
                if (mEnablePlaces.get(index).getActivityId().equals(deviceArray.get(i).getActivityId())) {
                    break;
                }
            }
            if (i >= deviceArray.size()) {
                mEnablePlaces.remove(index);
                isNeedUpdata = true;
            } else {
                index++;
            }
        }
        return isNeedUpdata;
    }

    private void otpListCheckWithNet() {
        // Setting the state to 1 before the request stops the next tick from sending a duplicate
        // while the first request is pending. The tag carries the activity id back to the
        // callbacks.
        for (int i = 0; i < deviceArray.size(); i++) {
            OtpBeaconEntity otpBeaconEntity = deviceArray.get(i);
            if (otpBeaconEntity.getHasCheckedState() == 0) {
                otpBeaconEntity.setHasCheckedState(1);
                BluetoothInfoApi api = BluetoothInfoApi.getActivityInfo(mContext, otpBeaconEntity.getActivityId(),
                        otpBeaconEntity.getUtcMins(), otpBeaconEntity.getPassword());
                api.setTag(otpBeaconEntity.getActivityId());
                ApiClient.getRequest(this, api);
            }
        }
    }

    private void otpFoundPlaceChecked(BluetoothInfoApi.BluetoothInfoEntity info, String tag) {

        // If the device was pruned before the reply arrived, actIndex stays -1 and the reply is
        // dropped.
        int actIndex = -1;
        String activityId = tag;
        for (int i = 0; i < deviceArray.size(); i++) {
            OtpBeaconEntity otpBeaconEntity = deviceArray.get(i);
            if (activityId.equals(otpBeaconEntity.getActivityId())) {
                actIndex = i;
                break;
            }
        }

        if (actIndex != -1) {
            OtpBeaconEntity otpUnckeck = deviceArray.get(actIndex);

            int index = -1;
            // Places are matched by promoter id, not activity id, so a second device for the same
            // promoter overwrites the existing entry's activity id, password and time fields.
            if (mEnablePlaces.size() > 0) {
                for (int j = 0; j < mEnablePlaces.size(); j++) {
                    OtpBeaconChecked otpChecked = mEnablePlaces.get(j);
                    if (info.getPromotersId().equals(otpChecked.getPromoterId())) {
                        index = j;
                        break;
                    }
                }
            }

            if (index == -1) {
                OtpBeaconChecked activity = new OtpBeaconChecked();
                activity.setActivityId(otpUnckeck.getActivityId());
                activity.setPassWord(otpUnckeck.getPassword());
                activity.setUtcMins(otpUnckeck.getUtcMins());

                activity.setAdded(info.getAdded());
                activity.setCourseName(info.getCourseName());
                activity.setPromotersName(info.getPromotersName());
                activity.setHeaderPic(info.getHeadPic());
                activity.setPlace(info.getGps());
                activity.setMark(info.getMark());
                activity.setPromoterId(info.getPromotersId());
                mEnablePlaces.add(activity);

            } else {
                mEnablePlaces.get(index).setActivityId(otpUnckeck.getActivityId());
                mEnablePlaces.get(index).setPassWord(otpUnckeck.getPassword());
                mEnablePlaces.get(index).setUtcMins(otpUnckeck.getUtcMins());

                mEnablePlaces.get(index).setAdded(info.getAdded());
                mEnablePlaces.get(index).setCourseName(info.getCourseName());
                mEnablePlaces.get(index).setHeaderPic(info.getHeadPic());
                mEnablePlaces.get(index).setPlace(info.getGps());
                mEnablePlaces.get(index).setMark(info.getMark());
            }
            if (beaconListContract != null) {
                beaconListContract.updataBeaconListView();
            }
            // State 2 keeps otpListCheckWithNet from querying this device again while it remains
            // in deviceArray.
            deviceArray.get(actIndex).setHasCheckedState(2);
        }
    }

    //endregion

    //region network request callbacks

    @Override
    public void networkCodeSuccessDealWithModel(Object data, String Tag, int totalPage) {
        // A successful login saves the token, and only then is the login dialog dismissed.
        if (Tag != null && Tag.equals("100001")) {
            if (UserProfileApi.loginEntitySaveToken(mContext, data)) {
                StaticLoginDialog.dismissLoginDialog(mContext);
            }
        } else {
            BluetoothInfoApi.BluetoothInfoEntity entitySuccessFromNet = BluetoothInfoApi
                    .getEntitySuccessFromNet(mContext, data);
            // A null entity makes checkNotNull throw, and the exception is swallowed. The device
            // then stays at state 1, which otpListCheckWithNet never queries again.
            try {
                otpFoundPlaceChecked(Utils.checkNotNull(entitySuccessFromNet, "BluetoothInfoEntity != null"), Tag);
            } catch (NullPointerException e) {

            }
        }
    }

    @Override
    public void networkCodeCacheWithResponseObject(Object data, String tag) {
    }

    /**
     * A failed login request only shows a toast with the message.
     */
    @Override
    public void networkCodeFailureDealWithMsg(int code, String msg, String Tag) {
        if (Tag != null && Tag.equals("100001")) {
            XToastUtil.showToast(mContext, msg);
        } else {
            int actIndex = -1;
            String activityId = Tag;
            for (int i = 0; i < deviceArray.size(); i++) {
                OtpBeaconEntity otpBeaconEntity = deviceArray.get(i);
                if (activityId.equals(otpBeaconEntity.getActivityId())) {
                    actIndex = i;
                    break;
                }
            }

            if (actIndex != -1) {
                // Code 500 marks the device as done so it is not retried; any other code resets it
                // to 0, so the next tick, about a second later, sends the lookup again.
                if (code == 500) {
                    deviceArray.get(actIndex).setHasCheckedState(2);
                } else {
                    deviceArray.get(actIndex).setHasCheckedState(0);
                }
            }
        }
    }

    @Override
    public void networkCodeLoginInvalid(String Tag) {
        // The login dialog is shown first, whatever the tag; a device lookup is also reset to 0 so
        // it is retried on a later tick.
        StaticLoginDialog.showToLoginDialog(mContext, this);
        if (Tag != null && Tag.equals("100001")) {

        } else {
            int actIndex = -1;
            String activityId = Tag;
            for (int i = 0; i < deviceArray.size(); i++) {
                OtpBeaconEntity otpBeaconEntity = deviceArray.get(i);
                if (activityId.equals(otpBeaconEntity.getActivityId())) {
                    actIndex = i;
                    break;
                }
            }

            if (actIndex != -1) {
                deviceArray.get(actIndex).setHasCheckedState(0);
            }
        }
    }

    @Override
    public void networkCodeVersionInvalid(String Tag) {
        // The version dialog is shown whatever the tag; a device lookup is reset to 0 and
        // requeried on a later tick.
        StaticLoginDialog.showToVersionDialog(mContext);
        if (Tag != null && Tag.equals("100001")) {

        } else {
            int actIndex = -1;
            String activityId = Tag;
            for (int i = 0; i < deviceArray.size(); i++) {
                OtpBeaconEntity otpBeaconEntity = deviceArray.get(i);
                if (activityId.equals(otpBeaconEntity.getActivityId())) {
                    actIndex = i;
                    break;
                }
            }

            if (actIndex != -1) {
                deviceArray.get(actIndex).setHasCheckedState(0);
            }
        }
    }

    //endregion
}
