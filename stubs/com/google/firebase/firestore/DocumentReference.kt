// Stand-in for com.google.firebase.firestore.DocumentReference (firebase-firestore is not served by
// Maven Central). Only the member the app calls is here: the document id, the last segment of its path.
package com.google.firebase.firestore

class DocumentReference(val path: String) {
    val id: String
        get() = path.substringAfterLast('/')
}
