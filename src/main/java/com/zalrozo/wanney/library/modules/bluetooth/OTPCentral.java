/*
 * Scans for BLE advertisements and keeps those whose signed payload passes a check, recording one
 * entry per activity ID with a distance estimate and the time it was last seen. A Timer posts
 * message 1 every 30 s to the handler. While Bluetooth is on, the handler stops any running scan
 * and starts a new one, and each start also schedules an automatic stop after SCAN_SECOND.
 * mScanCallback parses each result into deviceArray and mBlueDeviceNames, which are kept in step
 * and never cleared here. The constructor, onRestart, onPause and onDestory start or stop the
 * timer and the scan.
 */
package com.zalrozo.wanney.library.modules.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zalrozo.wanney.library.modules.datafactory.SecurityDataFactory;
import com.zalrozo.wanney.library.util.XToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OTPCentral {

    private static String TAG = "OTPCentral";

    /**
     * 12 hours (43,200,000 ms): the delay after which scanStopHandler stops a started scan.
     */
    private static int SCAN_SECOND = 60*60*12*1000;
    /**
     * Period of the restart timer; each tick stops and restarts the scan, so while the timer runs
     * a scan is renewed every 30 s.
     */
    private static int HANDLE_TIME = 30 * 1000;
    /**
     * Results whose estimate exceeds this are ignored. With distanceFromRSSI, an RSSI of -99 dBm
     * gives exactly 100.0 and is kept, while -100 dBm gives about 112 and is dropped.
     */
    private static double OtpPerpheralDistanceFilter = 100.0d;
    private static int REQUEST_ENABLE_BT = 1111;

    /**
     * Only CheckState_Uncheck is assigned in this class, to every newly added entity.
     */
    public final static int CheckState_Uncheck = 0;
    public final static int CheckState_Checking = 1;
    public final static int CheckState_Checked = 2;
    /**
     * Gate for mScanCallback: it is cleared on entry and set back on each branch, so a result that
     * arrives while another is still being handled is skipped, not queued.
     */
    private boolean isCheckFlag = true;




    /**
     * 蓝牙适配器
     **/
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * 设备信息
     **/

    protected List mBlueDeviceNames = new ArrayList();
    /**
     * One entry per accepted activity ID; mBlueDeviceNames holds the same IDs and is what the
     * callback checks for duplicates.
     */
    protected List<OtpBeaconEntity> deviceArray = new ArrayList<OtpBeaconEntity>();
    protected Activity mContext;
    private boolean isScan;

    /**
     * handler
     **/
    private Handler handler = new Handler() {
        // Stopping first keeps one active scan per restart. When Bluetooth is off,
        // isBluetoothEnable asks the user to enable it and nothing is scanned.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (isBluetoothEnable()) {
                        if (isScan)
                            scanBleDevice(false);
                        scanBleDevice(true);
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

        ;
    };

    /**
     * timer
     **/
    private TimerTask task;
    private Timer timer;
    private BluetoothLeScanner scanner;
    private Handler scanStopHandler;


    /**
     * 扫描回调
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        public void onScanResult(int callbackType, ScanResult result) {
            if (isCheckFlag) {

                isCheckFlag = false;

                int rssi = result.getRssi();


                double distance = distanceFromRSSI(rssi);
                if (distance > OtpPerpheralDistanceFilter) {
                    isCheckFlag = true;
                } else if (result.getScanRecord() == null || result.getScanRecord().getBytes() == null) {
                    isCheckFlag = true;
                } else {
                    // Works on the raw advertisement bytes as lowercase hex, two characters per
                    // byte.
                    String serviceString = SecurityDataFactory.Bytes2HexString(result.getScanRecord().getBytes()).toLowerCase();

                    // At least 62 hex characters (31 bytes) are required. Characters 6–14 must
                    // equal the fixed tag, and characters 14–62 (24 bytes) carry the payload.
                    String tagStr = serviceString.length() >= 62 ? serviceString.substring(6, 14) : "";
                    if (!TextUtils.isEmpty(tagStr) && tagStr.equals("1b030abb")) {
                        String sourceStr = serviceString.substring(14, 62);
                        // After deleteOrderNumber the string is read by position: 0–16 activity
                        // ID, 16–24 minutes, 24–30 password. So 16 characters are enough to match
                        // a known ID, but 30 are needed to add one.
                        String signStr = SecurityDataFactory.deleteOrderNumber(sourceStr.toLowerCase());
                        BluetoothDevice device = result.getDevice();
                        if (signStr == null || signStr.length() < 16) {
                            isCheckFlag = true;
                            return;
                        }
                        String activityId = signStr.substring(0, 16);
                        // A known ID only refreshes its entry's last-seen time and distance; its
                        // signature is not checked again.
                        if (mBlueDeviceNames.contains(activityId)) {
                            for (int j = 0; j < deviceArray.size(); j++) {
                                if (activityId.equals(deviceArray.get(j).getActivityId())) {
                                    Date dateNow = new Date();
                                    deviceArray.get(j).setLastFoundMillSecs(dateNow.getTime());
                                    deviceArray.get(j).setDistance(distance);
                                    break;
                                }
                            }
                            isCheckFlag = true;
                        } else {
                            if (signStr.length() < 30 || !SecurityDataFactory.checkSignature6(signStr)) {
                                isCheckFlag = true;
                            } else {

                                // The ID goes into both lists together, so later results for it
                                // take the refresh path.
                                mBlueDeviceNames.add(activityId);
                                OtpBeaconEntity otpBeaconEntity = new OtpBeaconEntity();
                                otpBeaconEntity.setDeviceAddress(device.getAddress());
                                otpBeaconEntity.setDistance(distance);
                                otpBeaconEntity.setActivityId(activityId);
                                otpBeaconEntity.setCodeData(signStr);
                                otpBeaconEntity.setPassword(signStr.substring(24, 30));
                                // The minutes are first read as eight hex digits, e.g. "0000003c"
                                // gives 60. If hexStr2Str of the same slice parses as a decimal
                                // number, that value replaces it; otherwise the hex value stays.
                                otpBeaconEntity.setUtcMins(Long.parseLong(signStr.substring(16, 24), 16));
                                otpBeaconEntity.setHasCheckedState(CheckState_Uncheck);
                                try {
                                    otpBeaconEntity.setUtcMins((Long.parseLong(SecurityDataFactory.hexStr2Str(signStr.substring(16, 24)))));
                                } catch (NumberFormatException e) {

                                }
                                Date dateNow = new Date();
                                otpBeaconEntity.setLastFoundMillSecs(dateNow.getTime());
                                deviceArray.add(otpBeaconEntity);
                                isCheckFlag = true;
                            }

                        }
                    } else {
                        isCheckFlag = true;
                    }
                }
            }
        }

        ;


        public void onBatchScanResults(List<ScanResult> results) {
            Log.d(TAG, "onBatchScanResults");
        }

        ;

        public void onScanFailed(int errorCode) {
            Log.d(TAG, "onScanFailed -> " + errorCode);
        }

        ;
    };


    public OTPCentral(Activity context) {

        mContext = context;
        // Observable.just receives an already computed value, so initModel runs on the calling
        // thread and only the callback is delivered on the main thread. When Bluetooth was off,
        // the callback requests enabling and starts the timer; when it was on, no timer starts
        // until onRestart.
        Observable.just(initModel()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    mContext.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    startTimer();
                }
            }
        });


    }

    private Boolean initModel() {
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext
                .getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // true means Bluetooth is currently off.
        return !mBluetoothAdapter.isEnabled();
    }


    protected void startTimer() {
        // Cancelling first keeps at most one timer; the first tick fires immediately (delay 0),
        // then every HANDLE_TIME.
        stopTimer();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // 需要做的事:发送消息
                Message message = new Message();

                message.what = 1;

                handler.sendMessage(message);
            }
        };

        if (timer != null && task != null)

            timer.schedule(task, 0, HANDLE_TIME);

    }

    protected void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * 扫描蓝牙设备
     */
    private void scanBleDevice(boolean enable) {
        if (mBluetoothAdapter != null) {
            // The scanner is fetched again on every call, and the delayed stop reads this field
            // when it runs, so it stops through whichever scanner was fetched last.
            scanner = mBluetoothAdapter.getBluetoothLeScanner();
            // 停止时一并取消未到时的自动停止
            if (!enable && null != scanStopHandler) {scanStopHandler.removeCallbacksAndMessages(null);}

            if (scanner != null) {
                /**开始扫描，到时自动停止**/
                if (enable) {
                    // Each start posts a stop after SCAN_SECOND; while the timer runs, its 30 s
                    // restart comes first, and every stop removes the ones still pending.
                    scanner.startScan(mScanCallback);
                    if(null == scanStopHandler){scanStopHandler = new Handler();}
                    scanStopHandler.postDelayed(new Runnable() {
                        public void run() {
                            scanner.stopScan(mScanCallback);
                        }
                    }, SCAN_SECOND);

                    // isScan tells the timer's handler that a scan must be stopped before the next
                    // start.
                    isScan = true;
                } else {
                    isScan = false;
                    scanner.stopScan(mScanCallback);
                }
            }

        }
    }


    private boolean isBluetoothEnable() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = ((BluetoothManager) mContext
                    .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        }
        // Reads the enabled state fresh from the system service each time. When Bluetooth is off,
        // the enable request is launched without waiting and the caller skips scanning.
        boolean enableBluetooth = ((BluetoothManager) mContext
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().isEnabled();
        if (!enableBluetooth) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            mContext.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return false;
        }
        return true;
    }

    /**
     * Stops the scan and the timer; the collected entries stay in deviceArray.
     */
    protected void onDestory() {
        scanBleDevice(false);
        stopTimer();
    }

    protected void onRestart() {

        if (mBluetoothAdapter != null) {
            scanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                // The timer started below ticks immediately and, with Bluetooth on, stops and
                // restarts this scan at once.
                scanBleDevice(true);
            } else {
                XToastUtil.showToast(mContext, "蓝牙功能不可用！");
            }
        } else {
            XToastUtil.showToast(mContext, "蓝牙功能不可用！");
        }
        startTimer();
    }

    /**
     * Same steps as onDestory; onRestart starts the scan and the timer again.
     */
    public void onPause() {
        scanBleDevice(false);
        stopTimer();
    }

    private double distanceFromRSSI(int rssi) {
        int iRssi = Math.abs(rssi);
        // Log-distance estimate with -59 dBm as the one-unit reference and exponent 2. RSSI -59
        // gives 10^0 = 1.0, -79 gives 10.0 and -99 gives 100.0. Taking the absolute value treats a
        // positive reading like its negative.
        double power = (iRssi - 59) / (10 * 2.0);
        return Math.pow(10, power);
    }


}
