/*
 * Encrypts with a public key and decrypts with a private key, both supplied as Base64 text. Each
 * call decodes its key and builds a fresh cipher. It returns Base64 or UTF-8 text, or null on any
 * failure, such as a malformed key or input too long for the key.
 */
package com.talvirio.sdk.utils.crypto.cipher;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA (PKCS#1 padding) with Base64 keys (X.509 public, PKCS#8 private); data in Base64. */
public class RsaUtils {
    public static String encrypt(String text, String publicKey) {
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // PKCS#1 padding uses 11 bytes of each block, so a 2048-bit key encrypts at most 245
            // bytes of UTF-8 text; longer text fails and returns null.
            cipher.init(Cipher.ENCRYPT_MODE, factory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String base64, String privateKey) {
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            // The decrypted bytes are read as UTF-8, matching how encrypt turned the text into
            // bytes.
            return new String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
