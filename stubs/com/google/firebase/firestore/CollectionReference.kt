// Stand-in for com.google.firebase.firestore.CollectionReference (firebase-firestore is not served by
// Maven Central). Only the member the app calls: add(data), which stores a new document with a
// generated id in memory and appends it to the collection's file (see FirebaseFirestore).
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.io.File
import java.security.SecureRandom

class CollectionReference internal constructor(private val path: String, private val file: File?) {

    private val documents = LinkedHashMap<String, Map<String, Any?>>()

    @Synchronized
    fun add(data: Any): Task<DocumentReference> {
        @Suppress("UNCHECKED_CAST")
        val fields = LinkedHashMap(data as Map<String, Any?>)
        val id = newId()
        documents[id] = fields
        return try {
            file?.let {
                it.parentFile?.mkdirs()
                it.appendText(JSONObject().put("id", id).put("data", JSONObject(fields)).toString() + "\n")
            }
            Tasks.forResult(DocumentReference("$path/$id"))
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    /** A 20-character id of letters and digits, as Firestore generates them. */
    private fun newId(): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return (1..20).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    private companion object {
        val random = SecureRandom()
    }
}
