/*
 * Immutable value holding five longs about a motion photo: the photo's start position and size,
 * its presentation timestamp, and the video's start position and size. It implements J_2 and bases
 * equals, hashCode and toString on all five fields, so two instances built from the same numbers
 * compare equal and hash alike.
 */
package app.mediametadata;

import L2.J_2;

import f4.b_2;

public final class MotionPhotoMetadata implements J_2 {
    public final long photoPresentationTimestampUs;
    public final long photoSize;
    public final long photoStartPosition;
    public final long videoSize;
    public final long videoStartPosition;

    public MotionPhotoMetadata(long photoStartPosition, long photoSize, long photoPresentationTimestampUs, long videoStartPosition, long videoSize) {
        this.photoStartPosition = photoStartPosition;
        this.photoSize = photoSize;
        this.photoPresentationTimestampUs = photoPresentationTimestampUs;
        this.videoStartPosition = videoStartPosition;
        this.videoSize = videoSize;
    }

    /**
     * Requires the exact class rather than instanceof, and then all five fields must match.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != MotionPhotoMetadata.class) {
            return false;
        }
        MotionPhotoMetadata motionPhotoMetadata = (MotionPhotoMetadata) obj;
        return this.photoStartPosition == motionPhotoMetadata.photoStartPosition && this.photoSize == motionPhotoMetadata.photoSize && this.photoPresentationTimestampUs == motionPhotoMetadata.photoPresentationTimestampUs && this.videoStartPosition == motionPhotoMetadata.videoStartPosition && this.videoSize == motionPhotoMetadata.videoSize;
    }

    /**
     * Nests b_2.f calls over the fields, starting from 527 with 31 as the last argument, then adds
     * videoSize's Long hash. Every field that equals compares is included, which keeps hashCode
     * consistent with equals.
     */
    @Override
    public final int hashCode() {
        return Long.valueOf(this.videoSize).hashCode() + b_2.f(this.videoStartPosition, b_2.f(this.photoPresentationTimestampUs, b_2.f(this.photoSize, b_2.f(this.photoStartPosition, 527, 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        long photoStartPosition = this.photoStartPosition;
        long photoSize = this.photoSize;
        long photoPresentationTimestampUs = this.photoPresentationTimestampUs;
        long videoStartPosition = this.videoStartPosition;
        long videoSize = this.videoSize;
        // 230 is only the initial capacity; the builder grows if the text is longer.
        StringBuilder sb = new StringBuilder(230);
        sb.append("Motion photo metadata: photoStartPosition=");
        sb.append(photoStartPosition);
        sb.append(", photoSize=");
        sb.append(photoSize);
        sb.append(", photoPresentationTimestampUs=");
        sb.append(photoPresentationTimestampUs);
        sb.append(", videoStartPosition=");
        sb.append(videoStartPosition);
        sb.append(", videoSize=");
        sb.append(videoSize);
        return sb.toString();
    }
}
