// Stands in for Firebase Cloud Messaging's RemoteMessage: sender, data and an optional
// notification part, all given to the constructor.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    public String from;
    public Map<String, String> data;
    public Notification notification;

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        // Gives the map as passed, even null, while Firebase gives an empty map when the message
        // has no data.
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        public String title;
        public String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
