// Stand-in for Google sign-in: no account picker exists here. The picker's answer is the result
// intent of the sign-in request: EXTRA_ACCOUNT names the account that signs in, and without it the
// sign-in counts as cancelled (status 12501). The account gets a server auth code of its own.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (account == null || account.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        return Tasks.forResult(new GoogleSignInAccount(account, "google-code-" + account));
    }
}
