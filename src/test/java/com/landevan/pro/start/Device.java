package com.landevan.pro.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import org.robolectric.RuntimeEnvironment;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * The simulated device the app targets, started as Android starts the app: a GrapheneOS device (the system
 * feature the admission gate checks), the Application from the manifest (Robolectric has created it), then the
 * launcher activity, and every service the app starts, created and started as Android would.
 */
public final class Device {
    /** The id under which the app caches its one engine. */
    public static final String ENGINE_ID = "arx_graphene_main_engine";
    public final Application application = RuntimeEnvironment.getApplication();
    public ActivityController<? extends Activity> launcher;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    public Device() {
        shadowOf(application.getPackageManager()).setSystemFeature("grapheneos.version", true);
    }

    /** Starts the launcher activity that the manifest declares; false when the build has none yet. */
    public boolean launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
        List<ResolveInfo> found = application.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            return false;
        }
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        launcher = Robolectric.buildActivity(cls, main.setClassName(application, cls.getName())).setup();
        startServices();
        return true;
    }

    /** The app's cached engine, or a bare engine while the app creates none (nothing registered on it). */
    public FlutterEngine engine() {
        FlutterEngine engine = FlutterEngineCache.getInstance().get(ENGINE_ID);
        if (engine == null) {
            engine = new FlutterEngine(application, null, false);
            FlutterEngineCache.getInstance().put(ENGINE_ID + ".bare", engine);
        }
        return engine;
    }

    /** Creates and starts each service the app asked to start since the last call. */
    public void startServices() {
        ShadowApplication shadow = shadowOf(application);
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> service = services.get(cls);
                if (service == null) {
                    service = Robolectric.buildService(cls, intent).create();
                    services.put(cls, service);
                }
                service.withIntent(intent).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("the app started a service that is not in the build: " + intent, e);
            }
        }
    }
}
