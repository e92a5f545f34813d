/*
 * Shows each BadgeState as a square swatch of its color, with a marker on the selected one, and
 * reports taps by position to colorSelectListener. The selected flag lives in the list items. The
 * caller therefore changes the flags and asks for the affected rows to be rebound; deselect is
 * that rebind for the old swatch.
 */
package template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import business.card.maker.scopic.R;

import app.notify.model.BadgeState;

import java.util.List;

/**
 * Row of colour swatches; BadgeState.selected marks the selected swatch.
 */
public class ColorAdapter extends RecyclerView.Adapter {

    public interface ColorSelectListener {
        void onColorSelected(int pos);
    }

    public List<BadgeState> items;
    public Context context;
    /**
     * Side in pixels of every swatch; it is applied on each bind, so it overrides the size in
     * item_color.
     */
    public int itemSize;
    public ColorSelectListener colorSelectListener;

    public ColorAdapter(Context context, List<BadgeState> items, int itemSize) {
        this.items = items;
        this.context = context;
        this.itemSize = itemSize;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Redraws a swatch whose selection the caller has already cleared.
     */
    public void deselect(int pos) {
        // Only rebinds; onBindViewHolder then reads item.selected to show or hide the marker.
        notifyItemChanged(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        BadgeState item = items.get(position);

        colorViewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        colorViewHolder.colorView.setBackgroundColor(item.color);
        // INVISIBLE, not GONE, keeps the marker's space, so the swatch layout does not shift when
        // the selection moves.
        colorViewHolder.chosenView.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public View colorView;
        public View chosenView;

        public ColorViewHolder(View itemView) {
            super(itemView);

            colorView = itemView.findViewById(R.id.viewColor);
            chosenView = itemView.findViewById(R.id.viewChosen);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION (-1) is passed through unchanged if the row was removed before
                    // the tap is handled.
                    int position = getAdapterPosition();
                    if (colorSelectListener != null) {
                        colorSelectListener.onColorSelected(position);
                    }
                }
            });
        }
    }
}
