/*
 * Shows a grid of 63 line images for the editor and sells them together as one in-app item,
 * "buy_line". onCreate reads the item size and starts the billing helper, and once setup succeeds
 * it queries the inventory. A valid owned item or a finished purchase goes through
 * onLinePurchased, which unlocks "line" in PurchaseStore, hides the buy button and refreshes the
 * edit panel. A tap on the grid either sends the chosen asset path to the edit panel and hides the
 * store, or, while the item is locked, flashes the buy button.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;

import business.card.maker.scopic.R;
import business.card.maker.scopic.activity.MainActivity;
import business.card.maker.scopic.activity.StartActivity;

import com.google.android.billing.IabHelper;

import java.util.ArrayList;
import java.util.List;

import app.notify.model.ToggleOption;
import template.adapter.LineAdapter;
import app.editor.PurchaseStore;
import app.editor.EditPanel;
import app.util.AppUtils;
import helpers.Logger;

public class LineStoreFragment extends Fragment implements View.OnClickListener {
    // item line
    public LineAdapter lineAdapter;
    /**
     * Cell size in pixels, read from the "size" argument in onCreate; each grid column is twice
     * this wide, and the adapter receives it as well.
     */
    public int itemSize;
    /**
     * Filled by loadLines in the same order the adapter shows, so the position passed to
     * onItemClick selects the matching entry.
     */
    public List<ToggleOption> lineItems;

    /**
     * Created in onCreate; every billing callback checks it for null before acting.
     */
    public IabHelper billingHelper;

    public MainActivity mainActivity;
    public PurchaseStore preferences;

    public ViewGroup buyButton;
    /**
     * Not assigned in this class; itemListener needs it, while onLinePurchased skips the panel
     * refresh when it is null.
     */
    public EditPanel editPanel;
    /**
     * Cleared when a purchase flow is launched and set again in onActivityResult, so repeated taps
     * on the buy button start no second flow in between.
     */
    public boolean clickable = true;
    public TextView priceText;

    public LineAdapter.LineListener itemListener = new LineAdapter.LineListener() {
        // Checks both the stored purchase flag for "line" and the all-items unlock; only when both
        // are missing does the tap stop at the twinkle animation.
        public void onItemClick(int i) {
            // - If one of our features is not purchased
            // highlight the buy button
            if (!LineStoreFragment.this.preferences.prefs.getBoolean("line" + "_purchased", false)
                    && !LineStoreFragment.this.preferences.isAllPurchased()) {
                LineStoreFragment.this.buyButton.startAnimation(AnimationUtils.loadAnimation(LineStoreFragment.this.mainActivity, R.anim.twinkling));
                return;
            }
            // if is purchased, choose the item
            LineStoreFragment.this.editPanel.listener.onLineChanged(LineStoreFragment.this.lineItems.get(i).assetPath, true, i);
            // deselect sticker selection
            LineStoreFragment.this.editPanel.selectLine(-1);
            // The store is hidden only after the line has been applied and the selection reset.
            LineStoreFragment.this.closeFragment();
        }
    };

    /**
     * Runs when the inventory query started from onCreate finishes; it can only unlock the line,
     * never lock it again, so a query where result.a() is true just logs and leaves any earlier
     * unlock in place.
     */
    public IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(d.c.b.a.b_2 result, d.c.b.a.c_2 inventory) {
            if (billingHelper != null) {
                if (result.a()) {
                    logInAppError("Failed to query inventory: " + result);
                    return;
                }
                // An absent "buy_line" entry, or one that fails the payload check, changes
                // nothing.
                d.c.b.a.d_2 lineItem = inventory.b.get("buy_line");
                if (lineItem != null && isPurchaseValid(lineItem)) {
                    // mark this item was was purchased
                    onLinePurchased(LineStoreFragment.this);
                }
            }
        }
    };

    /**
     * Handles the end of a flow started in onClick; the line is unlocked only after every check
     * passes in turn: helper present, result.a() false, payload valid and product "buy_line".
     */
    public IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(d.c.b.a.b_2 result, d.c.b.a.d_2 info) {
            if (billingHelper == null) {
                return;
            }
            if (result.a()) {
                logInAppError("Error purchasing: " + result);
                return;
            }
            if (!LineStoreFragment.this.isPurchaseValid(info)) {
                logInAppError("Error purchasing. Authenticity verification failed.");
                return;
            }
            if (info.b.equals("buy_line")) {
                onLinePurchased(LineStoreFragment.this);
            }
        }
    };

    /**
     * Rebuilds the list on every call, with paths "lines/nfree/1.png" through
     * "lines/nfree/63.png", so the adapter created right after always gets a fresh list of 63
     * entries.
     */
    public final void loadLines() {
        lineItems = new ArrayList<>();
        for (int i = 1; i <= 63; i++) {
            ToggleOption item = new ToggleOption();
            item.assetPath = "lines/nfree/" + i + ".png";
            lineItems.add(item);
        }
    }

    public void onResume() {
        super.onResume();
        // Hides the buy button (8 is View.GONE) once the line or everything is unlocked; otherwise
        // it only wires the click, so the button stays visible and tappable.
        if (this.preferences.prefs.getBoolean(AppUtils.getPurchasedKey("line"), false) || this.preferences.isAllPurchased()) {
            this.buyButton.setVisibility(8);
        } else {
            this.buyButton.setOnClickListener(this);
        }

        // The price label is replaced only when PurchaseStore has a price stored for "buy_line";
        // otherwise the text from the layout remains.
        if (!this.preferences.getPrice("buy_line").equals("")) {
            this.priceText.setText(this.preferences.getPrice("buy_line"));
        }
    }

    public void closeFragment() {
        // Hiding happens only while the manager holds a fragment tagged "more_line_fragment"; hide
        // keeps this fragment attached, so its grid and fields remain for the next show.
        if (this.mainActivity.getSupportFragmentManager().findFragmentByTag("more_line_fragment") != null) {
            FragmentTransaction ft = this.mainActivity.getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom, 0, 0);
            ft.hide(this);
            ft.commit();
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
        final View root = layoutInflater.inflate(R.layout.fragment_more_line, viewGroup, false);
        ((ImageView) root.findViewById(R.id.imgvClose)).setOnClickListener(this);
        this.buyButton = (ViewGroup) root.findViewById(R.id.btnBuyLine);
        this.priceText = (TextView) root.findViewById(R.id.tvPrice);
        // The grid is built 300 ms after the view is created, and itemListener is attached to the
        // adapter inside this runnable, so taps on lines work only after it has run.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The store may have been closed in the meantime.
                if (!isAdded()) {
                    return;
                }
                int actualWidth;
                RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rvLines);
                // On small screens the navigation bar height is added to the display width before
                // the columns are counted.
                if (StartActivity.isSmallScreen) {
                    int screenWidth = LineStoreFragment.this.getResources().getDisplayMetrics().widthPixels;
                    actualWidth = AppUtils.getNavigationBarHeight(LineStoreFragment.this.mainActivity) + screenWidth;
                } else {
                    actualWidth = LineStoreFragment.this.getResources().getDisplayMetrics().widthPixels;
                }
                // Each column is itemSize * 2 wide; with a width of 1000 and itemSize 60, 1000 /
                // 120 gives 8 columns.
                int spanCount = actualWidth / (LineStoreFragment.this.itemSize * 2);
                recyclerView.setLayoutManager(new GridLayoutManager(LineStoreFragment.this.mainActivity, spanCount));
                LineStoreFragment.this.loadLines();
                LineStoreFragment.this.lineAdapter = new LineAdapter(LineStoreFragment.this.mainActivity, LineStoreFragment.this.lineItems, LineStoreFragment.this.itemSize);
                LineStoreFragment.this.lineAdapter.listener = LineStoreFragment.this.itemListener;
                recyclerView.setAdapter(LineStoreFragment.this.lineAdapter);
                // The width left over after whole columns is split evenly into both margins, which
                // centres the grid: (1000 - 960) / 2 = 20 in the example above; the casts require
                // the RecyclerView's parent to be a LinearLayout.
                int margin = (actualWidth - ((LineStoreFragment.this.itemSize * 2) * spanCount)) / 2;
                ((LinearLayout.LayoutParams) recyclerView.getLayoutParams()).leftMargin = margin;
                ((LinearLayout.LayoutParams) recyclerView.getLayoutParams()).rightMargin = margin;
            }
        }, 300);
        return root;
    }

    /**
     * Every activity result, not only request 10001, is passed to the billing helper, and
     * clickable is reset first so the buy button works again once the purchase screen returns.
     */
    public void onActivityResult(int i, int i2, Intent intent) {
        this.clickable = true;
        IabHelper iabHelper = this.billingHelper;
        if (iabHelper != null) {
            iabHelper.handleActivityResult(i, i2, intent);
        }
    }

    /**
     * Runs before the view exists; without a "size" argument itemSize stays 0.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mainActivity = (MainActivity) getActivity();
        if (getArguments() != null) {
            this.itemSize = getArguments().getInt("size");
        }

        this.preferences = PurchaseStore.getInstance(this.mainActivity);

        // setup billing service
        this.billingHelper = new IabHelper(this.mainActivity, "YOUR_BASE64_PUBLIC_KEY");
        // Setup is asynchronous: the inventory query starts only from this callback, and an
        // IabAsyncInProgressException there is printed and the query skipped.
        this.billingHelper.startSetup((IabHelper.OnIabSetupFinishedListener) new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(d.c.b.a.b_2 result) {
                // can't check status
                if (!result.b()) {
                    reportError(LineStoreFragment.this, "Problem checking your activated status");
                } else if (billingHelper != null) {
                    try {
                        billingHelper.queryInventoryAsync(inventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBuyLine:
                if (this.clickable) {
                    this.clickable = false;
                    try {
                        // A purchase flow is launched only when the helper exists, its c field is
                        // true and its h field is false; in every other case the tap launches
                        // nothing.
                        if (!(this.billingHelper == null || !billingHelper.c || this.billingHelper.h)) {
                            // The same payload string is what isPurchaseValid later expects back
                            // in the purchase's c field.
                            this.billingHelper.launchPurchaseFlow(this.mainActivity, "buy_line", 10001, this.purchaseListener, "YOUR_DEVELOPER_PAYLOAD");
                            return;
                        }
                        return;
                    } catch (IabHelper.IabAsyncInProgressException ex) {
                        ex.printStackTrace();
                        return;
                    }
                }
                return;
            case R.id.imgvClose:
                // close the line store
                this.closeFragment();
                return;
            default:
                return;
        }
    }

    /**
     * A purchase counts as valid only when its c field equals the payload passed to
     * launchPurchaseFlow; the inventory listener and the purchase listener both use this test.
     */
    public final boolean isPurchaseValid(d.c.b.a.d_2 info) {
        return info.c.equals("YOUR_DEVELOPER_PAYLOAD");
    }

    public final void logInAppError(String string) {
        Logger.log("In-App error: ", string);
    }

    /**
     * Static wrapper used by the setup callback; it logs through the given fragment's
     * logInAppError.
     */
    public static void reportError(LineStoreFragment boxStoreFragment, String str) {
        boxStoreFragment.logInAppError(str);
    }

    /**
     * Shared by both billing listeners. The unlock is stored first, so it is kept even without a
     * view; buyButton is null when the inventory answer arrives before onCreateView, and then only
     * the stored flag changes, which onResume reads later to hide the button.
     */
    public static void onLinePurchased(LineStoreFragment lineStoreFragment) {
        // update that this feature was purchased
        lineStoreFragment.preferences.unlock("line");
        if (lineStoreFragment.buyButton != null) {
            // hide the buy button
            lineStoreFragment.buyButton.setVisibility(8);
            //  hide in anim
            lineStoreFragment.buyButton.startAnimation(AnimationUtils.loadAnimation(lineStoreFragment.mainActivity, R.anim.out_to_bottom));
        }
        // refresh the edit panel
        if (lineStoreFragment.editPanel != null) {
            lineStoreFragment.editPanel.refreshMoreIcons();
        }
    }
}
