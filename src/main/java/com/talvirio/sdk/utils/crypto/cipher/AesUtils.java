/*
 * Symmetric encrypt and decrypt pair. Both derive the same AES key from the text key and use the
 * same cipher mode, so decrypt reverses encrypt when the keys are equal. Any failure, including
 * null text, a null key or bad Base64, returns null instead of throwing.
 */
package com.talvirio.sdk.utils.crypto.cipher;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES (ECB, PKCS5 padding) with a key derived from a text key; cipher text in Base64. */
public class AesUtils {
    private static SecretKeySpec key(String key) throws Exception {
        // The text key is hashed with SHA-256 and the first 16 of its 32 bytes are kept, which
        // gives a 128-bit AES key for a text key of any length.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        byte[] k = new byte[16];
        System.arraycopy(digest, 0, k, 0, 16);
        return new SecretKeySpec(k, "AES");
    }

    public static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(key));
            // PKCS5 padding rounds up to the next 16-byte block, so 5 bytes of text give 16 cipher
            // bytes, or 24 Base64 characters, and exactly 16 bytes give 32.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String base64, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(key));
            return new String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
