// Stand-in for the LINE SDK (com.linecorp.linesdk): a permission a login asks for.
package com.linecorp.linesdk;

public class Scope {
    public static final Scope PROFILE = new Scope();

    private Scope() {
    }
}
