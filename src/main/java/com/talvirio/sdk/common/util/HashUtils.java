/*
 * Hashes with MD5 into hex, and falls back to the decimal String.hashCode when MD5 is unavailable.
 */
package com.talvirio.sdk.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of a string as lower-case hex (cache file names, ids). */
public class HashUtils {
    public static String hash(String value) {
        // Null gives the empty string instead of throwing.
        if (value == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 stops negative bytes from sign-extending, and %02x pads each
                // byte, so 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(value.hashCode());
        }
    }
}
