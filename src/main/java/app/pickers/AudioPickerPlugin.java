/*
 * Maps method names to handler objects, building the map once in the constructor: get, getAll,
 * pick, getDefaultUri, setDefaultUri, play and stop. Every handler shares the given Context and
 * ExecutorService. The four RingtoneQueryHandler entries differ only by their integer argument.
 * getHandlers hands the finished map to MethodChannelHandler.
 */
package app.pickers;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import app.channel.MethodChannelHandler;
import app.picker.ContactIntentHandler;
import app.picker.RingtoneHandler;
import app.picker.RingtoneQueryHandler;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class AudioPickerPlugin extends MethodChannelHandler {
  public final ExecutorService executor;
  public final Object handlers;
  public final ContactIntentHandler pickHandler;

  public AudioPickerPlugin(Context context, ExecutorService executor) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(executor, "executor");
    this.executor = executor;
    RingtoneQueryHandler getHandler = new RingtoneQueryHandler(context, executor, 2);
    RingtoneQueryHandler getAllHandler = new RingtoneQueryHandler(context, executor, 0);
    ContactIntentHandler pickHandler = new ContactIntentHandler(context, executor, 0);
    this.pickHandler = pickHandler;
    RingtoneQueryHandler getDefaultUriHandler = new RingtoneQueryHandler(context, executor, 1);
    RingtoneQueryHandler setDefaultUriHandler = new RingtoneQueryHandler(context, executor, 3);
    // Kept in a local because the "stop" RingtoneHandler is constructed with this same instance,
    // so the stop entry holds a reference to the play entry's handler.
    RingtoneHandler playHandler = new RingtoneHandler(context, executor);
    // method name -> handler
    this.handlers = MapsKt.mapOf(new Pair("get", getHandler), new Pair("getAll", getAllHandler), new Pair("pick", pickHandler), new Pair("getDefaultUri", getDefaultUriHandler), new Pair("setDefaultUri", setDefaultUriHandler), new Pair("play", playHandler), new Pair("stop", new RingtoneHandler(context, executor, playHandler)));
  }

  /**
   * Returns the same map instance on every call; handlers is declared Object, hence the cast.
   */
  @Override
  public final Map getHandlers() {
    return (Map) this.handlers;
  }
}
