// Stand-in for com.google.firebase.firestore.FirebaseFirestore (firebase-firestore is not served by
// Maven Central, and no Firebase project is configured). Only the members the app calls: the default
// instance and its collections. Documents are kept in memory and, when the app's files directory is
// known, appended to files/firestore/<collection>.jsonl (one JSON object per line: id, data); nothing
// is sent to a server.
package com.google.firebase.firestore

import java.io.File

class FirebaseFirestore private constructor(private val dir: File?) {

    private val collections = HashMap<String, CollectionReference>()

    @Synchronized
    fun collection(collectionPath: String): CollectionReference =
        collections.getOrPut(collectionPath) {
            CollectionReference(collectionPath, dir?.let { File(it, collectionPath.replace('/', '_') + ".jsonl") })
        }

    companion object {
        private var instance: FirebaseFirestore? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseFirestore {
            return instance ?: FirebaseFirestore(applicationFilesDir()?.let { File(it, "firestore") }).also { instance = it }
        }

        /** The files directory of the running app (the platform's current application), if any. */
        private fun applicationFilesDir(): File? = try {
            val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null)
            (app as? android.content.Context)?.filesDir
        } catch (e: Exception) {
            null
        }
    }
}
