// Stand-in for the Alibaba Cloud OSS SDK's OSSFederationCredentialProvider: supplies STS tokens and
// keeps the last valid one.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

public abstract class OSSFederationCredentialProvider {
    private volatile OSSFederationToken cachedToken;

    public abstract OSSFederationToken getFederationToken() throws ClientException;

    public OSSFederationToken getCachedToken() {
        return cachedToken;
    }

    public OSSFederationToken getValidFederationToken() throws ClientException {
        OSSFederationToken token = getFederationToken();
        cachedToken = token;
        return token;
    }
}
