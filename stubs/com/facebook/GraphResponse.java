// Stand-in for the Facebook SDK: a Graph API answer {"data": ...}, or its error.
package com.facebook;

import org.json.JSONObject;

import java.util.Map;

public class GraphResponse {
    private final JSONObject json;
    private final Error error;

    GraphResponse(Object data, String path) {
        json = data == null ? null : new JSONObject(Map.of("data", data));
        // Errors come only from null data here, not from a server reply.
        error = data == null ? new Error("no " + path + " for this token") : null;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    public Error getError() {
        return error;
    }

    public static final class Error {
        private final String message;

        Error(String message) {
            this.message = message;
        }

        public String getErrorMessage() {
            return message;
        }
    }
}
