/*
 * Immutable J_2 value carrying one presentationTimeUs long, with equals, hashCode and toString all
 * based on that single field.
 */
package app.mediametadata;

import L2.J_2;

public final class ThumbnailMetadata implements J_2 {
    public final long presentationTimeUs;

    public ThumbnailMetadata(long presentationTimeUs) {
        this.presentationTimeUs = presentationTimeUs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ThumbnailMetadata.class != obj.getClass()) {
            return false;
        }
        return this.presentationTimeUs == ((ThumbnailMetadata) obj).presentationTimeUs;
    }

    @Override
    public final int hashCode() {
        // Equal timestamps give equal hashes, because the result is the Long hash plus the
        // constant 527.
        return Long.valueOf(this.presentationTimeUs).hashCode() + 527;
    }

    @Override
    public final String toString() {
        long presentationTimeUs = this.presentationTimeUs;
        StringBuilder sb = new StringBuilder(36);
        sb.append("ThumbnailMetadata: presentationTimeUs=");
        sb.append(presentationTimeUs);
        return sb.toString();
    }
}
