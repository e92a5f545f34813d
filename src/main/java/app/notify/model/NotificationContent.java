package app.notify.model;

/**
 * Plain holder for notification text and image URL; getMessage returns message.
 */
public class NotificationContent {
    public String title;
    public String subtitle;
    public String imageUrl;
    public String message;

    public NotificationContent() {
    }

    public String getMessage() {
        return message;
    }
}
