// Stand-in for the Alibaba Cloud OSS SDK's OSSProgressCallback: bytes sent so far.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
