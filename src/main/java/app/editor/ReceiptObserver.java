/*
 * Declares three callbacks, one for each stage of a receipt post.
 */
package app.editor;

/**
 * Told how a NotificationReceiptTask's post goes.
 */
public interface ReceiptObserver {
    void onReceiptStarted();

    void onReceiptSucceeded();

    void onReceiptFailed();
}
