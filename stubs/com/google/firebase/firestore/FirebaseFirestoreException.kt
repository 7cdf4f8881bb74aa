// Stand-in for com.google.firebase.firestore.FirebaseFirestoreException (firebase-firestore is not
// served by Maven Central): the error type of Firestore calls.
package com.google.firebase.firestore

import com.google.firebase.FirebaseException

class FirebaseFirestoreException(message: String) : FirebaseException(message)
