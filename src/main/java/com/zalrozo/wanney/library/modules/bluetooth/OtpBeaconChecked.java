/*
 * Plain data holder for one beacon record: every field has a matching getter and setter. No method
 * validates, converts or derives a value, so each getter returns exactly what was last set.
 * Nothing in the class ties the fields together; any consistency between them is left to the code
 * that fills them.
 */
package com.zalrozo.wanney.library.modules.bluetooth;

public class OtpBeaconChecked {

    /**
     * Object fields stay null, and mark and utcMins stay 0, until a setter is called, so readers
     * must handle unset values.
     */
    private String codeData;
    private String activityId;
    private String passWord;
    /**
     * Stored as a plain long with no unit conversion or range check.
     */
    private long utcMins;
    private String courseName;
    private String promotersName;
    private String added;
    private String place;
    private String headerPic;
    private int mark;
    private String promoterId;

    public String getCodeData() {
        return codeData;
    }

    public void setCodeData(String codeData) {
        this.codeData = codeData;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public long getUtcMins() {
        return utcMins;
    }

    public void setUtcMins(long utcMins) {
        this.utcMins = utcMins;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getPromotersName() {
        return promotersName;
    }

    public void setPromotersName(String promotersName) {
        this.promotersName = promotersName;
    }

    public String getAdded() {
        return added;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getHeaderPic() {
        return headerPic;
    }

    public void setHeaderPic(String headerPic) {
        this.headerPic = headerPic;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getPromoterId() {
        return promoterId;
    }

    public void setPromoterId(String promoterId) {
        this.promoterId = promoterId;
    }
}
