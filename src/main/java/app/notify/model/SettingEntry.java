package app.notify.model;

/**
 * An exported card: its folder name, and whether it is selected (false until set).
 */
public class SettingEntry {
    public String  name;
    public boolean selected;
}
