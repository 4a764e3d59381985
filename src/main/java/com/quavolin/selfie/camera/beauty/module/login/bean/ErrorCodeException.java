package com.quavolin.selfie.camera.beauty.module.login.bean;

/**
 * A failure of the post and upload paths, with the code that tells where it happened.
 */
public class ErrorCodeException extends Exception {
    private final int code;

    public ErrorCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ErrorCodeException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
