package app.notify.model;

/**
 * Plain holder; badgeCount starts at 0 and visible at false.
 */
public class BadgeState {
    public int badgeCount;
    public boolean visible;
}
