/*
 * Builds a request signature by joining four values with underscores and taking the MD5 hex of the
 * result.
 */
package com.quavolin.selfie.camera.beauty.module.pay.billing;

public class RequestSigner {

    public static String sign(String productId, String obfuscatedAccountId, String obfuscatedProfileId, String token) {
        // Values "p", "a", "b" and "t" become "p_a_b_t", and a null argument is written as "null";
        // getBytes then uses the platform default charset.
        token = String.format("%s_%s_%s_%s", productId, obfuscatedAccountId, obfuscatedProfileId, token);
        return Md5Utils.md5Hex(token.getBytes());
    }
}
