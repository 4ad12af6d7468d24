/*
 * Stores one scanned beacon's values in plain fields with no checks or logic: each setter accepts
 * any value, null strings included, and each getter returns whatever was last set. The device
 * address, distance and code data can only be written here. The activity id, password, time value,
 * check state and last-seen time can also be read back.
 */
package com.zalrozo.wanney.library.modules.bluetooth;

/**
 * One beacon found by OTPCentral's scan. The check state is one of OTPCentral's CheckState_*
 * values (0 not yet asked, 1 asking, 2 done); lastFoundMillSecs is the time it was last seen.
 */
public class OtpBeaconEntity {

    private String deviceAddress;
    private double distance;
    private String activityId;
    private String codeData;
    private String password;
    private long utcMins;
    /**
     * Starts at 0, the not-yet-asked state, because an int field defaults to 0 until
     * setHasCheckedState is called.
     */
    private int hasCheckedState;
    /**
     * Stays 0 until setLastFoundMillSecs is called.
     */
    private long lastFoundMillSecs;

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setCodeData(String codeData) {
        this.codeData = codeData;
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

    public int getHasCheckedState() {
        return hasCheckedState;
    }

    public void setHasCheckedState(int hasCheckedState) {
        this.hasCheckedState = hasCheckedState;
    }

    public long getLastFoundMillSecs() {
        return lastFoundMillSecs;
    }

    public void setLastFoundMillSecs(long lastFoundMillSecs) {
        this.lastFoundMillSecs = lastFoundMillSecs;
    }
}
