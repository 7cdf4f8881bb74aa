/*
 * Adapts the Firestore Consumer callback by casting each received object to FirestoreClient and
 * handing it to PersistentCacheIndexManager.b.
 */
package app.ui;

import com.google.firebase.firestore.PersistentCacheIndexManager;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.util.Consumer;

public final class FirestoreClientConsumer implements Consumer {
  @Override
  public final void accept(Object obj) {
    PersistentCacheIndexManager.b((FirestoreClient) obj);
  }
}
