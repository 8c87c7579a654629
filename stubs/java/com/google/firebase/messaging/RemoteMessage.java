// Stand-in for Firebase's RemoteMessage (no push service here): a data message, carrying its data map
// and no notification part.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return null;
    }

    public static class Notification {
        private Notification() {
        }

        public String getTitle() {
            return null;
        }

        public String getBody() {
            return null;
        }
    }
}
