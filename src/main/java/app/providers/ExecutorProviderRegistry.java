/*
 * Registers one handler, an ExecutorTaskHandler built from the context and executor, under the key
 * "get", and returns that same map from handlers() on every call. The constructor rejects a null
 * context or executor through Intrinsics checks before any field is set.
 */
package app.providers;

import kotlin.collections.MapsKt;
import kotlin.Pair;
import app.handlers.HandlerRegistry;
import kotlin.jvm.internal.Intrinsics;
import app.tasks.ExecutorTaskHandler;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ExecutorProviderRegistry extends HandlerRegistry {

  public final ExecutorService executor;

  public final Map providers;

  public ExecutorProviderRegistry(Context context, ExecutorService executor) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(executor, "executor");
    this.executor = executor;
    this.providers =
        MapsKt.mapOf(
            new Pair("get", new ExecutorTaskHandler(context, executor, 1)));
  }

  @Override
  public final Map handlers() {
    return providers;
  }
}
