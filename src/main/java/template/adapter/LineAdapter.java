/*
 * Shows ToggleOption items as a strip of fixed-size tiles. Each tile displays an image from the
 * app's assets and a chosen overlay when the option reports itself selected. Tile size is set once
 * from the height given to the constructor. A tap passes the tile's current position to a
 * LineListener set through setListener; selection state lives in the items, not in the adapter.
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

import app.notify.model.ToggleOption;

import java.util.List;

public class LineAdapter extends RecyclerView.Adapter {

    public List<ToggleOption> items;
    public Context context;
    public int itemWidth;
    public int itemHeight;
    public LineListener listener;

    public interface LineListener {
        void onItemClick(int position);
    }

    public LineAdapter(Context context, List<ToggleOption> items, int height) {
        this.items = items;
        this.context = context;
        this.itemHeight = height;
        // A height of 60 gives tiles 120 wide by 60 high.
        this.itemWidth = height * 2;  // Width is twice the height
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces any earlier listener. Passing null turns tap reporting off, because clicks check
     * for null.
     */
    public void setListener(LineListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(Logger.inflate(parent, R.layout.item_line, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LineViewHolder lineViewHolder = (LineViewHolder) holder;
        ToggleOption item = items.get(position);

        // Width and height are fixed on every bind, so all tiles share one size.
        TableRow.LayoutParams params = new TableRow.LayoutParams(itemWidth, itemHeight);
        params.gravity = Gravity.CENTER;
        lineViewHolder.itemView.setLayoutParams(params);
        // item.assetPath is a path relative to the app's assets folder.
        AppUtils.imageLoader(context).a(Logger.newBuilder("file:///android_asset/")
                .append(item.assetPath).toString())
                .a_7(new b_2(String.valueOf(StartActivity.versionCode))).a(lineViewHolder.imageItem);

        // isSelected() drives both overlay views together. Both are hidden when it is false, so a
        // recycled tile never keeps an earlier selection.
        if (item.isSelected()) {
            lineViewHolder.chosenView.setVisibility(View.VISIBLE);
            lineViewHolder.chosenImage.setVisibility(View.VISIBLE);
        } else {
            lineViewHolder.chosenView.setVisibility(View.INVISIBLE);
            lineViewHolder.chosenImage.setVisibility(View.INVISIBLE);
        }
    }

    public class LineViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemRoot;
        public ImageView imageItem;
        public ImageView chosenImage;
        public View chosenView;

        public LineViewHolder(View itemView) {
            super(itemView);

            itemRoot = (RelativeLayout) itemView.findViewById(R.id.rlItemRoot);
            imageItem = (ImageView) itemView.findViewById(R.id.imgvItem);
            chosenImage = (ImageView) itemView.findViewById(R.id.imgvChosen);
            chosenView = itemView.findViewById(R.id.viewChosen);

            // getAdapterPosition() is read at tap time. The listener is notified only when one is
            // set, and nothing here changes which item is selected.
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }
}
