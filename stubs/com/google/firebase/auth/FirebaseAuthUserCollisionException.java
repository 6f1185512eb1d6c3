// Stand-in for Firebase Authentication's FirebaseAuthUserCollisionException (email already in use).
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends Exception {
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
