package app.transport;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import app.homewidget.PlatformChannelHandler;
import F2.RequestBuilder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the single Flutter engine created for background use without an Activity.
 */
public final class FlutterEngineHolder {
    public j9.c_2 engine;
    public final Application application;
    public final AtomicBoolean started;

    public FlutterEngineHolder(Application application) {
        this.application = application;
        this.started = new AtomicBoolean(false);
    }

    public final synchronized j9.c_2 startEngine() {
        // Both methods must run on the main thread and otherwise throw IllegalStateException. They
        // are also synchronized on this holder.
        if (!S9.k_2.a(Looper.myLooper(), Looper.getMainLooper())) {
            throw new IllegalStateException("Graphene Flutter engine lifecycle must run on the Android main thread");
        }
        j9.c_2 flutterEngine = ensureEngine();
        k9.b_2 dartExecutor = flutterEngine.b;
        if (!dartExecutor.v) {
            dartExecutor.g(k9.a_2.a(), null);
            Log.i("GrapheneMessagingSvc", "Started Graphene Dart runtime without Activity ownership");
        }
        return flutterEngine;
    }

    public final synchronized j9.c_2 ensureEngine() {
        if (!S9.k_2.a(Looper.myLooper(), Looper.getMainLooper())) {
            throw new IllegalStateException("Graphene Flutter engine lifecycle must run on the Android main thread");
        }
        j9.c_2 flutterEngine = this.engine;
        // Created once and cached, so the method channels below are registered only once per
        // engine.
        if (flutterEngine == null) {
            flutterEngine = new j9.c_2(this.application, null, false);
            P.p_2.R(flutterEngine);
            c4.o0_2 messenger = (c4.o0_2) flutterEngine.b.z;
            P4.x_2.F(this.application, messenger);
            c4.o0_2 messenger2 = (c4.o0_2) flutterEngine.b.z;
            new RequestBuilder(this.application, messenger2);
            c4.o0_2 messenger3 = (c4.o0_2) flutterEngine.b.z;
            Context applicationContext = this.application.getApplicationContext();
            new t9.r_2(messenger3, "com.landevan.pro/call_foreground").b(new PlatformChannelHandler(applicationContext, 9));
            c4.o0_2 messenger4 = (c4.o0_2) flutterEngine.b.z;
            new t9.r_2(messenger4, "com.landevan.pro/call_diag").b(new U2.c_2(24));
            // Stored in the engine cache under arx_graphene_main_engine so it can be looked up by
            // that id.
            j9.f_2.a().a.put("arx_graphene_main_engine", flutterEngine);
            this.engine = flutterEngine;
            Log.i("GrapheneMessagingSvc", "Created service-owned Graphene Flutter engine");
        }
        return flutterEngine;
    }
}
