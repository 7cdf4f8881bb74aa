package app.ui;

import com.google.firebase.firestore.PersistentCacheIndexManager;
import com.google.firebase.firestore.core.FirestoreClient;

public final class FirestoreClientConsumer implements ObjectConsumer {
  @Override
  public final void accept(Object obj) {
    // The cast throws ClassCastException for anything but a FirestoreClient.
    PersistentCacheIndexManager.b((FirestoreClient) obj);
  }
}
