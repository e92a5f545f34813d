// Stands in for the in-app billing helper: answers unpaid. Setup succeeds, the inventory holds
// only what a test put in testPurchases (handed over later on the main thread, as the real query
// answers), and every purchase flow fails.
package com.google.android.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import d.c.b.a.b_2;
import d.c.b.a.c_2;
import d.c.b.a.d_2;

public class IabHelper {
    /** Test hook: purchases by SKU that the inventory reports. Nothing in the app writes it. */
    public static Map<String, d_2> testPurchases = new HashMap<>();

    /** Setup done. */
    public boolean c;
    /** Async operation in progress. */
    public boolean h;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        c = true;
        // Always succeeds synchronously, unlike the library's asynchronous service binding.
        listener.onIabSetupFinished(new b_2(0, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> itemSkus, List<String> subsSkus,
                                    QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        final c_2 inventory = new c_2();
        inventory.b.putAll(testPurchases);
        // Never throws IabAsyncInProgressException and never sets h, unlike the library, so
        // overlapping queries are accepted.
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onQueryInventoryFinished(new b_2(0, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // Always fails at once and starts no billing screen.
        listener.onIabPurchaseFinished(new b_2(3, "Billing unavailable."), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false, unlike the library, which handles its own request code.
        return false;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(b_2 result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(b_2 result, c_2 inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(b_2 result, d_2 purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
    }
}
