package app.notify.model;

/**
 * Key with a boolean flag; flag is false until set.
 */
public class SettingEntry {
    public String  key;
    public boolean flag;
}
