package app.notify.model;

/**
 * Template strip entry: text is its image, visible marks the plain colour card, dismissible the chosen one.
 */
public class BannerNotice {
    public String  text;
    public boolean visible;
    public boolean dismissible;
    public String  front;
    public String  back;

    public BannerNotice() {
    }

    public String getText() {
        return text;
    }

    public boolean isVisible() {
        return visible;
    }
}
