/*
 * Broadcasts a BLE advertisement that encodes an activity ID, a minute count and a signature as a
 * series of service UUIDs. One shared instance comes from getInstance. isSupportPeripheral
 * refreshes the adapter and advertiser fields that the other methods then use. startNewAdvertising
 * stores the payload and starts or restarts advertising. onPause stops it and nulls the
 * advertiser, onStart resumes with the stored payload, and onDestroy stops it and drops the shared
 * instance. Every start passes createAdvSettings, createServiceAdvertiseData and the single
 * mAdvCallback, so stopAdvertising with that callback ends whichever advertisement is running.
 */
package com.zalrozo.wanney.library.modules.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import com.zalrozo.wanney.library.R;
import com.zalrozo.wanney.library.modules.datafactory.SecurityDataFactory;
import com.zalrozo.wanney.library.util.XToastUtil;

import java.util.List;

public class BLEAdvertise {


	private static String TAG = "BLEAdvertise";
	/**
	 * Put in front of the uppercased signed payload before addOrderNumber, so it becomes the first
	 * characters of the string that is split into UUIDs.
	 */
	private static String FILTER_TAG = "ABB";

	/**
	 * Request code sent with the enable-Bluetooth intent; the Activity's onActivityResult gets it
	 * back together with the user's answer.
	 */
	private static int REQUEST_ENABLE_BT = 1111;

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothLeAdvertiser mBluetoothAdvertiser;
	/**
	 * Shared instance; getInstance creates it and onDestroy resets it to null.
	 */
	public static BLEAdvertise instance;
	Activity mContext;
	/**
	 * Payload of the current advertisement: only startNewAdvertising sets these fields, and
	 * createServiceAdvertiseData reads them on every start.
	 */
	protected String activityId;
	protected long uminutes;
	protected String signature;

	/**
	 * Checking support here also fills the adapter and advertiser fields. When the check fails,
	 * the enable-Bluetooth request is launched without waiting for its answer.
	 */
	public BLEAdvertise(Activity context) {

		mContext = context;
		if (!isSupportPeripheral()){
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			mContext.startActivityForResult(enableBtIntent,REQUEST_ENABLE_BT);
		}

	}
	/**
	 * Double-checked creation takes the lock only while no instance exists. After the first call
	 * the Activity argument is ignored, so callers get an instance bound to the first Activity
	 * until onDestroy clears it.
	 */
	public static BLEAdvertise getInstance(Activity mContext) {
		if (instance == null) {
			synchronized (BLEAdvertise.class) {
				if (instance == null) {
					instance = new BLEAdvertise(mContext);
				}
			}
		}

		return instance;
	}

	/**
	 * 判断是否支持从机模式
	 */
	private boolean isSupportPeripheral()
	{
		// There are three outcomes. Without the BLE feature it shows a toast and returns false. A
		// null adapter launches the enable request and returns false. Otherwise the result depends
		// on whether the adapter hands out an advertiser, which Android withholds while Bluetooth
		// is off. Each call overwrites mBluetoothAdapter and, in the last case,
		// mBluetoothAdvertiser.
		if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
		{
			XToastUtil.showToast(mContext, mContext.getResources().getString(R.string.toast_not_support_send_advertise));
		}else{
			final BluetoothManager mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = mBluetoothManager.getAdapter();
			if(mBluetoothAdapter == null) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				mContext.startActivityForResult(enableBtIntent,REQUEST_ENABLE_BT);
			}
			else
			{
				mBluetoothAdvertiser = mBluetoothAdapter.getBluetoothLeAdvertiser();
				if (null != mBluetoothAdvertiser)
				{
					return true;
				}
			}
		}

