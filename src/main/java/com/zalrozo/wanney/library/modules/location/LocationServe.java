/*
 * Chooses one location provider based on whether Google Play services is available. That provider
 * is Google fused location through GoogleApiClient when it is, and the AMap client when it is not.
 * Each provider saves a fix with LocationEntity.setLocationEntity and then calls
 * UpdateLocationSuccess, so a listener reads the result from LocationEntity.getLocationEntity.
 * Setting up a provider from the constructor or from refreshLocation destroys the other provider.
 * Creating a provider starts it right away, and refreshing an existing provider restarts it.
 * onDestroy stops both providers and clears them.
 */
package com.zalrozo.wanney.library.modules.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 定位服务服务类，统筹高德地图和google地图
 */
public class LocationServe {
    /**
     * The activity from the constructor, which every provider is built with, and which also holds
     * the settings and resolution screens.
     */
    Activity activity;
    private GoogleMapUtils googleMapUtils;
    private AMapUtils aMapUtils;
    private LocationServe.UpdateLocationSuccess updateLocationSuccess;

    /**
     * 初始化，并传入定位结果回调UpdateLocationSuccess
     */
    public LocationServe(Activity context, LocationServe.UpdateLocationSuccess updateLocationSuccess) {
        this.activity = context;
        this.updateLocationSuccess = updateLocationSuccess;
        // Without either location permission, nothing is started, but the callback is kept, so
        // providers built by a later refreshLocation report to it.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Play services availability decides which provider is used. Each provider's constructor
        // starts locating on its own.
        if (LocationEntity.isSupportGooglePlay(context)) {
            googleMapUtils = new GoogleMapUtils(activity, updateLocationSuccess);
            if(aMapUtils!=null){
                aMapUtils.onDestroy();
                aMapUtils=null;
            }
        }else{
            aMapUtils = new AMapUtils(activity, updateLocationSuccess);
            if(googleMapUtils!=null){
                googleMapUtils.onDestroy();
                googleMapUtils=null;
            }
        }
    }

    /**
     * 刷新定位信息
     */
    public void refreshLocation(Activity activity) {
        // The activity passed here is used only for the Play services check. New providers still
        // use the activity from the constructor.
        if (LocationEntity.isSupportGooglePlay(activity)) {
            if (googleMapUtils == null) {
                googleMapUtils = new GoogleMapUtils(this.activity, updateLocationSuccess);
            }else{
                // An existing provider is restarted rather than rebuilt, so it keeps its client
                // and its callback.
                googleMapUtils.startLocation();
            }
            if(aMapUtils!=null){
                aMapUtils.onDestroy();
                aMapUtils=null;
            }
        } else {
            if (aMapUtils == null) {
                aMapUtils = new AMapUtils(this.activity, updateLocationSuccess);
            }else{
                aMapUtils.startLocation();
            }

            if(googleMapUtils!=null){
                googleMapUtils.onDestroy();
                googleMapUtils=null;
            }
        }
    }

    /**
     * Clears both fields, so calling this a second time does nothing.
     */
    public void onDestroy(){
        if(aMapUtils!=null){
            aMapUtils.onDestroy();
            aMapUtils=null;
        }
        if(googleMapUtils!=null){
            googleMapUtils.onDestroy();
            googleMapUtils=null;
        }
    }

    /**
     * The AMap provider. It is an inner class, so LocationServe can call its private
     * startLocation.
     */
    public class AMapUtils implements AMapLocationListener {
        Activity activity;
        private UpdateLocationSuccess updateLocationSuccess;
        private AMapLocationClient mLocationClient = null;
        private AMapLocationClientOption mLocationOption = null;

        public AMapUtils(Activity context, UpdateLocationSuccess updateLocationSuccess) {
            this.activity = context;
            this.updateLocationSuccess = updateLocationSuccess;
            startLocation();
        }

