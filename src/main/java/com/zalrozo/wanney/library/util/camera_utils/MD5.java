/*
 * Computes the MD5 digest of a string and returns it as a lower-case hexadecimal text.
 */
package com.zalrozo.wanney.library.util.camera_utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * MD5 of the string's UTF-8 bytes, as 32 lower-case hex characters.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            // Both checked exceptions are rethrown as unchecked ones, since callers are not
            // expected to recover from a missing algorithm or charset; a null string throws
            // NullPointerException here.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 not supported", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 not supported", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // toHexString drops leading zeros, so a byte such as 0x0A would give "a"; the padding
            // makes it "0a" and keeps every byte at two characters.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
}
