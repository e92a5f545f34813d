/*
 * Plain holder for a selectable option: its value, name and selected flag.
 */
package app.notify.model;

public class OptionItem {
    public OptionItem() {
    }

    public String  value;
    public String  name;
    public boolean selected;
}
