/*
 * Builds the editor's bottom panel inside a given parent view and links its lists to the host. The
 * constructor inflates the layout and gives each list an adapter over one of the panel's own List
 * fields. It also creates the four store fragments, which share one size argument, and then starts
 * LoadTask. LoadTask reads the asset folders off the main thread, appends into those same lists in
 * onPostExecute and notifies the adapters, so the rows stay empty until it finishes. Item clicks
 * go to EditPanelListener and then move the highlight. Store buttons go through showStore, and
 * photo buttons start a gallery pick that later comes back through onPhotoCopied.
 */
package app.editor;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;

import business.card.maker.scopic.R;
import business.card.maker.scopic.activity.CropActivity;
import business.card.maker.scopic.activity.MainActivity;

import app.fragment.AddTemplateFragment;
import app.fragment.LineStoreFragment;
import app.fragment.MoreLogoFragment;
import app.fragment.MoreSymbolFragment;
import app.fragment.TemplateFragment;
import app.notify.model.BannerNotice;
import app.notify.model.OptionItem;
import app.notify.model.ToggleOption;

import template.adapter.FontAdapter;
import template.adapter.ImageAdapter;
import template.adapter.LineAdapter;
import template.adapter.TemplateAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The editor's bottom panel: one row per tab (0 template, 1 logo, 2 symbol, 3 text font, 4 line)
 * with its free list, the own photo/template button and the button that opens the store.
 */
public class EditPanel implements View.OnClickListener {

    /**
     * Host callbacks. listener must be assigned before the first item click, because every click
     * handler in the constructor calls it directly.
     */
    public interface EditPanelListener {
        void onTemplateChanged(String frontImage, String backImage, boolean isAsset, int templateIndex);

        void onEditorClosed();

        void onLogoChanged(String path, boolean isAsset, int posInList);

        void onSymbolChanged(String path, boolean isAsset, int posInList);

        void onLineChanged(String path, boolean isAsset, int posInList);

        void onFontChanged(Typeface typeface, String key, String pathFont);
    }

    /**
     * The constructor's implementation forwards onDefaultSelected to onEditorClosed and passes
     * onTemplateSelected's four values unchanged to onTemplateChanged.
     */
    public interface TemplateSelectionListener {
        void onDefaultSelected();

        void onTemplateSelected(String front, String back, boolean isAsset, int position);
    }

    /**
     * Holder for the template strip's adapter callbacks; it reaches the panel through its public
     * panel field.
     */
    public static class ThemeClickListener implements TemplateAdapter.TemplateListener {
        public EditPanel panel;

        public ThemeClickListener(EditPanel panel) {
            this.panel = panel;
        }
    }

    public MainActivity activity;
    public Context context;
    public EditPanelListener listener;
    public RulerGridController elementController;
    public TemplateSelectionListener templateListener;
    /**
     * Holds the running LoadTask. onPostExecute sets it back to null, so a non-null value means
     * the asset lists have not arrived yet.
     */
    public AsyncTask loadTask;

    /**
     * These lists are handed to the adapters in the constructor and are filled in place with
     * addAll. Replacing one of these list objects would leave its adapter showing the old list.
     */
    public List<BannerNotice> templates = new ArrayList<>();
    /**
     * Kept while loading: onPostExecute applies it again to the templates once they exist.
     */
    public int selectedPosition = 0;
    public List<ToggleOption> logos = new ArrayList<>();
    public List<ToggleOption> symbols = new ArrayList<>();
    public List<ToggleOption> lines = new ArrayList<>();
    public List<OptionItem> fonts = new ArrayList<>();

    /**
     * Indexed like selectTab's argument; entry 3 is the font RecyclerView itself, not a row
     * container.
     */
    public View[] rows;
    public RecyclerView templateList;
    public TemplateAdapter templateAdapter;
    public ImageAdapter logoAdapter;
    public ImageAdapter symbolAdapter;
    public LineAdapter lineAdapter;
    public FontAdapter fontAdapter;
    public TextView moreTemplate, moreLogo, moreSymbol, moreLine;

    public MoreLogoFragment logoStore;
    public MoreSymbolFragment symbolStore;
    public LineStoreFragment lineStore;
    public TemplateFragment templateStore;

    /**
     * 2 logo, 3 symbol, 4 line: the element an own photo is picked for (also the crop request).
     */
    public int pickTarget;
    /**
     * Each is set by pickPhoto for its target and read by onPhotoCopied, so pickPhoto with that
     * target must run first.
     */
    public File logoPhotoFile, symbolPhotoFile, linePhotoFile;

