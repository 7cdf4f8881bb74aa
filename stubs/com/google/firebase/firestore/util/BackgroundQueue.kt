// Stand-in for com.google.firebase.firestore.util.BackgroundQueue (firebase-firestore is not served
// by Maven Central). Only the member the app calls: a(queue, task), the step that runs a task the
// queue was given.
package com.google.firebase.firestore.util

class BackgroundQueue {
    companion object {
        @JvmStatic
        fun a(queue: BackgroundQueue, task: Runnable) {
            task.run()
        }
    }
}
