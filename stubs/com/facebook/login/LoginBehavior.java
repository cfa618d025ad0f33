// Stand-in for the Facebook SDK (com.facebook.login): how a login is shown (no effect here).
package com.facebook.login;

public enum LoginBehavior {
    WEB_ONLY
}
