// Stand-in for com.google.firebase.firestore.core.FirestoreClient (firebase-firestore is not served
// by Maven Central). Only the members the app calls: x(client), one of the client's queued tasks,
// which has nothing to do here because no Firestore runs, and h(task), the continuation that hands
// on the document a local-cache read produced.
package com.google.firebase.firestore.core

import com.google.android.gms.tasks.Task

class FirestoreClient {
    companion object {
        @JvmStatic
        fun x(client: FirestoreClient) {
        }

        @JvmStatic
        fun h(task: Task<*>): Any? = task.result
    }
}
