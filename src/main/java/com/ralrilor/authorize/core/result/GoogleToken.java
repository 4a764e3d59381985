package com.ralrilor.authorize.core.result;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * The Google account of a sign-in; its access token comes from exchanging the server auth code.
 */
public class GoogleToken extends BaseToken {
    private GoogleSignInAccount signInAccount;

    public static GoogleToken parse(GoogleSignInAccount account) {
        GoogleToken token = new GoogleToken();
        token.signInAccount = account;
        return token;
    }

    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }
}
