// Stand-in for com.google.firebase.firestore.local.LocalStore (firebase-firestore is not served by
// Maven Central). Only the member the app calls: e(store), one of the local store's deferred tasks,
// which has nothing to do here because no Firestore runs.
package com.google.firebase.firestore.local

class LocalStore {
    companion object {
        @JvmStatic
        fun e(store: LocalStore) {
        }
    }
}
