/*
 * Shows template categories as fixed-width tiles. Each tile gets an icon loaded from the item's
 * iconUrl, inset by padding, the folder name in capitals and a background colour parsed from the
 * item. Sizes are computed once in the constructor and reused at every bind. A tap looks up the
 * tile's current adapter position and passes it to the listener, which must be a
 * TemplateFragment.TemplateItemListener for the cast to succeed.
 */
package template.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import business.card.maker.scopic.R;
import business.card.maker.scopic.activity.StartActivity;

import app.util.AppUtils;

import helpers.Logger;

import d.b.a.v.b_2;

import app.editor.PurchaseStore;

import app.fragment.TemplateFragment;

import app.notify.model.NotificationPayload;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    public interface CategoryListener {
    }

    public CategoryListener listener;
    public List<NotificationPayload> items;
    public Context context;
    public int itemWidth;
    public int iconSize;

    public CategoryAdapter(Context context, List<NotificationPayload> items, int width) {
        this.items = items;
        this.context = context;
        this.itemWidth = width;
        // The icon side is the tile width minus the padding_icon dimension on both sides. The cast
        // truncates the pixel value before it is doubled, so width 200 with padding 16.5 gives 200
        // - 16 * 2 = 168.
        iconSize = itemWidth - (int) context.getResources().getDimension(R.dimen.padding_icon) * 2;
        PurchaseStore.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(Logger.inflate(parent, R.layout.item_template_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        NotificationPayload item = items.get(position);

        // Every tile gets the same fixed itemWidth and fills the parent's height, so all
        // categories line up regardless of their content.
        TableRow.LayoutParams params = new TableRow.LayoutParams(itemWidth, TableRow.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // The icon's existing layout params are changed in place rather than replaced, so other
        // attributes from the layout on imgvIconItem are kept.
        categoryViewHolder.iconImage.getLayoutParams().width = iconSize;
        categoryViewHolder.iconImage.getLayoutParams().height = iconSize;
        categoryViewHolder.itemView.setLayoutParams(params);
        // toUpperCase() without an argument uses the device's default locale.
        categoryViewHolder.nameText.setText(item.folder.toUpperCase());
        AppUtils.imageLoader(context).a(item.iconUrl)
                .a_7(new b_2(String.valueOf(StartActivity.versionCode))).a(categoryViewHolder.iconImage);
        // getColor() must hold a colour string that Color.parseColor accepts, such as "#RRGGBB".
        // Anything else throws IllegalArgumentException during binding.
        categoryViewHolder.itemRoot.setBackgroundColor(Color.parseColor(item.getColor()));
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemRoot;
        public ImageView iconImage;
        public TextView nameText;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            itemRoot = (RelativeLayout) itemView.findViewById(R.id.rlItemRoot);
            iconImage = (ImageView) itemView.findViewById(R.id.imgvIconItem);
            nameText = (TextView) itemView.findViewById(R.id.tvNameItem);

            // The listener field is read when the tap happens, so it may be assigned after tiles
            // are created. The position also comes from getAdapterPosition() at that moment rather
            // than being captured at bind time.
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (listener != null) {
                        ((TemplateFragment.TemplateItemListener) listener).onItemClick(position);
                    }
                }
            });
        }
    }
}
