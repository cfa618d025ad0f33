// Stand-in for the LINE SDK (com.linecorp.linesdk): the scopes a login asks for (no effect here).
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.List;

public class LineAuthenticationParams {
    private LineAuthenticationParams() {
    }

    public static final class Builder {
        /**
         * Scopes are dropped here, while LINE requests them at login.
         */
        public Builder scopes(List<Scope> scopes) {
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams();
        }
    }
}
