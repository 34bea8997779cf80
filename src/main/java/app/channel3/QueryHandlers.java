package app.channel3;

import D9.g_2;

import E9.A_2;

import android.content.Context;

import app.channel.AccountState;

import app.picker.MethodHandler;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Maps each method name to its own MethodHandler. All handlers share one context and executor.
 */
public final class QueryHandlers extends AccountState {
    public final ExecutorService executor;
    public final Object methodHandlers;

    public QueryHandlers(Context context, ExecutorService executorService) {
        this.executor = executorService;
        this.methodHandlers = A_2.g0(new g_2[]{
                new g_2("get", new MethodHandler(context, executorService, 19)),
                new g_2("getAll", new MethodHandler(context, executorService, 18)),
                new g_2("create", new MethodHandler(context, executorService, 15)),
                new g_2("createAll", new MethodHandler(context, executorService, 14)),
                new g_2("update", new MethodHandler(context, executorService, 21)),
                new g_2("updateAll", new MethodHandler(context, executorService, 20)),
                new g_2("delete", new MethodHandler(context, executorService, 17)),
                new g_2("deleteAll", new MethodHandler(context, executorService, 16))
        });
    }

    @Override
    public final Map getHandlers() {
        return (Map) this.methodHandlers;
    }
}