    public EditPanel(MainActivity activity, View view, int itemHeight) {
        this.activity = activity;
        this.context = activity;
        // With attachToRoot true, inflate returns the parent view itself, so every findViewById
        // below searches the whole parent.
        View root = LayoutInflater.from(activity).inflate(R.layout.edit_panel, (ViewGroup) view, true);
        rows = new View[]{root.findViewById(R.id.llTemplateRow), root.findViewById(R.id.llLogoRow),
                root.findViewById(R.id.llSymbolRow), root.findViewById(R.id.rvFontList), root.findViewById(R.id.llLineRow)};
        // Every id here is sent to onClick, whose switch chooses the action.
        int[] buttons = {R.id.tvOwnTemplate, R.id.tvMoreTemplate, R.id.tvPhotoLogo, R.id.tvMoreLogo,
                R.id.tvPhotoSymbol, R.id.tvMoreSymbol, R.id.tvPhotoLine, R.id.tvMoreLine};
        for (int id : buttons) {
            root.findViewById(id).setOnClickListener(this);
        }
        moreTemplate = root.findViewById(R.id.tvMoreTemplate);
        moreLogo = root.findViewById(R.id.tvMoreLogo);
        moreSymbol = root.findViewById(R.id.tvMoreSymbol);
        moreLine = root.findViewById(R.id.tvMoreLine);

        templateAdapter = new TemplateAdapter(activity, templates, itemHeight);
        templateAdapter.listener = new ThemeClickListener(this);
        templateList = setList(root, R.id.rvTemplateStrip, templateAdapter);
        logoAdapter = new ImageAdapter(activity, logos, itemHeight);
        // Free list items always come from assets, hence isAsset true. The host is told first,
        // then the highlight moves to the clicked position.
        logoAdapter.imageClickListener = new ImageAdapter.ImageClickListener() {
            @Override
            public void onImageClick(int position) {
                listener.onLogoChanged(logos.get(position).assetPath, true, position);
                selectLogo(position);
            }
        };
        setList(root, R.id.rvLogoList, logoAdapter);
        symbolAdapter = new ImageAdapter(activity, symbols, itemHeight);
        symbolAdapter.imageClickListener = new ImageAdapter.ImageClickListener() {
            @Override
            public void onImageClick(int position) {
                listener.onSymbolChanged(symbols.get(position).assetPath, true, position);
                selectSymbol(position);
            }
        };
        setList(root, R.id.rvSymbolList, symbolAdapter);
        lineAdapter = new LineAdapter(activity, lines, itemHeight);
        lineAdapter.listener = new LineAdapter.LineListener() {
            @Override
            public void onItemClick(int position) {
                listener.onLineChanged(lines.get(position).assetPath, true, position);
                selectLine(position);
            }
        };
        setList(root, R.id.rvLineList, lineAdapter);
        fontAdapter = new FontAdapter(activity, fonts, itemHeight);
        fontAdapter.listener = new FontAdapter.FontListener() {
            // name holds the asset path used to load the typeface; value is the file name without
            // extension, used both as the font key and to mark the selection.
            @Override
            public void onFontClick(int position) {
                OptionItem font = fonts.get(position);
                listener.onFontChanged(FontAdapter.FontLoader.getTypeface(context, font.name), font.value, font.name);
                selectFont(font.value);
            }
        };
        setList(root, R.id.rvFontList, fontAdapter);

        // item 0 is the plain colour card, the others load both sides' backgrounds.
        templateListener = new TemplateSelectionListener() {
            @Override
            public void onDefaultSelected() {
                listener.onEditorClosed();
            }

            @Override
            public void onTemplateSelected(String front, String back, boolean isAsset, int position) {
                listener.onTemplateChanged(front, back, isAsset, position);
            }
        };

        // One Bundle is shared by the four store fragments. TemplateFragment reads "size" into
        // itemSize in its onCreate.
        Bundle args = new Bundle();
        args.putInt("size", itemHeight);
        logoStore = new MoreLogoFragment();
        logoStore.editPanel = this;
        symbolStore = new MoreSymbolFragment();
        symbolStore.editPanel = this;
        lineStore = new LineStoreFragment();
        lineStore.editPanel = this;
        templateStore = new TemplateFragment();
        templateStore.editPanel = this;
        // Arguments must be set before a fragment is added, and showStore adds these later.
        for (Fragment fragment : new Fragment[]{logoStore, symbolStore, lineStore, templateStore}) {
            fragment.setArguments(args);
        }
        // Sets the lock icons once at startup; TemplateFragment calls it again after a purchase.
        refreshMoreIcons();

        // Started last, after every adapter exists, because onPostExecute notifies them.
        loadTask = new LoadTask().execute();
    }

