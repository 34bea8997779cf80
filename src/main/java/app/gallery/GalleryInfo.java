/*
 * Value holder for a gallery's path, id and name. equals compares all three strings and hashCode
 * mixes the same three, so equal instances hash alike and can serve as map keys or set members.
 */
package app.gallery;

import app.dispatch.MasterKeys;

import app.util.HashCombiner;

import kotlin.jvm.internal.Intrinsics;

public final class GalleryInfo {

    public final String galleryId;

    public final String galleryName;

    public final String path;

    public GalleryInfo(String path, String galleryId, String galleryName) {
        this.path = path;
        this.galleryId = galleryId;
        this.galleryName = galleryName;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GalleryInfo)) {
            return false;
        }
        GalleryInfo galleryInfo = (GalleryInfo) obj;
        return Intrinsics.areEqual(this.path, galleryInfo.path) && Intrinsics.areEqual(this.galleryId, galleryInfo.galleryId) && Intrinsics.areEqual(this.galleryName, galleryInfo.galleryName);
    }

    public final int hashCode() {
        // path's hash times 31 and galleryId go through HashCombiner.mixHash, then galleryName's
        // hash is added. Every field is dereferenced, so all three must be non-null here.
        return this.galleryName.hashCode() + HashCombiner.mixHash(this.path.hashCode() * 31, 31, this.galleryId);
    }

    public final String toString() {
        // Builds the text in two steps: the prefix up to ", galleryName=", then the name and the
        // closing parenthesis.
        return HashCombiner.concatWith(MasterKeys.concatPrefix("GalleryInfo(path=", this.path, ", galleryId=", this.galleryId, ", galleryName="), this.galleryName, ")");
    }
}
