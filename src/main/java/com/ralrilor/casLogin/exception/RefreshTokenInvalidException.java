package com.ralrilor.casLogin.exception;

/**
 * The login server rejected the refresh token (business code 10404).
 */
public class RefreshTokenInvalidException extends Exception {
    private final int code;

    public RefreshTokenInvalidException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
