/*
 * Uploads a list of local files to an object storage bucket in parallel, one asynchronous put per
 * file, and reports combined progress and one final outcome. execute first fills a path-keyed map
 * with the caller's UploadInfo entries, then starts every upload; the SDK callbacks update those
 * same entries in place through that shared map. The result goes to the callback once every entry
 * is finished, and cancel stops the tasks already started.
 */
package com.quavolin.selfie.camera.beauty.module.login.bean;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class OssUploadTask {
    private OSS oss;
    private final OssTokenResult ossTokenResult;
    private final UploadTaskCallback callback;
    /**
     * The caller's entries; publishUrl goes in as the object key and path names the local file.
     */
    private List<UploadInfo> uploadInfoList = new ArrayList<>();
    /**
     * The same entries keyed by path; progress, completion and the final report all count this
     * map, not the list.
     */
    private HashMap<String, UploadInfo> uploadInfoHashMap = new HashMap<>();
    private boolean reported;

    public OssUploadTask(OSS oss, OssTokenResult ossTokenResult, List<UploadInfo> uploadInfoList, UploadTaskCallback callback) {
        this.oss = oss;
        this.ossTokenResult = ossTokenResult;
        this.uploadInfoList = uploadInfoList;
        this.callback = callback;
    }

    public static class UploadInfo {
        public static final int STATE_SUC = 1;
        public static final int STATE_FAIL = 2;
        public String publishUrl;
        /**
         * Stays 0 until the upload ends, then becomes STATE_SUC or STATE_FAIL; isFinished is true
         * for either.
         */
        public int state = 0;//1成功 2失败
        /**
         * Percent from 0 to 100 for this file, written from the progress callback.
         */
        public float progress;
        public String path;
        public ErrorCodeException errorCodeException;

        public boolean isFinished() {
            return state == STATE_SUC || state == STATE_FAIL;
        }

        public boolean isSuc() {
            return state == STATE_SUC;
        }
    }

    /**
     * One task per started upload, in start order; cancel walks this list.
     */
    private List<OSSAsyncTask<PutObjectResult>> taskList = new ArrayList();

    /**
     * Starts one put of the local file at path under objectKey in the token's bucket; the
     * callbacks find the entry again by path.
     */
    private void executeUpload(String objectKey, String path) {

        PutObjectRequest put = new PutObjectRequest(ossTokenResult.getBucket(), objectKey, path);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // A zero total gives 0 instead of dividing by zero.
                float progress = totalSize != 0 ? (float) currentSize / totalSize : 0;
                UploadInfo uploadInfo = uploadInfoHashMap.get(path);
                if (uploadInfo != null) {
                    uploadInfo.progress = progress * 100;
                }
                // Overall percent is the mean over the map, with finished entries counted as 100:
                // two files, one done and one at 40, give (100 + 40) / 2 = 70. A failed file also
                // counts as 100.
                float progressSum = 0;
                Set<String> keySet = uploadInfoHashMap.keySet();
                for (String key : keySet) {
                    UploadInfo value = uploadInfoHashMap.get(key);
                    if (value.isFinished()) {
                        progressSum += 100f;
                    } else
                        progressSum += value.progress;

                }
                if (callback != null)
                    callback.onProgress(progressSum / uploadInfoHashMap.size());

            }
        });
        OSSAsyncTask<PutObjectResult> task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                UploadInfo uploadInfo = uploadInfoHashMap.get(path);
                if (uploadInfo != null) {
                    uploadInfo.state = UploadInfo.STATE_SUC;
                    // Keeps the key that the file was stored under, which is the value the upload
                    // was started with.
                    uploadInfo.publishUrl = objectKey;
                }
                EventTracker.getInstance().logNetRequestSuccess("aliyuhn-oss", "upload_file_suc");
                reportIfDone();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                UploadInfo uploadInfo = uploadInfoHashMap.get(path);
                if (uploadInfo != null) {
                    uploadInfo.state = UploadInfo.STATE_FAIL;
                    if (clientException != null) {
                        // Client errors get code 1011 and service errors 1012; recording sits
                        // inside try so that a tracker error cannot stop reportIfDone.
                        uploadInfo.errorCodeException = new ErrorCodeException(1011, clientException);
                        EventTracker.getInstance().logNetRequestFail("aliyuhn-oss", "1011", "clientExcepion");
                        try {
                            EventTracker.recordException(clientException);
                        } catch (Exception e) {

                        }
                    }
                    // Checked after the client exception, so when both are present the entry keeps
                    // the 1012 one.
                    if (serviceException != null) {
                        uploadInfo.errorCodeException = new ErrorCodeException(1012, serviceException);
                        EventTracker.getInstance().logNetRequestFail("aliyuhn-oss", "1012", "serviceException");
                        try {
                            EventTracker.recordException(serviceException);
                        } catch (Exception e) {

                        }
                    }
                }
                reportIfDone();
            }
        });

        taskList.add(task);

    }

    /**
     * Once, after the last file finishes: onSuccess if none failed, otherwise onFail. The files end
     * on the SDK's threads, so two can finish together; the result is still reported once.
     */
    private synchronized void reportIfDone() {
        int completeCount = 0;
        boolean hasFailed = false;
        for (UploadInfo value : uploadInfoHashMap.values()) {
            if (value.isFinished()) {
                completeCount++;
            }
            // Any failure sends the whole map to onFail, successes included, so the caller reads
            // each entry's state.
            if (UploadInfo.STATE_FAIL == value.state) {
                hasFailed = true;
            }
        }
        // With no callback the flag stays unset and nothing is reported.
        if (reported || completeCount != uploadInfoHashMap.size() || callback == null) {
            return;
        }
        reported = true;
        if (!hasFailed) {
            callback.onSuccess(uploadInfoHashMap);
        } else {
            callback.onFail(uploadInfoHashMap);
        }
    }

    public interface UploadTaskCallback {
        void onProgress(float progress);

        void onFail(HashMap<String, UploadInfo> uploadInfoHashMap);

        void onSuccess(HashMap<String, UploadInfo> uploadInfoHashMap);
    }

    /**
     * Cancels every task started so far; it does not touch the entries or the reported flag.
     */
    public void cancel() {
        if (MiscUtils.isNotEmpty(taskList)) {
            for (int i = 0; i < taskList.size(); i++) {
                OSSAsyncTask<PutObjectResult> task = taskList.get(i);
                if (task != null) {
                    task.cancel();
                }
            }
        }
    }

    public void execute() {
        // Entries are keyed by path, so two entries with the same path share one map slot. An
        // empty list starts nothing and never calls back. Every entry is in the map before the
        // first upload starts, so a quick first file is not taken for the last.
        for (UploadInfo uploadInfo : uploadInfoList) {
            uploadInfoHashMap.put(uploadInfo.path, uploadInfo);
        }
        for (UploadInfo uploadInfo : uploadInfoList) {
            executeUpload(uploadInfo.publishUrl, uploadInfo.path);
        }
    }

}
