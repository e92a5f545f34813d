/*
 * Fills a strip of fixed 3:2 tiles, each showing either an asset image or, for plain cards, plain
 * white, with overlays tied to item.selected. Taps are resolved through the EditPanel held by the
 * listener, which must be an EditPanel.ThemeClickListener. The panel's template listener is told
 * about the choice, and the panel's selected position is updated.
 */
package template.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import business.card.maker.scopic.R;
import business.card.maker.scopic.activity.StartActivity;

import app.util.AppUtils;

import helpers.Logger;

import d.b.a.v.b_2;

import app.editor.EditPanel;

import app.notify.model.BannerNotice;

import java.util.List;

/**
 * Template strip for the edit panel. Position 0 reports the default entry, and items with
 * selected set show the chosen marker.
 */
public class TemplateAdapter extends RecyclerView.Adapter {

    public interface TemplateListener {
    }

    public TemplateListener listener;
    public List<BannerNotice> items;
    public Context context;
    public int itemHeight;
    public int itemWidth;

    public TemplateAdapter(Context context, List<BannerNotice> items, int height) {
        this.items = items;
        this.context = context;
        this.itemHeight = height;
        // Multiplication happens before division in integer arithmetic, so a height of 101 gives
        // 303 / 2 = 151.
        this.itemWidth = height * 3 / 2;  // Width for a 3:2 aspect ratio
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot in the strip rather than the item in it.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemplateViewHolder(Logger.inflate(parent, R.layout.item_template, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;
        BannerNotice item = items.get(position);

        // Every tile gets the same fixed width and height, so the strip stays uniform.
        TableRow.LayoutParams params = new TableRow.LayoutParams(itemWidth, itemHeight);
        params.gravity = Gravity.CENTER;
        templateViewHolder.itemView.setLayoutParams(params);
        // Non-plain images are looked up under the app's assets folder using getImagePath(). Plain
        // cards load no asset and show white instead.
        if (!item.isPlainCard()) {
            AppUtils.imageLoader(context).a(Logger.newBuilder("file:///android_asset/")
                    .append(item.getImagePath()).toString())
                    .a_7(new b_2(String.valueOf(StartActivity.versionCode))).a(templateViewHolder.imageItem);
        } else {
            AppUtils.imageLoader(context).a(templateViewHolder.imageItem);
            templateViewHolder.imageItem.setImageResource(android.R.color.white);
        }
        // Both overlays are set in each branch, so a recycled tile drops any earlier marker.
        if (item.selected) {
            templateViewHolder.chosenView.setVisibility(View.VISIBLE);
            templateViewHolder.chosenImage.setVisibility(View.VISIBLE);
        } else {
            templateViewHolder.chosenView.setVisibility(View.INVISIBLE);
            templateViewHolder.chosenImage.setVisibility(View.INVISIBLE);
        }
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemRoot;
        public ImageView imageItem;
        public ImageView chosenImage;
        public View chosenView;

        public TemplateViewHolder(View itemView) {
            super(itemView);

            itemRoot = (RelativeLayout) itemView.findViewById(R.id.rlItemRoot);
            imageItem = (ImageView) itemView.findViewById(R.id.imgvItem);
            chosenImage = (ImageView) itemView.findViewById(R.id.imgvChosen);
            chosenView = itemView.findViewById(R.id.viewChosen);

            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // With no listener nothing happens, not even the selected-position update.
                    if (listener != null) {
                        EditPanel panel = ((EditPanel.ThemeClickListener) listener).panel;
                        EditPanel.TemplateSelectionListener selectionListener = panel.templateListener;
                        if (selectionListener != null) {
                            // Position 0 is reported on every tap, even when it is already
                            // selected.
                            if (position == 0) {
                                selectionListener.onDefaultSelected();
                            } else if (position < panel.templates.size()) {
                                // Only report a template that is not already selected
                                if (position != panel.selectedPosition) {
                                    // Template data comes from panel.templates, not this adapter's
                                    // items, so both lists must share positions. The third
                                    // argument is true here, while TemplateNfreeAdapter passes
                                    // false.
                                    panel.templateListener.onTemplateSelected(panel.templates.get(position).front,
                                            panel.templates.get(position).back, true, position);
                                }
                            }
                        }
                        // This runs after the comparison above, so that check sees the previous
                        // selection. It also runs for out-of-range positions and when no selection
                        // listener is set.
                        panel.setSelectedPosition(position);
                    }
                }
            });
        }
    }
}
