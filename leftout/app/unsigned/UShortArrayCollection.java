/*
 * Presents a short array as a read-only Collection whose elements are UShortValue boxes. Each
 * mutator throws UnsupportedOperationException. Membership tests scan the array one slot at a
 * time. size, iteration and toArray all read the same storage array, with toArray assembled by
 * CollectionToArray from size and iterator.
 */
package app.unsigned;

import kotlin.jvm.internal.CollectionToArray;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class UShortArrayCollection implements Collection, KMappedMarker {

    /**
     * Assigned directly in the constructor, so writes to the caller's array after construction are
     * visible here.
     */
    public final short[] storage;

    public UShortArrayCollection(short[] storage) {
        this.storage = storage;
    }

    @Override
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean contains(Object obj) {
        boolean found;
        // Null and objects of any other type return false before the scan starts.
        if (!(obj instanceof UShortValue)) {
            return false;
        }
        short element = ((UShortValue) obj).value;
        short[] values = this.storage;
        boolean result = false;
        int i = 0;
        while (true) {
            if (i >= values.length) {
                found = false;
                break;
            }
            // Both shorts widen to int with the same sign extension, so equality still compares
            // the 16-bit patterns exactly.
            if (element == values[i]) {
                found = true;
                break;
            }
            i++;
        }
        if (found) {
            result = true;
        }
        return result;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        boolean found;
        Intrinsics.checkNotNullParameter(collection, "elements");
        Iterable iterable = collection;
        // With an empty argument the result is true. Otherwise the first element that is not a
        // UShortValue, or is missing from storage, returns false; with 3 candidates and 10 stored
        // values up to 30 comparisons run.
        if (!((Collection) iterable).isEmpty()) {
            Iterator iterator = iterable.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                if (next instanceof UShortValue) {
                    short element = ((UShortValue) next).value;
                    short[] values = this.storage;
                    int i = 0;
                    while (true) {
                        if (i >= values.length) {
                            found = false;
                            break;
                        }
                        if (element == values[i]) {
                            found = true;
                            break;
                        }
                        i++;
                    }
                    if (found) {
                        continue;
                    }
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof UShortArrayCollection) {
            // areEqual has no array overload, so it falls back to Object.equals and compares array
            // identity, while hashCode below uses the contents.
            return Intrinsics.areEqual(this.storage, ((UShortArrayCollection) obj).storage);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.storage);
    }

    @Override
    public final boolean isEmpty() {
        return this.storage.length == 0;
    }

    @Override
    public final Iterator iterator() {
        return new EnumIterator(this.storage, 3);
    }

    @Override
    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final int size() {
        return this.storage.length;
    }

    @Override
    public final Object[] toArray() {
        return CollectionToArray.toArray(this);
    }

    @Override
    public final String toString() {
        // Prints signed shorts, so a stored (short) 0xFFFF appears as -1 here, while
        // UShortValue.toString shows 65535 for the same bits.
        return "UShortArray(storage=" + Arrays.toString(this.storage) + ")";
    }

    @Override
    public final Object[] toArray(Object[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        return CollectionToArray.toArray(this, array);
    }
}
