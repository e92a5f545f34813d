/*
 * Builds a two-level template store. onCreateView turns the top-level entries of templates/nfree
 * into sorted categories, and selectCategory fills the grid, copying each template's front and
 * back images from assets into files. onCreate starts the billing helper, whose setup callback
 * queries the inventory. Both that query and a finished purchase lead to onTemplatesPurchased,
 * which records the unlock and refreshes EditPanel's lock icons. EditPanel sets editPanel and the
 * shared size argument before adding the fragment, and close only hides it, so its state is kept
 * for the next show.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;

import business.card.maker.scopic.R;
import business.card.maker.scopic.activity.MainActivity;

import com.google.android.billing.IabHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.editor.EditPanel;
import app.editor.PurchaseStore;
import app.notify.model.BannerNotice;
import app.notify.model.NotificationPayload;
import app.util.AppUtils;
import template.adapter.CategoryAdapter;
import template.adapter.TemplateNfreeAdapter;
import helpers.Logger;

/**
 * Template store: the categories (asset folders under templates/nfree) and the templates of the
 * chosen one. A picked template is copied to files and handed to the editor; locked ones make the
 * buy button twinkle.
 */
public class TemplateFragment extends Fragment implements View.OnClickListener {

    /**
     * Ends with a slash so folder and file names join directly. The same relative path is reused
     * under the files folder, so the copies mirror the asset layout.
     */
    public static final String ASSETS_FOLDER = "templates/nfree/";
    /**
     * Categories take these in turn by index modulo 4, so the fifth category gets the first again.
     */
    public static final String[] CATEGORY_COLORS = {"#3F51B5", "#009688", "#E91E63", "#FF9800"};

    /**
     * Gives the template grid's adapter callbacks a handle on this fragment through its fragment
     * field.
     */
    public class TemplateClickListener implements TemplateNfreeAdapter.TemplateNfreeListener {
        public TemplateFragment fragment = TemplateFragment.this;
    }

    /**
     * A tap on a category refills the grid through selectCategory.
     */
    public class TemplateItemListener implements CategoryAdapter.CategoryListener {
        public void onItemClick(int position) {
            selectCategory(position);
        }
    }

    public MainActivity mainActivity;
    public Context context;
    public EditPanel editPanel;
    public PurchaseStore purchaseStore;
    public IabHelper billingHelper;
    public int itemSize;
    /**
     * Cleared when a purchase flow starts and set again in onActivityResult, so further taps on
     * the buy button do nothing while a flow is open.
     */
    public boolean clickable = true;

    public List<NotificationPayload> categories = new ArrayList<>();
    public NotificationPayload selectedCategory;
    public List<BannerNotice> templates = new ArrayList<>();
    public TemplateNfreeAdapter templateAdapter;
    public View purchaseView;
    public TextView priceText;

