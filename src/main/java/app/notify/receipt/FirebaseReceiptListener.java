/*
 * A ReceiptObserver whose constructor ignores the messaging service and whose three callbacks do
 * nothing, so receipt outcomes are dropped.
 */
package app.notify.receipt;

import business.card.maker.scopic.messaging.MyFirebaseMessagingService;

import app.editor.ReceiptObserver;

public class FirebaseReceiptListener implements ReceiptObserver {
    public FirebaseReceiptListener(MyFirebaseMessagingService messagingService) {
    }

    public void onReceiptStarted() {
    }

    public void onReceiptSucceeded() {
    }

    public void onReceiptFailed() {
    }
}
