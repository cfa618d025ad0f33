// Stand-in for the Facebook SDK: a game request (only recipients are kept).
package com.facebook.share.model;

import java.util.List;

public final class GameRequestContent {
    private List<String> recipients;

    public List<String> getRecipients() {
        return recipients;
    }

    public static final class Builder {
        private final GameRequestContent content = new GameRequestContent();

        /**
         * Message and title are dropped here, though Facebook shows them in the request dialog.
         */
        public Builder setMessage(String message) {
            return this;
        }

        public Builder setTitle(String title) {
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            content.recipients = recipients;
            return this;
        }

        public GameRequestContent build() {
            return content;
        }
    }
}
