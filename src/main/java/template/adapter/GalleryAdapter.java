/*
 * Binds saved card entries into full-width rows that show front and back images loaded from files
 * named after each entry. The selectMode flag, read on every bind, decides which overlay is
 * visible and whether a selected entry shows its chosen mark. Taps and long presses report the
 * row's current position to a GalleryListener. The adapter itself never changes selection or mode.
 */
package template.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import business.card.maker.scopic.R;

import app.util.AppUtils;

import helpers.Logger;

import app.notify.model.SettingEntry;

import java.util.List;

/**
 * Grid of saved cards showing the front and back image of each entry. In select mode, chosen
 * entries are marked by item.selected.
 */
public class GalleryAdapter extends RecyclerView.Adapter {

    public interface GalleryListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public List<SettingEntry> items;
    public Context context;
    public int itemHeight;
    public GalleryListener listener;
    /**
     * This flag is read only in onBindViewHolder. Rows already on screen keep their old look until
     * they are rebound after it changes.
     */
    public boolean selectMode;

    public GalleryAdapter(Context context, List<SettingEntry> items, int width) {
        this.items = items;
        this.context = context;
        // Rows are 4/9 of the given width, and integer division truncates. Width 900 gives 400;
        // width 100 gives 400 / 9 = 44.
        this.itemHeight = (width * 4) / 9;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryViewHolder(Logger.inflate(parent, R.layout.item_gallery, parent, false));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
        SettingEntry item = items.get(position);

        // The width fills the parent, and only the height is fixed from the constructor.
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, itemHeight);
        params.gravity = Gravity.CENTER;
        galleryViewHolder.itemView.setLayoutParams(params);
        AppUtils.imageLoader(context).a(Logger.newBuilder("file://")
                .append(AppUtils.getFrontImagePath(context, item.name)).toString()).a(galleryViewHolder.frontImage);
        AppUtils.imageLoader(context).a(Logger.newBuilder("file://")
                .append(AppUtils.getBackImagePath(context, item.name)).toString()).a(galleryViewHolder.backImage);

        // Exactly one of chosenView and clickedView is visible for each row, depending on the
        // mode.
        if (selectMode) {
            galleryViewHolder.chosenView.setVisibility(View.VISIBLE);
            galleryViewHolder.clickedView.setVisibility(View.INVISIBLE);
            if (item.selected)
                galleryViewHolder.chosenImage.setVisibility(View.VISIBLE);
            else
                galleryViewHolder.chosenImage.setVisibility(View.INVISIBLE);
        } else {
            galleryViewHolder.clickedView.setVisibility(View.VISIBLE);
            galleryViewHolder.chosenView.setVisibility(View.INVISIBLE);
            // Outside select mode the chosen mark is hidden whatever item.selected says.
            galleryViewHolder.chosenImage.setVisibility(View.INVISIBLE);
        }
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemRoot;
        public ImageView frontImage;
        public ImageView backImage;
        public ImageView chosenImage;
        public View chosenView;
        public View clickedView;

        public GalleryViewHolder(View itemView) {
            super(itemView);

            itemRoot = (RelativeLayout) itemView.findViewById(R.id.rlItemRoot);
            frontImage = (ImageView) itemView.findViewById(R.id.imgvFront);
            backImage = (ImageView) itemView.findViewById(R.id.imgvBack);
            chosenImage = (ImageView) itemView.findViewById(R.id.imgvChosen);
            chosenView = itemView.findViewById(R.id.viewChosen);
            clickedView = itemView.findViewById(R.id.viewClicked);

            // The listener and position are read when the event fires. The listener may therefore
            // be set after rows exist, and the index matches the current data rather than the
            // position at bind time.
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            itemRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    if (listener != null) {
                        listener.onItemLongClick(position);
                    }
                    // Returning false leaves the long press unconsumed, so the click listener can
                    // still run when the press ends.
                    return false;
                }
            });
        }
    }
}
