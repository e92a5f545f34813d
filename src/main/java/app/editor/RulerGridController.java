/*
 * Tracks the front and back card layouts, their ruler overlays and the editor items currently
 * chosen on them, all as public fields that other code reads and sets directly. deselectAll clears
 * the highlight of the current text sticker and releases each current bitmap item. hideRulers
 * makes the two ruler overlays invisible.
 */
package app.editor;

import android.view.View;
import android.view.ViewGroup;

import business.card.maker.scopic.activity.MainActivity;
import business.card.maker.scopic.customview.RuleGridLine;

import app.ui.textsticker.BitmapSymbol;
import app.ui.textsticker.SymbolBase;
import app.ui.textsticker.TextStickerView;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RulerGridController {
    public MainActivity activity;
    public ViewGroup frontLayout;
    public ViewGroup backLayout;

    public RuleGridLine frontRuleLine;
    public RuleGridLine backRuleLine;
    public BitmapSymbol currentLogo;
    public BitmapSymbol currentSymbol;
    public BitmapSymbol currentLine;
    public TextStickerView currentText;

    public SymbolBase selectedItem;
    public List<SymbolBase> elements;
    public int logoCount, symbolCount, lineCount, textCount;

    public int marginLeft = 0;
    public int marginTop = 0;
    public int marginRight = 0;
    public int marginBottom = 0;

    public RulerGridController(MainActivity activity, ViewGroup frontLayout, ViewGroup backLayout, RuleGridLine frontRuleLine, RuleGridLine backRuleLine) {
        this.activity = activity;
        this.frontLayout = frontLayout;
        this.backLayout = backLayout;
        this.frontRuleLine = frontRuleLine;
        this.backRuleLine = backRuleLine;
        // The list starts empty, so callers can add to it without a null check.
        elements = new ArrayList<>();
    }

    /**
     * Each current item is checked for null on its own, so any subset can be set. selectedItem is
     * left as it is.
     */
    public void deselectAll() {
        if (currentText != null) {
            currentText.clearBackground();
        }
        if(currentLogo != null)
            currentLogo.release();
        if(currentSymbol != null)
            currentSymbol.release();
        if(currentLine != null)
            currentLine.release();
    }

    // Hides both rulers that are currently shown
    public void hideRulers() {
        // If either ruler is missing, the method returns without changing anything, so a single
        // present ruler stays visible too.
        if (frontRuleLine == null || backRuleLine == null)
            return;

        // INVISIBLE hides the ruler but keeps its layout space, unlike GONE.
        if (AppUtils.isViewVisible(frontRuleLine))
            frontRuleLine.setVisibility(View.INVISIBLE);

        if (AppUtils.isViewVisible(backRuleLine))
            backRuleLine.setVisibility(View.INVISIBLE);
    }
}
