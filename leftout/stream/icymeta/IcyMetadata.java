/*
 * Carries one ICY metadata block: the raw bytes plus an optional title and url. It hands the title
 * to a builder, and two blocks count as equal when their raw bytes match, whatever their title or
 * url.
 */
package stream.icymeta;

import L2.H_2;
import L2.J_2;

import java.util.Arrays;

public final class IcyMetadata implements J_2 {
   public final byte[] data;
   public final String title;
   public final String url;

   public IcyMetadata(byte[] data, String title, String url) {
      this.data = data;
      this.title = title;
      this.url = url;
   }

   @Override
   public final void a(H_2 builder) {
      // A null title leaves whatever the builder already holds in place.
      String title = this.title;
      if (title != null) {
         builder.a = title;
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other == null || this.getClass() != other.getClass()) {
            return false;
         }

         other = (IcyMetadata)other;
         if (!Arrays.equals(this.data, ((IcyMetadata)other).data)) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final int hashCode() {
      // The hash comes from the bytes alone, matching equals; null data hashes to 0.
      byte[] data = this.data;
      int hash;
      if (data != null) {
         hash = Arrays.hashCode(data);
      } else {
         hash = 0;
      }

      return hash;
   }

   @Override
   public final String toString() {
      int length = this.data.length;
      return "ICY: title=\"" + this.title + "\", url=\"" + this.url + "\", rawMetadata.length=\"" + length + "\"";
   }
}
