/*
 * Converts between bytes and hex text, reshapes fixed-length hex strings by swapping, numbering
 * and stripping character groups, builds UUID strings from four-character service ids, and adds or
 * checks a six-character signature computed with SIGN_KEY through LeqianAPI.
 * separateStringByNumber does the chunking for the reshaping methods. The signature methods all go
 * through signature6, which lowercases its input first.
 */
package com.zalrozo.wanney.library.modules.datafactory;

import android.text.TextUtils;
import android.util.Log;

import com.zalrozo.leqianASDK.LeqianAPI;

import java.util.ArrayList;
import java.util.List;

public class SecurityDataFactory {
    public static final String TAG = "SecurityDataFactory";
    public static String SIGN_KEY="YOUR_SIGN_KEY";
    private static final byte[] hex = "0123456789ABCDEF".getBytes();

    /**
     * 字节转16进制字符
     */
    public static String Bytes2HexString(byte[] b) {
        // Each byte becomes two uppercase digits, high nibble first. The mask after the shift
        // stops sign extension, so byte -1 (0xFF) gives "FF".
        byte[] buff = new byte[2 * b.length];
        for (int i = 0; i < b.length; i++) {
            buff[2 * i] = hex[(b[i] >> 4) & 0x0f];
            buff[2 * i + 1] = hex[b[i] & 0x0f];
        }
        return new String(buff);
    }

    /**
     * Reads pairs of lowercase hex digits, so "3f" gives 3*16+15 = 63. An odd trailing character
     * is ignored. The bytes are turned into text with the platform default charset.
     */
    public static String hexStr2Str(String hexStr)
    {
        String str = "0123456789abcdef";
        char[] hexs = hexStr.toCharArray();
        byte[] bytes = new byte[hexStr.length() / 2];
        int n;

        for (int i = 0; i < bytes.length; i++)
        {
            n = str.indexOf(hexs[2 * i]) * 16;
            n += str.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }
        return new String(bytes);
    }

    /**
     * 将字符串每4位分为一组，并交换每组的前两位和后两位
     */
    public static List<String> separateStringByMakeOrder(String str){
        List<String> list=new ArrayList<>();
        // Input that is empty or not 48 or 52 characters long gives an empty list, so
        // makeOrderString then returns "".
        if(TextUtils.isEmpty( str )||(str.length()!=52&&str.length()!=48)){
            Log.i(TAG, "separateStringByMakeOrder -> 长度必须是52位或者48位!" );
            return list;
        }
        List<String> tempList=separateStringByNumber(str,4);
        for (String tempStr:tempList ) {
            // Swaps the two halves of each four-character group, so "A1B2" becomes "B2A1".
            list.add(tempStr.substring(2,4)+ tempStr.substring(0,2));
        }
        return list;
    }

    /**
     * 得到每组调换顺序后拼接的字符串
     */
    public static String makeOrderString(String str){
        String resultStr = "";
        List<String> tempList=separateStringByMakeOrder(str);
        for (int i = 0; i < tempList.size() ; i++) {
                resultStr=resultStr+tempList.get(i);
        }
        return resultStr;
    }

    /**
     * 将一个字符串按照单位截断
     * @param str 被截断的字符串
     * @param number 截取的字符
     */
    public static List<String> separateStringByNumber(String str,int number){
        List<String> list=new ArrayList<>();
        // Characters past the last whole group are dropped, so "abcdefg" with number 3 gives
        // ["abc", "def"].
        int size=str.length()/number;
        for (int i= 0; i < size ; i++) {
            list.add(str.substring(i*number,(i+1)*number));
        }
        return list;
    }

    /**
     * 将每组数据加上数字(使用三个数)
     */
    public static String addOrderNumber(String str){
        String resultStr = "";
        List<String> tempList=separateStringByNumber(str,3);
        for (int i = 0; i < tempList.size() ; i++) {
            // Puts the group index in uppercase hex before each three-character group, so "abcdef"
            // becomes "0abc1def".
            resultStr=resultStr+ Integer.toHexString(i).toUpperCase()+tempList.get(i);
        }
        return resultStr;
    }

    /**
     * 删除每组数据的第一个数字
     */
    public static String deleteOrderNumber(String str){
        String resultStr = "";
        List<String> tempList=separateStringByNumber(str,4);
        for (int i = 0; i < tempList.size() ; i++) {
            // Drops the first character of each four-character group, which undoes addOrderNumber:
            // "0abc1def" gives "abcdef".
            resultStr=resultStr+tempList.get(i).substring(1,4);
        }
        return resultStr;
    }

    /**
     * 得到uuid
     */
    public static String getUUIDString(String serviceStr){
        String temp="0000";
        // A four-character id is used whole, and a longer one is cut to its first four characters,
        // so "fff0" gives "0000fff0-0000-1000-8000-00805F9B34FB".
        if(!TextUtils.isEmpty( serviceStr )&&serviceStr.length()==4){
            temp=temp+serviceStr;
        }else{
            temp=temp+serviceStr.substring(0,4);
        }
        return temp+"-0000-1000-8000-00805F9B34FB";
    }

    public static String signature6(String string){
        String resultString=null;
        // Empty input or input over 200 characters is not signed and gives null.
        if(TextUtils.isEmpty(string)||string.length()>200){
            return resultString;
        }
        // Lowercasing before signing makes the signature ignore the case of the source text.
        string=string.toLowerCase();
        LeqianAPI leqianAPI = new LeqianAPI();
        resultString = leqianAPI.sha1KeyChallengeOtp(SecurityDataFactory.SIGN_KEY, string);
        return TextUtils.isEmpty(resultString)?null:resultString;
    }

    /**
     * 校验字符串末尾的6位签名
     */
    public static boolean checkSignature6(String string){
        boolean check=false;
        // At least seven characters are needed, so that some source text is left in front of the
        // six signature characters.
        if(TextUtils.isEmpty(string)||string.length()<=6){
            return check;
        }
        String sourceString =string.substring(0,string.length()-6);
        String signature = string.substring(string.length()-6,string.length());
        String newSignature=signature6(sourceString);
        // A null result from signature6 never equals the stored signature, so the check then
        // fails.
        check=signature.equals( newSignature );
        return check;
    }

    /**
     * 给字符串加6位签名
     */
    public static String addSignature6(String string){
        // Input that signature6 rejects, such as null, empty or over 200 characters, gives null
        // here.
        String signature=signature6(string);
        if(TextUtils.isEmpty(signature)){
            return null;
        }
        return string+signature;
    }
}
