/*
 * Adds an image element's source path, an asset flag, separate X and Y scales, an RGB tint and two
 * bitmaps held in memory.
 */
package app.editor;

import android.graphics.Bitmap;

/**
 * A logo, symbol or line of a draft: its image, tint and X/Y scale.
 */
public class ImageElementData extends ElementData {
    public boolean isAsset;
    public String path;
    public int scaleX;
    public int scaleY;
    public int red;
    public int green;
    public int blue;
    public Bitmap bitmap;
    public Bitmap colorBitmap;

    public String getPath() {
        return path;
    }
}
