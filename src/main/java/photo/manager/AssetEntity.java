/*
 * Immutable record of one media item whose `parentPath` is derived once, at construction. `getUri`
 * maps the numeric `type` to a `MediaStore` collection and appends `id` to get the item's content
 * URI. `equals`, `hashCode` and `toString` cover the thirteen constructor fields but not
 * `parentPath`. `toString` also prints `lat` and `lng`, always as null.
 */
package photo.manager;

import app.common.HashCombiner;

import app.gallery.ScopedStorage;

import app.util.HashUtils;

import kotlin.jvm.internal.Intrinsics;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public final class AssetEntity {

    public final long id;
    public final String path;
    public final long duration;
    public final long createDt;
    public final int width;
    public final int height;
    public final int type;
    public final String displayName;
    public final long modifiedDate;
    public final int orientation;
    public final boolean isFavorite;
    public final String androidQRelativePath;
    public final String mimeType;

    public final String parentPath;

    public AssetEntity(long j, String str, long j2, long j3, int i, int i2, int i3, String str2, long j4, int i4, boolean z, String str3, String str4) {
        this.id = j;
        this.path = str;
        this.duration = j2;
        this.createDt = j3;
        this.width = i;
        this.height = i2;
        this.type = i3;
        this.displayName = str2;
        this.modifiedDate = j4;
        this.orientation = i4;
        this.isFavorite = z;
        this.androidQRelativePath = str3;
        this.mimeType = str4;

        // With scoped storage off, the parent directory comes from the file path; `File.getParent`
        // gives null for a bare name such as "a.jpg". With it on, `androidQRelativePath` is used
        // as is and may itself be null.
        parentPath = !ScopedStorage.enabled ? new File(str).getParent() : str3;

    }

    public final Uri getUri() {
        int i = type;
        // Maps the stored type to the MediaStore collection: 1 images, 2 video, 3 audio
        int i4 = i != 1 ? i != 2 ? i != 3 ? 0 : 2 : 3 : 1;
        // The two steps swap codes 2 and 3. Type 2 becomes 3 and picks the video collection; type
        // 3 becomes 2 and picks audio. Any other type, such as 0, falls back to
        // `ScopedStorage.externalContentUri()`.
        Uri contentUri = i4 != 1 ? i4 != 2 ? i4 != 3 ? ScopedStorage.externalContentUri() : MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The id becomes the last path segment; for example, id 42 on the images collection yields
        // that collection's URI ending in "/42".
        Uri withAppendedId = ContentUris.withAppendedId(contentUri, id);
        return withAppendedId;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AssetEntity) {
                AssetEntity assetEntity = (AssetEntity) obj;
                // Only `androidQRelativePath` is compared null-safely. `path`, `displayName` and
                // `mimeType` are dereferenced here and in `hashCode`, so they must be non-null.
                if (this.id == assetEntity.id && this.path.equals(assetEntity.path) && this.duration == assetEntity.duration && this.createDt == assetEntity.createDt && this.width == assetEntity.width && this.height == assetEntity.height && this.type == assetEntity.type && this.displayName.equals(assetEntity.displayName) && this.modifiedDate == assetEntity.modifiedDate && this.orientation == assetEntity.orientation && this.isFavorite == assetEntity.isFavorite && Intrinsics.areEqual(this.androidQRelativePath, assetEntity.androidQRelativePath) && this.mimeType.equals(assetEntity.mimeType)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The hash is built field by field in declaration order, each helper step folding in the
        // next field with multiplier 31.
        int combine = HashCombiner.combine(Long.hashCode(this.id) * 31, 31, this.path);
        long j = this.duration;
        int combineLong = HashUtils.combineLong(j, combine, 31);
        long j2 = this.createDt;
        int combineInt = HashUtils.combineInt(this.height, HashUtils.combineInt(this.width, HashUtils.combineLong(j2, combineLong, 31), 31), 31);
        int i = this.type;
        int combine2 = HashCombiner.combine(HashUtils.combineInt(i, combineInt, 31), 31, this.displayName);
        long j3 = this.modifiedDate;
        int combineInt2 = HashUtils.combineInt(this.orientation, HashUtils.combineLong(j3, combine2, 31), 31);
        boolean z = this.isFavorite;
        int combineBoolean = HashUtils.combineBoolean(combineInt2, 29791, z);
        String str = this.androidQRelativePath;
        // A null relative path contributes 0; the MIME type's hash is added last, without a
        // further multiply.
        return this.mimeType.hashCode() + ((combineBoolean + (str == null ? 0 : str.hashCode())) * 31);
    }

    public final String toString() {
        long j = this.id;
        String str = this.path;
        long j2 = this.duration;
        long j3 = this.createDt;
        int i = this.width;
        int i2 = this.height;
        int i3 = this.type;
        String str2 = this.displayName;
        long j4 = this.modifiedDate;
        int i4 = this.orientation;
        boolean z = this.isFavorite;
        String str3 = this.androidQRelativePath;
        String str4 = this.mimeType;
        StringBuilder sb = new StringBuilder("AssetEntity(id=");
        sb.append(j);
        sb.append(", path=");
        sb.append(str);
        sb.append(", duration=");
        sb.append(j2);
        sb.append(", createDt=");
        sb.append(j3);
        sb.append(", width=");
        sb.append(i);
        sb.append(", height=");
        sb.append(i2);
        sb.append(", type=");
        sb.append(i3);
        sb.append(", displayName=");
        sb.append(str2);
        sb.append(", modifiedDate=");
        sb.append(j4);
        sb.append(", orientation=");
        sb.append(i4);
        sb.append(", isFavorite=");
        sb.append(z);
        sb.append(", lat=");
        sb.append((Object) null);
        sb.append(", lng=");
        sb.append((Object) null);
        sb.append(", androidQRelativePath=");
        sb.append(str3);
        sb.append(", mimeType=");
        sb.append(str4);
        sb.append(")");
        return sb.toString();
    }
}
