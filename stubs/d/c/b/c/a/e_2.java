// Stands in for Google Mobile Ads' AdSize (minified d.c.b.c.a.e_2): a width and height in dp.
package d.c.b.c.a;

import android.content.Context;

public class e_2 {
    /** The standard 320x50 banner. */
    public static final e_2 m = new e_2(320, 50);

    public int width;
    public int height;

    public e_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored adaptive banner of the given width. */
    public static e_2 a(Context context, int width) {
        return new e_2(width, 50);
    }
}
