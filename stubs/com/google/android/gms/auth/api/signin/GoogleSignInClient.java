// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): gives the intent that starts a
// sign-in. Its action names no real activity: a run or test delivers the result itself to the
// caller's onActivityResult.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent("standin.google.SIGN_IN").setPackage(context.getPackageName());
    }
}
