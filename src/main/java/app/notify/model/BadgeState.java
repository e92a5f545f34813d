package app.notify.model;

/**
 * Plain holder; color starts at 0 and selected at false.
 */
public class BadgeState {
    public int color;
    public boolean selected;
}
