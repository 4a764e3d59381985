// Stand-in for the Alibaba Cloud OSS SDK's ClientException: the upload failed on this side.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }

    public ClientException(Throwable cause) {
        super(cause);
    }
}
