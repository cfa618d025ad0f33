// Stand-in for the LINE SDK (com.linecorp.linesdk): why a LINE call did not succeed.
package com.linecorp.linesdk;

public class LineApiError {
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LineApiError{message=" + message + "}";
    }
}
