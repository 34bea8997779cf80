/*
 * Runs the plugin's compression engine cleanup as a coroutine body and answers a Flutter method
 * call with the outcome. invoke builds a fresh instance through create and runs invokeSuspend at
 * once. invokeSuspend calls cleanup, then sends cleanupResult() through success, or sends a
 * CLEANUP_ERROR error if any Exception is thrown.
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
import io.flutter.plugin.common.MethodChannel;

public final class CleanupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final VVideoCompressorPlugin plugin;
  public final MethodChannel.Result result;

  public CleanupCoroutine(
    VVideoCompressorPlugin plugin,
    MethodChannel.Result result,
    Continuation continuation
  ) {
    super(2, continuation);
    this.plugin = plugin;
    this.result = result;
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    CoroutineScope coroutineScope = (CoroutineScope) scope;
    // create copies plugin and result onto a new instance bound to the given continuation, so this
    // instance is never run itself.
    CleanupCoroutine coroutine = (CleanupCoroutine) this.create(coroutineScope, (Continuation) continuation);
    Unit unit = Unit.INSTANCE;
    // The body never suspends, so invoke drops its return value and always returns Unit.
    coroutine.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return new CleanupCoroutine(this.plugin, this.result, continuation);
  }

  @Override
  public final Object invokeSuspend(Object state) {
    MethodChannel.Result result = this.result;
    VVideoCompressorPlugin plugin = this.plugin;
    // A failed Result passed in as the resume state is rethrown before any work starts.
    ResultKt.throwOnFailure(state);

    try {
      CompressionEngine engine = plugin.compressionEngine;
      if (engine == null) {
        // This is inside the try, so an unset engine is caught below and sent back as
        // CLEANUP_ERROR instead of escaping the coroutine.
        Intrinsics.throwUninitializedPropertyAccessException("compressionEngine");
        throw null;
      }

      engine.cleanup();
      // The field is read again after cleanup, so the reply comes from whatever engine the plugin
      // holds at that point.
      CompressionEngine currentEngine = plugin.compressionEngine;
      if (currentEngine == null) {
        Intrinsics.throwUninitializedPropertyAccessException("compressionEngine");
        throw null;
      }

      result.success(currentEngine.cleanupResult());
    } catch (Exception e) {
      result.error(
        "CLEANUP_ERROR",
        "Failed to cleanup: " + e.getMessage(),
        null
      );
    }

    return Unit.INSTANCE;
  }
}
