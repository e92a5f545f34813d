/*
 * Orders SettingEntry values by String.compareTo on their names, which compares character by
 * character and is case-sensitive.
 */
package app.editor;

import app.notify.model.SettingEntry;

import java.util.Comparator;

/**
 * Gallery entries by name (the export time), so older cards come first.
 */
public class NameComparator implements Comparator<SettingEntry> {
    @Override
    public int compare(SettingEntry a, SettingEntry b) {
        return a.name.compareTo(b.name);
    }
}
