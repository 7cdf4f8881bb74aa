/*
 * Coroutine context element that carries one mutable boolean flag and is found in a context
 * through its shared static key.
 */
package app.ui;

import kotlin.PublishedApi;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.JvmField;

@PublishedApi
public final class CoroutineFlagContext
extends AbstractCoroutineContextElement {
    @JvmField
    public boolean active;
    /**
     * One key shared by all instances, so a context holds at most one such element.
     */
    public static final Key2 key = new Key2();

    public CoroutineFlagContext() {
        super(key);
    }

    public static final class Key2
    implements CoroutineContext.Key<CoroutineFlagContext> {
    }

}
