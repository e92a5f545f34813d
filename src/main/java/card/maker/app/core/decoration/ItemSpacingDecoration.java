/*
 * Adds an equal inset on all four sides of every item in a RecyclerView.
 */
package card.maker.app.core.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import business.card.maker.scopic.R;

/**
 * Even space around the items of a grid: half the icon padding on each side.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public int space;

    public ItemSpacingDecoration(Context context) {
        // The cast truncates before halving, e.g. 9.6px becomes 9 and then 4; two neighbours
        // together leave about the full padding between them.
        space = (int) context.getResources().getDimension(R.dimen.padding_icon) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