		return false;
	}


	/**
	 * 开启广播
	 */
	public boolean startNewAdvertising(String actId, long umins,String signs) {
		// onPause clears the advertiser and isSupportPeripheral sets it again, so it is read first.
		boolean isPaused = null == mBluetoothAdvertiser;
		if (isSupportPeripheral())
		{
			boolean isNew = false;
			// The stored payload changes only when no ID is stored yet or the ID differs. Calls
			// ("A", 5, "s") then ("A", 6, "t") keep uminutes 5 and signature "s".
			if(TextUtils.isEmpty(activityId) || (!actId.equals(activityId))) {
				activityId = actId;
				uminutes = umins;
				signature = signs;

				isNew = true;
			}
			// After onPause the advertiser was null, so advertising starts afresh with the stored
			// payload whether or not the ID is new.
			if(isPaused) {

				mBluetoothAdvertiser = mBluetoothAdapter.getBluetoothLeAdvertiser();
				try {
					mBluetoothAdvertiser.startAdvertising(createAdvSettings(), createServiceAdvertiseData(), mAdvCallback);
				}catch (Exception e){
					Log.v(TAG,"Fail to setup BleService");
					return false;
				}

			}else if(isNew) {

				// Advertising restarts only for a new ID; a repeated ID returns true without a new
				// start call. The running one is stopped first, as a second start with the same
				// callback fails.
				try {
					Log.v(TAG, "mBluetoothAdapter.getName() -> " + mBluetoothAdapter.getName());
					mBluetoothAdvertiser.stopAdvertising(mAdvCallback);
					mBluetoothAdvertiser.startAdvertising(createAdvSettings(), createServiceAdvertiseData(), mAdvCallback);
				}catch (Exception e){
					Log.v(TAG,"Fail to setup BleService");
					return false;
				}

			}
			// true only means that no start call threw; whether advertising actually began is
			// reported later, and only logged, by mAdvCallback.
			return true;
		}
		else
		{
			return false;
		}

	}
	/**
	 * 停止广播
	 */
	public void onPause() {
		// The null check makes a second call do nothing; nulling the field is what
		// startNewAdvertising reads as the paused state.
		if(mBluetoothAdvertiser != null){
			mBluetoothAdvertiser.stopAdvertising(mAdvCallback);
			mBluetoothAdvertiser = null;
		}

	}
	public boolean onStart() {
		// Fetches the advertiser again only when onPause or onDestroy nulled it.
		if (isSupportPeripheral() && (mBluetoothAdvertiser == null))
		{
			mBluetoothAdvertiser = mBluetoothAdapter.getBluetoothLeAdvertiser();
		}
		// Without a stored ID there is no payload to send, so nothing is started.
		if(TextUtils.isEmpty(activityId)){
			return false;
		}
		try {
			mBluetoothAdvertiser.startAdvertising(createAdvSettings(), createServiceAdvertiseData(), mAdvCallback);
		}catch (Exception e){
			Log.v(TAG,"Fail to setup BleService");
			return false;
		}
		return true;
	}
	public void onDestroy() {
		if(mBluetoothAdvertiser != null){
			mBluetoothAdvertiser.stopAdvertising(mAdvCallback);
			mBluetoothAdvertiser = null;
		}
		// Clearing the shared instance makes the next getInstance build a new object with that
		// caller's Activity.
		instance = null;

	}
	/**
	 * Returns AdvertiseData to be assigned to the advertisement packet.
	 */
	private AdvertiseData createServiceAdvertiseData() {
		AdvertiseData mAdvertiseData = null;
		// Returns null when either the ID or the signature is empty.
		if (!(TextUtils.isEmpty(activityId) || TextUtils.isEmpty(signature))) {
			String tempMins = Long.toHexString(uminutes);
			String addStr = "";
			// Left-pads the hex minutes to eight digits: uminutes 255 gives "ff", then "000000ff".
			// A value needing more than eight hex digits is used unpadded and comes out longer.
			if (tempMins.length() < 8) {
				for (int i = 0; i < (8 - tempMins.length()); i++) {
					addStr += "0";
				}
			}
			String timeMins = addStr + tempMins;
			Log.i(TAG,"timeMins -> "+ timeMins);
			// The signed input is the activity ID, then the eight minute digits, then the
			// signature, in that order.
			String advString = SecurityDataFactory.addSignature6(activityId+timeMins+signature);
			AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
			String orderString = SecurityDataFactory.addOrderNumber(FILTER_TAG+advString.toUpperCase());
			// Each part of the split string becomes one service UUID, added in list order.
			List<String> tempList = SecurityDataFactory.separateStringByMakeOrder(orderString);
			for(String orderPart:tempList){
				Log.i(TAG,orderPart);
				dataBuilder.addServiceUuid(ParcelUuid.fromString(SecurityDataFactory.getUUIDString(orderPart)));
			}
			mAdvertiseData = dataBuilder.build();
		}
		return mAdvertiseData;
	}
	/**
	 * Returns an AdvertiseSettings object, which includes the advertising mode ,
	 * the advertising time limit and the advertising power and the connectable bit.
	 */
	public AdvertiseSettings createAdvSettings() {
		AdvertiseSettings mAdvertiseSettings = null;
		AdvertiseSettings.Builder mSettingsbuilder = new AdvertiseSettings.Builder();
		mSettingsbuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED);
		// Connectable, with no time limit (timeout 0) and high power, so the advertisement runs
		// until stopAdvertising is called.
		mSettingsbuilder.setConnectable(true);
		mSettingsbuilder.setTimeout(0);

		mSettingsbuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
		mAdvertiseSettings = mSettingsbuilder.build();
		if (mAdvertiseSettings == null) {
			Log.e(TAG, "mAdvertiseSettings == null");
		}
		return mAdvertiseSettings;
	}
	/**
	 * One callback object is shared by every start and stop, because stopAdvertising identifies
	 * the advertisement by its callback. It only logs, so failures never reach the callers' return
	 * values.
	 */
	private  AdvertiseCallback mAdvCallback = new AdvertiseCallback() {
		@Override
		public void onStartSuccess(AdvertiseSettings settingsInEffect) {
			super.onStartSuccess(settingsInEffect);
			if (settingsInEffect != null) {
				Log.d(TAG, "onStartSuccess TxPowerLv="
						+ settingsInEffect.getTxPowerLevel()
						+ " mode=" + settingsInEffect.getMode()
						+ " timeout=" + settingsInEffect.getTimeout());

			} else {
				Log.d(TAG, "onStartSuccess, settingInEffect is null");
			}

		}
		@Override
		public void onStartFailure(int errorCode) {
			super.onStartFailure(errorCode);
			Log.d(TAG, "onStartFailure errorCode=" + errorCode);
			if(errorCode == ADVERTISE_FAILED_DATA_TOO_LARGE){
				Log.e(TAG, "Failed to start advertising as the advertise data to be broadcasted is larger than 31 bytes.");
			}else if(errorCode == ADVERTISE_FAILED_TOO_MANY_ADVERTISERS){
				Log.e(TAG, "Failed to start advertising because no advertising instance is available.");

			}else if(errorCode == ADVERTISE_FAILED_ALREADY_STARTED){
				Log.e(TAG, "Failed to start advertising as the advertising is already started");

			}else if(errorCode == ADVERTISE_FAILED_INTERNAL_ERROR){
				Log.e(TAG, "Operation failed due to an internal error");

			}else if(errorCode == ADVERTISE_FAILED_FEATURE_UNSUPPORTED){
				Log.e(TAG, "This feature is not supported on this platform");

			}
		}
	};

}
