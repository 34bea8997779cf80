package app.pickers;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import f5.d_2;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class AudioPickerPlugin extends d_2 {
  public final ExecutorService executor;
  public final Object handlers;
  public final C5.c_2 pickHandler;

  public AudioPickerPlugin(Context context, ExecutorService executor) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(executor, "executor");
    this.executor = executor;
    // The trailing int picks the action: by the map keys below, 2 is get, 0 getAll, 1
    // getDefaultUri and 3 setDefaultUri.
    C5.a_2 getHandler = new C5.a_2(context, executor, 2);
    C5.a_2 getAllHandler = new C5.a_2(context, executor, 0);
    C5.c_2 pickHandler = new C5.c_2(context, executor, 0);
    this.pickHandler = pickHandler;
    C5.a_2 getDefaultUriHandler = new C5.a_2(context, executor, 1);
    C5.a_2 setDefaultUriHandler = new C5.a_2(context, executor, 3);
    // The stop handler is built around this same play instance, so stop acts on it.
    C5.d_2 playHandler = new C5.d_2(context, executor);
    // method name -> handler
    this.handlers = MapsKt.mapOf(new Pair("get", getHandler), new Pair("getAll", getAllHandler), new Pair("pick", pickHandler), new Pair("getDefaultUri", getDefaultUriHandler), new Pair("setDefaultUri", setDefaultUriHandler), new Pair("play", playHandler), new Pair("stop", new C5.d_2(context, executor, playHandler)));
  }

  @Override
  public final Map b() {
    // The cast relies on A_2.g0 returning a Map.
    return (Map) this.handlers;
  }
}
