/*
 * Holds a city, a place name and coordinates for one position, and keeps the latest one in
 * SharedPreferences through the static setLocationEntity and getLocationEntity. An entity can be
 * built from stored values, from an Android Location through two platform Geocoder lookups, or
 * from an AMap fix whose city and street come from that fix. getAddressByGoogle sends a request to
 * the Google geocode web service and returns a street name through GoogleApiCoder. The string
 * getters turn null into "".
 */
package com.zalrozo.wanney.library.modules.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.tamic.novate.Novate;
import com.tamic.novate.callback.RxGenericsCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

public class LocationEntity {
    private String city;/*城市*/
    private String locationName;/*位置名称*/
    private double latitude;/*纬度*/
    private double longitude;/*经度*/
    /**
     * The preferences file name that setLocationEntity and getLocationEntity both use.
     */
    public static String LOCATION_BASE_INFOMATION="location_base_infomation";

    public LocationEntity(String city, String locationName, double latitude, double longitude) {
        this.city = city;
        this.locationName = locationName;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 通过google位置服务得到location
     */
    public LocationEntity(Context context,Location location){
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        city = getGeoCity( context,latitude, longitude);
        locationName=getGeoStreet(context,latitude,longitude);
    }

    /**
     * 通过google地图api实现
     */
    public void getAddressByGoogle(Context context, final GoogleApiCoder googleApiCoder) {
        Novate novate = new Novate.Builder(context)
                .connectTimeout(20)
                .writeTimeout(20)
                .baseUrl("https://maps.google.com/")
                .build();
        Map<String,Object> parameter=new HashMap<>();
        // Sends the coordinates as "latitude,longitude", for example "31.2,121.5".
        parameter.put("latlng",latitude+","+longitude);
        parameter.put("sensor",false);
        parameter.put("region","us");
        // The request is asynchronous. onError and onCancel call googleApiCoder with false and
        // no name.
        novate.rxGet("maps/api/geocode/json", parameter, new RxGenericsCallback<GoogleResultEntity,ResponseBody>() {
            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                if(googleApiCoder!=null){
                    googleApiCoder.onResult(false, null);
                }
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                if(googleApiCoder!=null){
                    googleApiCoder.onResult(false, null);
                }
            }

            @Override
            public void onNext(Object tag, int code, String message, GoogleResultEntity response) {
                // Uses only the first result. The name is the short name of the second address
                // component followed by that of the first, so components "12" and "Main St" give
                // "Main St12".
                GoogleResultEntity.ResultsBean resultsBean=response.getResults().get(0);
                if(googleApiCoder!=null){
                    googleApiCoder.onResult(true,resultsBean.getAddress_components().get(1).getShort_name() + resultsBean.getAddress_components().get(0).getShort_name());
                }
            }
        });
    }

    /**
     * 通过高德地图实现
     */
    public LocationEntity(Context context, AMapLocation aMapLocation) {
        latitude = aMapLocation.getLatitude();
        longitude = aMapLocation.getLongitude();
        // Strips a trailing "市" from the city, so "上海市" is stored as "上海".
        if (aMapLocation.getCity().endsWith("市")) {
            city = aMapLocation.getCity().substring(0, aMapLocation.getCity().length() - 1);
        } else {
            city = aMapLocation.getCity();
        }
        // The street and the street number are joined with no separator.
        locationName = aMapLocation.getStreet() + aMapLocation.getStreetNum();
    }

    public String getCity() {
        return city != null ? city : "";
    }

    private String getGeoCity(Context context,double lat, double lng) {
        String address = "";
        Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
        try {
            // Asks for at most one address. An empty list makes get(0) throw, and the catch below
            // then leaves the result "".
            List<Address> list = geoCoder.getFromLocation(lat, lng, 1);
            Address mAddress = list.get(0);
            address = mAddress.getLocality();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    private String getGeoStreet(Context context,double lat, double lng) {
        String address = "";
        Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> list = geoCoder.getFromLocation(lat, lng, 1);
            Address mAddress = list.get(0);
            // The same lookup as getGeoCity, except that it takes the feature name in place of the
            // locality.
            address = mAddress.getFeatureName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocationName() {
        return locationName != null ? locationName : "";
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Goes through the getters, so a null name is stored as "". The coordinates are narrowed to
     * float, so a value such as 121.4737011 comes back near 121.4737. commit writes at once and
     * blocks until it is done.
     */
    public static void setLocationEntity(Context context,LocationEntity locationEntity) {
        SharedPreferences settings = context.getSharedPreferences(LOCATION_BASE_INFOMATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("LocationCity", locationEntity.getCity());
        editor.putString("LocationName", locationEntity.getLocationName());
        editor.putFloat("LocationLatitude", (float) locationEntity.getLatitude());
        editor.putFloat("LocationLongitude", (float) locationEntity.getLongitude());
        editor.commit();
    }

    /**
     * Keys that are missing give "" and 0, so a device that has never saved a position gets an
     * entity at 0,0 with empty names.
     */
    public static LocationEntity getLocationEntity(Context context) {
        LocationEntity locationEntity;
        SharedPreferences settings = context.getSharedPreferences(LOCATION_BASE_INFOMATION, Context.MODE_PRIVATE);
        String city = settings.getString("LocationCity", "");
        String name = settings.getString("LocationName", "");
        double longitude = settings.getFloat("LocationLongitude", 0);
        double latitude = settings.getFloat("LocationLatitude", 0);
        locationEntity = new LocationEntity(city, name, latitude, longitude);
        return locationEntity;
    }

    /**
     * 是否支持google服务
     */
    public static boolean isSupportGooglePlay(Context context){
        boolean googleserviceFlag = true;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode=googleApiAvailability.isGooglePlayServicesAvailable(context);
         /*code = SUCCESS=0  表示google Service服务可用，正常工作*/
         if (resultCode != ConnectionResult.SUCCESS) {
             googleserviceFlag=false;
        }
        return googleserviceFlag;
    }

    /**
     * When isSuccess is false, locationName is null.
     */
    public interface GoogleApiCoder{
        void onResult(boolean isSuccess,String locationName);
    }
}
