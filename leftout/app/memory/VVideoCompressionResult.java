/*
 * Immutable record of one finished compression: the original video's data, the output path, byte
 * sizes, ratio, time taken, quality and both resolutions. toMap turns it into the map sent back
 * over the channel. Equality and hashing cover every field, and the fixed galleryUri entry appears
 * only in toMap and toString.
 */
package app.memory;

import app.util.StringOutlines;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;
import kotlin.collections.MapsKt;

public final class VVideoCompressionResult {
  public final CacheConfig originalVideo;
  public final String compressedFilePath;
  public final long originalSizeBytes;
  public final long compressedSizeBytes;
  public final float compressionRatio;
  public final long timeTaken;
  public final PlayerRegistry quality;
  public final String originalResolution;
  public final String compressedResolution;
  public final long spaceSaved;

  public VVideoCompressionResult(
    CacheConfig originalVideo,
    String compressedFilePath,
    long originalSizeBytes,
    long compressedSizeBytes,
    float compressionRatio,
    long timeTaken,
    PlayerRegistry quality,
    String originalResolution,
    String compressedResolution,
    long spaceSaved
  ) {
    // Only these three parameters are null-checked; originalVideo and compressedFilePath are not,
    // yet toMap, equals and hashCode call methods on them, so a null in either fails there
    // instead.
    Intrinsics.checkNotNullParameter(quality, "quality");
    Intrinsics.checkNotNullParameter(originalResolution, "originalResolution");
    Intrinsics.checkNotNullParameter(compressedResolution, "compressedResolution");

    this.originalVideo = originalVideo;
    this.compressedFilePath = compressedFilePath;
    this.originalSizeBytes = originalSizeBytes;
    this.compressedSizeBytes = compressedSizeBytes;
    this.compressionRatio = compressionRatio;
    this.timeTaken = timeTaken;
    this.quality = quality;
    this.originalResolution = originalResolution;
    this.compressedResolution = compressedResolution;
    // spaceSaved is stored as passed; nothing here derives it from originalSizeBytes and
    // compressedSizeBytes.
    this.spaceSaved = spaceSaved;
  }

  public final Map toMap() {
    // originalVideo is nested as its own map and quality is sent by its name field, so the
    // receiver gets only plain values.
    return MapsKt.mapOf(new Pair[] {
      new Pair("originalVideo", originalVideo.toMap()),
      new Pair("compressedFilePath", compressedFilePath),
      new Pair("galleryUri", null),
      new Pair("originalSizeBytes", originalSizeBytes),
      new Pair("compressedSizeBytes", compressedSizeBytes),
      new Pair("compressionRatio", compressionRatio),
      new Pair("timeTaken", timeTaken),
      new Pair("quality", quality.name),
      new Pair("originalResolution", originalResolution),
      new Pair("compressedResolution", compressedResolution),
      new Pair("spaceSaved", spaceSaved)
    });
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof VVideoCompressionResult)) return false;

    VVideoCompressionResult that = (VVideoCompressionResult) o;

    if (!originalVideo.equals(that.originalVideo)) return false;
    if (!compressedFilePath.equals(that.compressedFilePath)) return false;
    if (originalSizeBytes != that.originalSizeBytes) return false;
    if (compressedSizeBytes != that.compressedSizeBytes) return false;
    // Float.compare makes a NaN ratio equal to itself and tells 0.0f apart from -0.0f.
    if (Float.compare(compressionRatio, that.compressionRatio) != 0) return false;
    if (timeTaken != that.timeTaken) return false;
    // quality is compared by reference, not with equals.
    if (quality != that.quality) return false;
    if (!Intrinsics.areEqual(originalResolution, that.originalResolution)) return false;
    if (!Intrinsics.areEqual(compressedResolution, that.compressedResolution)) return false;
    return spaceSaved == that.spaceSaved;
  }

  @Override
  public int hashCode() {
    // Each field is folded in turn with a multiplier of 31, in the same order equals checks them,
    // and spaceSaved is added last without multiplying.
    int result = originalVideo.hashCode() * 31;
    result = StringOutlines.hashStep(result, 961, compressedFilePath);
    result = f4.b_2.f(originalSizeBytes, result, 31);
    result = f4.b_2.f(compressedSizeBytes, result, 31);
    result = f4.b_2.c(compressionRatio, result, 31);
    result = f4.b_2.f(timeTaken, result, 31);
    result = (quality.hashCode() + result) * 31;
    result = StringOutlines.hashStep(result, 31, originalResolution);
    result = StringOutlines.hashStep(result, 31, compressedResolution);
    return Long.hashCode(spaceSaved) + result;
  }

  @Override
  public String toString() {
    // The two literals join to "VVideoCompressionResult(". galleryUri=null is fixed text, which
    // matches the constant entry in toMap.
    return "V" +
      "VideoCompressionResult(originalVideo=" +
      originalVideo +
      ", compressedFilePath=" +
      compressedFilePath +
      ", galleryUri=null" +
      ", originalSizeBytes=" +
      originalSizeBytes +
      ", compressedSizeBytes=" +
      compressedSizeBytes +
      ", compressionRatio=" +
      compressionRatio +
      ", timeTaken=" +
      timeTaken +
      ", quality=" +
      quality +
      ", originalResolution=" +
      originalResolution +
      ", compressedResolution=" +
      compressedResolution +
      ", spaceSaved=" +
      spaceSaved +
      ")";
  }
}