    /**
     * Runs after the inventory query started in onCreate. It does nothing once billingHelper is
     * null; otherwise a "buy_template" entry whose payload passes isPurchaseValid unlocks the
     * templates.
     */
    public IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(d.c.b.a.b_2 result, d.c.b.a.c_2 inventory) {
            if (billingHelper != null) {
                if (result.a()) {
                    logInAppError("Failed to query inventory: " + result);
                    return;
                }
                d.c.b.a.d_2 templateItem = inventory.b.get("buy_template");
                if (templateItem != null && isPurchaseValid(templateItem)) {
                    onTemplatesPurchased();
                }
            }
        }
    };

    /**
     * Called when launchPurchaseFlow ends. Only a result that passes the result check and the
     * payload check, with info.b equal to "buy_template", unlocks the templates; the others are
     * logged or ignored.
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
            if (!isPurchaseValid(info)) {
                logInAppError("Error purchasing. Authenticity verification failed.");
                return;
            }
            if (info.b.equals("buy_template")) {
                onTemplatesPurchased();
            }
        }
    };

    /**
     * Runs on every resume, so the buy button reflects purchases stored elsewhere, such as an
     * all-items purchase. The click listener is attached only while templates are locked.
     */
    public void onResume() {
        super.onResume();
        if (purchaseStore.isPurchased("template")) {
            purchaseView.setVisibility(View.GONE);
        } else {
            purchaseView.setOnClickListener(this);
        }
        // getPrice returns an empty string when nothing was saved; in that case the layout's own
        // price text stays.
        if (!purchaseStore.getPrice("buy_template").equals("")) {
            priceText.setText(purchaseStore.getPrice("buy_template"));
        }
    }

    /**
     * Hides only while the fragment is registered under its tag. Hiding keeps it in the fragment
     * manager, so EditPanel.showStore can show it again.
     */
    public void close() {
        if (mainActivity.getSupportFragmentManager().findFragmentByTag("more_template_fragment") != null) {
            FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom, 0, 0);
            ft.hide(this);
            ft.commit();
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.fragment_more_template, viewGroup, false);
        ((ImageView) root.findViewById(R.id.imgvClose)).setOnClickListener(this);
        purchaseView = root.findViewById(R.id.btnBuyTemplate);
        priceText = root.findViewById(R.id.tvPrice);

        // categories: one per folder, with its icon.png.
        categories.clear();
        // A TreeSet removes duplicates and sorts the folder names. Example: the entries "b",
        // "a/x.jpg" and "a" give {"a", "b"}, so category order and colours stay stable.
        Set<String> folders = new TreeSet<>();
        try {
            for (String entry : mainActivity.getAssets().list("templates/nfree")) {
                // Robolectric lists the files under the folders too, as "folder/file".
                folders.add(entry.split("/")[0]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String folder : folders) {
            NotificationPayload category = new NotificationPayload();
            category.folder = folder;
            category.iconUrl = "file:///android_asset/" + ASSETS_FOLDER + folder + "/icon.png";
            category.color = CATEGORY_COLORS[categories.size() % CATEGORY_COLORS.length];
            // Every category uses the same "template" product id.
            category.productId = "template";
            categories.add(category);
        }
        RecyclerView categoryList = root.findViewById(R.id.rvCategories);
        categoryList.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
        // Category items are 1.5 times itemSize; for example, 80 gives 120.
        CategoryAdapter categoryAdapter = new CategoryAdapter(mainActivity, categories, itemSize * 3 / 2);
        categoryAdapter.listener = new TemplateItemListener();
        categoryList.setAdapter(categoryAdapter);

        RecyclerView templateList = root.findViewById(R.id.rvTemplates);
        int width = itemSize * 3;
        // Columns are the screen width divided by three item sizes, and at least 1. Example: 1080
        // px wide with itemSize 100 gives 1080 / 300, which is 3 columns.
        templateList.setLayoutManager(new GridLayoutManager(mainActivity, Math.max(1, getResources().getDisplayMetrics().widthPixels / width)));
        templateAdapter = new TemplateNfreeAdapter(mainActivity, templates, width);
        templateAdapter.listener = new TemplateClickListener();
        templateList.setAdapter(templateAdapter);
        // Must follow the adapter setup, since selectCategory notifies templateAdapter. An empty
        // asset folder leaves the grid empty.
        if (!categories.isEmpty()) {
            selectCategory(0);
        }
        return root;
    }

    /**
     * Lists the chosen category's templates; their two sides are copied to files first, since
     * the editor gets them as files.
     */
    public void selectCategory(int position) {
        selectedCategory = categories.get(position);
        String folder = ASSETS_FOLDER + selectedCategory.folder + "/";
        // mkdirs creates the mirror folder under files and does nothing if it already exists.
        File dir = new File(mainActivity.getFilesDir(), folder);
        dir.mkdirs();
        // Cleared and refilled in place, because templateAdapter holds this same list.
        templates.clear();
        for (String name : EditPanel.listAssets(mainActivity.getAssets(), folder)) {
            if (name.endsWith("_front.jpg")) {
                BannerNotice template = new BannerNotice();
                // The thumbnail reads the asset directly, while front and back are file paths for
                // the editor. Example: folder "templates/nfree/a/" and "x_front.jpg" give
                // files/templates/nfree/a/x_front.jpg and x_back.jpg.
                template.imagePath = "file:///android_asset/" + folder + name;
                template.front = copyAsset(folder + name, new File(dir, name));
                template.back = copyAsset(folder + name.replace("_front", "_back"), new File(dir, name.replace("_front", "_back")));
                templates.add(template);
            }
        }
        templateAdapter.notifyDataSetChanged();
    }

    /**
     * Copies one asset into the given file through AppUtils.copyStream, replacing any earlier
     * copy, and returns the file's absolute path.
     */
    public final String copyAsset(String path, File file) {
        try {
            InputStream is = mainActivity.getAssets().open(path);
            FileOutputStream fos = new FileOutputStream(file);
            AppUtils.copyStream(is, fos);
            fos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Makes the buy button usable again for any result, then passes the result to the billing
     * helper.
     */
    public void onActivityResult(int i, int i2, Intent intent) {
        this.clickable = true;
        if (billingHelper != null) {
            billingHelper.handleActivityResult(i, i2, intent);
        }
    }

    /**
     * Reads itemSize from the shared arguments, then starts billing setup. Setup finishes
     * asynchronously, and the inventory query runs from its callback.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mainActivity = (MainActivity) getActivity();
        this.context = mainActivity;
        if (getArguments() != null) {
            this.itemSize = getArguments().getInt("size");
        }
        this.purchaseStore = PurchaseStore.getInstance(this.mainActivity);

        // setup billing service
        this.billingHelper = new IabHelper(this.mainActivity, "YOUR_BASE64_PUBLIC_KEY");
        this.billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            // The failing branch only logs. Otherwise, while the helper still exists, it queries
            // the inventory, and an asynchronous operation already in progress makes that query be
            // skipped with a printed stack trace.
            public void onIabSetupFinished(d.c.b.a.b_2 result) {
                if (!result.b()) {
                    logInAppError("Problem checking your activated status");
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
            case R.id.btnBuyTemplate:
                // Acts only when clickable is true, the helper exists and its two state checks
                // pass. clickable is cleared before launching so that a repeat tap does nothing.
                if (clickable && billingHelper != null && billingHelper.c && !billingHelper.h) {
                    clickable = false;
                    try {
                        billingHelper.launchPurchaseFlow(mainActivity, "buy_template", 10001, purchaseListener, "YOUR_DEVELOPER_PAYLOAD");
                    } catch (IabHelper.IabAsyncInProgressException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case R.id.imgvClose:
                close();
                break;
            default:
                break;
        }
    }

    /**
     * Compares a field of the purchase with the same payload string passed to launchPurchaseFlow.
     */
    public final boolean isPurchaseValid(d.c.b.a.d_2 info) {
        return info.c.equals("YOUR_DEVELOPER_PAYLOAD");
    }

    public final void logInAppError(String string) {
        Logger.log("In-App error: ", string);
    }

    /**
     * Can run from the inventory query before onCreateView, which is why purchaseView is
     * null-checked. The unlock is written to prefs first, so EditPanel's refresh sees it.
     */
    public void onTemplatesPurchased() {
        purchaseStore.unlock("template");
        if (purchaseView != null) {
            purchaseView.setVisibility(View.GONE);
            purchaseView.startAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.out_to_bottom));
        }
        if (editPanel != null) {
            editPanel.refreshMoreIcons();
        }
    }
}
