// Stand-in for the LINE SDK (com.linecorp.linesdk): the login intent names no real
// activity (a run or test delivers the result to the caller's onActivityResult itself); the
// result is SUCCESS for the account named by system property "standin.line.account", else CANCEL.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {
    private LineLoginApi() {
    }

    /**
     * params is not read here, while the LINE SDK builds its login request from it.
     */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent("standin.line.LOGIN").setPackage(context.getPackageName()).putExtra("channelId", channelId);
    }

    /** The intent's content is not read: the account comes from the system property. */
    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        String account = System.getProperty("standin.line.account");
        if (account == null || account.isEmpty()) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, new LineApiError("user cancel"));
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(account), null);
    }
}
