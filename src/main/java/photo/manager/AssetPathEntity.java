/*
 * Describes a media album: id, name, asset count, a type value, an `isAll` flag and a mutable
 * `modifiedDate` that starts as null. `equals` and `hashCode` include `modifiedDate`. Setting it
 * after the object is placed in a hash-based collection changes its hash, and lookups can then
 * miss it.
 */
package photo.manager;

import app.dispatch.MasterKeys;

import app.common.HashCombiner;

import app.util.HashUtils;

import kotlin.jvm.internal.Intrinsics;

public final class AssetPathEntity {

    public final boolean isAll;
    public final String id;
    public final String name;
    public final int assetCount;
    public final int typeInt;

    public Long modifiedDate;

    public AssetPathEntity(int i, int i2, int i3, String str, String str2, boolean z) {
        // Bit 0x10 of the defaults mask selects the default isAll value
        boolean z2 = (i3 & 16) != 0 ? false : z;
        this.id = str;
        this.name = str2;
        this.assetCount = i;
        this.typeInt = i2;
        this.isAll = z2;
        this.modifiedDate = null;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AssetPathEntity)) {
            return false;
        }
        AssetPathEntity assetPathEntity = (AssetPathEntity) obj;
        // `id` and `name` compare null-safely here, but `hashCode` calls `id.hashCode()` directly,
        // so a null id fails there.
        return Intrinsics.areEqual(this.id, assetPathEntity.id) && Intrinsics.areEqual(this.name, assetPathEntity.name) && this.assetCount == assetPathEntity.assetCount && this.typeInt == assetPathEntity.typeInt && this.isAll == assetPathEntity.isAll && Intrinsics.areEqual(this.modifiedDate, assetPathEntity.modifiedDate);
    }

    public final int hashCode() {
        int combineBoolean = HashUtils.combineBoolean(HashUtils.combineInt(this.typeInt, HashUtils.combineInt(this.assetCount, HashCombiner.combine(this.id.hashCode() * 31, 31, this.name), 31), 31), 31, this.isAll);
        Long l = this.modifiedDate;
        // A null `modifiedDate` adds 0, so an entity before and after the date is set hashes
        // differently.
        return combineBoolean + (l == null ? 0 : l.hashCode());
    }

    public final String toString() {
        Long l = this.modifiedDate;
        // The leading fields are appended by these helpers; the flag and the date are added below.
        StringBuilder sb = MasterKeys.build("AssetPathEntity(id=", this.id, ", name=", this.name, ", assetCount=");
        HashUtils.appendFields(sb, this.assetCount, ", typeInt=", this.typeInt, ", isAll=");
        sb.append(this.isAll);
        sb.append(", modifiedDate=");
        sb.append(l);
        sb.append(")");
        return sb.toString();
    }
}
