/*
 * Looks up media info for one file path as a coroutine body. Unlike the cleanup coroutines, invoke
 * returns whatever invokeSuspend produces. It catches nothing and answers no method call, so
 * failures, including an unset engine, propagate to whoever runs it.
 */
package app.memory;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import com.v_chat_sdk.v_video_compressor.VVideoCompressorPlugin;

public final class MediaInfoCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final VVideoCompressorPlugin plugin;
  public final String filePath;

  public MediaInfoCoroutine(
    VVideoCompressorPlugin plugin,
    String filePath,
    Continuation continuation
  ) {
    super(2, continuation);
    this.plugin = plugin;
    this.filePath = filePath;
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    CoroutineScope coroutineScope = (CoroutineScope) scope;
    // The result of CompressionEngine.mediaInfo is returned directly to the caller.
    return ((MediaInfoCoroutine) this.create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return new MediaInfoCoroutine(this.plugin, this.filePath, continuation);
  }

  @Override
  public final Object invokeSuspend(Object state) {
    ResultKt.throwOnFailure(state);
    // The engine instance is only checked for being set; the lookup itself goes through the static
    // CompressionEngine.mediaInfo.
    if (this.plugin.compressionEngine == null) {
      Intrinsics.throwUninitializedPropertyAccessException("compressionEngine");
      throw null;
    }
    return CompressionEngine.mediaInfo(this.filePath);
  }
}
