package app.notify.model;

/**
 * A store item: its asset path, and whether it is selected; isSelected returns selected as is.
 */
public class ToggleOption {
    public String  assetPath;
    public boolean selected;

    public ToggleOption() {
    }

    public boolean isSelected() {
        return selected;
    }
}
