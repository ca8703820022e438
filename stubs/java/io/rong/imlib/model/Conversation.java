// Stand-in for RongCloud IMLib (io.rong.imlib.model.Conversation): the conversation types the app names.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        /**
         * The name used as the last path segment of rong://<package>/conversation/<name>.
         */
        public String getName() {
            return name;
        }
    }
}
