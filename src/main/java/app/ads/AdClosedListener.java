/*
 * Callback run when an interstitial closes or when the manager skips showing one.
 */
package app.ads;

public interface AdClosedListener {
    void onAdClosed();
}
