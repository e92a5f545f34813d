// Stands in for Firebase Remote Config: no values are fetched, so every
// key answers 0.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
    public static FirebaseRemoteConfig getInstance() {
        // A new object each call, while Firebase shares one instance.
        return new FirebaseRemoteConfig();
    }

    public long getLong(String key) {
        return 0L;
    }
}
