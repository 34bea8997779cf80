package app.memory;

import C0.a0_2;
import D9.g_2;
import E9.A_2;
import S9.k_2;

import java.util.Map;

/**
 * Immutable size estimate. equals and hashCode use the same four fields. The floats are compared
 * with Float.compare, so two NaN values count as equal and 0.0 differs from -0.0.
 */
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
   * The keys repeat the field names, and the primitives are boxed into the map.
   */
  public final Map toMap() {
    return A_2.g0(new g_2[] {
      new g_2("estimatedSizeBytes", estimatedSizeBytes),
      new g_2("estimatedSizeFormatted", estimatedSizeFormatted),
      new g_2("compressionRatio", compressionRatio),
      new g_2("bitrateMbps", bitrateMbps)
    });
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof VVideoCompressionEstimate)) return false;

    VVideoCompressionEstimate that = (VVideoCompressionEstimate) o;

    if (estimatedSizeBytes != that.estimatedSizeBytes) return false;
    if (!k_2.a(estimatedSizeFormatted, that.estimatedSizeFormatted))
      return false;
    if (Float.compare(compressionRatio, that.compressionRatio) != 0) return false;
    return Float.compare(bitrateMbps, that.bitrateMbps) == 0;
  }

  @Override
  public int hashCode() {
    // Fields are folded in the same order that equals checks them.
    int result = Long.hashCode(estimatedSizeBytes) * 31;
    result = a0_2.b(result, 31, estimatedSizeFormatted);
    result = f4.b_2.c(compressionRatio, result, 31);
    return Float.hashCode(bitrateMbps) + result;
  }

  @Override
  public String toString() {
    // The split literal still prints "VVideoCompressionEstimate(".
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
