/*
 * Uploads local files to OSS through the OSSClient SDK and reports their publish addresses through
 * UploadCallback. uploadFiles checks login and then uses the held token, or fetches one on an IO
 * thread. startUpload validates that token, stores it in tokenResult, builds the client once,
 * turns each path into a publish URL and runs an OssUploadTask. The single instance keeps
 * tokenResult, ossClient and the cancelled flag across calls, and CredentialProvider reads and
 * refreshes tokenResult whenever the SDK asks for credentials. Token problems map to codes 1004 to
 * 1011 and 2001, and upload problems map to 2000.
 */
package com.quavolin.selfie.camera.beauty.module.login.util;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.auth.sign.BloomApiClient;
import com.quavolin.selfie.camera.beauty.module.login.bean.ErrorCodeException;
import com.quavolin.selfie.camera.beauty.module.login.bean.OssTokenResult;
import com.quavolin.selfie.camera.beauty.module.login.bean.OssUploadTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 名称：OssUploader
 * 描述：OSS 上传器，提供获取 Token、初始化客户端与文件上传能力；
 * 用法：
 * - 调用 OssUploader.getInstance().uploadFiles(listOfPaths, new OssUploader.UploadCallback() {...})；
 * - 未登录时不会上传，会在回调 onFail 中返回错误码 -1；
 * - 上传成功后可通过 UploadCallback.onSuccess(List<String>) 获取发布地址列表；
 * - 取消时回调 onCancel，失败时回调 onFail 并携带发布地址列表。
 */
public class OssUploader {

    private OssUploader() {}

    /**
     * Built once by initOssClient from the first valid token and reused by every later upload, so
     * its endpoint stays the same even when a later token names another.
     */
    private OSSClient ossClient;
    /**
     * The last token that passed validateToken, set in startUpload and in CredentialProvider;
     * buildPublishUrl reads its prefix and CredentialProvider hands it to the SDK.
     */
    private OssTokenResult tokenResult;
    /**
     * The task of the most recent startUpload; each call replaces it.
     */
    private OssUploadTask uploadTask;
    /**
     * Volatile because the IO threads running startUpload read and write it; it gates the one-time
     * client setup.
     */
    private volatile boolean clientReady = false;
    /**
     * Checked before scheduling, before execute and in each task callback; while it is true,
     * progress is dropped and success or failure is reported as onCancel.
     */
    private volatile boolean cancelled = false;
    /**
     * Created once and given to the OSSClient, so the SDK keeps asking this same provider, which
     * shares tokenResult with the uploader.
     */
    private CredentialProvider credentialProvider;

    public static OssUploader getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The instance is made when Holder is first loaded, which happens on the first getInstance
     * call, and JVM class initialisation runs it only once.
     */
    private static class Holder {
        // 单例持有类
        private static final OssUploader INSTANCE = new OssUploader();
    }

    /**
     * The OSS SDK calls getFederationToken on this provider whenever it has no cached token or its
     * cached one has expired.
     */
    class CredentialProvider extends OSSFederationCredentialProvider {
        @Override
        public OSSFederationToken getFederationToken() throws ClientException {

            // With no token cached in the SDK yet, this is the first request, so the held
            // tokenResult is handed over without a network call; once the SDK holds a cached
            // token, a call here means it needs a new one and a fetch follows.
            if (getCachedToken() == null && tokenResult != null) {
                return new OSSFederationToken(tokenResult.getAccessKeyId(), tokenResult.getAccessKeySecret(), tokenResult.getSecurityToken(), tokenResult.getExpiration());
            }

            // The fetch is synchronous and its result is stored only after validation. A null or
            // invalid result returns null to the SDK, and the held token stays.
            OssTokenResult fetched = fetchToken();
            ErrorCodeException ex = validateToken(fetched);
            if (ex == null) {
                tokenResult = fetched;
                return new OSSFederationToken(tokenResult.getAccessKeyId(), tokenResult.getAccessKeySecret(), tokenResult.getSecurityToken(), tokenResult.getExpiration());
            }
            return null;
        }
    }

    /**
     * Requests a token synchronously from ApiUrls.OSS_TOKEN_URL with params built from an empty
     * string and parses the reply into OssTokenResult. It blocks the calling thread and is called
     * from the IO task in uploadFiles and from getFederationToken.
     */
    private OssTokenResult fetchToken() {
        HashMap<String, Object> params = BloomApiClient.getInstance().buildParams("");
        okhttp3.Response okResponse = BloomApiClient.getInstance().executeSync(ApiUrls.OSS_TOKEN_URL, params);
        return BloomApiClient.getInstance().parseResponse(okResponse, OssTokenResult.class);
    }

