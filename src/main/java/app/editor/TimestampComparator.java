/*
 * Compares b to a, which reverses the order, so a larger lastModified sorts first. Long.compare
 * also avoids overflow from subtraction.
 */
package app.editor;

import app.notify.model.DraftRecord;

import java.util.Comparator;

/**
 * Drafts newest first.
 */
public class TimestampComparator implements Comparator<DraftRecord> {
    @Override
    public int compare(DraftRecord a, DraftRecord b) {
        return Long.compare(b.lastModified, a.lastModified);
    }
}
