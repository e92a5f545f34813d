/*
 * Reuses LineAdapter's binding with item_image cells and turns its LineListener callback into an
 * ImageClickListener one.
 */
package template.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import business.card.maker.scopic.R;

import app.notify.model.ToggleOption;

import helpers.Logger;

import java.util.List;

/**
 * List of square asset images (logos, symbols): a LineAdapter with square cells. Enabled items
 * show the chosen marker.
 */
public class ImageAdapter extends LineAdapter {

    public ImageClickListener imageClickListener;

    public interface ImageClickListener {
        void onImageClick(int position);
    }

    public ImageAdapter(Context context, List<ToggleOption> items, int size) {
        super(context, items, size);
        // itemWidth takes the same size value that was given to super.
        this.itemWidth = size;
        // The wrapper reads imageClickListener at tap time, so it may be assigned after
        // construction; until then taps are dropped.
        this.listener = new LineListener() {
            @Override
            public void onItemClick(int position) {
                if (imageClickListener != null) {
                    imageClickListener.onImageClick(position);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same LineViewHolder as the parent, but inflated from item_image.
        return new LineViewHolder(Logger.inflate(parent, R.layout.item_image, parent, false));
    }
}
