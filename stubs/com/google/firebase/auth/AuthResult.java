package com.google.firebase.auth;

/**
 * Stand-in: the outcome of a successful sign-in with the sign-in stand-in (FirebaseAuth).
 */
public final class AuthResult {
}
