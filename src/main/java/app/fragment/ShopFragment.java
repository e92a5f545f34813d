/*
 * Shows the store screen: a remove-ads offer, a buy-all offer and four category rows for
 * templates, logos, symbols and lines, each with a buy button and a more button. onCreateView
 * reads PurchaseStore to grey out what is already owned and to put fetched prices on the buttons,
 * with setItemState doing the per-category part from stored flags. Only remove-ads and buy-all
 * start billing through the activity; the category buttons close the shop and open the matching
 * edit-panel section. closeShop pops the back stack and then removes this fragment.
 */
package app.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import business.card.maker.scopic.R;
import business.card.maker.scopic.activity.MainActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.editor.PurchaseStore;
import app.util.AppUtils;

public class ShopFragment extends Fragment implements View.OnClickListener {

    public MainActivity activity;
    public FirebaseAnalytics analytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);

        final ImageView imgvCancel = (ImageView) view.findViewById(R.id.btnCloseShop);
        imgvCancel.setOnClickListener(this);

        // change margin
        final View layoutContent = view.findViewById(R.id.layoutContent);
        // Posting defers the margin change until after layout, when the close image has a measured
        // width; read earlier, getWidth() returns 0. Each side gets half that width, e.g. a 48 px
        // close image gives 24 px margins on all four sides.
        imgvCancel.post(new Runnable() {
            @Override
            public void run() {
                int margin = imgvCancel.getWidth() / 2;
                // The cast requires layoutContent's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutContent.getLayoutParams();
                params.setMargins(margin, margin, margin, margin);
                layoutContent.setLayoutParams(params);
            }
        });

        TextView btnRemoveAds = (TextView) view.findViewById(R.id.btnRemoveAds);
        btnRemoveAds.setOnClickListener(this);
        TextView btnBuyAll = (TextView) view.findViewById(R.id.btnBuyAll);
        btnBuyAll.setOnClickListener(this);

        View btnMoreTemplate = view.findViewById(R.id.btnMoreTemplate);
        View btnMoreLogo = view.findViewById(R.id.btnMoreLogo);
        View btnMoreSymbol = view.findViewById(R.id.btnMoreSymbol);
        View btnMoreLine = view.findViewById(R.id.btnMoreLine);

        TextView btnBuyTemplate = (TextView) view.findViewById(R.id.btnBuyAllTemplate);
        TextView btnBuyLogo = (TextView) view.findViewById(R.id.btnBuyAllLogo);
        TextView btnBuySymbol = (TextView) view.findViewById(R.id.btnBuyAllSymbol);
        TextView btnBuyLine = (TextView) view.findViewById(R.id.btnBuyAllLine);

        // activity is set in onCreate, which the fragment lifecycle runs before onCreateView, so
        // it is available here.
        PurchaseStore store = PurchaseStore.getInstance(activity);
        if (store.isPurchased()) {
            // This must follow the setOnClickListener call above, because setting a click listener
            // makes a view clickable again; in the other order an owner of the upgrade could still
            // tap the button.
            btnRemoveAds.setClickable(false);
            btnRemoveAds.setBackgroundResource(R.drawable.bg_disable);
        } else {
            btnRemoveAds.setClickable(true);
            btnRemoveAds.setBackgroundResource(R.drawable.bg_shop_button);
            btnRemoveAds.setOnClickListener(this);
        }

        // Each type string is turned into a preference key by AppUtils.getPurchasedKey inside
        // setItemState.
        setItemState("template", btnBuyTemplate, btnMoreTemplate);
        setItemState("logo", btnBuyLogo, btnMoreLogo);
        setItemState("symbol", btnBuySymbol, btnMoreSymbol);
        setItemState("line", btnBuyLine, btnMoreLine);

        // A fetched price replaces the layout's text only when the store returns a non-empty
        // string, so before prices load the buttons keep their default labels; when present, the
        // label is the buy text, a newline, then the price.
        if (!store.getPrice("buy_template").equals(""))
            btnBuyTemplate.setText(getString(R.string.buy) + "\n" + store.getPrice("buy_template"));

        if (!store.getPrice("buy_logo").equals(""))
            btnBuyLogo.setText(getString(R.string.buy) + "\n" + store.getPrice("buy_logo"));

        if (!store.getPrice("buy_symbol").equals(""))
            btnBuySymbol.setText(getString(R.string.buy) + "\n" + store.getPrice("buy_symbol"));

        if (!store.getPrice("buy_line").equals(""))
            btnBuyLine.setText(getString(R.string.buy) + "\n" + store.getPrice("buy_line"));

        if (!store.getPrice("upgrade").equals(""))
            btnRemoveAds.setText(getString(R.string.buy) + "\n" + store.getPrice("upgrade"));

        // Buy-all puts its label and price on one line joined by a dash instead of a newline.
        if (!store.getPrice("buy_all").equals(""))
            btnBuyAll.setText(getString(R.string.buy_all) + " - " + store.getPrice("buy_all"));

        return view;
    }

    /**
     * A missing preference counts as not purchased because of the false default. The purchased
     * branch only turns clicks off and sets no listener; the other branch sets listeners, which
     * also makes both views clickable.
     */
    public final void setItemState(String type, View buy, View more) {
        SharedPreferences prefs = PurchaseStore.getInstance(activity).prefs;

        boolean alreadyPurchased = prefs.getBoolean(AppUtils.getPurchasedKey(type), false);
        if (alreadyPurchased) {
            buy.setClickable(false);
            more.setClickable(false);
            buy.setBackgroundResource(R.drawable.bg_disable);
            more.setBackgroundResource(R.color.colorShop1);
        } else {
            buy.setClickable(true);
            more.setClickable(true);
            buy.setBackgroundResource(R.drawable.bg_shop_button);
            more.setBackgroundResource(R.drawable.bg_shop_item);
            buy.setOnClickListener(this);
            more.setOnClickListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        analytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCloseShop:
                closeShop();
                break;

            case R.id.btnRemoveAds:
                // analytics is only set in onCreate, so it is null until onCreate has run.
                analytics.a("shop_remove_ads", null);
                // The product keys passed to launchBilling match the keys read with getPrice
                // above, e.g. "upgrade" for remove-ads and "buy_all" for the bundle.
                activity.launchBilling("upgrade");
                break;
            case R.id.btnBuyAll:
                analytics.a("shop_buy_all", null);
                activity.launchBilling("buy_all");
                break;

            // The more buttons and the category buy buttons both close the shop and open the
            // matching edit-panel section; the buy buttons differ only by a call on analytics, and
            // none of the four categories starts billing from here.
            case R.id.btnMoreTemplate:
                closeShop();
                activity.getEditPanel().showTemplates();
                break;
            case R.id.btnMoreLogo:
                closeShop();
                activity.getEditPanel().showLogos();
                break;
            case R.id.btnMoreSymbol:
                closeShop();
                activity.getEditPanel().showSymbols();
                break;
            case R.id.btnMoreLine:
                closeShop();
                activity.getEditPanel().showLines();
                break;
            case R.id.btnBuyAllTemplate:
                closeShop();
                analytics.a("shop_buy_template", null);
                activity.getEditPanel().showTemplates();
                break;
            case R.id.btnBuyAllLogo:
                closeShop();
                analytics.a("shop_buy_logo", null);
                activity.getEditPanel().showLogos();
                break;
            case R.id.btnBuyAllSymbol:
                closeShop();
                analytics.a("shop_buy_symbol", null);
                activity.getEditPanel().showSymbols();
                break;
            case R.id.btnBuyAllLine:
                closeShop();
                analytics.a("shop_buy_line", null);
                activity.getEditPanel().showLines();
                break;
        }
    }

    /**
     * popBackStackImmediate pops the top back-stack entry at once; the remove that follows is a
     * separate transaction with the slide-to-bottom animation and is not added to the back stack.
     */
    public final void closeShop() {
        activity.getSupportFragmentManager().popBackStackImmediate();

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom, 0, 0);
        transaction.remove(this);
        transaction.commit();
    }
}
