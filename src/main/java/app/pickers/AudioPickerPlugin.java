package app.pickers;

import D9.g_2;

import E9.A_2;

import S9.k_2;

import android.content.Context;

import f5.d_2;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class AudioPickerPlugin extends d_2 {
  public final ExecutorService executor;
  public final Object handlers;
  public final C5.c_2 pickHandler;

  public AudioPickerPlugin(Context context, ExecutorService executor) {
    k_2.e(context, "context");
    k_2.e(executor, "executor");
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
    this.handlers = A_2.g0(new g_2("get", getHandler), new g_2("getAll", getAllHandler), new g_2("pick", pickHandler), new g_2("getDefaultUri", getDefaultUriHandler), new g_2("setDefaultUri", setDefaultUriHandler), new g_2("play", playHandler), new g_2("stop", new C5.d_2(context, executor, playHandler)));
  }

  @Override
  public final Map b() {
    // The cast relies on A_2.g0 returning a Map.
    return (Map) this.handlers;
  }
}
