/*
 * Maps eight operation names to MethodHandler instances. Each handler gets the same context and
 * executor but a distinct integer code. getHandlers exposes that map.
 */
package app.channel3;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import android.content.Context;

import app.channel.AccountState;

import app.picker.MethodHandler;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class QueryHandlers extends AccountState {
    public final ExecutorService executor;
    /**
     * Typed as Object and cast back to Map in getHandlers.
     */
    public final Object methodHandlers;

    public QueryHandlers(Context context, ExecutorService executorService) {
        this.executor = executorService;
        // The map is built once here, so every getHandlers call returns this same instance.
        this.methodHandlers = MapsKt.mapOf(new Pair[]{
                new Pair("get", new MethodHandler(context, executorService, 19)),
                new Pair("getAll", new MethodHandler(context, executorService, 18)),
                new Pair("create", new MethodHandler(context, executorService, 15)),
                new Pair("createAll", new MethodHandler(context, executorService, 14)),
                new Pair("update", new MethodHandler(context, executorService, 21)),
                new Pair("updateAll", new MethodHandler(context, executorService, 20)),
                new Pair("delete", new MethodHandler(context, executorService, 17)),
                new Pair("deleteAll", new MethodHandler(context, executorService, 16))
        });
    }

    @Override
    public final Map getHandlers() {
        // The cast returns a raw Map, so callers get no key or value types.
        return (Map) this.methodHandlers;
    }
}
