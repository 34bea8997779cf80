/*
 * Immutable snapshot of one registration: owner, config, transport and main lease, plus private
 * and group switches with a group lease, a notice scope, and a thread lease with its generation.
 * copy builds a changed entry in which owner, config, transport, lease and noticeScope always
 * carry over. equals compares every field, and hashCode counts the nullable groupLease,
 * noticeScope and threadLease as 0 when absent. LeaseMatcher compares these leases by reference
 * against the entry currently registered.
 */
package app.transport;

import kotlin.jvm.internal.Intrinsics;

public final class LeaseEntry {
    public final String owner;
    public final TransportConfig config;
    public final PusherTransport transport;
    /**
     * LeaseMatcher compares this by reference, so storing a new lease object invalidates every
     * earlier capture.
     */
    public final Object lease;
    public final boolean privateEnabled;
    public final boolean groupsEnabled;
    /**
     * May be null; hashCode then contributes 0.
     */
    public final Object groupLease;
    public final String noticeScope;
    public final long threadGeneration;
    public final Object threadLease;

    public LeaseEntry(final String owner, final TransportConfig config, final PusherTransport transport, final Object lease, final boolean privateEnabled, final boolean groupsEnabled, final Object groupLease, final String noticeScope, final long threadGeneration, final Object threadLease) {
        this.owner = owner;
        this.config = config;
        this.transport = transport;
        this.lease = lease;
        this.privateEnabled = privateEnabled;
        this.groupsEnabled = groupsEnabled;
        this.groupLease = groupLease;
        this.noticeScope = noticeScope;
        this.threadGeneration = threadGeneration;
        this.threadLease = threadLease;
    }

    // Bits in mask select which fields keep the original value instead of the given one.
    public static LeaseEntry copy(final LeaseEntry leaseEntry, final boolean b, final boolean b2, final Object o, final long n, Object o2, final int n2) {
        // These five fields are never replaced, whatever the mask.
        final String owner = leaseEntry.owner;
        final TransportConfig config = leaseEntry.config;
        final PusherTransport transport = leaseEntry.transport;
        final Object lease = leaseEntry.lease;
        // Example: mask 0x10 keeps privateEnabled and takes groupsEnabled from b2; mask 0x30 keeps
        // both flags.
        final boolean b3 = (n2 & 0x10) != 0x0 ? leaseEntry.privateEnabled : b;
        final boolean b4 = (n2 & 0x20) != 0x0 ? leaseEntry.groupsEnabled : b2;
        Object groupLease;
        // Without bit 0x40, o replaces groupLease even when o is null.
        if ((n2 & 0x40) != 0x0) {
            groupLease = leaseEntry.groupLease;
        }
        else {
            groupLease = o;
        }
        final String noticeScope = leaseEntry.noticeScope;
        long threadGeneration;
        // Bit 0x100 keeps the generation; otherwise n is used.
        if ((n2 & 0x100) != 0x0) {
            threadGeneration = leaseEntry.threadGeneration;
        }
        else {
            threadGeneration = n;
        }
        // Bit 0x200 keeps threadLease by overwriting the parameter o2. Mask bits other than 0x10,
        // 0x20, 0x40, 0x100 and 0x200 have no effect.
        if ((n2 & 0x200) != 0x0) {
            o2 = leaseEntry.threadLease;
        }
        return new LeaseEntry(owner, config, transport, lease, b3, b4, groupLease, noticeScope, threadGeneration, o2);
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LeaseEntry)) {
            return false;
        }
        final LeaseEntry leaseEntry = (LeaseEntry)o;
        if (!Intrinsics.areEqual(this.owner, leaseEntry.owner)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.config, leaseEntry.config)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.transport, leaseEntry.transport)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lease, leaseEntry.lease)) {
            return false;
        }
        if (this.privateEnabled != leaseEntry.privateEnabled) {
            return false;
        }
        if (this.groupsEnabled != leaseEntry.groupsEnabled) {
            return false;
        }
        if (!Intrinsics.areEqual(this.groupLease, leaseEntry.groupLease)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.noticeScope, leaseEntry.noticeScope)) {
            return false;
        }
        if (this.threadGeneration != leaseEntry.threadGeneration) {
            return false;
        }
        if (!Intrinsics.areEqual(this.threadLease, leaseEntry.threadLease)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Chains owner, config, transport and lease with the 31 multiplier. These four must be
        // non-null, because hashCode is called on each.
        final int n = (this.lease.hashCode() + (this.transport.hashCode() + (this.config.hashCode() + this.owner.hashCode() * 31) * 31) * 31) * 31;
        int hashCode = 0;
        // Folds in privateEnabled, then groupsEnabled, each through f4.b_2.e.
        final int e = f4.b_2.e(f4.b_2.e(n, 31, this.privateEnabled), 31, this.groupsEnabled);
        final Object groupLease = this.groupLease;
        int hashCode2;
        if (groupLease == null) {
            hashCode2 = 0;
        }
        else {
            hashCode2 = groupLease.hashCode();
        }
        final String noticeScope = this.noticeScope;
        int hashCode3;
        if (noticeScope == null) {
            hashCode3 = 0;
        }
        else {
            hashCode3 = noticeScope.hashCode();
        }
        // f4.b_2.f folds threadGeneration into the running hash before threadLease is added last.
        final int f = f4.b_2.f(this.threadGeneration, ((e + hashCode2) * 31 + hashCode3) * 31, 31);
        final Object threadLease = this.threadLease;
        if (threadLease != null) {
            hashCode = threadLease.hashCode();
        }
        return f + hashCode;
    }

    @Override
    public final String toString() {
        return "Entry(owner=" + this.owner + ", config=" + this.config + ", transport=" + this.transport + ", lease=" + this.lease + ", privateEnabled=" + this.privateEnabled + ", groupsEnabled=" + this.groupsEnabled + ", groupLease=" + this.groupLease + ", noticeScope=" + this.noticeScope + ", threadGeneration=" + this.threadGeneration + ", threadLease=" + this.threadLease + ")";
    }
}
