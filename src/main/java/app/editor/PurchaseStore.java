/*
 * Wraps the app's private SharedPreferences for purchase flags and cached prices. Each getInstance
 * call builds a new wrapper over the same prefs file, so the object holds no state of its own
 * beyond the prefs handle.
 */
package app.editor;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppUtils;

/**
 * Purchase state and store prices, kept in the prefs named after the package: "is_purchased"
 * (ads removed), "is_purchased_all" (every item), "<type>_purchased" (one store type) and
 * "<sku>_price".
 */
public class PurchaseStore {
    public SharedPreferences prefs;

    public PurchaseStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static PurchaseStore getInstance(Context context) {
        return new PurchaseStore(context);
    }

    /** Ads removed. */
    public boolean isPurchased() {
        return prefs.getBoolean("is_purchased", false);
    }

    public boolean isAllPurchased() {
        return prefs.getBoolean("is_purchased_all", false);
    }

    /** One store type ("template", "logo", "symbol", "line") bought, or everything. */
    public boolean isPurchased(String type) {
        // Example: if only "is_purchased_all" is true, isPurchased("logo") returns true even
        // though the logo key was never written. The ads flag from isPurchased() does not count
        // here.
        return prefs.getBoolean(AppUtils.getPurchasedKey(type), false) || isAllPurchased();
    }

    public void unlock(String type) {
        // apply() writes asynchronously, but later reads of these prefs in the same process
        // already see the new value.
        prefs.edit().putBoolean(AppUtils.getPurchasedKey(type), true).apply();
    }

    public void savePrice(String sku, String price) {
        prefs.edit().putString(sku + "_price", price).apply();
    }

    public String getPrice(String sku) {
        // Returns an empty string when no price has been saved for that sku.
        return prefs.getString(sku + "_price", "");
    }
}
