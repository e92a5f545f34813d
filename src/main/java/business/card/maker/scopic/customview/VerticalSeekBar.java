/*
 * Turns the stock seek bar on its side. Measurement and size changes go to the superclass with
 * width and height swapped, onDraw rotates the canvas to match, and touches map the y position to
 * progress, with 0 at the top.
 */
package business.card.maker.scopic.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas c) {
        // Rotating 90 degrees about the origin swings the content out to the left; translating by
        // -getWidth() along the rotated y axis brings it back into the view.
        c.rotate(90);
        c.translate(0, -getWidth());
        super.onDraw(c);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        synchronized (this) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            int w = getMeasuredHeight();
            int h = getMeasuredWidth();
            setMeasuredDimension(w, h);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    // Progress is max * y / height, truncated: max 100, y 150 and height 300 give
                    // 50. setProgress keeps values outside 0..max in range, and the onSizeChanged
                    // call re-runs the superclass size pass for the new progress.
                    setProgress((int) (getMax() * event.getY() / getHeight()));
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            // An enabled bar consumes every action, including cancel; a disabled bar returns false
            // so the event passes on.
            return true;
        }
        return false;
    }

    /**
     * Sets progress from code and repeats the size pass that the touch handler runs after
     * setProgress.
     */
    public void setMyProgress(int progress){
        setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
