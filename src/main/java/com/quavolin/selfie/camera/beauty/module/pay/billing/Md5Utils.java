/*
 * Hashes a byte array with MD5 and returns the 16-byte digest as a 32-character lowercase hex
 * string, or null when hashing fails.
 */
package com.quavolin.selfie.camera.beauty.module.pay.billing;

import java.security.MessageDigest;

public class Md5Utils {

    public static String md5Hex(byte[] bytes) {
        char[] digits = "0123456789abcdef".toCharArray();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            bytes = md5.digest();
            // Each of the 16 digest bytes becomes two hex characters.
            char[] hexChars = new char[32];
            int charIndex = 0;
            int byteIndex = 0;

            while (true) {
                if (byteIndex >= 16) {
                    return new String(hexChars);
                }

                byte v = bytes[byteIndex];
                int tmp = charIndex + 1;
                // The high nibble is written first, then the low nibble at the next index, so the
                // byte 0xAB becomes "a" then "b".
                hexChars[charIndex] = digits[v >>> 4 & 15];
                charIndex = tmp + 1;
                hexChars[tmp] = digits[v & 15];
                ++byteIndex;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as MD5 being unavailable, is printed and turns into a null
            // result.
            return null;
        }
    }
}
