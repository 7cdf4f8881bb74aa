// Stand-in for com.google.firebase.firestore.core.TransactionRunner (firebase-firestore is not
// served by Maven Central). Only the member the app calls: b(runner), one of the runner's queued
// retry steps, which has nothing to do here because no Firestore transaction runs.
package com.google.firebase.firestore.core

class TransactionRunner {
    companion object {
        @JvmStatic
        fun b(runner: TransactionRunner) {
        }
    }
}
