/*
 * Tests the move panel that MainActivity's editor opens when a sticker is held down, using the
 * EditorHarness helpers open, idle, draw, touch and now. The first test follows a logo through the
 * hold, the repeating arrow nudges, centring, the grid rulers and duplication, and then duplicates
 * a text. The second test checks that a slow drag or a cancelled touch never opens the panel. All
 * timing goes through wait(), which moves the main looper's clock forward so delayed callbacks
 * fire without any real sleeping.
 */
package business.card.maker.scopic.activity;

import static business.card.maker.scopic.activity.EditorHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.textsticker.BitmapSymbol;
import app.ui.textsticker.TextStickerView;
import business.card.maker.scopic.R;

@RunWith(RobolectricTestRunner.class)
public class MoveFragmentTest {

    /**
     * Advances the paused main looper by ms and runs every task that falls due in that time; no
     * real time passes.
     */
    static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** E8: holding a sticker opens the move panel: nudge (repeating), centre, grid, duplicate. */
    @Test
    public void holdOpensMovePanel() throws Exception {
        MainActivity a = open();
        a.findViewById(R.id.flLogo).performClick();
        idle();
        BitmapSymbol s = a.elementController.currentLogo;
        // The front layout is drawn before the sticker's bounds are read, because their centre is
        // used as the touch point.
        draw(a.frontLayout);
        float x = s.bounds.centerX(), y = s.bounds.centerY();
        touch(s, MotionEvent.ACTION_DOWN, x, y, now());
        // After 600 ms of holding the panel is still not added, and it is visible once 850 ms have
        // passed, so the hold delay lies between those two times.
        wait(600);
        assertFalse(a.moveFragment.isAdded());
        wait(250);
        assertTrue(a.moveFragment.isVisible());
        touch(s, MotionEvent.ACTION_UP, x, y, now());
        View v = a.moveFragment.getView();

        // an arrow moves by 2 at once, again after 500 ms, then every 100 ms until let go
        float px = s.getPosX(), py = s.getPosY();
        View forwardX = v.findViewById(R.id.imgvForwardX);
        touch(forwardX, MotionEvent.ACTION_DOWN, 1, 1, now());
        assertEquals(px + 2, s.getPosX(), 0.01f);
        wait(500);
        assertEquals(px + 4, s.getPosX(), 0.01f);
        wait(200);
        assertEquals(px + 8, s.getPosX(), 0.01f);
        touch(forwardX, MotionEvent.ACTION_UP, 1, 1, now());
        wait(500);
        assertEquals(px + 8, s.getPosX(), 0.01f);
        View backwardY = v.findViewById(R.id.imgvBackwardY);
        // A quick press and release on an arrow gives exactly one step of 2 and no repeat.
        touch(backwardY, MotionEvent.ACTION_DOWN, 1, 1, now());
        touch(backwardY, MotionEvent.ACTION_UP, 1, 1, now());
        assertEquals(py - 2, s.getPosY(), 0.01f);

        v.findViewById(R.id.imgvCenterX).performClick();
        v.findViewById(R.id.imgvCenterY).performClick();
        // Centring places the sticker at half the free space; for example, a parent 400 wide and a
        // sticker 100 wide give an x position of 150.
        assertEquals((s.parentWidth - s.width) / 2f, s.getPosX(), 0.01f);
        assertEquals((s.parentHeight - s.height) / 2f, s.getPosY(), 0.01f);

        // the grid button shows both rulers, then hides them
        v.findViewById(R.id.imgvShowGrid).performClick();
        assertEquals(View.VISIBLE, a.frontRuleLine.getVisibility());
        assertEquals(View.VISIBLE, a.backRuleLine.getVisibility());
        v.findViewById(R.id.imgvShowGrid).performClick();
        assertNotEquals(View.VISIBLE, a.frontRuleLine.getVisibility());
        assertNotEquals(View.VISIBLE, a.backRuleLine.getVisibility());

        // Duplicate copies the selected sticker with its state
        s.setRotation(30);
        s.setRed(100);
        v.findViewById(R.id.btnDuplicate).performClick();
        // The copy becomes both the current logo and the selected item, is added to the same front
        // layout, and joins the elements list while the original stays in it.
        BitmapSymbol copy = a.elementController.currentLogo;
        assertNotSame(s, copy);
        assertSame(copy, a.elementController.selectedItem);
        assertSame(a.frontLayout, copy.getParent());
        assertTrue(a.elementController.elements.contains(copy) && a.elementController.elements.contains(s));
        assertEquals(s.getPath(), copy.getPath());
        assertEquals(30f, copy.getRotationDegrees(), 0f);
        assertEquals(100, copy.getRed());
        assertEquals(s.getPosX(), copy.getPosX(), 0.01f);

        // a text is copied with its words
        a.findViewById(R.id.flText).performClick();
        idle();
        TextStickerView text = a.elementController.currentText;
        // The new text is given its words before it is duplicated, so the copy can be checked for
        // the same words.
        a.onTextApplied("Hi");
        v.findViewById(R.id.btnDuplicate).performClick();
        assertNotSame(text, a.elementController.currentText);
        assertEquals("Hi", a.elementController.currentText.getText());
        assertSame(a.frontLayout, a.elementController.currentText.getParent());
    }

    /** A text or logo dragged slowly to the left, or a touch the system cancels, opens no move panel. */
    @Test
    public void dragOrCancelledTouchOpensNoMovePanel() throws Exception {
        MainActivity a = open();
        a.findViewById(R.id.flText).performClick();
        idle();
        a.findViewById(R.id.flLogo).performClick();
        idle();
        draw(a.frontLayout);
        TextStickerView text = a.elementController.currentText;
        BitmapSymbol logo = a.elementController.currentLogo;
        // The same checks run on a text and on a logo; their bounds are read from each one's own
        // field, since the two types keep them separately.
        for (View s : new View[]{text, logo}) {
            RectF bounds = s == text ? text.bounds : logo.bounds;
            float x = bounds.centerX(), y = bounds.centerY();
            touch(s, MotionEvent.ACTION_DOWN, x, y, now());
            // Ten moves, 100 ms apart and 5 px further left each time, last 1000 ms in all, past
            // the hold delay found above; the movement alone keeps the panel from opening.
            for (int i = 1; i <= 10; i++) {
                wait(100);
                touch(s, MotionEvent.ACTION_MOVE, x - 5 * i, y, now());
            }
            touch(s, MotionEvent.ACTION_UP, x - 50, y, now());
            assertFalse(a.moveFragment.isAdded());

            touch(s, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), now());
            // A cancel right after the press, followed by 1000 ms of waiting, shows that the
            // pending hold is dropped and not just delayed.
            touch(s, MotionEvent.ACTION_CANCEL, bounds.centerX(), bounds.centerY(), now());
            wait(1000);
            assertFalse(a.moveFragment.isAdded());
            // the next touch outside it is not its own
            assertFalse(s.dispatchTouchEvent(MotionEvent.obtain(now(), now(), MotionEvent.ACTION_DOWN, 1, 1, 0)));
        }
    }
}
