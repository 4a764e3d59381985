/*
 * Holds eight strings for an object storage upload token: endpoint, bucket, key id and secret,
 * security token, expiration, prefix and status code, each with a getter and a setter. No field is
 * checked or converted; OssUploadTask reads only the bucket, to name where each put goes.
 */
package com.quavolin.selfie.camera.beauty.module.login.bean;

public class OssTokenResult {

    private String SecurityToken;
    private String Endpoint;
    private String Bucket;
    private String AccessKeyId;
    private String AccessKeySecret;
    /**
     * Kept as plain text; nothing in this class parses or compares it.
     */
    private String Expiration;
    private String Prefix;
    private String StatusCode;

    public String getSecurityToken() {
        return SecurityToken;
    }

    public String getEndpoint() {
        return Endpoint;
    }

    public String getBucket() {
        return Bucket;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public String getExpiration() {
        return Expiration;
    }

    public String getPrefix() {
        return Prefix;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setSecurityToken(String SecurityToken) {
        this.SecurityToken = SecurityToken;
    }

    public void setEndpoint(String Endpoint) {
        this.Endpoint = Endpoint;
    }

    public void setBucket(String Bucket) {
        this.Bucket = Bucket;
    }

    public void setAccessKeyId(String AccessKeyId) {
        this.AccessKeyId = AccessKeyId;
    }

    public void setAccessKeySecret(String AccessKeySecret) {
        this.AccessKeySecret = AccessKeySecret;
    }

    public void setExpiration(String Expiration) {
        this.Expiration = Expiration;
    }

    public void setPrefix(String Prefix) {
        this.Prefix = Prefix;
    }

    public void setStatusCode(String StatusCode) {
        this.StatusCode = StatusCode;
    }

    @Override
    public String toString() {
        // Joins all eight fields in declaration order as Name='value'; an unset field prints as
        // null inside the quotes.
        return "OssTokenResult{" +
                "SecurityToken='" + SecurityToken + '\'' +
                ", Endpoint='" + Endpoint + '\'' +
                ", Bucket='" + Bucket + '\'' +
                ", AccessKeyId='" + AccessKeyId + '\'' +
                ", AccessKeySecret='" + AccessKeySecret + '\'' +
                ", Expiration='" + Expiration + '\'' +
                ", Prefix='" + Prefix + '\'' +
                ", StatusCode='" + StatusCode + '\'' +
                '}';
    }
}
