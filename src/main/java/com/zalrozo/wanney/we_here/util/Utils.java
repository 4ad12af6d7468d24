/*
 * Static helpers (a null check that returns its argument and a package-info lookup), plus an
 * instance method that turns an input string into a nine-character device code. getDeviceSN drives
 * a private chain: GetInfoDataFromMovingValue packs a fixed counter into eight bytes, and
 * gethmacsha1seamoon passes those bytes and the suffixed string to oath.getHmacSHA1.
 * FromDigest8LenPassword then cuts the digest down to eight ASCII digits, and byte2String turns
 * them into text.
 */
package com.zalrozo.wanney.we_here.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalrozo.leqianASDK.oath;

public class Utils {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_SECRET = "YOUR_APP_SECRET";

	public Utils() {

	}

	/**
	 * Returns its argument unchanged, so the check can wrap an expression inline; if the argument
	 * is null it throws a NullPointerException carrying the message.
	 */
	public static <T> T checkNotNull(T object, String message) {
		if (object == null) {
			throw new NullPointerException(message);
		}
		return object;
	}

	/**
	 * Returns null, after printing the stack trace, if the lookup throws.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);

			return pi;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}
	
	
    public String getDeviceSN(String strimei)
    {
        String strIMEI = strimei + "seamo";
        long lMovingValue = 22222222;
        byte[] digest = gethmacsha1seamoon(strIMEI.getBytes(), strIMEI.length(), lMovingValue);
        byte[] OTP8Len = new byte[8];
        FromDigest8LenPassword(digest, OTP8Len);
        // The leading zero plus eight digits gives nine characters, for example "012345678" when
        // the truncated value is 12345678.
        String s = "0" + byte2String(OTP8Len);
        return s;
    }

    private void FromDigest8LenPassword(byte[] hmac_result, byte[] Password8Len)
    {
        // The low four bits of byte 19 give an offset from 0 to 15, so reads reach index 18 at
        // most and the digest must be at least 20 bytes long. Masking the first byte with 0x7f
        // keeps the value non-negative, and taking it modulo 100000000 leaves eight digits; for
        // example 4567 becomes "00004567".
        int TruncationOffset = hmac_result[19] & 0xf;
        int TruncatedHash = ((hmac_result[TruncationOffset] & 0x7f) << 24
                | (hmac_result[TruncationOffset + 1] & 0xff) << 16
                | (hmac_result[TruncationOffset + 2] & 0xff) << 8 | (hmac_result[TruncationOffset + 3] & 0xff));
        int HOTP = TruncatedHash % 100000000;
            Password8Len[0] = (byte) (HOTP / 10000000 + 48);
            Password8Len[1] = (byte) ((HOTP % 10000000) / 1000000 + 48);
            Password8Len[2] = (byte) ((HOTP % 1000000) / 100000 + 48);
            Password8Len[3] = (byte) ((HOTP % 100000) / 10000 + 48);
            Password8Len[4] = (byte) ((HOTP % 10000) / 1000 + 48);
            Password8Len[5] = (byte) ((HOTP % 1000) / 100 + 48);
            Password8Len[6] = (byte) ((HOTP % 100) / 10 + 48);
            Password8Len[7] = (byte) (HOTP % 10 + 48);
    }

    private byte[] gethmacsha1seamoon(byte[] key, int iKeyLen, long lMovingValue)
    {
        byte[] InfoData = new byte[8];


        GetInfoDataFromMovingValue(InfoData, lMovingValue);

        oath oathHelper = new oath();
        byte[] digest = oathHelper.getHmacSHA1(InfoData, 8, key, 20);

        return digest;
    }
    private void GetInfoDataFromMovingValue(byte[] InfoData, long lMovingValue)
    {
        InfoData[0] = 0;
        InfoData[1] = 0;
        InfoData[2] = 0;
        InfoData[3] = 0;
        // The upper four bytes stay zero and the low 32 bits go in big-endian order; getDeviceSN's
        // 22222222 is 0x0153158E, giving bytes 01 53 15 8E.
        InfoData[4] = (byte) ((lMovingValue &0xff000000) >> 24);
        InfoData[5] = (byte) ((lMovingValue &0x00ff0000) >> 16);
        InfoData[6] = (byte) ((lMovingValue &0x0000ff00) >> 8);
        InfoData[7] = (byte) (lMovingValue &0x000000ff);
    }
    private String byte2String(byte[] b)
    {
        String s = "";
        for (int i = 0; i < b.length; i++)
        {
            if (b[0] != 0)
            {
                s += (char) b[i];
            }
        }

        return s;
    }

}
