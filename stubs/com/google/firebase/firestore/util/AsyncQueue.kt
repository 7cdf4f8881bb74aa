// Stand-in for com.google.firebase.firestore.util.AsyncQueue (firebase-firestore is not served by
// Maven Central). Only the member the app calls: f(t), the queue's panic step, which rethrows an
// internal error.
package com.google.firebase.firestore.util

class AsyncQueue {
    companion object {
        @JvmStatic
        fun f(t: Throwable) {
            throw RuntimeException("Internal error in Cloud Firestore.", t)
        }
    }
}