    /**
     * The name is EncryptUtils.encryptMD5ToString(name + "_" + millis) lowercased, with the original extension kept. For
     * example, "a.jpg" becomes EncryptUtils.encryptMD5ToString("a_<millis>") lowercased plus ".jpg". A file name without
     * a dot keeps its whole name and gets no extension. An empty path returns "".
     */
    private String buildObjectName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        File file = new File(filePath);
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf('.');
        String namePart = dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
        String ext = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
        String base = EncryptUtils.encryptMD5ToString(namePart + "_" + System.currentTimeMillis()).toLowerCase();
        return base + ext;
    }

    /**
     * Builds prefix + "bloom" + separator + the current date as yyyy/MM/dd + separator + object
     * name, which on Android, where File.separator is "/", gives prefix + "bloom/" + date + "/" +
     * hash + ".jpg". tokenResult must already be set, and startUpload sets it before building
     * URLs. A null or empty path ends the URL with the separator, because buildObjectName returns
     * "" for it.
     */
    private String buildPublishUrl(String filePath) {
        String prefix = tokenResult.getPrefix();
        String dateStr = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(new Date());
        String objectName = buildObjectName(filePath);
        return prefix + "bloom" + File.separator + dateStr + File.separator + objectName;
    }

    /**
     * A null path still counts as one entry in the singleton list, so it passes the empty-list
     * check and reaches startUpload.
     */
    public void uploadFile(String filePath, UploadCallback callback) {
        uploadFiles(Collections.singletonList(filePath), callback);
    }

    /**
     * The checks run in order: not logged in gives error -1, then an empty or null list gives
     * onSuccess(null). Neither case calls onStart.
     */
    public void uploadFiles(List<String> paths, UploadCallback callback) {
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.onFail(null, new ErrorCodeException(-1, "user not login"));
            }
            return;
        }

        if (paths == null || paths.size() <= 0) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        // Cleared on each call so that a cancel left over from an earlier upload does not cancel
        // this one.
        cancelled = false;

        if (callback != null)
            callback.onStart();

        // Read once into a local, so the branch and startUpload use the same token. A held token
        // is reused without an expiry check here; startUpload validates it, and CredentialProvider
        // refreshes it when the SDK asks.
        OssTokenResult oldResult = tokenResult;
        if (oldResult == null) {
            // No token is held yet, so one is fetched on an IO thread. A null result becomes 2001
            // here, while content checks on a non-null token happen in startUpload.
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<OssTokenResult>() {
                @Override
                public OssTokenResult doInBackground() throws Throwable {
                    return fetchToken();
                }

                @Override
                public void onSuccess(OssTokenResult result) {
                    if (result != null) {
                        startUpload(result, paths, callback);
                    } else {
                        if (callback != null) {
                            callback.onFail(null,new ErrorCodeException(2001, "OssTokenResult is null"));
                        }
                    }
                }

                // A thrown fetch, such as a network error, is reported as 2001 with the
                // throwable's text and no URL list.
                @Override
                public void onFail(Throwable t) {
                    if (callback != null) {
                        callback.onFail(null, new ErrorCodeException(2001, String.valueOf(t)));
                    }
                }
            });

        } else {
            startUpload(oldResult, paths, callback);

        }
    }

    /**
     * Validation, client setup, URL building and the upload all run on an IO thread; a cancel seen
     * before scheduling reports onCancel and nothing else happens.
     */
    private void startUpload(OssTokenResult currentToken, List<String> paths, UploadCallback callback) {
        if (cancelled) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }

        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                ErrorCodeException ex = validateToken(currentToken);
                if (ex == null) { // token  vaild

                    // Stored before the URLs are built because buildPublishUrl reads tokenResult's
                    // prefix; on the first upload tokenResult would otherwise still be null.
                    tokenResult = currentToken;

                    // Client setup runs once; later tokens reuse the existing client, which gets
                    // fresh credentials through CredentialProvider.
                    if (!clientReady || ossClient == null) {
                        initOssClient(currentToken);
                        clientReady = true;
                    }

                    // Each path's publish URL is fixed here and carried in its UploadInfo, since
                    // calling buildPublishUrl again would hash a new timestamp and give a
                    // different name.
                    List<OssUploadTask.UploadInfo> infos = new ArrayList<>();
                    for (String originPath : paths) {
                        OssUploadTask.UploadInfo uploadInfo = new OssUploadTask.UploadInfo();
                        uploadInfo.path = originPath;
                        uploadInfo.publishUrl = buildPublishUrl(originPath);
                        infos.add(uploadInfo);
                    }

                    uploadTask = new OssUploadTask(ossClient, currentToken, infos, new OssUploadTask.UploadTaskCallback() {
                        @Override
                        public void onFail(HashMap<String, OssUploadTask.UploadInfo> map) {
                            // Addresses are gathered in input order for each path that the task's
                            // map contains, so the list can be shorter than paths.
                            List<String> publishUrls = new ArrayList<>();
                            for (String originPath : paths) {
                                OssUploadTask.UploadInfo uploadInfo = map.get(originPath);
                                if (uploadInfo != null) {
                                    publishUrls.add(uploadInfo.publishUrl);
                                }
                            }

                            if (cancelled) {
                                if (callback != null) {
                                    callback.onCancel();
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFail(publishUrls, new ErrorCodeException(2000, ""));
                                }
                            }
                        }

                        @Override
                        public void onProgress(float progress) {
                            if (!cancelled) {
                                if (callback != null) {
                                    callback.onProgress(progress);
                                }
                            }
                        }

                        @Override
                        public void onSuccess(HashMap<String, OssUploadTask.UploadInfo> map) {
                            List<String> publishUrls = new ArrayList<>();
                            for (String originPath : paths) {
                                OssUploadTask.UploadInfo uploadInfo = map.get(originPath);
                                if (uploadInfo != null) {
                                    publishUrls.add(uploadInfo.publishUrl);
                                }
                            }

                            // A cancel reports onCancel instead of onSuccess, even after every
                            // file is stored.
                            if (cancelled) {
                                if (callback != null) {
                                    callback.onCancel();
                                }
                            } else {
                                if (callback != null) {
                                    callback.onSuccess(publishUrls);
                                }
                            }
                        }
                    });

                    // A cancel that arrives during setup stops before execute and reports
                    // onCancel.
                    if (cancelled) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    } else {
                        uploadTask.execute();
                    }

                } else {
                    // An invalid token is reported from this background task with its 1004 to 1011
                    // code and no URL list, and tokenResult keeps its old value.
                    if (callback != null) {
                        callback.onFail(null, ex);
                    }
                }

                return null;
            }

            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFail(Throwable t) {
                if (callback != null) {
                    callback.onFail(null, new ErrorCodeException(2000, String.valueOf(t)));
                }
            }
        });

    }


    /**
     * Sets 15-second connect and socket timeouts, at most 5 concurrent requests and 2 retries,
     * then builds the client on the token's endpoint using the single shared provider.
     */
    private void initOssClient(OssTokenResult token) {

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);

        if (credentialProvider == null) {
            credentialProvider = new CredentialProvider();
        }

        ossClient = new OSSClient(Utils.getApp(), token.getEndpoint(), credentialProvider, conf);
    }

    /**
     * Returns null for a usable token; otherwise it returns an exception for the first check that
     * fails, in this order: null token 1004, statusCode other than "200" 1005, then empty
     * endpoint, accessKeyId, accessKeySecret, securityToken, bucket and prefix as 1006 to 1011. A
     * token with statusCode "200" and an empty bucket gives 1010, and a null statusCode gives 1005
     * with "invalid statusCode null".
     */
    private ErrorCodeException validateToken(OssTokenResult token) {
        if (token == null) {
            return new ErrorCodeException(1004, "ossTokenResult is null");
        } else {
            String statusCode = token.getStatusCode();
            String endpoint = token.getEndpoint();
            String accessId = token.getAccessKeyId();
            String accessKey = token.getAccessKeySecret();
            String securityToken = token.getSecurityToken();
            String bucket = token.getBucket();
            String prefix = token.getPrefix();

            if (!TextUtils.equals(statusCode, "200")) {
                return new ErrorCodeException(1005, "invalid statusCode " + statusCode);
            } else if (TextUtils.isEmpty(endpoint)) {
                return new ErrorCodeException(1006, "endpoint is empty");
            } else if (TextUtils.isEmpty(accessId)) {
                return new ErrorCodeException(1007, "accessKeyId is empty");
            } else if (TextUtils.isEmpty(accessKey)) {
                return new ErrorCodeException(1008, "accessKeySecret is empty");
            } else if (TextUtils.isEmpty(securityToken)) {
                return new ErrorCodeException(1009, "securityToken is empty");
            } else if (TextUtils.isEmpty(bucket)) {
                return new ErrorCodeException(1010, "bucket is empty");
            } else if (TextUtils.isEmpty(prefix)) {
                return new ErrorCodeException(1011, "prefix is empty");
            }
        }

        return null;
    }

    /**
     * publishUrls is null when the upload fails before any task runs. onSuccess receives null for
     * an empty input list.
     */
    public interface UploadCallback {
        void onStart();

        /**
         * startUpload forwards progress here only while the upload is not cancelled.
         */
        void onProgress(float progress);

        void onCancel();

        void onSuccess(List<String> publishUrls);

        void onFail(List<String> publishUrls, ErrorCodeException ex);
    }
}
