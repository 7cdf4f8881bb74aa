// Stand-in for com.google.firebase.firestore.util.Consumer (firebase-firestore is not served by
// Maven Central): a callback that takes one value.
package com.google.firebase.firestore.util

fun interface Consumer<T> {
    fun accept(t: T)
}
