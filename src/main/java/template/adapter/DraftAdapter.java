/*
 * Binds DraftRecord entries to square item_draft cells and routes taps to one ItemListener. A
 * holder registers itself as click listener on both the whole cell and its delete button. onClick
 * tells the two apart by which view was tapped and gives the current adapter position to onDelete
 * or onOpen.
 */
package template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import business.card.maker.scopic.R;

import app.util.AppUtils;

import app.notify.model.DraftRecord;

import java.util.List;

/**
 * Grid of saved drafts: thumbnail and name open one, the delete button asks to remove it.
 */
public class DraftAdapter extends RecyclerView.Adapter {

    public interface ItemListener {
        void onOpen(int position);

        void onDelete(int position);
    }

    public List<DraftRecord> items;
    public Context context;
    /**
     * Both sides of each cell in pixels, set on every bind.
     */
    public int itemWidth;
    public ItemListener listener;

    public DraftAdapter(Context context, List<DraftRecord> items, int width) {
        this.items = items;
        this.context = context;
        this.itemWidth = width;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DraftViewHolder(LayoutInflater.from(context).inflate(R.layout.item_draft, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DraftViewHolder draftViewHolder = (DraftViewHolder) holder;
        DraftRecord item = items.get(position);

        draftViewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemWidth));
        draftViewHolder.nameText.setText(item.name);
        // thumbPath goes to the same loader chain as the other adapters: a(path), then a(target
        // view).
        AppUtils.imageLoader(context).a(item.thumbPath).a(draftViewHolder.thumbImage);
    }

    public class DraftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbImage;
        public TextView nameText;
        public ImageView deleteButton;

        public DraftViewHolder(View itemView) {
            super(itemView);

            thumbImage = itemView.findViewById(R.id.imgvThumb);
            nameText = itemView.findViewById(R.id.tvName);
            deleteButton = itemView.findViewById(R.id.imgvDelete);

            // The delete button has its own listener, so a tap on it is consumed there and does
            // not also open the draft.
            itemView.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taken when tapped; it may be NO_POSITION (-1) if the cell has been removed, and it
            // is passed on unchecked.
            int position = getAdapterPosition();
            // With no listener set, neither tap does anything.
            if (listener != null) {
                if (v == deleteButton) {
                    listener.onDelete(position);
                } else {
                    listener.onOpen(position);
                }
            }
        }
    }
}
