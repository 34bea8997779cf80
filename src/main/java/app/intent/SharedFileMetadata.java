/*
 * A value object that describes one shared file by path, MIME type, type and original name. Its
 * equality, hashing and text form all use these four fields.
 */
package app.intent;

import app.attrs.ListHelper;

import app.util.HashCombiner;
import kotlin.jvm.internal.Intrinsics;

public final class SharedFileMetadata {
    public final String mimeType;
    public final String originalName;
    public final String path;
    public final String type;

    public SharedFileMetadata(String path, String mimeType, String type, String originalName) {
        this.path = path;
        this.mimeType = mimeType;
        this.type = type;
        this.originalName = originalName;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SharedFileMetadata)) {
            return false;
        }
        SharedFileMetadata sharedFileMetadata = (SharedFileMetadata) obj;
        // Intrinsics.areEqual compares null-safely, so two null fields count as equal.
        return Intrinsics.areEqual(this.path, sharedFileMetadata.path) && Intrinsics.areEqual(this.mimeType, sharedFileMetadata.mimeType) && Intrinsics.areEqual(this.type, sharedFileMetadata.type) && Intrinsics.areEqual(this.originalName, sharedFileMetadata.originalName);
    }

    @Override
    public final int hashCode() {
        // path is dereferenced directly, so it must not be null here; mimeType and type are folded
        // in through HashCombiner.combine with the multiplier 31.
        int combined = HashCombiner.combine(HashCombiner.combine(this.path.hashCode() * 31, 31, this.mimeType), 31, this.type);
        String name = this.originalName;
        // A null originalName adds 0, so two objects that differ only by a null name and an empty
        // name with hash 0 hash the same.
        return combined + (name == null ? 0 : name.hashCode());
    }

    @Override
    public final String toString() {
        // The remaining fields are appended in field order and the text ends with a closing
        // parenthesis; null values append as "null".
        StringBuilder sb = ListHelper.newBuilder("SharedFileMetadata(path=", this.path, ", mimeType=", this.mimeType, ", type=");
        sb.append(this.type);
        sb.append(", originalName=");
        sb.append(this.originalName);
        sb.append(")");
        return sb.toString();
    }
}
