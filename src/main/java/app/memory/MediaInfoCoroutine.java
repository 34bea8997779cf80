package app.memory;

import D9.x_2;
import Ea.l_2;
import H9.c_2;
import J9.i_2;
import R9.e_2;
import S9.k_2;
import da.v_2;
import com.v_chat_sdk.v_video_compressor.VVideoCompressorPlugin;

/**
 * Looks up media info for filePath. The engine must exist, although mediaInfo itself is static.
 */
public final class MediaInfoCoroutine extends i_2 implements e_2 {
  public final VVideoCompressorPlugin plugin;
  public final String filePath;

  public MediaInfoCoroutine(
    VVideoCompressorPlugin plugin,
    String filePath,
    c_2 continuation
  ) {
    super(2, continuation);
    this.plugin = plugin;
    this.filePath = filePath;
  }

  @Override
  public final Object k(Object scope, Object continuation) {
    v_2 coroutineScope = (v_2) scope;
    // Unlike the cleanup coroutines, this returns the body's value rather than unit.
    return ((MediaInfoCoroutine) this.n((c_2) continuation, coroutineScope)).q(x_2.a);
  }

  @Override
  public final c_2 n(c_2 continuation, Object value) {
    return new MediaInfoCoroutine(this.plugin, this.filePath, continuation);
  }

  @Override
  public final Object q(Object state) {
    l_2.S(state);
    // There is no try/catch here, so failures go to the caller instead of becoming an error reply.
    if (this.plugin.compressionEngine == null) {
      k_2.j("compressionEngine");
      throw null;
    }
    return CompressionEngine.mediaInfo(this.filePath);
  }
}
