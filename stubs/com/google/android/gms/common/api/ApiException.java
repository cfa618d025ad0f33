// Stand-in for Google Play services (com.google.android.gms.common.api): a failure with a status
// code, e.g. GoogleSignInStatusCodes.SIGN_IN_CANCELLED.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    /**
     * Takes a bare code; the Play services class takes a Status object.
     */
    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
