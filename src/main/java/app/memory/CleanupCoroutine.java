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
 * Runs engine cleanup and answers result exactly once, either with cleanupResult or with a
 * CLEANUP_ERROR error.
 */
public final class CleanupCoroutine extends i_2 implements e_2 {
  public final VVideoCompressorPlugin plugin;
  public final q_2 result;

  public CleanupCoroutine(
    VVideoCompressorPlugin plugin,
    q_2 result,
    c_2 continuation
  ) {
    super(2, continuation);
    this.plugin = plugin;
    this.result = result;
  }

  @Override
  public final Object k(Object scope, Object continuation) {
    v_2 coroutineScope = (v_2) scope;
    CleanupCoroutine coroutine = (CleanupCoroutine) this.n((c_2) continuation, coroutineScope);
    x_2 unit = x_2.a;
    // Runs the body at once on a fresh copy made by n and always returns unit.
    coroutine.q(unit);
    return unit;
  }

  @Override
  public final c_2 n(c_2 continuation, Object value) {
    return new CleanupCoroutine(this.plugin, this.result, continuation);
  }

  @Override
  public final Object q(Object state) {
    q_2 result = this.result;
    VVideoCompressorPlugin plugin = this.plugin;
    l_2.S(state);

    try {
      CompressionEngine engine = plugin.compressionEngine;
      if (engine == null) {
        // If k_2.j returns, throw null raises a NullPointerException. The catch below turns it
        // into a CLEANUP_ERROR reply.
        k_2.j("compressionEngine");
        throw null;
      }

      engine.cleanup();
      // The field is read again after cleanup, so the reply comes from whichever engine the plugin
      // holds at this point.
      CompressionEngine currentEngine = plugin.compressionEngine;
      if (currentEngine == null) {
        k_2.j("compressionEngine");
        throw null;
      }

      result.success(currentEngine.cleanupResult());
    } catch (Exception e) {
      // getMessage may be null, which gives "Failed to cleanup: null".
      result.error(
        "CLEANUP_ERROR",
        "Failed to cleanup: " + e.getMessage(),
        null
      );
    }

    return x_2.a;
  }
}
