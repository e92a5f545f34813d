/*
 * Gives each sticker view a numeric type and a JSON form for drafts, so editor code can handle all
 * sticker kinds through one base class.
 */
package app.ui.textsticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * Base of the editor's stickers (text, logo, symbol, line). A sticker fills its card side and
 * draws itself at its own position; type is 101 logo, 102 symbol, 103 line or 104 text.
 */
public abstract class SymbolBase extends FrameLayout {

    /**
     * Set through setType by whoever creates the sticker; BitmapSymbol's touch handling branches
     * on it.
     */
    public int type;

    public SymbolBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    // Redraws the sticker from its restored state.
    public void applyState() {
        invalidate();
    }

    /**
     * The sticker's draft entry, with the keys that LoadDraftTask reads back.
     */
    public abstract JSONObject toJson(String folder);
}