    /**
     * Every list gets a horizontal LinearLayoutManager, so each row scrolls sideways.
     */
    public final RecyclerView setList(View root, int id, RecyclerView.Adapter adapter) {
        RecyclerView list = root.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        return list;
    }

    /**
     * Lists the free templates, logos, symbols, lines and the fonts from the assets.
     */
    public class LoadTask extends AsyncTask {
        /**
         * Results are built in the task's own lists during doInBackground and copied into the
         * panel's lists only in onPostExecute on the main thread, so the adapters never see their
         * lists change off that thread.
         */
        public List<BannerNotice> templateItems = new ArrayList<>();
        public List<ToggleOption> logoItems, symbolItems, lineItems;
        public List<OptionItem> fontItems = new ArrayList<>();

        @Override
        public Object doInBackground(Object[] params) {
            // Added first, so the plain card always has index 0 and the real templates start at 1.
            BannerNotice plain = new BannerNotice();
            plain.plainCard = true;
            templateItems.add(plain);
            for (String name : listAssets(context.getAssets(), "templates/free")) {
                // Only front images define a template, and the back path is derived from the
                // front. For example, "a_front.jpg" gives back "templates/free/a_back.jpg". Back
                // files and any other files are skipped as entries.
                if (name.endsWith("_front.jpg")) {
                    BannerNotice template = new BannerNotice();
                    template.imagePath = "templates/free/" + name;
                    template.front = template.imagePath;
                    template.back = template.imagePath.replace("_front", "_back");
                    templateItems.add(template);
                }
            }
            logoItems = listOptions("logos/free");
            symbolItems = listOptions("symbols/free");
            lineItems = listOptions("lines/free");
            for (String name : listAssets(context.getAssets(), "fonts")) {
                OptionItem font = new OptionItem();
                font.name = "fonts/" + name;
                // Example: "Sans.ttf" gives name "fonts/Sans.ttf" and value "Sans".
                font.value = name.substring(0, name.indexOf('.'));
                fontItems.add(font);
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            templates.addAll(templateItems);
            logos.addAll(logoItems);
            symbols.addAll(symbolItems);
            lines.addAll(lineItems);
            fonts.addAll(fontItems);
            // Applies the remembered selection now that the templates exist. This call also
            // notifies the template adapter, which is why that adapter is not among the
            // notifications below.
            setSelectedPosition(selectedPosition);
            logoAdapter.notifyDataSetChanged();
            symbolAdapter.notifyDataSetChanged();
            lineAdapter.notifyDataSetChanged();
            fontAdapter.notifyDataSetChanged();
            loadTask = null;
        }
    }

    /**
     * Called from LoadTask's background thread. It makes one ToggleOption per file, with the path
     * joined to the folder, e.g. "logos/free/3.png".
     */
    public final List<ToggleOption> listOptions(String folder) {
        List<ToggleOption> items = new ArrayList<>();
        for (String name : listAssets(context.getAssets(), folder)) {
            ToggleOption item = new ToggleOption();
            item.assetPath = folder + "/" + name;
            items.add(item);
        }
        return items;
    }

