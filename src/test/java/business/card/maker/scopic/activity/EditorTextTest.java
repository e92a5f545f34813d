/*
 * Tests the text sticker and its panel. The sticker is added with its default text, edited by
 * double tap, styled through every panel control and the font list, then removed after
 * confirmation. doubleTap needs the sticker's bounds, so the front layout is drawn first; edit
 * runs the double tap and then applies or cancels the edit screen. Two more tests check that the
 * text size is kept in pixels on an xhdpi screen, and that the text and line panels do nothing
 * when nothing of theirs is selected.
 */
package business.card.maker.scopic.activity;

import static business.card.maker.scopic.activity.EditorHarness.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.fragment.LineControllerFragment;
import app.fragment.TextControllerFragment;
import app.ui.textsticker.TextStickerView;
import business.card.maker.scopic.R;
import business.card.maker.scopic.customview.ColorPicker;

@RunWith(RobolectricTestRunner.class)
public class EditorTextTest {

    /**
     * Two down/up pairs at the centre of the drawn bounds, with the second down 100 ms after the
     * first up; bounds is only set once the sticker has been drawn.
     */
    static void doubleTap(TextStickerView t) {
        float x = t.bounds.centerX(), y = t.bounds.centerY();
        long time = now();
        touch(t, MotionEvent.ACTION_DOWN, x, y, time);
        touch(t, MotionEvent.ACTION_UP, x, y, time + 50);
        touch(t, MotionEvent.ACTION_DOWN, x, y, time + 150);
        touch(t, MotionEvent.ACTION_UP, x, y, time + 200);
        idle();
    }

    /**
     * The double tap must open the edit screen. button is either Apply or Cancel, and either one
     * must remove the screen once the looper idles.
     */
    static void edit(MainActivity a, TextStickerView t, String text, int button) {
        doubleTap(t);
        assertTrue(a.editTextFragment.isVisible());
        EditText field = a.editTextFragment.getView().findViewById(R.id.edtCurrent);
        field.setText(text);
        a.editTextFragment.getView().findViewById(button).performClick();
        idle();
        assertFalse(a.editTextFragment.isAdded());
    }

    /** E3: add a text, edit it by double tap, then every control of its panel acts on it. */
    @Test
    public void textStickerAndItsPanel() throws Exception {
        MainActivity a = open();
        a.findViewById(R.id.flText).performClick();
        idle();
        TextStickerView t = a.elementController.currentText;
        assertEquals("DOUBLE TAP TO EDIT TEXT", t.getText());
        assertSame(a.frontLayout, t.getParent());
        draw(a.frontLayout);

        edit(a, t, "Hello", R.id.tvApply);
        assertEquals("Hello", t.getText());
        // Cancel discards the typed "Other", so the text stays "Hello".
        edit(a, t, "Other", R.id.tvCancel);
        assertEquals("Hello", t.getText());

        TextControllerFragment f = a.textFragment;
        assertTrue(f.isVisible());
        f.rotateSeekBar.setProgress(90);
        f.sizeSeekBar.setProgress(250);
        f.opacitySeekBar.setProgress(100);
        f.radiusSeekBar.setProgress(5);
        f.shadowXSeekBar.setProgress(7);
        f.shadowYSeekBar.setProgress(9);
        assertEquals(90f, t.getRotationDegrees(), 0f);
        assertEquals(250, t.getScale());
        assertEquals(100, t.getOpacity());
        assertEquals(5, t.getShadowRadius());
        assertEquals(7, t.getShadowX());
        assertEquals(9, t.getShadowY());

        // A preset shadow colour changes only the colour: the radius set earlier stays 5.
        clickItem(f.textColorList, 2);
        assertEquals((int) f.presetColors[2], t.getTextColor());
        clickItem(f.shadowColorList, 3);
        assertEquals((int) f.presetColors[3], t.getShadowColor());
        assertEquals(5, t.getShadowRadius());

        // The check uses what the picker reports rather than the colour passed to setColor, so it
        // holds even if the picker adjusts that value.
        f.getView().findViewById(R.id.imgvShowTextColorPicker).performClick();
        ColorPicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.colorPicker);
        picker.setColor(Color.BLUE);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertEquals(picker.getColor(), t.getTextColor());

