package app.notify.model;

/**
 * Template strip entry: its image, whether it is the plain colour card, whether it is the chosen one.
 */
public class BannerNotice {
    public String  imagePath;
    public boolean plainCard;
    public boolean selected;
    public String  front;
    public String  back;

    public BannerNotice() {
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isPlainCard() {
        return plainCard;
    }
}
