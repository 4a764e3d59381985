// Stand-in for the Alibaba Cloud OSS SDK's OSSFederationToken: an STS token.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSFederationToken {
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String securityToken;
    private final String expiration;

    public OSSFederationToken(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    /**
     * Unlike the SDK's token, this stub exposes only the security token.
     */
    public String getSecurityToken() {
        return securityToken;
    }
}
