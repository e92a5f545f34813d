/*
 * Shows each OptionItem as a sample text drawn in the typeface loaded from its asset path, marks
 * the selected one and reports taps by position. Typefaces come from FontLoader's static cache.
 * Scrolling back over a font reuses the Typeface built the first time instead of reading the asset
 * again.
 */
package template.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import business.card.maker.scopic.R;

import app.notify.model.OptionItem;

import java.util.Hashtable;
import java.util.List;

/**
 * Font list of the edit panel: each cell shows a sample in its font (name = asset path,
 * value = key). The selected font shows the chosen marker.
 */
public class FontAdapter extends RecyclerView.Adapter {

    public List<OptionItem> fonts;
    public Context context;
    /**
     * Cell height in pixels; each cell is twice as wide, e.g. 60 gives 120×60.
     */
    public int itemHeight;
    public FontListener listener;

    public interface FontListener {
        void onFontClick(int position);
    }

    /**
     * Typefaces from the assets folder, each made once.
     */
    public static class FontLoader {
        /**
         * Process-wide: keyed by asset path and never cleared, so every font shown stays loaded.
         * Hashtable takes no null keys, so a null path throws.
         */
        public static final Hashtable<String, Typeface> cache = new Hashtable<>();

        public static Typeface getTypeface(Context context, String path) {
            Typeface typeface = cache.get(path);
            // createFromAsset throws if the asset cannot be read, so a wrong path fails at bind
            // time.
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
                cache.put(path, typeface);
            }
            return typeface;
        }
    }

    public FontAdapter(Context context, List<OptionItem> fonts, int height) {
        this.fonts = fonts;
        this.context = context;
        this.itemHeight = height;
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontViewHolder fontViewHolder = (FontViewHolder) holder;
        OptionItem item = fonts.get(position);

        TableRow.LayoutParams params = new TableRow.LayoutParams(itemHeight * 2, itemHeight);
        params.gravity = Gravity.CENTER;
        fontViewHolder.itemView.setLayoutParams(params);
        // item.name is the asset path handed to the cache; only the typeface is set here, not the
        // text itself.
        fontViewHolder.itemText.setTypeface(FontLoader.getTypeface(context, item.name));
        fontViewHolder.chosenView.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemRoot;
        public TextView itemText;
        public View chosenView;

        public FontViewHolder(View itemView) {
            super(itemView);

            itemRoot = (RelativeLayout) itemView.findViewById(R.id.rlItemRoot);
            itemText = (TextView) itemView.findViewById(R.id.tvItem);
            chosenView = itemView.findViewById(R.id.viewChosen);

            // The listener sits on rlItemRoot rather than on itemView, and it reads the position
            // only when tapped.
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, taps are ignored; a tap on a removed cell passes
                    // NO_POSITION (-1).
                    if (listener != null) {
                        listener.onFontClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