        /**
         * The client is built once. It uses high accuracy, includes the address that
         * LocationEntity reads the city and street from, and repeats every 60 000 ms until
         * stopped.
         */
        private void startLocation() {
            //初始化定位
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(activity.getApplicationContext());
                //设置定位回调监听
                mLocationClient.setLocationListener(this);
                //初始化AMapLocationClientOption对象
                mLocationOption = new AMapLocationClientOption();
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mLocationOption.setNeedAddress(true);
                mLocationOption.setOnceLocation(false);
                mLocationOption.setInterval(1000 * 60);
                //给定位客户端对象设置定位参数
                mLocationClient.setLocationOption(mLocationOption);
            }
            // 已在定位则先停止
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation();
            }
            //启动定位
            mLocationClient.startLocation();
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null fix is ignored and no callback is made. Error code 0 means success: the fix
            // is saved and then reported as true. Any other code is logged and reported as false.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    LocationEntity.setLocationEntity(activity, new LocationEntity(activity, aMapLocation));
                    if (updateLocationSuccess != null) {
                        updateLocationSuccess.onResult(true);
                    }
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                    if (updateLocationSuccess != null) {
                        updateLocationSuccess.onResult(false);
                    }
                }
            }
        }

        /**
         * Stops updates and drops the client, so a later startLocation would build a new client.
         */
        public void onDestroy() {
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation();
            }
            mLocationClient = null;
        }
    }

    /**
     * The Google provider. Its constructor starts an asynchronous connection, and onConnected then
     * reports the last known fix and asks for repeating updates. Each fix goes through an
     * io-thread geocode and a web geocode before it is saved and reported.
     */
    public class GoogleMapUtils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
        /**
         * The request code that the resolution screen passes back to the activity's
         * onActivityResult.
         */
        public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
        /**
         * Updates are asked for about every 60 000 ms, but can arrive as often as every 2000 ms.
         */
        public static final int UPDATE_INTERVAL = 1000 * 60;
        public static final int FASTEST_UPDATE_INTNERVAL = 2 * 1000;
        Activity activity;
        private UpdateLocationSuccess updateLocationSuccess;
        private GoogleApiClient mGoogleApiClient;
        private LocationRequest locationRequest;
        /**
         * Builds the entity of a fix on an io thread, as its Geocoder lookups block on the network,
         * and hands it on on the main thread.
         */
        private void buildLocationEntity(Location location, Action1<LocationEntity> onBuilt) {
            Observable.just(location).subscribeOn(Schedulers.io()).map(new Func1<Location, LocationEntity>() {
                @Override
                public LocationEntity call(Location fix) {
                    return new LocationEntity(activity, fix);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(onBuilt);
        }

        public GoogleMapUtils(Activity context, UpdateLocationSuccess updateLocationSuccess) {
            this.activity = context;
            this.updateLocationSuccess = updateLocationSuccess;
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(activity)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
            }
            //Create the location request
            locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(UPDATE_INTERVAL)
                    .setFastestInterval(FASTEST_UPDATE_INTNERVAL);
            //Check whether the user device has location service enable or not
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // When GPS is off, the settings screen is opened, but the connection below still goes
            // ahead and may use other sources.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Toast.makeText(activity, "Please enable GPS!", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
            }
            mGoogleApiClient.connect();
        }

        @Override
        public void onLocationChanged(Location location) {
            // A null fix is reported as false at once.
            if (location != null) {
                // The location is saved and reported only after the web geocode answers. If that
                // request fails, no callback is made. The entity is built off the main thread.
                buildLocationEntity(location, new Action1<LocationEntity>() {
                    @Override
                    public void call(final LocationEntity locationEntity) {
                        locationEntity.getAddressByGoogle(activity, new LocationEntity.GoogleApiCoder() {
                            @Override
                            public void onResult(boolean isSuccess, String locationName) {
                                if(isSuccess){
                                    locationEntity.setLocationName(locationName);
                                    LocationEntity.setLocationEntity(activity, locationEntity);
                                    if (updateLocationSuccess != null) {
                                        updateLocationSuccess.onResult(true);
                                    }
                                }
                            }
                        });
                    }
                });
            } else {
                if (updateLocationSuccess != null) {
                    updateLocationSuccess.onResult(false);
                }
            }
        }

        public void startLocation() {
            // When connected, this registers for updates with this object as the listener.
            // Otherwise it connects, and onConnected calls this method again once the connection
            // is made. Without either location permission, nothing is registered.
            if (mGoogleApiClient.isConnected()) {
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
            } else {
                mGoogleApiClient.connect();
            }
        }

        public void onDestroy(){
            // A connection still being made is cancelled too, so onConnected never comes.
            if(mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()){
                mGoogleApiClient.disconnect();
            }
            mGoogleApiClient=null;
        }

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            // Without either location permission, the connection stays open but gives no fix and
            // no callback.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }else{
                // The last known fix can be null, for example on a new device. In that case only
                // the update request below runs.
                Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (location != null) {
                    // Built off the main thread, then saved and reported on it.
                    buildLocationEntity(location, new Action1<LocationEntity>() {
                        @Override
                        public void call(LocationEntity locationEntity) {
                            LocationEntity.setLocationEntity(activity, locationEntity);
                            if (updateLocationSuccess != null) {
                                updateLocationSuccess.onResult(true);
                            }
                        }
                    });
                }
                // Begin polling for new location updates.
                startLocation();
            }
        }

        /**
         * A suspension makes no callback and no reconnect attempt here.
         */
        @Override
        public void onConnectionSuspended(int i) {
        }

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            // Failure is reported before any resolution is tried, so the listener sees false even
            // if the user then fixes the problem.
            if (updateLocationSuccess != null) {
                updateLocationSuccess.onResult(false);
            }
            // Only failures that have a resolution open a screen. Any other failure ends with the
            // false report above.
            if (connectionResult.hasResolution()) {
                try {
                    // Start an Activity that tries to resolve the error
                    connectionResult.startResolutionForResult(activity, CONNECTION_FAILURE_RESOLUTION_REQUEST);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * true means a LocationEntity was saved just before the call. false means no fix was saved.
     */
    public interface UpdateLocationSuccess {
        void onResult(boolean isSuccess);
    }
}
