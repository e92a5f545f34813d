/*
 * Lists fonts for reordering. Each row shows the font's name rendered in its own typeface next to
 * its value, and the row's container background follows the flags returned by the holder's q().
 * Stable ids come from parsing each item's value as a number. d moves an entry inside the shared
 * fonts list and tells the RecyclerView about the move.
 */
package template.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import business.card.maker.scopic.R;

import d.d.a.a.a.d.d_2;
import d.d.a.a.a.f.a_2;

import helpers.Logger;

import app.notify.model.OptionItem;
import template.util.DrawableUtils;

import java.util.List;

public class FontArrangeAdapter extends RecyclerView.Adapter<FontArrangeAdapter.FontViewHolder> implements d_2<FontArrangeAdapter.FontViewHolder> {

    public List<OptionItem> fonts;
    public Context context;

    public static class FontViewHolder extends a_2 {
        public FrameLayout container;
        public TextView dragHandle;
        public TextView itemText;

        public FontViewHolder(View itemView) {
            super(itemView);
            this.container = (FrameLayout) itemView.findViewById(R.id.container);
            this.itemText = (TextView) itemView.findViewById(R.id.tvItem);
            this.dragHandle = (TextView) itemView.findViewById(R.id.drag_handle);
        }
    }

    public FontArrangeAdapter(Context context, List<OptionItem> fonts) {
        this.fonts = fonts;
        this.context = context;
        // Stable ids let the RecyclerView follow a row across moves. They come from getItemId, so
        // every font's value must be distinct.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public long getItemId(int position) {
        // value is parsed as a decimal long. A non-numeric value throws NumberFormatException, and
        // two fonts with the same value would share one id.
        return Long.valueOf(fonts.get(position).value);
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(Logger.inflate(parent, R.layout.item_font_to_arrange, parent, false));
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        OptionItem item = fonts.get(position);
        holder.itemText.setTypeface(FontAdapter.FontLoader.getTypeface(context, item.name));
        holder.dragHandle.setText(item.value);
        int dragState = holder.q();
        // The background changes only when the sign bit of the flags is set; otherwise the view
        // keeps whatever background it already has. Within that branch bit 2 takes precedence over
        // bit 1, so flags MIN_VALUE | 3 pick the active background and also pass the container's
        // foreground to DrawableUtils.clearState.
        if ((Integer.MIN_VALUE & dragState) != 0) {
            int bg_res;
            if ((dragState & 2) != 0) {
                bg_res = R.drawable.bg_item_dragging_active_state;
                DrawableUtils.clearState(holder.container.getForeground());
            } else if ((dragState & 1) != 0) {
                bg_res = R.drawable.bg_item_dragging_state;
            } else {
                bg_res = R.drawable.bg_item_normal_state;
            }
            holder.container.setBackgroundResource(bg_res);
        }
    }

    public boolean c(int fromPosition, int toPosition) {
        // Accepts every pair of positions.
        return true;
    }

    public void d(int fromPosition, int toPosition) {
        String message = "onMoveItem(fromPosition = " + fromPosition + ", toPosition = " + toPosition + ")";
        if (fromPosition == toPosition) {
            return;
        }
        OptionItem item = this.fonts.get(fromPosition);
        // Removing and then inserting shifts the entries in between. For [A, B, C, D], d(0, 2)
        // yields [B, C, A, D]; equal positions return earlier without notifying.
        this.fonts.remove(fromPosition);
        this.fonts.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }
}
