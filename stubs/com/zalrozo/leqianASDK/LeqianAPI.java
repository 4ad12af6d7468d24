/*
 * Stand-in written for this project for the maker's SDK com.zalrozo.leqianASDK, written from
 * its callers in this app; not the SDK's code.
 */
package com.zalrozo.leqianASDK;

import java.nio.charset.Charset;
import java.util.Locale;

public class LeqianAPI {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Six decimal digits from the HMAC-SHA1 of challenge under key (both as UTF-8 bytes), by the
     * dynamic truncation of RFC 4226.
     */
    public static String sha1KeyChallengeOtp(String key, String challenge) {
        byte[] keyBytes = key.getBytes(UTF_8);
        byte[] challengeBytes = challenge.getBytes(UTF_8);
        byte[] hmac = oath.getHmacSHA1(challengeBytes, challengeBytes.length, keyBytes, keyBytes.length);
        int offset = hmac[19] & 0xf;
        int binary = (hmac[offset] & 0x7f) << 24
                | (hmac[offset + 1] & 0xff) << 16
                | (hmac[offset + 2] & 0xff) << 8
                | (hmac[offset + 3] & 0xff);
        return String.format(Locale.US, "%06d", binary % 1000000);
    }
}
