/*
 * Robolectric tests of the editor's four item stores (logo, symbol, line, template), selected by
 * an index k that is used across parallel arrays of tab, More, list and Buy view IDs. Each test
 * opens the editor through EditorHarness and opens each store from its tab. The tests check that a
 * store without a purchase lists its items but applies none and starts no purchase, that a
 * purchase found in the billing inventory unlocks its category, and that a purchase with the wrong
 * payload does not. IabHelper.testPurchases is static, so it is cleared before each test.
 */
package business.card.maker.scopic.activity;

import static business.card.maker.scopic.activity.EditorHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.billing.IabHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.editor.PurchaseStore;
import app.fragment.LineStoreFragment;
import app.fragment.MoreLogoFragment;
import app.fragment.MoreSymbolFragment;
import app.fragment.TemplateFragment;
import business.card.maker.scopic.R;
import d.c.b.a.d_2;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    static final String[] TYPES = {"logo", "symbol", "line", "template"};
    static final int[] TABS = {R.id.flLogo, R.id.flSymbol, R.id.flLine, R.id.flTemplate};
    static final int[] MORE = {R.id.tvMoreLogo, R.id.tvMoreSymbol, R.id.tvMoreLine, R.id.tvMoreTemplate};
    static final int[] LISTS = {R.id.rvLogos, R.id.rvSymbols, R.id.rvLines, R.id.rvTemplates};
    static final int[] BUY = {R.id.btnBuyLogo, R.id.btnBuySymbol, R.id.btnBuyLine, R.id.btnBuyTemplate};
    /**
     * These are the expected item counts of the four lists, in the same k order as the other
     * arrays.
     */
    static final int[] NFREE = {83, 87, 63, 3};

    @Before
    public void noPurchases() {
        // Without clearing, the purchases from purchasedStoresApply would unlock the stores in the
        // other tests.
        IabHelper.testPurchases.clear();
    }

    static Fragment store(MainActivity a, int k) {
        // Any k other than 0, 1 or 2 selects the template store.
        return k == 0 ? a.editPanel.logoStore : k == 1 ? a.editPanel.symbolStore : k == 2 ? a.editPanel.lineStore : a.editPanel.templateStore;
    }

    /** Opens store k from its tab's button and waits for its list. */
    static Fragment openStore(MainActivity a, int k) {
        a.findViewById(TABS[k]).performClick();
        idle();
        a.findViewById(MORE[k]).performClick();
        // Advancing the main looper clock 350 ms lets the store's delayed list set-up run before
        // its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        Fragment f = store(a, k);
        assertTrue(f.isVisible());
        return f;
    }

    /** Buy may start a purchase (none is under way). */
    static boolean buyFree(Fragment f) {
        // Each fragment type names its flag differently. Any fragment other than the first three
        // is cast to TemplateFragment, so another type would throw ClassCastException.
        return f instanceof MoreLogoFragment ? ((MoreLogoFragment) f).purchaseEnabled
                : f instanceof MoreSymbolFragment ? ((MoreSymbolFragment) f).purchaseEnabled
                : f instanceof LineStoreFragment ? ((LineStoreFragment) f).clickable : ((TemplateFragment) f).clickable;
    }

    /** What item 0 of store k changes: the current element's image or the front background. */
    static String applied(MainActivity a, int k) {
        // For the template store, item 0 changes frontPath rather than an element's image.
        return k == 0 ? a.elementController.currentLogo.getPath() : k == 1 ? a.elementController.currentSymbol.getPath()
                : k == 2 ? a.elementController.currentLine.getPath() : a.frontPath;
    }

    /** E7: each store lists its items; while unpaid an item twinkles Buy and changes nothing; Buy answers unpaid. */
    @Test
    public void lockedStores() throws Exception {
        MainActivity a = open();
        for (int k = 0; k < 4; k++) {
            Fragment f = openStore(a, k);
            RecyclerView list = f.getView().findViewById(LISTS[k]);
            assertEquals(NFREE[k], list.getAdapter().getItemCount());
            String before = applied(a, k);
            View buy = f.getView().findViewById(BUY[k]);
            assertNull(buy.getAnimation());
            // A locked item must start an animation on Buy and leave what item 0 would apply
            // unchanged.
            clickItem(list, 0);
            assertNotNull(buy.getAnimation());
            assertEquals(before, applied(a, k));
            assertTrue(f.isVisible());

            // Buy must stay blocked after the click and only be freed by the editor's
            // onActivityResult with request code 10001. A cancelled result is enough to free it.
            buy.performClick();
            assertFalse(buyFree(f));
            assertFalse(PurchaseStore.getInstance(a).isPurchased(TYPES[k]));
            assertEquals(View.VISIBLE, buy.getVisibility());
            // the billing screen's answer comes back through the editor and frees Buy again
            a.onActivityResult(10001, Activity.RESULT_CANCELED, null);
            assertTrue(buyFree(f));
            f.getView().findViewById(R.id.imgvClose).performClick();
            idle();
            assertFalse(f.isVisible());
        }
    }

    /** An editor closed (or turned) right after its stores open: their delayed list set-up does nothing. */
    @Test
    public void editorGoneBeforeTheStoresLaidOut() throws Exception {
        open();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        // The stores are opened only after the panel has finished loading (loadTask null), so the
        // tab and More views exist.
        waitFor(() -> a.editPanel != null && a.editPanel.loadTask == null);
        for (int k = 0; k < 3; k++) {
            a.findViewById(TABS[k]).performClick();
            idle();
            a.findViewById(MORE[k]).performClick();
            idle();
        }
        // The editor is destroyed before the 350 ms delay has passed, so the delayed set-up runs
        // against a finished activity and must leave the logo store unadded.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertFalse(store(a, 0).isAdded());
    }

    /** A purchase the billing stand-in reports unlocks the category; then an item applies and the store closes. */
    @Test
    public void purchasedStoresApply() throws Exception {
        String[] skus = {"buy_logo", "buy_symbol", "buy_line", "buy_template"};
        // Logo and symbol expect one payload, and line and template expect the other;
        // purchaseWithWrongPayloadStaysLocked relies on this difference.
        String[] payloads = {"AJ8N9072NH18QX00VTWP", "AJ8N9072NH18QX00VTWP", "YOUR_DEVELOPER_PAYLOAD", "YOUR_DEVELOPER_PAYLOAD"};
        for (int k = 0; k < 4; k++) {
            IabHelper.testPurchases.put(skus[k], new d_2(skus[k], payloads[k]));
        }
        MainActivity a = open();
        for (int k = 0; k < 4; k++) {
            Fragment f = openStore(a, k);
            assertTrue(PurchaseStore.getInstance(a).isPurchased(TYPES[k]));
            assertEquals(View.GONE, f.getView().findViewById(BUY[k]).getVisibility());
            clickItem((RecyclerView) f.getView().findViewById(LISTS[k]), 0);
            idle();
            assertFalse(f.isVisible());
        }
        // Item 0 of each paid store applies the first file of its folder; for templates it is the
        // first template's front.
        assertEquals("logos/nfree/1.png", applied(a, 0));
        assertEquals("symbols/nfree/1.png", applied(a, 1));
        assertEquals("lines/nfree/1.png", applied(a, 2));
        assertEquals(a.editPanel.templateStore.templates.get(0).front, applied(a, 3));
    }

    /** A purchase whose payload fails the check unlocks nothing. */
    @Test
    public void purchaseWithWrongPayloadStaysLocked() throws Exception {
        // buy_line is given the payload that the logo and symbol purchases use, so the line check
        // must reject it.
        IabHelper.testPurchases.put("buy_line", new d_2("buy_line", "AJ8N9072NH18QX00VTWP"));
        MainActivity a = open();
        Fragment f = openStore(a, 2);
        assertFalse(PurchaseStore.getInstance(a).isPurchased("line"));
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.btnBuyLine).getVisibility());
    }
}
