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
    public ViewGroup container;
    public ViewGroup overlayContainer;

    public RuleGridLine horizontalRuler;
    public RuleGridLine verticalRuler;
    public BitmapSymbol logo;
    public BitmapSymbol leftRuler;
    public BitmapSymbol bottomRuler;
    public TextStickerView gridOverlay;

    public SymbolBase selectedItem;
    public List<SymbolBase> elements;
    public int logoCount, symbolCount, lineCount, textCount;

    public int marginLeft = 0;
    public int marginTop = 0;
    public int marginRight = 0;
    public int marginBottom = 0;

    public RulerGridController(MainActivity activity, ViewGroup container, ViewGroup overlayContainer, RuleGridLine horizontalRuler, RuleGridLine verticalRuler) {
        this.activity = activity;
        this.container = container;
        this.overlayContainer = overlayContainer;
        this.horizontalRuler = horizontalRuler;
        this.verticalRuler = verticalRuler;
        // Starts empty so callers can add items without a null check.
        elements = new ArrayList<>();
    }

    /**
     * Each overlay is null-checked because any of them may never have been created. The rulers
     * passed to the constructor are left alone.
     */
    public void deselectAll() {
        if (gridOverlay != null) {
            gridOverlay.clearBackground();
        }
        if(logo != null)
            logo.release();
        if(leftRuler != null)
            leftRuler.release();
        if(bottomRuler != null)
            bottomRuler.release();
    }

    // Hides both rulers that are currently shown
    public void hideRulers() {
        // Returns early unless both rulers exist, so with one missing neither is hidden.
        if (horizontalRuler == null || verticalRuler == null)
            return;

        // INVISIBLE rather than GONE keeps each ruler's layout space, so surrounding views do not
        // shift.
        if (AppUtils.isViewVisible(horizontalRuler))
            horizontalRuler.setVisibility(View.INVISIBLE);

        if (AppUtils.isViewVisible(verticalRuler))
            verticalRuler.setVisibility(View.INVISIBLE);
    }
}
