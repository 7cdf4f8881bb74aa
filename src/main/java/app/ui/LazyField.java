/*
 * Lets a lazily resolved field stand in for the value it resolves to. Equality, hashing and text
 * all come from getValue(null). Map iteration through LazyIterator wraps each entry whose value is
 * a LazyField in a LazyEntry, so callers see the resolved object instead of the holder. A write
 * through a LazyEntry goes into the same LazyField that the underlying map entry holds.
 */
package app.ui;

import java.util.Iterator;
import java.util.Map;

public final class LazyField extends LazyFieldBase {
   @Override
   public final boolean equals(Object other) {
      // Comparing the resolved value lets a LazyField match the plain object it resolves to.
      // hashCode below uses the same value, so the two stay consistent.
      return this.getValue(null).equals(other);
   }

   @Override
   public final int hashCode() {
      return this.getValue(null).hashCode();
   }

   @Override
   public final String toString() {
      return this.getValue(null).toString();
   }

   // Map entry view that exposes the resolved message instead of the lazy holder.
   public static final class LazyEntry<K> implements Map.Entry<K, Object> {
      public Map.Entry<K, LazyField> entry;

      @Override
      public final K getKey() {
         return this.entry.getKey();
      }

      @Override
      public final Object getValue() {
         // A null entry value is returned as null rather than resolved.
         LazyFieldBase field = this.entry.getValue();
         Object result;
         if (field == null) {
            result = null;
         } else {
            result = field.getValue(null);
         }

         return result;
      }

      @Override
      public final Object setValue(Object newValue) {
         if (newValue instanceof MessageLite) {
            LazyFieldBase field = this.entry.getValue();
            MessageLite message = (MessageLite)newValue;
            MessageLite previous = field.value;
            // cached is cleared whenever value is replaced, so nothing stored there earlier stays
            // paired with the new message.
            field.cached = null;
            field.value = message;
            // Returns the message held before the swap, as Map.Entry.setValue requires.
            return previous;
         } else {
            throw new IllegalArgumentException("LazyField now only used for MessageSet, and the value of MessageSet must be an instance of MessageLite");
         }
      }
   }

   // Iterator that wraps entries holding a LazyField in a LazyEntry.
   public static final class LazyIterator<K> implements Iterator {
      public final Iterator<Map.Entry<K, Object>> iterator;

      public LazyIterator(Iterator<Map.Entry<K, Object>> iterator) {
         this.iterator = iterator;
      }

      @Override
      public final boolean hasNext() {
         return this.iterator.hasNext();
      }

      @Override
      public final Object next() {
         Map.Entry current = this.iterator.next();
         Object value = current.getValue();
         // Entries whose value is not a LazyField are returned unchanged, so one iteration can
         // yield both plain and wrapped entries.
         if (value instanceof LazyField) {
            final LazyField.LazyEntry wrapper = new LazyField.LazyEntry();
            wrapper.entry = current;
            current = wrapper;
         }

         return current;
      }

      @Override
      public final void remove() {
         // Removal is delegated, so it affects the backing collection only when the wrapped
         // iterator supports removal.
         this.iterator.remove();
      }
   }
}
