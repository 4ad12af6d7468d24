/*
 * String helpers for display: reformatting a timestamp, masking a phone number, and building a
 * time range from two timestamps.
 */
package com.zalrozo.wanney.we_here.util;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataFactory {
    public static final int PHONE_NUMBER_LENGTH=11;

    public static String getDateWithFormat(String date,String formatStr){
        String endString;
        // The input must follow yyyy-MM-dd HH:mm:ss. Both formatters use the default locale and
        // time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        if (date==null||date.isEmpty()){
            endString="";
        }else {
            Date currentDate = formatter.parse(date, pos);
            SimpleDateFormat outputFormatter = new SimpleDateFormat(formatStr);
            endString = outputFormatter.format(currentDate);
        }
        return endString;
    }

    /**
     * 获取安全的手机号（隐藏中间六位）
     * @param phone
     * @return
     */
    public static String getSecurityPhoneNumber(String phone){
        String endPhoneNumber;
        if (phone==null||TextUtils.isEmpty(phone)){
            endPhoneNumber="";
        }else{
            if (phone.length()==PHONE_NUMBER_LENGTH){
                // An 11-character input keeps its first three and last two characters, so
                // 12345678901 becomes 123******01. Any other length gives an empty string.
                endPhoneNumber=phone.substring(0,3)+"******"+phone.substring(9);
            }else{
                endPhoneNumber="";
            }
        }
        return endPhoneNumber;
    }

    /**
     * 获取签到数据中的持续时长
     * @param startTime 签到开始时间
     * @param endTime   签到结束时间
     * @return  当 接收到的endTime==null||isEmpty时 只显示开始时间
     */
    public static String getDurationWith(String startTime,String endTime){
        String start="";
        // Values of 17 characters or fewer count as absent. For yyyy-MM-dd HH:mm:ss inputs the
        // start keeps yyyy-MM-dd HH:mm and the end keeps HH:mm, giving yyyy-MM-dd HH:mm - HH:mm.
        // Without a usable end, only the start is returned.
        if (startTime!=null&&!TextUtils.isEmpty(startTime)&&startTime.length()>17)
        {
            start=startTime.substring(0,16);
        }
        String end="";
        if (endTime!=null&&!TextUtils.isEmpty(endTime)&&endTime.length()>17)
        {
            end=endTime.substring(11,16);
        }
        if (end.length()==0){
        }else {
            start=start+" - "+end;
        }
        return start;
    }
}
