package app.notify.model;

/**
 * Banner text with an optional action; visible and dismissible start false.
 */
public class BannerNotice {
    public String  text;
    public boolean visible;
    public boolean dismissible;
    public String  actionTitle;
    public String  actionUrl;

    public BannerNotice() {
    }

    public String getText() {
        return text;
    }

    public boolean isVisible() {
        return visible;
    }
}
