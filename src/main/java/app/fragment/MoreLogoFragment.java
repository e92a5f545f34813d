/*
 * Shows a grid of 83 logo images from the logos/nfree/ assets and applies a tapped logo only once
 * the logo pack is unlocked. onCreate reads the cell size and starts IabHelper setup, whose
 * callback then queries the inventory; onCreateView inflates the layout and builds the grid 300 ms
 * later. A tap either passes the logo's asset path to editPanel's listener and hides this
 * fragment, or twinkles the buy button while the pack is locked. Both billing listeners end in
 * onLogoPurchased, which unlocks the tag in PurchaseStore and hides the button. editPanel is never
 * assigned here, so the caller must set it before an image is tapped.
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

import d.c.b.a.b_2;
import d.c.b.a.c_2;
import d.c.b.a.d_2;

import template.adapter.ImageAdapter;
import app.editor.EditPanel;
import app.editor.PurchaseStore;
import app.notify.model.ToggleOption;
import app.util.AppUtils;
import helpers.Logger;

public class MoreLogoFragment extends Fragment implements View.OnClickListener {

    /**
     * Cell size in the same units as the display width, set in onCreate to twice the "size"
     * argument; it is both the column divisor and the item size handed to the adapter.
     */
    public int gridSpan;
    public EditPanel editPanel;
    public MainActivity activity;
    public ViewGroup buyButton;
    public ImageAdapter adapter;
    public List<ToggleOption> logoItems;
    public TextView priceText;

    public app.editor.PurchaseStore settings;

    /**
     * Keeps a second purchase flow from starting: onClick clears it and only onActivityResult sets
     * it again.
     */
    public boolean purchaseEnabled = true;
    public IabHelper billingHelper;

    /**
     * public constants
     */
    public final static String PURCHASE_TAG = "logo";
    /**
     * Product id used to launch the purchase, to look it up in the inventory and to match a
     * finished purchase.
     */
    public static final String BUY = "buy_logo";
    public static final String LOGO_ASSETS_FOLDER = "logos/nfree/";

    /**
     * The tag lookup only gates the transaction; the fragment hidden is always this one, and it is
     * hidden rather than removed, so its state survives for the next opening.
     */
    public void closeFragment() {
       Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("more_logo_fragment");
       if(fragment!=null){
           FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
           fragmentTransaction.setCustomAnimations(R.anim.in_from_bottom,R.anim.out_to_bottom,0,0);
           fragmentTransaction.hide(this);
           fragmentTransaction.commit();
       }

    }

    /**
     * Selection is allowed when either the logo pack flag or the all-purchased flag is set in the
     * store's prefs.
     */
    public ImageAdapter.ImageClickListener itemClickListener = new ImageAdapter.ImageClickListener() {
        @Override
        public void onImageClick(int pos) {
            if (settings.prefs.getBoolean(PURCHASE_TAG + "_purchased", false) || settings.isAllPurchased()) {
                // Positions map to file numbers plus one, so pos 0 applies logos/nfree/1.png.
                editPanel.listener.onLogoChanged(logoItems.get(pos).assetPath, true,pos);
                editPanel.selectLogo(-1);
                closeFragment();
            } else {
                buyButton.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.twinkling));
            }
        }

    };

    /*
    * unlock the logos if the inventory holds a verified purchase
    * */
    public IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(b_2 result, c_2 inventory) {
            if (billingHelper == null) return;
            // When result.a() is true the failure is only logged and nothing is unlocked.
            if (result.a()) {
                logBillingError("Failed to query inventory: " + result);
                return;
            } else {
                // A missing BUY entry in the inventory's b map, or one failing isPurchaseVerified,
                // leaves the pack locked.
                d_2 donatePremiumPurchase = inventory.b.get(BUY);
                if (donatePremiumPurchase != null && isPurchaseVerified(donatePremiumPurchase)) {
                    onLogoPurchased(MoreLogoFragment.this);
                }
            }
        }
    };

    /**
     * Unlocks only when result.a() is false, the purchase passes isPurchaseVerified and its b
     * field equals BUY; each failed check is logged and stops there.
     */
    public IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(b_2 result, d_2 purchase) {
            if (billingHelper == null) return;
            if (result.a()) {
                logBillingError("Error purchasing: " + result);
                return;
            }
            if (!isPurchaseVerified(purchase)) {
                logBillingError("Error purchasing. Authenticity verification failed.");
                return;
            }
            if (purchase.b.equals(BUY)) {
                onLogoPurchased(MoreLogoFragment.this);
            }

        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a pack unlocked while away hides the button; the click
        // listener is attached only while locked, so a hidden button never starts a purchase.
        if (settings.prefs.getBoolean(AppUtils.getPurchasedKey(MoreLogoFragment.PURCHASE_TAG), false) || settings.isAllPurchased()) {
            buyButton.setVisibility(View.GONE);
        } else {
            buyButton.setOnClickListener(this);

        }
        // The price label keeps its layout text when the store has no price for BUY.
        if (!settings.getPrice(BUY).equals("")) {
            priceText.setText(settings.getPrice(BUY));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Only the close button, buy button and price label are wired now; the grid is filled by
        // the delayed runnable below.
        final View root = inflater.inflate(R.layout.fragment_more_logo, container, false);

        ((ImageView) root.findViewById(R.id.imgvClose)).setOnClickListener(this);
        buyButton = root.findViewById(R.id.btnBuyLogo);
        priceText = root.findViewById(R.id.tvPrice);

        //image container
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The store may have been closed in the meantime.
                if (!isAdded()) {
                    return;
                }
                RecyclerView imageGrid = root.findViewById(R.id.rvLogos);

                // On small screens the navigation bar height is added to the display width before
                // it is split into columns.
                int screenWidth = StartActivity.isSmallScreen ? (getResources().getDisplayMetrics().widthPixels + AppUtils.getNavigationBarHeight(activity)) : getResources().getDisplayMetrics().widthPixels;
                // Integer division drops the remainder: width 1080 with gridSpan 200 gives 5
                // columns and 80 left over; a gridSpan of 0 makes this divide by zero.
                int numColumns = screenWidth / gridSpan;
                GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, numColumns);
                imageGrid.setLayoutManager(gridLayoutManager);
                // logoItems is built only here, so it stays null until this runnable has run.
                loadLogoItems();
                adapter = new ImageAdapter(activity, logoItems, gridSpan);
                adapter.imageClickListener = itemClickListener;
                imageGrid.setAdapter(adapter);

                // Centres the grid by splitting the leftover width: 80 left over gives 40 on each
                // side; the casts below require the RecyclerView to sit in a LinearLayout.
                int margin = (screenWidth - (numColumns * gridSpan)) / 2;

                ((LinearLayout.LayoutParams) imageGrid.getLayoutParams()).leftMargin = margin;
                ((LinearLayout.LayoutParams) imageGrid.getLayoutParams()).rightMargin = margin;
            }

        }, 300);


        return root;
    }

    /*
    * check for billing response
    * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-enables the buy button first, even when the helper is missing, then hands the result
        // to billingHelper.
        purchaseEnabled = true;
        if (billingHelper == null) return;
        billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every billing failure in this class ends here and is only logged, never shown to the user.
     */
    public final void logBillingError(String why) {
        Logger.log("In-App error: ", why);
    }

    public static void showPurchaseError(MoreLogoFragment moreLogoFragment, String s) {
        moreLogoFragment.logBillingError(s);
    }

    /**
     * Unlocks PURCHASE_TAG in the store, then hides the buy button and refreshes editPanel's
     * icons, skipping each step whose field is null.
     */
    public static void onLogoPurchased(MoreLogoFragment fragment) {
        fragment.settings.unlock(PURCHASE_TAG);
        if (fragment.buyButton != null) {
            fragment.buyButton.setVisibility(View.GONE);
            fragment.buyButton.startAnimation(AnimationUtils.loadAnimation(fragment.activity, R.anim.out_to_bottom));
        }
        if (fragment.editPanel != null) {
            fragment.editPanel.refreshMoreIcons();
        }
    }

    public final boolean isPurchaseVerified(d_2 purchase) {
        // Compares the purchase's c field with the same fixed string that onClick passes to
        // launchPurchaseFlow.
        return purchase.c.equals("AJ8N9072NH18QX00VTWP");
    }

    /**
     * load logo item for selection
     */
    public final void loadLogoItems() {
        // Rebuilds the list on each call with a fixed count of 83, paths logos/nfree/1.png to
        // logos/nfree/83.png; the asset folder itself is never listed.
        ToggleOption toggleOption;
        logoItems = new ArrayList<ToggleOption>();

        for (int i = 1; i <= 83; i++) {
            toggleOption = new ToggleOption();
            toggleOption.assetPath = LOGO_ASSETS_FOLDER + i + ".png";
            logoItems.add(toggleOption);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity or this cast throws.
        this.activity = (MainActivity) getActivity();

        if (getArguments() != null) {
            // Without arguments gridSpan stays 0.
            this.gridSpan = getArguments().getInt("size") * 2;
        }
        settings = app.editor.PurchaseStore.getInstance(activity);
        String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";
        // Billing is usable only after onIabSetupFinished runs; the inventory query is chained
        // from it.
        billingHelper = new IabHelper(activity, base64EncodedPublicKey);

        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(b_2 result) {
                // When result.b() is false the failure is logged and no inventory query runs.
                if (!result.b()) {
                    // Oh noes, there was a problem.
                    showPurchaseError(MoreLogoFragment.this, "Problem checking your activated status");
                    return;
                }
                if (billingHelper == null) {
                    return;
                }

                try {
                    // If another async operation is running, the exception is printed and the
                    // query is skipped, so no unlock happens from this setup.
                    billingHelper.queryInventoryAsync(inventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnBuyLogo:
                // purchaseEnabled is cleared before the checks below, and only onActivityResult
                // sets it again.
                if (purchaseEnabled) {
                    purchaseEnabled = false;
                    try {
                        if (billingHelper == null) return;
                        // The flow starts only when the helper's c flag is set and its h flag is
                        // not.
                        if (billingHelper.c && !billingHelper.h) {
                            // Request code 10001 tags the flow; purchaseListener gets its outcome.
                            billingHelper.launchPurchaseFlow(activity, BUY, 10001, purchaseListener, "AJ8N9072NH18QX00VTWP");
                        }
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.imgvClose:
                closeFragment();
                break;
        }
    }
}
