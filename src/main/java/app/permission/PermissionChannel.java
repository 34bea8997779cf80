/*
 * Builds the permission channel's three handlers once, during construction, and exposes them
 * through getHandlers as a map keyed by the strings "check", "request" and "openSettings". All
 * three handlers share the context and executor passed in.
 */
package app.permission;

import kotlin.collections.MapsKt;

import android.content.Context;

import app.channel.MethodChannelHandler;
import app.check.CheckHandler;
import app.request.OpenSettingsHandler;
import app.request.RequestHandler;
import app.results.PendingResult;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionChannel extends MethodChannelHandler {
    public final CheckHandler checkHandler;
    public final ExecutorService executor;
    public final RequestHandler requestHandler;
    /**
     * Held as Object and cast back to Map in getHandlers.
     */
    public final Object handlers;
    public PendingResult pendingResult = null;

    public PermissionChannel(final Context context, final ExecutorService executor) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(executor, "executor");
        this.executor = executor;
        CheckHandler check = new CheckHandler(context, executor, 1);
        check.listener = null;
        this.checkHandler = check;
        // pendingResult is still null here, because field initializers run before the constructor
        // body, so RequestHandler receives null rather than any value the field is given later.
        this.requestHandler = new RequestHandler(context, executor, pendingResult);
        OpenSettingsHandler openSettings = new OpenSettingsHandler(context, executor, 0);
        this.handlers = MapsKt.mapOf(new Pair[]{new Pair("check", this.checkHandler), new Pair("request", this.requestHandler), new Pair("openSettings", openSettings)});
    }

    @Override
    public final Map getHandlers() {
        return (Map) this.handlers;
    }
}
