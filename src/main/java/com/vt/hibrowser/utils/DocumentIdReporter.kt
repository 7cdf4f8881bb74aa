/*
 * Callable reading a Firestore document reference's id, with one shared instance for reuse.
 */
package com.vt.hibrowser.utils

import com.google.firebase.firestore.DocumentReference

class DocumentIdReporter : (DocumentReference) -> Unit {
  override fun invoke(documentReference: DocumentReference) {
    documentReference.id
  }

  companion object {
    @JvmField val instance = DocumentIdReporter()
  }
}
