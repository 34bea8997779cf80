/*
 * Registers three action names, each with a PickerActionHandler. All three share one context and
 * executor and differ only in their mode number (5, 6 or 7). getHandlers gives the resulting map
 * to HandlerPlugin callers.
 */
package picker;

import android.content.Context;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

import pickeractions.PickerActionHandler;

import plugins.HandlerPlugin;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class PickerHandlers extends HandlerPlugin {
    /**
     * A_2.g0 builds this from g_2 name/handler pairs. getHandlers casts it to Map.
     */
    public final Object handlerMap;
    public final ExecutorService executor;

    public PickerHandlers(Context context, ExecutorService executor) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(executor, "executor");
        this.executor = executor;
        this.handlerMap = MapsKt.mapOf(new Pair[] {new Pair("getAll", new PickerActionHandler(context, executor, 5)), new Pair("getDefault", new PickerActionHandler(context, executor, 6)), new Pair("showDefaultPicker", new PickerActionHandler(context, executor, 7))});
    }

    @Override
    public final Map getHandlers() {
        return (Map) this.handlerMap;
    }
}
