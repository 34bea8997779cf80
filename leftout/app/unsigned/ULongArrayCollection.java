/*
 * Presents a long array as a read-only Collection whose elements are ULongValue boxes. Each
 * mutator throws UnsupportedOperationException. Lookups scan the array linearly, comparing raw
 * long values. size, iteration and toArray all read the same storage array, and CollectionToArray
 * builds the arrays from size and iterator.
 */
package app.unsigned;

import kotlin.jvm.internal.CollectionToArray;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class ULongArrayCollection implements Collection, KMappedMarker {

    /**
     * The constructor stores the passed array without copying it, so later writes to that array
     * show through this collection.
     */
    public final long[] storage;

    public ULongArrayCollection(long[] storage) {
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
        // Null, and any object that is not a ULongValue, gives false.
        if (!(obj instanceof ULongValue)) {
            return false;
        }
        long element = ((ULongValue) obj).value;
        long[] values = this.storage;
        boolean result = false;
        int i = 0;
        while (true) {
            if (i >= values.length) {
                found = false;
                break;
            }
            // Returns on the first match; an empty storage array never matches.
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
        // An empty argument returns true at once. Otherwise every element must be a ULongValue
        // present in storage, and the first one that is not ends the check with false, so the cost
        // grows with both sizes.
        if (!((Collection) iterable).isEmpty()) {
            Iterator iterator = iterable.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                if (next instanceof ULongValue) {
                    long element = ((ULongValue) next).value;
                    long[] values = this.storage;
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
        if (obj instanceof ULongArrayCollection) {
            // Kotlin's areEqual on two arrays falls back to Object.equals, so two collections are
            // equal only when they wrap the same array instance, while hashCode below is computed
            // from the array contents.
            return Intrinsics.areEqual(this.storage, ((ULongArrayCollection) obj).storage);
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
        return new EnumIterator(this.storage, 2);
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
        // Arrays.toString prints each long as signed, so a stored -1 appears as -1.
        return "ULongArray(storage=" + Arrays.toString(this.storage) + ")";
    }

    @Override
    public final Object[] toArray(Object[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        return CollectionToArray.toArray(this, array);
    }
}