    /**
     * File names in an assets folder, by their leading number ("2.png" before "10.png").
     */
    public static List<String> listAssets(AssetManager assets, String folder) {
        List<String> names;
        // An IOException from list yields an empty list, so the row is simply empty.
        try {
            names = new ArrayList<>(Arrays.asList(assets.list(folder)));
        } catch (IOException e) {
            names = new ArrayList<>();
        }
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Only the leading digits count: the regex cuts from the first non-digit to the
                // end, and the "0" prefix turns an empty result into 0. For example, "10.png"
                // becomes "010", which is 10, and "2.png" becomes 2, so 2 sorts first. Names
                // without a leading digit count as 0; the sort is stable, so they keep their
                // listed order ahead of the numbered ones.
                return Integer.valueOf("0" + a.replaceAll("\\D.*", "")).compareTo(Integer.valueOf("0" + b.replaceAll("\\D.*", "")));
            }
        });
        return names;
    }

    /**
     * Shows the row of one tab: 0 template, 1 logo, 2 symbol, 3 text (fonts), 4 line.
     */
    public void selectTab(int index) {
        // An index outside 0 to 4 hides every row.
        for (int i = 0; i < rows.length; i++) {
            rows[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    public void selectTemplate(int position) {
        setSelectedPosition(position);
        // The position is stored even when out of range, for instance before loading, but the list
        // scrolls only to a valid one.
        if (position >= 0 && position < templates.size()) {
            templateList.scrollToPosition(position);
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Exactly one template ends up selected, or none when the position is out of range, such
        // as -1.
        for (int i = 0; i < templates.size(); i++) {
            templates.get(i).selected = i == position;
        }
        templateAdapter.notifyDataSetChanged();
    }

    public void selectLogo(int position) {
        select(logos, position, logoAdapter);
    }

    public void selectSymbol(int position) {
        select(symbols, position, symbolAdapter);
    }

    public void selectLine(int position) {
        select(lines, position, lineAdapter);
    }

    /**
     * Shared by the logo, symbol and line rows. An out-of-range position clears every flag, and
     * the whole list is rebound.
     */
    public final void select(List<ToggleOption> items, int position, RecyclerView.Adapter adapter) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == position;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Matches by key rather than by position; a key that no font has clears every highlight.
     */
    public void selectFont(String key) {
        for (OptionItem font : fonts) {
            font.selected = font.value.equals(key);
        }
        fontAdapter.notifyDataSetChanged();
    }

    /**
     * A store button shows a lock until its items are bought.
     */
    public void refreshMoreIcons() {
        // A new PurchaseStore reads the prefs on each call, so the icons follow the latest stored
        // flags.
        PurchaseStore store = PurchaseStore.getInstance(context);
        TextView[] buttons = {moreTemplate, moreLogo, moreSymbol, moreLine};
        String[] types = {"template", "logo", "symbol", "line"};
        // buttons and types are paired by index. A bought type gets 0, which removes the drawable;
        // otherwise the system lock icon is drawn below the text.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                    store.isPurchased(types[i]) ? 0 : android.R.drawable.ic_lock_lock);
        }
    }

    public void showTemplates() {
        showStore(templateStore, "more_template_fragment");
    }

    public void showLogos() {
        showStore(logoStore, "more_logo_fragment");
    }

    public void showSymbols() {
        showStore(symbolStore, "more_symbol_fragment");
    }

    public void showLines() {
        showStore(lineStore, "more_line_fragment");
    }

    /**
     * Adds a store (or the own template screen) over the editor, or shows it again: closing one
     * only hides it.
     */
    public final void showStore(Fragment fragment, String tag) {
        // Looking up the tag first keeps the same store from being added twice. When one is found,
        // the fragment argument is ignored, so a new AddTemplateFragment from onClick is dropped
        // if an earlier one is already added.
        Fragment added = activity.getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Only enter and exit animate; the back-stack pop animations are 0.
        transaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom, 0, 0);
        if (added == null) {
            transaction.add(R.id.rlRoot, fragment, tag);
        } else {
            transaction.show(added);
        }
        transaction.commit();
    }

    /**
     * Opens the gallery for an own logo (2), symbol (3) or line (4); MainActivity copies the pick
     * into that element's photo file and calls onPhotoCopied.
     */
    public void pickPhoto(int target) {
        pickTarget = target;
        // Every pick gets a new timestamped name in the app's files folder.
        File file = new File(context.getFilesDir(), "photo_" + System.currentTimeMillis() + ".png");
        if (target == 2) {
            logoPhotoFile = file;
        } else if (target == 3) {
            symbolPhotoFile = file;
        } else {
            linePhotoFile = file;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 1 marks the gallery pick. The crop in onPhotoCopied uses the target as its
        // request code, so 2, 3 and 4 stay distinct from 1.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Crops the copied photo; the result comes back to MainActivity as request 2, 3 or 4.
     */
    public void onPhotoCopied(int target) {
        // Chooses the file the same way pickPhoto stored it, with every value other than 2 or 3
        // meaning the line.
        File file = target == 2 ? logoPhotoFile : target == 3 ? symbolPhotoFile : linePhotoFile;
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("filePath", file.getPath());
        // The "line" extra is true only for target 4.
        intent.putExtra("line", target == 4);
        activity.startActivityForResult(intent, target);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOwnTemplate:
                // A new fragment is made on each click, but showStore uses it only when no
                // "add_template" fragment is already added.
                AddTemplateFragment fragment = new AddTemplateFragment();
                fragment.editPanel = this;
                showStore(fragment, "add_template");
                break;
            case R.id.tvMoreTemplate:
                showTemplates();
                break;
            case R.id.tvPhotoLogo:
                pickPhoto(2);
                break;
            case R.id.tvMoreLogo:
                showLogos();
                break;
            case R.id.tvPhotoSymbol:
                pickPhoto(3);
                break;
            case R.id.tvMoreSymbol:
                showSymbols();
                break;
            case R.id.tvPhotoLine:
                pickPhoto(4);
                break;
            case R.id.tvMoreLine:
                showLines();
                break;
            default:
                break;
        }
    }
}
