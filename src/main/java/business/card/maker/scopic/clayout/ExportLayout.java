/*
 * Sizes one card side to a fixed width:height ratio and renders it at an enlarged resolution.
 * onMeasure fits the side into the space it is given and measures its children at scale times that
 * size. fitChild shrinks each child by 1/scale so it still fits the shown area, and exportBitmap
 * redraws the whole side at scale.
 */
package business.card.maker.scopic.clayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One side of the card. It keeps the board's width:height ratio and lays its children out at
 * scale times its own size, shown shrunk by that scale, so the side exports at full resolution.
 */
public class ExportLayout extends FrameLayout {

    /**
     * Width divided by height; 0 or less means the side takes the full size it is given.
     */
    public float layoutRatio = 0;
    public float scale = 1.0f;

    public ExportLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutRatio(float ratio) {
        layoutRatio = ratio;
        requestLayout();
    }

    public void setScale(float scale) {
        this.scale = scale;
        // Children already present get the new 1/scale here; children added later get it in
        // onViewAdded.
        for (int i = 0; i < getChildCount(); i++) {
            fitChild(getChildAt(i));
        }
        requestLayout();
    }

    // The child is drawn, and touched, at 1/scale from the side's top left corner.
    public void fitChild(View child) {
        child.setPivotX(0);
        child.setPivotY(0);
        child.setScaleX(1 / scale);
        child.setScaleY(1 / scale);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        fitChild(child);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: 1000×400 is given with a ratio of 1.75; since 1000 > 700, width becomes 700 and
        // height stays 400.
        if (layoutRatio > 0) {
            if (width > height * layoutRatio) {
                width = (int) (height * layoutRatio);
            } else {
                height = (int) (width / layoutRatio);
            }
        }
        // Children are measured at the enlarged size, e.g. 1400×800 with scale 2, while the side
        // itself reports 700×400.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) (width * scale), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (height * scale), MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    /**
     * Draws the side with its children at full size: scale times the shown size.
     */
    public Bitmap exportBitmap() {
        Bitmap bitmap = Bitmap.createBitmap((int) (getWidth() * scale), (int) (getHeight() * scale),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas cancels the children's 1/scale, so they draw at their measured size.
        canvas.scale(scale, scale);
        draw(canvas);
        return bitmap;
    }
}
