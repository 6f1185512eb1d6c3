// Stand-in for the Firebase Realtime Database DatabaseError.
package com.google.firebase.database;

public class DatabaseError {
}
