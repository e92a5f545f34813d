/*
 * Binds NotificationContent entries to item_app rows and reports row taps by position. Each holder
 * looks up its three views once, and onBindViewHolder fills them for the item at the given
 * position. The tap handler reads the holder's current adapter position and passes it to listener
 * if one is set.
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

import app.notify.model.NotificationContent;

import java.util.List;

/**
 * List of other apps: icon (title), name (subtitle) and description (imageUrl); a click reports
 * the position.
 */
public class AppListAdapter extends RecyclerView.Adapter {

    public interface OnAppClickListener {
        void onAppClick(int position);
    }

    /**
     * The adapter reads this list directly; changes to it need a matching notify call before they
     * show.
     */
    public List<NotificationContent> items;
    public Context context;
    /**
     * Null until the caller assigns it; taps are dropped while it is null.
     */
    public OnAppClickListener listener;

    public AppListAdapter(Context context, List<NotificationContent> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        NotificationContent item = items.get(position);

        appViewHolder.nameText.setText(item.name);
        appViewHolder.descriptionText.setText(item.description);
        // The loader chain is given the icon URL with a(...) and then the target view with a(...).
        AppUtils.imageLoader(context).a(item.iconUrl).a(appViewHolder.iconImage);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImage;
        public TextView nameText;
        public TextView descriptionText;

        public AppViewHolder(View itemView) {
            super(itemView);

            iconImage = itemView.findViewById(R.id.imgvIcon);
            nameText = itemView.findViewById(R.id.tvName);
            descriptionText = itemView.findViewById(R.id.tvDescription);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, not at bind time, so it follows moves. It is
                    // RecyclerView.NO_POSITION (-1) if the row is no longer bound, and that value
                    // is passed on as is.
                    int position = getAdapterPosition();
                    if (listener != null) {
                        listener.onAppClick(position);
                    }
                }
            });
        }
    }
}
