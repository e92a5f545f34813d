/*
 * Shows a category's templates as fixed 3:2 tiles, loading each non-plain template's image from
 * getImagePath() as given and showing white for plain cards. A tap checks, through the
 * TemplateFragment held by the listener, whether the selected category's product is purchased. If
 * it is, the template is handed to the edit panel, the panel's selection is set to -1 and the
 * fragment closes. If it is not, the purchase view plays a twinkling animation.
 */
package template.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import business.card.maker.scopic.R;
import business.card.maker.scopic.activity.StartActivity;

import app.util.AppUtils;

import helpers.Logger;

import d.b.a.v.b_2;

import app.fragment.TemplateFragment;

import app.notify.model.BannerNotice;

import java.util.List;

public class TemplateNfreeAdapter extends RecyclerView.Adapter {

    public interface TemplateNfreeListener {
    }

    public TemplateNfreeListener listener;
    public List<BannerNotice> items;
    public Context context;
    public int itemWidth;
    public int itemHeight;

    public TemplateNfreeAdapter(Context context, List<BannerNotice> items, int width) {
        this.items = items;
        this.context = context;
        this.itemWidth = width;
        // Division truncates, so a width of 300 gives 200 and a width of 301 gives 602 / 3 = 200.
        this.itemHeight = (width * 2) / 3;  // Height for a 3:2 aspect ratio
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they identify slots rather than particular templates.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemplateNfreeViewHolder(Logger.inflate(parent, R.layout.item_template_nfree, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TemplateNfreeViewHolder templateNfreeViewHolder = (TemplateNfreeViewHolder) holder;
        BannerNotice item = items.get(position);

        TableRow.LayoutParams params = new TableRow.LayoutParams(itemWidth, itemHeight);
        params.gravity = Gravity.CENTER;
        templateNfreeViewHolder.itemView.setLayoutParams(params);
        if (!item.isPlainCard()) {
            AppUtils.imageLoader(context).a(item.getImagePath())
                    .a_7(new b_2(String.valueOf(StartActivity.versionCode))).a(templateNfreeViewHolder.imageItem);
        } else {
            AppUtils.imageLoader(context).a(templateNfreeViewHolder.imageItem);
            templateNfreeViewHolder.imageItem.setImageResource(android.R.color.white);
        }
    }

    public class TemplateNfreeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemRoot;
        public ImageView imageItem;

        public TemplateNfreeViewHolder(View itemView) {
            super(itemView);

            itemRoot = (RelativeLayout) itemView.findViewById(R.id.rlItemRoot);
            imageItem = (ImageView) itemView.findViewById(R.id.imgvItem);

            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION while the item is being removed or the data changes.
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        TemplateFragment fragment = ((TemplateFragment.TemplateClickListener) listener).fragment;
                        // Purchase state is looked up on each tap rather than at bind time, so the
                        // tiles carry no lock state of their own.
                        if (fragment.purchaseStore.isPurchased(fragment.selectedCategory.productId)) {
                            // Template data is read from fragment.templates at the tapped
                            // position, so that list must line up with this adapter's items.
                            // Passing false as the third argument marks this path; the edit panel
                            // strip passes true.
                            fragment.editPanel.templateListener.onTemplateSelected(fragment.templates.get(position).front,
                                    fragment.templates.get(position).back, false, position);
                            // The panel's selection is set to -1, not to the tapped position,
                            // which indexes this list rather than the panel's strip.
                            fragment.editPanel.setSelectedPosition(-1);
                            fragment.close();
                        } else {
                            // Locked template: draw attention to the purchase view
                            fragment.purchaseView.startAnimation(AnimationUtils.loadAnimation(fragment.context, R.anim.twinkling));
                        }
                    }
                }
            });
        }
    }
}
