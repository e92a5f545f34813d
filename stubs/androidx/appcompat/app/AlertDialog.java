// Stands in for AndroidX AppCompat AlertDialog; its Builder is the platform's
// android.app.AlertDialog.Builder.
package androidx.appcompat.app;

import android.content.Context;

/**
 * Unlike AndroidX, this class is not a dialog; only its Builder is usable.
 */
public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
