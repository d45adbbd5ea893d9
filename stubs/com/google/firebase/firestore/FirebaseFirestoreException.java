package com.google.firebase.firestore;

/**
 * Part of the Firestore replacement (see FirebaseFirestore): the error a listener may be given.
 */
public class FirebaseFirestoreException extends Exception {
}
