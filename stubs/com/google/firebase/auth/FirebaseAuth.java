package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

/**
 * Stand-in for the Firebase sign-in service, which can't be had here (firebase-auth is not
 * served). One instance per default FirebaseApp, signed out at first. A sign-in succeeds and sets
 * the current user, unless a test has set failNextSignIn.
 */
public final class FirebaseAuth {
    // Set by tests only: the next sign-in fails, and the switch goes back off.
    public static boolean failNextSignIn = false;

    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (failNextSignIn) {
            failNextSignIn = false;
            return Tasks.forException(new Exception("The sign-in was refused"));
        }
        currentUser = new FirebaseUser();
        return Tasks.forResult(new AuthResult());
    }
}
