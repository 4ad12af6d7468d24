/*
 * Builds and parses signed QR strings laid out as header/app/type/info/signature, where info is a
 * ';'-separated list of key=value pairs. makeZalrozoQR puts a '/' after each of its four parts and
 * passes the result to addSignature6. getZalrozoQRInfo needs exactly five '/' parts with the
 * expected header and app name. It checks the whole string with checkSignature6 and wraps type and
 * info in a ZalrozoQRInfo, which parses the pairs into a map.
 */
package com.zalrozo.wanney.library.modules.qrcode;

import android.text.TextUtils;
import android.util.Log;

import com.zalrozo.wanney.library.modules.datafactory.SecurityDataFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二维码构造类. 签名方法和解析方法
 */
public class ZalrozoQR {

    protected static final String TAG = "ZalrozoQR";

    /**
     * These are parts 0 and 1 of every QR string, and parsing rejects any string whose first two
     * '/'-separated parts differ from them.
     */
    protected static final String QRHeader = "zalrozoQR:";
    protected static final String APPName = "leqian";

    /**
     * 获取 ZalrozoQRInfo
     */
    public static ZalrozoQRInfo getZalrozoQRInfo(String barcodeStr) {
        ZalrozoQRInfo info = null;
        if (!TextUtils.isEmpty(barcodeStr)) {
            // Example: "zalrozoQR:/leqian/user/phone=1/<signature>" splits into five parts. A '/'
            // inside the type or info, or an empty signature, changes the count, and then this
            // returns null; String.split drops trailing empty strings.
            String[] zalrozoQR = barcodeStr.split("/");
            if (zalrozoQR.length == 5) {
                // 判定头部
                String header = zalrozoQR[0];
                if (!TextUtils.isEmpty(header) && header.equals(QRHeader)) {
                    // 判定 APPName
                    String appName = zalrozoQR[1];
                    if (!TextUtils.isEmpty(appName) && appName.equals(APPName)) {
                        // 签名不正确则记录日志并返回 null
                        if (!SecurityDataFactory.checkSignature6(barcodeStr)) {
                            Log.i(TAG, "\u4e8c\u7ef4\u7801\u5b57\u7b26\u4e32 \u7b7e\u540d\u4e0d\u6b63\u786e = " + barcodeStr);
                            return null;
                        }
                        // 生成两项信息( 其实就是去除头部和签名信息.)
                        String type = zalrozoQR[2];
                        String infoStr = zalrozoQR[3];
                        info = new ZalrozoQRInfo(type, infoStr);
                    }
                }
            }
        }
        return info;
    }

    /**
     * 构造二维码字符串
     * zalrozoQR:/{qr_app}/分类名/{信息字符串.用';'分隔}/ 再加签名
     */
    public static String makeZalrozoQR(String qrType, String infoStr) {
        String qrStr = null;
        if (!TextUtils.isEmpty(qrType) && !TextUtils.isEmpty(infoStr)) {

            List<String> strList = new ArrayList<>();
            // 头部
            strList.add(QRHeader);
            // APPName{qr_app}
            strList.add(APPName);
            // qrType 分类
            strList.add(qrType);
            // 信息
            strList.add(infoStr);

            // Produces e.g. "zalrozoQR:/leqian/user/phone=1/" before signing. Callers must keep
            // '/' out of qrType and infoStr, or the parser sees more than five parts.
            String joinedStr = "";
            for (String part : strList) {
                joinedStr += part;
                joinedStr += "/";
            }

            joinedStr = SecurityDataFactory.addSignature6(joinedStr);
            qrStr = joinedStr;
        }

        return qrStr;
    }

    /**
     * 二维码所代表的内容
     */
    public static class ZalrozoQRInfo {
        // 分类
        protected String qrType;
        // 信息 Map
        protected Map<String, Object> para = new HashMap<>();

        /**
         * 外层请自行判定合法性.
         */
        public ZalrozoQRInfo(String qrType, String info) {
            this.qrType = qrType;
            // 把 info 字符串变成 Map 方便调用
            Map<String, Object> tempPara = new HashMap<>();
            if (!TextUtils.isEmpty(info)) {
                // "a=1;b=2" gives {a=1, b=2}. Parsing stops at the first pair without exactly one
                // '=', so "a=1;x;b=2" keeps only a. A repeated key keeps its last value, and all
                // values are stored as Strings.
                String[] pairs = info.split(";");
                for (String pair : pairs) {
                    String[] keyValue = pair.split("=");
                    if (keyValue.length == 2) {
                        tempPara.put(keyValue[0], keyValue[1]);
                    } else {
                        break;
                    }
                }
            }
            this.para = tempPara;
        }

        public String getQrType() {
            return qrType;
        }

        public void setQrType(String qrType) {
            this.qrType = qrType;
        }

        public Map<String, Object> getPara() {
            return para;
        }

        public void setPara(Map<String, Object> para) {
            this.para = para;
        }
    }
}
