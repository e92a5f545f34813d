package template.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import business.card.maker.scopic.R;
import business.card.maker.scopic.activity.StartActivity;

import app.util.AppUtils;

import d.b.a.v.b_2;

import app.notify.model.ToggleOption;

import java.util.List;

/**
 * List of square asset images (logos, symbols). Enabled items show the chosen marker.
 */
public class ImageAdapter extends RecyclerView.Adapter {

    public List<ToggleOption> items;
    public Context context;
    public int itemSize;
    public ImageClickListener imageClickListener;

    public interface ImageClickListener {
        void onImageClick(int position);
    }

    public ImageAdapter(Context context, List<ToggleOption> items, int size) {
        this.items = items;
        this.context = context;
        this.itemSize = size;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        ToggleOption item = items.get(position);

        TableRow.LayoutParams params = new TableRow.LayoutParams(itemSize, itemSize);
        params.gravity = Gravity.CENTER;
        imageViewHolder.itemView.setLayoutParams(params);
        // item.label is a path relative to the app's assets folder.
        AppUtils.imageLoader(context).a("file:///android_asset/" + item.label)
                .a_7(new b_2(String.valueOf(StartActivity.versionCode))).a(imageViewHolder.imageItem);

        int marker = item.isEnabled() ? View.VISIBLE : View.INVISIBLE;
        imageViewHolder.chosenView.setVisibility(marker);
        imageViewHolder.chosenImage.setVisibility(marker);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemRoot;
        public ImageView imageItem;
        public ImageView chosenImage;
        public View chosenView;

        public ImageViewHolder(View itemView) {
            super(itemView);

            itemRoot = (RelativeLayout) itemView.findViewById(R.id.rlItemRoot);
            imageItem = (ImageView) itemView.findViewById(R.id.imgvItem);
            chosenImage = (ImageView) itemView.findViewById(R.id.imgvChosen);
            chosenView = itemView.findViewById(R.id.viewChosen);

            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageClickListener != null) {
                        imageClickListener.onImageClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
