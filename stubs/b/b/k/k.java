// Stands in for AndroidX AppCompat AlertDialog (minified b.b.k.k); its Builder a_2 shows an
// android.app.AlertDialog built from the AlertParams.
package b.b.k;

import android.app.AlertDialog;
import android.content.Context;

import androidx.appcompat.app.AlertController;

public class k {

    /** AlertDialog.Builder */
    public static class a_2 {
        public final Context context;
        /** P */
        public final AlertController.b_2 a = new AlertController.b_2();

        public a_2(Context context) {
            this.context = context;
        }

        /** show */
        public AlertDialog b() {
            return new AlertDialog.Builder(context)
                    .setTitle(a.f)
                    .setMessage(a.h)
                    .setPositiveButton(a.i, a.k)
                    .setNegativeButton(a.l, a.n)
                    .show();
        }
    }
}
