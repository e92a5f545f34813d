/*
 * Turns a press-and-hold into repeated clicks. ACTION_DOWN clicks once and schedules the repeater
 * on the Handler, which is bound to the thread that created this listener. The repeater
 * reschedules itself before each click, and ACTION_UP or ACTION_CANCEL removes it. touchedView
 * carries the held view to the repeater.
 */
package app.editor;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Clicks once on touch down, then again after initialInterval and every normalInterval ms while
 * the view is held.
 */
public class RepeatTouchListener implements View.OnTouchListener {
    public Handler handler = new Handler();
    public int initialInterval;
    public int normalInterval;
    public View.OnClickListener clickListener;
    public View touchedView;

    public Runnable repeater = new Runnable() {
        @Override
        public void run() {
            // Rescheduling before the click keeps a steady rate. Example: with initialInterval 400
            // and normalInterval 100, clicks fire at 0, 400, 500, 600 ms and so on.
            handler.postDelayed(this, normalInterval);
            clickListener.onClick(touchedView);
        }
    };

    public RepeatTouchListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Drops any repeater left from an earlier press, so two never run at once.
                handler.removeCallbacks(repeater);
                handler.postDelayed(repeater, initialInterval);
                touchedView = view;
                view.setPressed(true);
                clickListener.onClick(view);
                // Returning true for ACTION_DOWN makes the view receive the rest of the gesture,
                // including the UP that stops the repeat.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeater);
                view.setPressed(false);
                touchedView = null;
                return true;
        }
        // Other actions such as ACTION_MOVE return false and leave the repeat running.
        return false;
    }
}
