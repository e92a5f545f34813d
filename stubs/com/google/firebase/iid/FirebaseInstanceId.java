// Stands in for Firebase Instance ID: hands out a fixed stand-in token.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    public static FirebaseInstanceId instance = new FirebaseInstanceId();

    public String token = "stand-in-token";

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
