/*
 * Adds a text element's content, colour, font path and key, case and alignment codes, style flags,
 * shadow settings and an earlier width and height.
 */
package app.editor;

/**
 * A text of a draft: its words, font, style and shadow.
 */
public class TextElementData extends ElementData {
    public String text;
    public int textColor;
    public String fontPath;
    public String fontKey;
    public int textCase;
    public int gravity;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public int shadowColor;
    public int shadowRadius;
    public int shadowX;
    public int shadowY;
    public int oldWidth;
    public int oldHeight;

    public void setFontKey(String fontKey) {
        this.fontKey = fontKey;
    }
}
