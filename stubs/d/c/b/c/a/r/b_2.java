// Stands in for Google Mobile Ads' NativeAd (minified d.c.b.c.a.r.b_2): only its Image type.
package d.c.b.c.a.r;

import android.graphics.drawable.Drawable;

public class b_2 {
    public static abstract class b_3 {
        public abstract Drawable getDrawable();
    }
}
