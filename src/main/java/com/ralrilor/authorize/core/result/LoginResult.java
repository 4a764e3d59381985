package com.ralrilor.authorize.core.result;

/**
 * A finished sign-in: the provider's type (7 Facebook, 9 Google), its token and, when asked for,
 * the user's profile.
 */
public class LoginResult {
    private final int type;
    private final BaseToken token;
    private final BaseUser user;

    public LoginResult(int type, BaseToken token) {
        this(type, token, null);
    }

    public LoginResult(int type, BaseToken token, BaseUser user) {
        this.type = type;
        this.token = token;
        this.user = user;
    }

    public int getType() {
        return type;
    }

    public BaseToken getToken() {
        return token;
    }
}
