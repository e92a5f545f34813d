// Stands in for Google Mobile Ads' AdSize (minified d.c.b.c.a.e_2): the banner height in dp, which
// the placeholder banner takes.
package d.c.b.c.a;

import android.content.Context;

public class e_2 {
    /** The standard 320x50 banner. */
    public static final e_2 m = new e_2(50);

    public int height;

    public e_2(int height) {
        this.height = height;
    }

    /** An anchored adaptive banner of the given width. */
    public static e_2 a(Context context, int width) {
        return new e_2(50);
    }
}
