/*
 * Immutable value holding a compression size estimate, with toMap for sending over a channel and
 * value-based equals, hashCode and toString.
 */
package app.memory;

import app.util.StringOutlines;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;
import kotlin.collections.MapsKt;

public final class VVideoCompressionEstimate {
  public final long estimatedSizeBytes;
  public final String estimatedSizeFormatted;
  public final float compressionRatio;
  public final float bitrateMbps;

  public VVideoCompressionEstimate(
    long estimatedSizeBytes,
    String estimatedSizeFormatted,
    float compressionRatio,
    float bitrateMbps
  ) {
    this.estimatedSizeBytes = estimatedSizeBytes;
    this.estimatedSizeFormatted = estimatedSizeFormatted;
    this.compressionRatio = compressionRatio;
    this.bitrateMbps = bitrateMbps;
  }

  /**
   * Keys match the field names, and the primitive values are boxed into the map.
   */
  public final Map toMap() {
    return MapsKt.mapOf(new Pair[] {
      new Pair("estimatedSizeBytes", estimatedSizeBytes),
      new Pair("estimatedSizeFormatted", estimatedSizeFormatted),
      new Pair("compressionRatio", compressionRatio),
      new Pair("bitrateMbps", bitrateMbps)
    });
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof VVideoCompressionEstimate)) return false;

    VVideoCompressionEstimate that = (VVideoCompressionEstimate) o;

    if (estimatedSizeBytes != that.estimatedSizeBytes) return false;
    // Intrinsics.areEqual also accepts a null estimatedSizeFormatted on either side.
    if (!Intrinsics.areEqual(estimatedSizeFormatted, that.estimatedSizeFormatted))
      return false;
    // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which differs
    // from ==.
    if (Float.compare(compressionRatio, that.compressionRatio) != 0) return false;
    return Float.compare(bitrateMbps, that.bitrateMbps) == 0;
  }

  @Override
  public int hashCode() {
    // Starts from Long.hashCode of the size times 31 and ends by adding Float.hashCode of
    // bitrateMbps, unmultiplied.
    int result = Long.hashCode(estimatedSizeBytes) * 31;
    result = StringOutlines.hashStep(result, 31, estimatedSizeFormatted);
    result = f4.b_2.c(compressionRatio, result, 31);
    return Float.hashCode(bitrateMbps) + result;
  }

  @Override
  public String toString() {
    // The two literals join to "VVideoCompressionEstimate(", for example
    // VVideoCompressionEstimate(estimatedSizeBytes=1000, ...).
    return "V" +
      "VideoCompressionEstimate(estimatedSizeBytes=" +
      estimatedSizeBytes +
      ", estimatedSizeFormatted=" +
      estimatedSizeFormatted +
      ", compressionRatio=" +
      compressionRatio +
      ", bitrateMbps=" +
      bitrateMbps +
      ")";
  }
}
