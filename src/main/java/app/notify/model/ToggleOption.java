package app.notify.model;

/**
 * Label with an on/off state; isEnabled returns enabled as is.
 */
public class ToggleOption {
    public String  label;
    public boolean enabled;

    public ToggleOption() {
    }

    public boolean isEnabled() {
        return enabled;
    }
}
