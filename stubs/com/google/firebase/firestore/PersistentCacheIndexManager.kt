// Stand-in for com.google.firebase.firestore.PersistentCacheIndexManager (firebase-firestore is not
// served by Maven Central). Only the member the app calls: b(client), the step that switches the
// client's automatic index creation, which has nothing to do here because no Firestore runs.
package com.google.firebase.firestore

import com.google.firebase.firestore.core.FirestoreClient

class PersistentCacheIndexManager {
    companion object {
        @JvmStatic
        fun b(client: FirestoreClient) {
        }
    }
}
