// Stands in for Firebase Instance ID: hands out the token a test puts in (none otherwise).
package com.google.firebase.iid;

public class FirebaseInstanceId {
    public static FirebaseInstanceId instance = new FirebaseInstanceId();

    public String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
