package app.memory;

import D9.x_2;
import Ea.l_2;
import H9.c_2;
import J9.i_2;
import R9.e_2;
import S9.k_2;
import da.v_2;
import com.v_chat_sdk.v_video_compressor.VVideoCompressorPlugin;
import t9.q_2;

/**
 * Deletes files according to three flags, which reach cleanupFiles unchanged. The result gets
 * exactly one reply.
 */
public final class CleanupFilesCoroutine extends i_2 implements e_2 {
  public final VVideoCompressorPlugin plugin;
  public final boolean deleteOriginal;
  public final boolean deleteCompressed;
  public final boolean deleteGalleryEntries;
  public final q_2 result;

  public CleanupFilesCoroutine(
    VVideoCompressorPlugin plugin,
    boolean deleteOriginal,
    boolean deleteCompressed,
    boolean deleteGalleryEntries,
    q_2 result,
    c_2 continuation
  ) {
    super(2, continuation);
    this.plugin = plugin;
    this.deleteOriginal = deleteOriginal;
    this.deleteCompressed = deleteCompressed;
    this.deleteGalleryEntries = deleteGalleryEntries;
    this.result = result;
  }

  @Override
  public final Object k(Object scope, Object continuation) {
    v_2 coroutineScope = (v_2) scope;
    CleanupFilesCoroutine coroutine = (CleanupFilesCoroutine) this.n((c_2) continuation, coroutineScope);
    x_2 unit = x_2.a;
    coroutine.q(unit);
    return unit;
  }

  @Override
  public final c_2 n(c_2 continuation, Object value) {
    // Every flag and the result are copied, so the new instance behaves exactly like this one.
    return new CleanupFilesCoroutine(
      this.plugin,
      this.deleteOriginal,
      this.deleteCompressed,
      this.deleteGalleryEntries,
      this.result,
      continuation
    );
  }

  @Override
  public final Object q(Object state) {
    q_2 result = this.result;
    l_2.S(state);

    try {
      CompressionEngine engine = this.plugin.compressionEngine;
      if (engine == null) {
        // If k_2.j returns, throw null raises a NullPointerException. The catch reports it as
        // CLEANUP_ERROR, the same code used when cleanup itself fails.
        k_2.j("compressionEngine");
        throw null;
      }

      result.success(engine.cleanupFiles(this.deleteOriginal, this.deleteCompressed, this.deleteGalleryEntries));
    } catch (Exception e) {
      // A null exception message shows up as "null" in the text.
      result.error(
        "CLEANUP_ERROR",
        "Failed to cleanup files: " + e.getMessage(),
        null
      );
    }

    return x_2.a;
  }
}
