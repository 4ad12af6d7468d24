/*
 * Stand-in written for this project for the maker's SDK com.zalrozo.leqianASDK, written from
 * its callers in this app; not the SDK's code.
 */
package com.zalrozo.leqianASDK;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * HMAC-SHA1 (RFC 2104).
 */
public class oath {

    private static final int BLOCK_SIZE = 64;

    /**
     * Returns the 20-byte HMAC-SHA1 of the first dataLen bytes of data under the first keyLen
     * bytes of key (at most the bytes each array has).
     */
    public static byte[] getHmacSHA1(byte[] data, int dataLen, byte[] key, int keyLen) {
        MessageDigest sha1;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        byte[] usedKey = Arrays.copyOf(key, Math.min(keyLen, key.length));
        if (usedKey.length > BLOCK_SIZE) {
            usedKey = sha1.digest(usedKey);
        }
        byte[] block = Arrays.copyOf(usedKey, BLOCK_SIZE);
        byte[] innerPad = new byte[BLOCK_SIZE];
        byte[] outerPad = new byte[BLOCK_SIZE];
        for (int i = 0; i < BLOCK_SIZE; i++) {
            innerPad[i] = (byte) (block[i] ^ 0x36);
            outerPad[i] = (byte) (block[i] ^ 0x5c);
        }
        sha1.update(innerPad);
        sha1.update(data, 0, Math.min(dataLen, data.length));
        byte[] inner = sha1.digest();
        sha1.update(outerPad);
        sha1.update(inner);
        return sha1.digest();
    }
}
