/*
 * Queue contract whose send takes a Continuation, matching Kotlin's suspend-function calling
 * convention.
 */
package app.ui;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SuspendableQueue {
    boolean isClosed();

    Object send(Object element, Continuation<? super Unit> continuation);

    boolean offer(Object obj);

    void discard(Object obj);
}
