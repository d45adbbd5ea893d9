package com.google.firebase.auth;

/**
 * Stand-in: the user that the sign-in stand-in (FirebaseAuth) has signed in.
 */
public final class FirebaseUser {
}
