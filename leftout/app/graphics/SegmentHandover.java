package app.graphics;

import W2.i_2;
import X2.b_2;
import X2.m_2;
import k3.e_2;

/**
 * Library part moved out of src/main/java/app/graphics/SegmentHandover.java: the six-argument
 * constructor, handoverTo and the segment-number methods are media3 DASH's RepresentationHolder
 * (androidx.media3:media3-exoplayer-dash); nothing in the project constructs it.
 */
public final class SegmentHandover {
   public final long durationMs;
   public final Object manifest;
   public final Object segmentSource;
   public final long offsetMs;
   public final Object context;
   public final Object index;

   public SegmentHandover(long duration, m_2 manifest, b_2 segmentSource, e_2 context, long offset, i_2 index) {
      this.durationMs = duration;
      this.manifest = manifest;
      this.segmentSource = segmentSource;
      this.offsetMs = offset;
      this.context = context;
      this.index = index;
   }

   /**
    * Keeps the segment source and context and works out a new offset so that segment numbers carry
    * on across manifests. Throws j3.b_2 when the new index starts after the old one ends.
    */
   public final SegmentHandover handoverTo(long newDuration, m_2 newManifest) throws j3.b_2 {
      i_2 oldIndex = ((m_2)this.manifest).b();
      i_2 newIndex = newManifest.b();
      // With no old index, the successor keeps a null index and the current offset.
      if (oldIndex == null) {
         return new SegmentHandover(newDuration, newManifest, (b_2)this.segmentSource, (e_2)this.context, this.offsetMs, oldIndex);
      } else if (!oldIndex.G()) {
         return new SegmentHandover(newDuration, newManifest, (b_2)this.segmentSource, (e_2)this.context, this.offsetMs, newIndex);
      } else {
         long oldCount = oldIndex.M(newDuration);
         if (oldCount == 0L) {
            return new SegmentHandover(newDuration, newManifest, (b_2)this.segmentSource, (e_2)this.context, this.offsetMs, newIndex);
         } else {
            long oldFirst = oldIndex.J();
            long oldStart = oldIndex.d(oldFirst);
            long oldNext = oldCount + oldFirst;
            long oldLast = oldNext - 1L;
            long oldLastStart = oldIndex.d(oldLast);
            long oldEnd = oldIndex.h(oldLast, newDuration) + oldLastStart;
            long newFirst = newIndex.J();
            long newStart = newIndex.d(newFirst);
            long offset = this.offsetMs;
            long newOffset;
            // Shift the numbering so that the new index lines up with where the old one ended
            if (oldEnd == newStart) {
               newOffset = oldNext - newFirst + offset;
            } else if (oldEnd < newStart) {
               throw new j3.b_2();
            } else if (newStart < oldStart) {
               // When the new index starts earlier, the offset is worked out from where oldStart
               // falls in the new index.
               newOffset = offset - (newIndex.w(oldStart, newDuration) - oldFirst);
            } else {
               newOffset = oldIndex.w(newStart, newDuration) - newFirst + offset;
            }

            return new SegmentHandover(newDuration, newManifest, (b_2)this.segmentSource, (e_2)this.context, newOffset, newIndex);
         }
      }
   }

   public final long getEndNumber(long time) {
      i_2 segmentIndex = (i_2)this.index;
      long first = segmentIndex.j(this.durationMs, time) + this.offsetMs;
      // The last number is first + count - 1, for example 5 + 3 - 1 = 7.
      return segmentIndex.N(this.durationMs, time) + first - 1L;
   }

   public final long getSegmentCount() {
      return ((i_2)this.index).M(this.durationMs);
   }

   public final long getPresentationTime(long number) {
      long start = this.getSegmentTime(number);
      // Subtracting offsetMs turns a segment number back into an index position.
      long duration = ((i_2)this.index).h(number - this.offsetMs, this.durationMs);
      return start + duration;
   }

   public final long getSegmentTime(long number) {
      return ((i_2)this.index).d(number - this.offsetMs);
   }

   public final boolean isAvailable(long number, long limit) {
      boolean available;
      // A limit of -9223372036854775807 turns off the check, and an index for which G() is true
      // always counts as available.
      if (!((i_2)this.index).G() && limit != -9223372036854775807L && this.getPresentationTime(number) > limit) {
         available = false;
      } else {
         available = true;
      }

      return available;
   }

}
