/*
 * Immutable descriptor of a structured type, built once from a StateHolder whose four ArrayLists
 * hold element names, element descriptors, per-element annotation lists and optional flags. The
 * constructor turns those lists into parallel arrays indexed by element position, plus a name set
 * and a name-to-index map. The accessors then read those arrays directly by index. The hash code
 * is computed on first use and cached through a lazy value. Equality compares the serial name, the
 * type parameters, the element count and each element's serial name and kind.
 */
package app.descriptor;

import app.dispatch.StateHolder;

import app.unsigned.HeaderEntry;
import app.unsigned.Lazy;

import app.vpnprofile.DispatchTask;

import collections.IndexedValue;
import collections.IndexingIterable;
import collections.IndexingIterator;
import collections.CollectionUtils;
import collections.EmptyList;
import collections.MapUtils;
import collections.MapUtils2;
import collections.CollectionsKt;

import intrinsics.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import session.CallSession;

import kinds.Base642;

import serialization.DescriptorUtils;
import serialization.SerialDescriptor;

public final class ClassDescriptor implements ElementDescriptor, SerialDescriptor {
    public final String serialName;
    public final Base642 kind;
    public final int elementCount;
    public final HashSet names;
    public final String[] elementNames;
    public final ElementDescriptor[] elementDescriptors;
    public final List[] elementAnnotations;
    public final boolean[] elementOptional;
    public final Map indices;
    public final ElementDescriptor[] typeParameters;
    public final Lazy hashLazy;

    /**
     * elementCount is stored as given and never checked against the list sizes. The state fields
     * name, size, extra and cache must each hold an ArrayList, or the casts below throw
     * ClassCastException.
     */
    public ClassDescriptor(String serialName, Base642 kind, int elementCount, List typeParameters, StateHolder state) {
        this.serialName = serialName;
        this.kind = kind;
        this.elementCount = elementCount;
        ArrayList list = (ArrayList) state.name;
        Intrinsics.checkNotNullParameter(list, "<this>");
        // The set is presized from the list's own size, since an ArrayList is a collection.
        // Duplicate names collapse in the set but all stay in elementNames, so getElementNames can
        // report fewer entries than elementCount.
        HashSet hashSet = new HashSet(MapUtils2.mapCapacity(CollectionUtils.collectionSizeOrDefault(list, 12)));
        CollectionsKt.addAll(list, hashSet);
        this.names = hashSet;
        this.elementNames = (String[]) list.toArray(new String[0]);
        this.elementDescriptors = DescriptorUtils.toDescriptorArray((ArrayList) state.size);
        this.elementAnnotations = (List[]) ((ArrayList) state.extra).toArray(new List[0]);
        ArrayList optionalList = (ArrayList) state.cache;
        Intrinsics.checkNotNullParameter(optionalList, "<this>");
        // Each Boolean is unboxed, so a null entry in the list throws NullPointerException here.
        boolean[] optional = new boolean[optionalList.size()];
        int size = optionalList.size();
        for (int i = 0; i < size; i++) {
            optional[i] = ((Boolean) optionalList.get(i)).booleanValue();
        }
        this.elementOptional = optional;
        Intrinsics.checkNotNullParameter(this.elementNames, "<this>");
        // Maps each element name to its position
        IndexingIterable indexed = new IndexingIterable(new DispatchTask(this.elementNames, 4), 0);
        ArrayList entries = new ArrayList(CollectionUtils.collectionSizeOrDefault(indexed, 10));
        Iterator it = indexed.iterator();
        // The loop pairs each name with its position, so names ["id", "label"] give the entries
        // id→0 and label→1 before toMap builds the lookup map.
        while (true) {
            IndexingIterator indexingIterator = (IndexingIterator) it;
            if (!indexingIterator.delegate.hasNext()) {
                break;
            }
            IndexedValue indexedValue = (IndexedValue) indexingIterator.next();
            entries.add(new HeaderEntry(indexedValue.value, Integer.valueOf(indexedValue.index)));
        }
        this.indices = MapUtils.toMap(entries);
        this.typeParameters = DescriptorUtils.toDescriptorArray(typeParameters);
        // The task is only stored here; the hash value is computed on the first hashCode call and
        // reused after that.
        this.hashLazy = CallSession.lazy(new DispatchTask(this, 26));
    }

    @Override
    public final String getSerialName() {
        return this.serialName;
    }

    @Override
    public final Set getElementNames() {
        return this.names;
    }

    @Override
    public final boolean isNullable() {
        return false;
    }

    @Override
    public final int getElementIndex(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        Integer num = (Integer) this.indices.get(name);
        // Unknown names return the sentinel -3 instead of throwing, so callers must test for it.
        return num != null ? num.intValue() : -3;
    }

    @Override
    public final Base642 getKind() {
        return this.kind;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClassDescriptor)) {
            return false;
        }
        ElementDescriptor elementDescriptor = (ElementDescriptor) other;
        if (!this.serialName.equals(elementDescriptor.getSerialName())) {
            return false;
        }
        // The cast is safe because the instanceof check above already passed. Arrays.equals
        // compares the type-parameter descriptors element by element, using their own equals.
        if (!Arrays.equals(this.typeParameters, ((ClassDescriptor) other).typeParameters) || elementDescriptor.getElementsCount() != this.elementCount) {
            return false;
        }
        int count = this.elementCount;
        for (int i = 0; i < count; i++) {
            // Elements are compared only by their serial name and kind. Element names, optional
            // flags and annotations are not compared, so two descriptors that differ only in those
            // count as equal.
            if (!Intrinsics.areEqual(this.elementDescriptors[i].getSerialName(), elementDescriptor.getElementDescriptor(i).getSerialName()) || !Intrinsics.areEqual(this.elementDescriptors[i].getKind(), elementDescriptor.getElementDescriptor(i).getKind())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int getElementsCount() {
        return this.elementCount;
    }

    @Override
    public final String getElementName(int index) {
        // An index outside the arrays' bounds throws ArrayIndexOutOfBoundsException, and the same
        // holds for the other per-index accessors.
        return this.elementNames[index];
    }

    @Override
    public final List getAnnotations() {
        // Class-level annotations are always empty; only element annotations come from the state.
        return EmptyList.INSTANCE;
    }

    @Override
    public final List getElementAnnotations(int index) {
        return this.elementAnnotations[index];
    }

    @Override
    public final int hashCode() {
        return ((Number) this.hashLazy.getValue()).intValue();
    }

    @Override
    public final ElementDescriptor getElementDescriptor(int index) {
        return this.elementDescriptors[index];
    }

    @Override
    public final boolean isInline() {
        return false;
    }

    @Override
    public final boolean isElementOptional(int index) {
        return this.elementOptional[index];
    }

    @Override
    public final String toString() {
        return DescriptorUtils.describe(this);
    }
}
