// Stand-in for the Alibaba Cloud OSS SDK's OSSClient: uploads a file with an HTTP PUT to
// <endpoint>/<bucket>/<key> (the endpoint the STS token names), with the security token from the
// credential provider, on a background thread; reports progress and the outcome.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSClient implements OSS {
    private final String endpoint;
    private final OSSFederationCredentialProvider credentialProvider;
    private final ClientConfiguration conf;

    public OSSClient(Context context, String endpoint, OSSFederationCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.conf = conf;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        // Each call runs on its own new thread and is never retried; this stub ignores the
        // configuration's retry and concurrency limits, which the SDK applies.
        OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<>();
        Thread thread = new Thread(() -> {
            try {
                OSSFederationToken token = credentialProvider.getValidFederationToken();
                if (token == null) throw new ClientException("no federation token");
                File file = new File(request.getUploadFilePath());
                // This stub puts the bucket in the URL path and sends only the security token,
                // with no signed Authorization header; the SDK addresses the bucket as a subdomain
                // of the endpoint by default and signs each request with the token's access key.
                HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + "/" + request.getBucketName() + "/" + request.getObjectKey()).openConnection();
                connection.setConnectTimeout(conf.connectionTimeout);
                connection.setReadTimeout(conf.socketTimeout);
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setRequestProperty("x-oss-security-token", token.getSecurityToken());
                connection.setFixedLengthStreamingMode(file.length());
                long sent = 0;
                try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0 && !task.isCanceled()) {
                        out.write(buffer, 0, n);
                        sent += n;
                        if (request.getProgressCallback() != null) {
                            request.getProgressCallback().onProgress(request, sent, file.length());
                        }
                    }
                }
                int code = connection.getResponseCode();
                connection.disconnect();
                if (task.isCanceled()) {
                    callback.onFailure(request, new ClientException("cancelled"), null);
                } else if (code == 200) {
                    callback.onSuccess(request, new PutObjectResult());
                } else {
                    callback.onFailure(request, null, new ServiceException(code, "upload refused"));
                }
            } catch (ClientException e) {
                callback.onFailure(request, e, null);
            } catch (Exception e) {
                callback.onFailure(request, new ClientException(e), null);
            }
        });
        thread.start();
        return task;
    }
}
