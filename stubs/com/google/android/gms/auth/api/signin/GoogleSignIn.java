// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): the sign-in result is the account
// named by system property "standin.google.account"; without it the sign-in is cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    /** The intent's content is not read: the account comes from the system property. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String account = System.getProperty("standin.google.account");
        if (account == null || account.isEmpty()) {
            return Tasks.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        return Tasks.forResult(new GoogleSignInAccount(account));
    }
}
