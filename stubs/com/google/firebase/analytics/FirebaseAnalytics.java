// Stands in for Firebase Analytics: events are logged to android.util.Log only.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    /** logEvent. */
    public void a(String name, Bundle params) {
        // Logs the name only; params are dropped.
        Log.d("Analytics", name);
    }
}
