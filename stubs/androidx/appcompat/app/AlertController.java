// Stands in for AndroidX AppCompat AlertController; only its AlertParams (minified b_2), which
// the app fills and b.b.k.k.a_2 shows.
package androidx.appcompat.app;

import android.content.DialogInterface;

public class AlertController {

    /** AlertParams */
    public static class b_2 {
        /** title */
        public CharSequence f;
        /** message */
        public CharSequence h;
        /** positive button text and listener */
        public CharSequence i;
        public DialogInterface.OnClickListener k;
        /** negative button text and listener */
        public CharSequence l;
        public DialogInterface.OnClickListener n;
    }
}
