package com.landevan.pro.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.location.Location;
import android.location.LocationManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;
import org.json.JSONObject;
import android.content.ContentProvider;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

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
    /** The activity an intent started last (other than the launcher). */
    public Activity shown;
    private ActivityController<? extends Activity> shownController;
    /** The user at the screen, who answers what the app waits on (see whileWaiting). */
    public final Prompts prompts = new Prompts(this);
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    public Device() {
        this(true);
    }

    /** A device that runs the hardened OS (the feature the admission gate checks), or a stock one that the gate refuses. */
    public Device(boolean hardened) {
        shadowOf(application.getPackageManager()).setSystemFeature("grapheneos.version", hardened);
        // the device's keystore, which Robolectric lacks (the calculator PIN's and the autofill key's live there)
        DeviceKeyStore.install();
        // the files MediaPlayer plays, which Robolectric knows only when told, and the device's sounds (Media)
        Media.install();
        // its contacts and media providers, which Robolectric lacks
        DeviceProviders.install();
        Media.sounds(application);
        // the app's VPN is not allowed yet: VpnService.prepare asks for the system's consent dialog
        ShadowVpnService.setPrepareResult(Prompts.VPN_CONSENT);
        // the app is installed signed with its own key (Installer.APP_SIGNER), which Robolectric leaves out
        Installer.install(application);
        // the app runs in its default process, named after its package as Android names it
        ShadowApplication.setProcessName(application.getPackageName());
        application.getApplicationInfo().processName = application.getPackageName();
        // the device is online (Wi-Fi), as the app's network checks and WorkManager's network constraint ask
        ConnectivityManager network = application.getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(wifiInfo);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        wifi = network.getActiveNetwork();
        wifiCapabilities = online;
        startProviders();
    }

    /** Android creates the content providers the manifest declares as the app's process starts (WorkManager's initializer is one). */
    private void startProviders() {
        try {
            for (ProviderInfo info : application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("a provider of the manifest is not in the build", e);
        }
    }

    /** What the device does while Dart waits for a reply: starts the services the app asked for, and the user answers its prompts. */
    public void whileWaiting() {
        startServices();
        prompts.answer();
        if (fix != null) {
            shadowOf(application.getSystemService(LocationManager.class)).simulateLocation(fix);
        }
    }

    /** The position the device's GPS reports from now on, while Dart waits ("android location LAT LON"). */
    private Location fix;

    /** The device's Wi-Fi network, its info and what it offers ("android network off|on"). */
    private android.net.Network wifi;
    private final NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    private NetworkCapabilities wifiCapabilities;

    /**
     * A line of the start for the device itself: "android location LAT LON" (its GPS gets a fix, now and while Dart
     * waits), "android home" (the user leaves the app: the launcher activity stops and the process is in the
     * background), "android services" (the app's services that run), "android network off|on" (the Wi-Fi), "android
     * always-on on|off|lockdown" (the app's always-on VPN setting), "android revoke [CLASS]" (the system takes the app's
     * VPN away), "android kill [CLASS]" (the system ends the app's process; a sticky CLASS is created again with a null
     * intent), "android shortcut ID" (the user taps the launcher's static shortcut ID). Returns what the start prints.
     */
    public String line(String line) {
        String[] part = line.trim().split("\\s+");
        if (part[1].equals("location")) {
            if (part.length < 4 || !(part[2] + " " + part[3]).matches("-?[0-9.]+ -?[0-9.]+")) {
                return "not a position (LAT LON in degrees)";
            }
            fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(part[2]));
            fix.setLongitude(Double.parseDouble(part[3]));
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            whileWaiting();
            shadowOf(Looper.getMainLooper()).idle();
            return "fix " + part[2] + " " + part[3];
        } else if (part[1].equals("network")) {
            // the Wi-Fi drops ("off") or comes back ("on"), and the app's network callbacks hear it as Android tells them
            ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
            boolean on = part[2].equals("on");
            if (on) {
                shadowOf(connectivity).addNetwork(wifi, wifiInfo);
                shadowOf(connectivity).setNetworkCapabilities(wifi, wifiCapabilities);
            } else {
                shadowOf(connectivity).removeNetwork(wifi);
            }
            shadowOf(connectivity).setActiveNetworkInfo(on ? wifiInfo : null);
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                if (on) {
                    callback.onAvailable(wifi);
                    callback.onCapabilitiesChanged(wifi, wifiCapabilities);
                } else {
                    callback.onLost(wifi);
                }
            }
            whileWaiting();
            shadowOf(Looper.getMainLooper()).idle();
            return part[2];
        } else if (part[1].equals("home")) {
            launcher.pause().stop();
            ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(application.getPackageName(), android.os.Process.myPid(), null);
            background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            shadowOf(application.getSystemService(ActivityManager.class)).setProcesses(List.of(background));
            return "done";
        } else if (part[1].equals("always-on")) {
            // the user sets the app's VPN always-on (lockdown: and blocks connections without it), or turns that off
            ShadowVpnAlwaysOn.alwaysOn = !part[2].equals("off");
            ShadowVpnAlwaysOn.lockdown = part[2].equals("lockdown");
            return "done";
        } else if (part[1].equals("revoke")) {
            // the system takes the app's VPN away (the user turned it off in Settings, or another VPN started): the
            // onRevoke of each running VPN service, or of CLASS
            services.entrySet().stream().filter(service -> part.length < 3 || service.getKey().getName().equals(part[2])).map(service -> service.getValue().get())
                    .filter(android.net.VpnService.class::isInstance).forEach(vpn -> ((android.net.VpnService) vpn).onRevoke());
            shadowOf(Looper.getMainLooper()).idle();
            return "done";
        } else if (part[1].equals("kill")) {
            // the system ends the app's process to reclaim memory: its services are destroyed without being stopped; a
            // sticky service (CLASS) is then created again with a null intent
            services.values().forEach(ServiceController::destroy);
            services.clear();
            if (part.length > 2) {
                try {
                    ServiceController<? extends Service> again = Robolectric.buildService(Class.forName(part[2]).asSubclass(Service.class)).create();
                    services.put(again.get().getClass(), again);
                    again.get().onStartCommand(null, Service.START_FLAG_RETRY, ++startId);
                } catch (ClassNotFoundException e) {
                    return "no service " + part[2];
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            // ActivityManager reports that the killed services no longer run
            startServices();
            return "done";
        } else if (part[1].equals("shortcut")) {
            return shortcut(part[2]);
        }
        startServices();
        return new TreeSet<>(services.keySet().stream().map(Class::getName).collect(java.util.stream.Collectors.toList())).toString();
    }

    /**
     * Starts a static shortcut of the manifest's launcher as the launcher does: reads the shortcuts XML its
     * android.app.shortcuts meta-data names and starts the intent of the shortcut with that id (see deliver).
     */
    private String shortcut(String id) {
        String ns = "http://schemas.android.com/apk/res/android";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
        ActivityInfo info = application.getPackageManager().queryIntentActivities(main, PackageManager.GET_META_DATA).get(0).activityInfo;
        int xml = info.metaData == null ? 0 : info.metaData.getInt("android.app.shortcuts");
        try (android.content.res.XmlResourceParser parser = application.getResources().getXml(xml)) {
            boolean found = false;
            for (int event; (event = parser.next()) != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; ) {
                if (event == org.xmlpull.v1.XmlPullParser.START_TAG && parser.getName().equals("shortcut")) {
                    found = id.equals(parser.getAttributeValue(ns, "shortcutId"));
                } else if (found && event == org.xmlpull.v1.XmlPullParser.START_TAG && parser.getName().equals("intent")) {
                    deliver(new Intent(parser.getAttributeValue(ns, "action"))
                            .setClassName(parser.getAttributeValue(ns, "targetPackage"), parser.getAttributeValue(ns, "targetClass")));
                    return "started";
                }
            }
        } catch (Exception e) {
            return "not started: " + e;
        }
        return "no shortcut " + id;
    }

    /** Starts the launcher activity that the manifest declares (an alias starts its target); false when the build has none yet. */
    public boolean launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
        List<ResolveInfo> found = application.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            return false;
        }
        ActivityInfo info = found.get(0).activityInfo;
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(info.targetActivity != null ? info.targetActivity : info.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return false;
        }
        launcher = Robolectric.buildActivity(cls, main.setClassName(application, cls.getName())).setup();
        // Android gives the resumed launcher's window the input focus.
        launcher.windowFocusChanged(true);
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

    /**
     * Delivers an intent to a component as Android would: an activity is started, or gets onNewIntent when it is the
     * running launcher; a receiver's onReceive (class "-": a broadcast to the receivers the app registered); a
     * service is started. Extras are a JSON object (strings, numbers, booleans, string arrays).
     */
    public void intent(String className, String action, JSONObject extras, String data) throws Exception {
        Intent intent = new Intent(action.equals("-") ? null : action);
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        for (Iterator<String> keys = extras == null ? java.util.Collections.emptyIterator() : extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = Dart.fromJson(extras.get(key));
            if (value instanceof List) {
                intent.putExtra(key, ((List<?>) value).stream().map(String::valueOf).toArray(String[]::new));
            } else if (value instanceof Integer) {
                intent.putExtra(key, (int) (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (long) (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (boolean) (Boolean) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (double) (Double) value);
            } else {
                intent.putExtra(key, value == null ? null : String.valueOf(value));
            }
        }
        if (!className.equals("-")) {
            intent.setClassName(application, className);
        }
        deliver(intent);
    }

    /** Delivers an intent as Android would (see intent); one with no component is a broadcast. */
    public void deliver(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            application.sendBroadcast(intent);
        } else {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            if (Activity.class.isAssignableFrom(cls)) {
                if (launcher != null && cls.isInstance(launcher.get())) {
                    launcher.newIntent(intent);
                } else {
                    shownController = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
                    shown = shownController.get();
                }
            } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
                ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance()).onReceive(application, intent);
            } else {
                application.startService(intent);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        startServices();
    }

    /**
     * What Android does once the user acted on a screen: delivers each activity intent the app started for one of its
     * own activities (see deliver), and destroys the activity an intent started when it finished.
     */
    public void settle() throws Exception {
        for (Intent intent; (intent = shadowOf(application).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(application.getPackageName())) {
                deliver(intent);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            }
        }
        if (shown != null && shown.isFinishing() && !shown.isDestroyed()) {
            shownController.pause().stop().destroy();
        }
    }

    /** The channels the app registered on its engine, sorted. */
    public static List<String> channels(FlutterEngine engine) throws ReflectiveOperationException {
        Field handlers = DartExecutor.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        synchronized (handlers.get(engine.getDartExecutor())) {
            return new ArrayList<>(new TreeSet<>(((Map<String, ?>) handlers.get(engine.getDartExecutor())).keySet()));
        }
    }

    /**
     * The device's sensor of a type (a Sensor.TYPE_ name without its prefix, e.g. GAME_ROTATION_VECTOR): the device
     * gets one when it has none; given values, the sensor reads them and its listeners get the event.
     */
    public String sensor(String type, String[] values) throws ReflectiveOperationException {
        SensorManager sensors = application.getSystemService(SensorManager.class);
        int code = Sensor.class.getField("TYPE_" + type.toUpperCase(java.util.Locale.ROOT)).getInt(null);
        Sensor sensor = sensors.getDefaultSensor(code);
        if (sensor == null) {
            sensor = ShadowSensor.newInstance(code);
            shadowOf(sensors).addSensor(sensor);
        }
        float[] read = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            read[i] = Float.parseFloat(values[i]);
        }
        if (read.length > 0) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(read)
                    .setTimestamp(android.os.SystemClock.elapsedRealtimeNanos()).build());
            shadowOf(Looper.getMainLooper()).idle();
        }
        return read.length > 0 ? "read" : "present";
    }

    /** Creates and starts each service the app asked to start since the last call, and destroys each it stopped or that stopped itself. */
    public void startServices() {
        ShadowApplication shadow = shadowOf(application);
        Intent intent;
        while ((intent = shadow.getNextStoppedService()) != null) {
            ServiceController<? extends Service> stopped = null;
            for (Class<?> cls : new ArrayList<>(services.keySet())) {
                stopped = cls.getName().equals(intent.getComponent().getClassName()) ? services.remove(cls) : stopped;
            }
            if (stopped != null) {
                stopped.destroy();
            }
        }
        while ((intent = shadow.getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> service = services.get(cls);
                // a service that stopped itself was destroyed, as Android does: a new start creates it again
                if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                    services.remove(cls).destroy();
                    service = null;
                }
                if (service == null) {
                    service = Robolectric.buildService(cls, intent).create();
                    services.put(cls, service);
                }
                service.withIntent(intent).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("the app started a service that is not in the build: " + intent, e);
            }
        }
        // a service that stopped itself (now or since the last call, and not started again) is destroyed, as Android
        // does (Robolectric's stopSelf only marks it)
        for (Class<?> cls : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(cls).get()).isStoppedBySelf()) {
                services.remove(cls).destroy();
            }
        }
        // ActivityManager reports the services that run, as the app's resync asks it
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> cls : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new android.content.ComponentName(application, cls);
            running.add(info);
        }
        shadowOf(application.getSystemService(ActivityManager.class)).setServices(running);
    }
}
