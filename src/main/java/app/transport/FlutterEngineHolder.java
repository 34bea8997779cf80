/*
 * Owns a single FlutterEngine that is created lazily on the main thread. ensureEngine builds it
 * once, registers plugins, the transport and request channels and two method channels, and
 * publishes it in FlutterEngineCache. startEngine also launches the default Dart entrypoint when
 * the engine is not yet running Dart. Both methods are synchronized and throw
 * IllegalStateException when called off the main looper.
 */
package app.transport;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import app.homewidget.PlatformChannelHandler;
import app.diagnostics.CallDiagnosticsHandler;

import java.util.concurrent.atomic.AtomicBoolean;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;
import com.landevan.pro.security.GrapheneAdmissionApplication;
import kotlin.jvm.internal.Intrinsics;

public final class FlutterEngineHolder {
    public FlutterEngine engine;
    public final Application application;
    public final AtomicBoolean started;

    public FlutterEngineHolder(Application application) {
        this.application = application;
        this.started = new AtomicBoolean(false);
    }

    public final synchronized FlutterEngine startEngine() {
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            throw new IllegalStateException("Graphene Flutter engine lifecycle must run on the Android main thread");
        }
        // The engine monitor is reentrant, so calling ensureEngine while holding the lock is
        // allowed.
        FlutterEngine flutterEngine = ensureEngine();
        DartExecutor dartExecutor = flutterEngine.getDartExecutor();
        // With this guard, repeated startEngine calls return the same running engine without
        // launching the entrypoint again.
        if (!dartExecutor.isExecutingDart()) {
            dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault(), null);
            Log.i("GrapheneMessagingSvc", "Started Graphene Dart runtime without Activity ownership");
        }
        return flutterEngine;
    }

    public final synchronized FlutterEngine ensureEngine() {
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            throw new IllegalStateException("Graphene Flutter engine lifecycle must run on the Android main thread");
        }
        FlutterEngine flutterEngine = this.engine;
        if (flutterEngine == null) {
            // The false flag turns off automatic plugin registration, which is why
            // GeneratedPluginRegistrant is called explicitly on the next line.
            flutterEngine = new FlutterEngine(this.application, null, false);
            GeneratedPluginRegistrant.registerWith(flutterEngine);
            BinaryMessenger messenger = (BinaryMessenger) flutterEngine.getDartExecutor().getBinaryMessenger();
            // The application passed to the constructor must be a GrapheneAdmissionApplication, or
            // this cast throws ClassCastException before the engine is stored.
            GrapheneAdmissionApplication app = (GrapheneAdmissionApplication) this.application;
            TransportChannels.register(messenger, app.getSettings(), app.getSecurityState(), app.getRuntime().getValue());
            BinaryMessenger messenger2 = (BinaryMessenger) flutterEngine.getDartExecutor().getBinaryMessenger();
            new RequestBuilder(this.application, messenger2);
            BinaryMessenger messenger3 = (BinaryMessenger) flutterEngine.getDartExecutor().getBinaryMessenger();
            Context applicationContext = this.application.getApplicationContext();
            new MethodChannel(messenger3, "com.landevan.pro/call_foreground").setMethodCallHandler(new PlatformChannelHandler(applicationContext, 9));
            BinaryMessenger messenger4 = (BinaryMessenger) flutterEngine.getDartExecutor().getBinaryMessenger();
            new MethodChannel(messenger4, "com.landevan.pro/call_diag").setMethodCallHandler(new CallDiagnosticsHandler());
            // Cached under a fixed key, so any lookup of that key returns this same engine
            // instance.
            FlutterEngineCache.getInstance().put("arx_graphene_main_engine", flutterEngine);
            // The field is set last. If any registration step above throws, the field stays null
            // and the next call builds a new engine from scratch.
            this.engine = flutterEngine;
            Log.i("GrapheneMessagingSvc", "Created service-owned Graphene Flutter engine");
        }
        return flutterEngine;
    }
}
