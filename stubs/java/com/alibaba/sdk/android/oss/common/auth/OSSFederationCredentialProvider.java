// Stand-in for the Alibaba Cloud OSS SDK's OSSFederationCredentialProvider: supplies STS tokens.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

public abstract class OSSFederationCredentialProvider {
    public abstract OSSFederationToken getFederationToken() throws ClientException;
}
