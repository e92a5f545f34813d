/*
 * Declares a single callback, run once a hold on an element completes.
 */
package app.editor;

/**
 * Told when an element has been held long enough to open the move panel.
 */
public interface Refreshable {
    void refresh();
}