        // Bold and italic toggle independently: a second bold click clears bold and leaves italic
        // on.
        f.getView().findViewById(R.id.imgvBold).performClick();
        f.getView().findViewById(R.id.imgvItalic).performClick();
        assertTrue(t.isBold() && t.isItalic());
        f.getView().findViewById(R.id.imgvBold).performClick();
        assertTrue(!t.isBold() && t.isItalic());
        f.getView().findViewById(R.id.imgvUnderline).performClick();
        assertTrue(t.isUnderlined());
        f.getView().findViewById(R.id.imgvAlignRight).performClick();
        assertEquals(Gravity.END, t.getCurrentGravity());
        f.getView().findViewById(R.id.imgvUpperCase).performClick();
        assertEquals("HELLO", t.getText());
        f.getView().findViewById(R.id.imgvLowerCase).performClick();
        assertEquals("hello", t.getText());

        // the panel's font list sets the font of the text
        assertTrue(a.editPanel.rows[3].isShown());
        clickItem((androidx.recyclerview.widget.RecyclerView) a.editPanel.rows[3], 1);
        String key = a.editPanel.fonts.get(1).value;
        assertEquals(key, t.getKeyOfFont());
        assertEquals(a.editPanel.fonts.get(1).name, t.getFontPath());
        assertTrue(a.editPanel.fonts.get(1).selected);

        // Remove asks first: No keeps the text, Yes removes it
        f.getView().findViewById(R.id.tvRemove).performClick();
        answer(false);
        assertSame(a.frontLayout, t.getParent());
        f.getView().findViewById(R.id.tvRemove).performClick();
        answer(true);
        assertNull(t.getParent());
        assertFalse(a.elementController.elements.contains(t));
        assertFalse(f.isVisible());
    }

    /** On a dense screen the text is as many pixels as its size asks, not that many scaled pixels. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void textSizeIsKeptInPixels() throws Exception {
        // xhdpi has density 2. The expected sizes are plain multiples of baseTextSize, which shows
        // the size is kept in pixels; had it been scaled, each value would be twice as large, so a
        // base of 10 expects 42 px by default and 27 px at size 250, within 0.5.
        MainActivity a = open();
        a.findViewById(R.id.flText).performClick();
        idle();
        TextStickerView t = a.elementController.currentText;
        assertEquals(t.baseTextSize * 4.2f, t.textView.getTextSize(), 0.5f);
        a.textFragment.sizeSeekBar.setProgress(250);
        assertEquals(t.baseTextSize * 2.7f, t.textView.getTextSize(), 0.5f);
    }

    /** The text and line panels, shown while nothing of theirs is selected, ignore their bars and style buttons. */
    @Test
    public void panelsWithNothingSelectedIgnoreTheirControls() throws Exception {
        // Both panels are opened with false and no element of their own selected. The test passes
        // only if moving their bars and pressing style buttons throws nothing and creates no line
        // element.
        MainActivity a = open();
        a.addTextElement(false);
        idle();
        TextControllerFragment f = a.textFragment;
        assertTrue(f.isVisible());
        f.rotateSeekBar.setProgress(90);
        f.radiusSeekBar.setProgress(5);
        f.getView().findViewById(R.id.imgvBold).performClick();
        f.getView().findViewById(R.id.imgvUnderline).performClick();

        a.addLineElement(false);
        idle();
        LineControllerFragment line = a.lineFragment;
        assertTrue(line.isVisible());
        line.rotateBar.setProgress(45);
        line.redBar.setProgress(10);
        assertNull(a.elementController.currentLine);
    }
}
