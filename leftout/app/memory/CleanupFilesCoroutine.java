/*
 * Deletes files through the plugin's compression engine as a coroutine body and answers a Flutter
 * method call with the outcome. The three delete flags are fixed at construction, copied by create
 * and passed unchanged to cleanupFiles. The value that cleanupFiles returns goes back through
 * success, and any Exception goes back as a CLEANUP_ERROR error whose message includes the
 * exception's own message.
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

public final class CleanupFilesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final VVideoCompressorPlugin plugin;
  /**
   * These three flags are passed to cleanupFiles in declaration order, so a swap here or in create
   * would silently change which files get deleted.
   */
  public final boolean deleteOriginal;
  public final boolean deleteCompressed;
  public final boolean deleteGalleryEntries;
  public final MethodChannel.Result result;

  public CleanupFilesCoroutine(
    VVideoCompressorPlugin plugin,
    boolean deleteOriginal,
    boolean deleteCompressed,
    boolean deleteGalleryEntries,
    MethodChannel.Result result,
    Continuation continuation
  ) {
    super(2, continuation);
    this.plugin = plugin;
    this.deleteOriginal = deleteOriginal;
    this.deleteCompressed = deleteCompressed;
    this.deleteGalleryEntries = deleteGalleryEntries;
    this.result = result;
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    CoroutineScope coroutineScope = (CoroutineScope) scope;
    // A new instance bound to the given continuation runs the body, and the Unit that
    // invokeSuspend returns is ignored.
    CleanupFilesCoroutine coroutine = (CleanupFilesCoroutine) this.create(coroutineScope, (Continuation) continuation);
    Unit unit = Unit.INSTANCE;
    coroutine.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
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
  public final Object invokeSuspend(Object state) {
    MethodChannel.Result result = this.result;
    // A failed resume state is rethrown before the engine is touched.
    ResultKt.throwOnFailure(state);

    try {
      CompressionEngine engine = this.plugin.compressionEngine;
      if (engine == null) {
        // The exception thrown for an unset engine is caught by the catch below, so the caller
        // gets CLEANUP_ERROR.
        Intrinsics.throwUninitializedPropertyAccessException("compressionEngine");
        throw null;
      }

      result.success(engine.cleanupFiles(this.deleteOriginal, this.deleteCompressed, this.deleteGalleryEntries));
    } catch (Exception e) {
      result.error(
        "CLEANUP_ERROR",
        "Failed to cleanup files: " + e.getMessage(),
        null
      );
    }

    return Unit.INSTANCE;
  }
}
