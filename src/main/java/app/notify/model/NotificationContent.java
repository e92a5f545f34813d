package app.notify.model;

/**
 * An app of the more-apps list: icon URL, name, description and package.
 */
public class NotificationContent {
    public String iconUrl;
    public String name;
    public String description;
    public String packageName;

    public NotificationContent() {
    }

    public String getPackageName() {
        return packageName;
    }
}
