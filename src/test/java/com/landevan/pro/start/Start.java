package com.landevan.pro.start;

import android.database.sqlite.SQLiteDatabase;
import io.flutter.embedding.engine.FlutterEngine;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README): starts the app on the simulated device, then reads Dart-side calls, one a line
 * (CHANNEL METHOD JSON-ARGS, or CHANNEL - JSON-MESSAGE), from the file named by -Dcalls or standard input, sends
 * each through the engine's messenger and prints its reply ("< ...") and every message the app sends to Dart
 * ("> ...").
 * A line "android intent CLASS ACTION [JSON-EXTRAS] [DATA-URI]" delivers an intent to a component as Android would
 * (Device.intent); "android widget CLASS [JSON-OPTIONS]" places a home-screen widget of that provider and shows what it
 * renders, "android widgets" shows every placed widget as it renders now (Widgets). "android screen", "android tap LABEL"
 * and "android type TEXT" show and work the Compose screen of the activity an intent started
 * last (Screen); "dart sql [NAME.db] STATEMENT" and "dart pref KEY VALUE" write the Dart app's database and preferences;
 * "android contact JSON" and "android image PATH" save a contact or an image (DeviceProviders). "--stock" starts on a device
 * that is not the hardened OS, so the admission gate refuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        for (String arg : args) {
            System.setProperty(arg.equals("--stock") ? "stock" : "calls", arg);
        }
        org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
        System.setProperty("start.done", "true");
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** A server on 127.0.0.1 that answers every request 204, as the VPN's generate_204 probe URLs do. */
    public static okhttp3.mockwebserver.MockWebServer probeServer() throws java.io.IOException {
        okhttp3.mockwebserver.MockWebServer probe = new okhttp3.mockwebserver.MockWebServer();
        probe.setDispatcher(new okhttp3.mockwebserver.QueueDispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                return new okhttp3.mockwebserver.MockResponse().setResponseCode(204);
            }
        });
        probe.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return probe;
    }

    @Test
    public void run() throws Exception {
        Device device = new Device(System.getProperty("stock") == null);
        // The admission gate ends the process when it refuses the device: say so, with the notice it showed.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (System.getProperty("start.done") == null) {
                System.out.println("ended: the app ended its process; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        }));
        // the user answers what the app waits on while a call waits, with the answers given ahead ("android confirm", "android result")
        Prompts prompts = device.prompts;
        Dart dart = new Dart(System.out, device::whileWaiting);
        System.out.println(device.launch() ? "started " + device.launcher.get().getClass().getName() : "started (no launcher activity in the build yet)");
        FlutterEngine engine = device.engine();
        System.out.println("channels " + Device.channels(engine));
        Widgets widgets = new Widgets(device.application);
        PusherServer server = new PusherServer();
        // "server probe": a server on 127.0.0.1 that answers every request 204 (probeServer); later lines name its port as $PROBE
        int probePort = 0;
        String calls = System.getProperty("calls", "-");
        try (BufferedReader in = new BufferedReader(calls.equals("-") ? new InputStreamReader(System.in) : new FileReader(calls))) {
            for (String line; (line = in.readLine()) != null; ) {
                // $PORT: the realtime server's port; $RECEIPT: the receipt id of the last frame the app sent to Dart
                line = line.replace("$PORT", String.valueOf(server.port)).replace("$PROBE", String.valueOf(probePort)).replace("$RECEIPT", PusherServer.lastReceipt(dart.received));
                if (line.trim().equals("server probe")) {
                    probePort = probeServer().getPort();
                    System.out.println("< server probe 127.0.0.1:" + probePort);
                } else if (line.startsWith("server ")) {
                    // the realtime server on 127.0.0.1: "server pusher", "server frame TEXT", "server received" (PusherServer)
                    System.out.println("< " + line.trim().split("\\s+")[0] + " " + line.trim().split("\\s+")[1] + " " + server.line(line, device::whileWaiting));
                } else if (line.matches("android (grant|secure|confirm|biometric|result|keyboard) ?.*")) {
                    // the user sets a screen lock or the keyboard's language, or gives the answer to what the app will wait on (Prompts.line)
                    System.out.println("< " + prompts.line(line));
                } else if (line.startsWith("android sensor ")) {
                    // "android sensor TYPE [VALUES...]": the device has a sensor of that type (Sensor.TYPE_...), which reads the values
                    String[] part = line.trim().split("\\s+");
                    System.out.println("< android sensor " + part[2] + " " + device.sensor(part[2], java.util.Arrays.copyOfRange(part, 3, part.length)));
                } else if (line.startsWith("android widget")) {
                    // "android widget CLASS [JSON-OPTIONS]" places a widget of that provider; "android widgets" shows every placed one
                    String[] part = line.trim().split("\\s+", 4);
                    int id = part.length > 2 ? widgets.place(part[2], part.length > 3 ? new JSONObject(part[3]) : null) : 0;
                    for (String shown : widgets.describe()) {
                        if (id == 0 || shown.startsWith("#" + id + " ")) {
                            System.out.println("< android widget " + shown);
                        }
                    }
                } else if (line.startsWith("android autofill ")) {
                    // "android autofill fill|save JSON-FORM", "android autofill unlock N": the autofill service gets the system's request (AutofillRequests)
                    String[] part = line.trim().split("\\s+", 4);
                    System.out.println("< android autofill " + part[2] + " " + AutofillRequests.line(device.application, part[2], part[3], prompts::answer));
                } else if (line.matches("android (screen|tap|type)( .*)?")) {
                    // the user looks at the screen of the activity an intent started last, taps an element by its label, or types into a field (Screen)
                    Screen screen = new Screen(device.shown != null ? device.shown : device.launcher.get());
                    String[] part = line.trim().split("\\s+", 3);
                    Object done = part[1].equals("screen") ? screen.shown() : part[1].equals("tap") ? screen.tap(part[2]) : screen.type(part[2]);
                    System.out.println("< android " + line.trim().substring(8) + " " + done);
                    device.settle();
                } else if (line.matches("android (contact|image) .*")) {
                    // the user saves a contact in the Contacts app, or an app (the screenshot tool) saves an image (DeviceProviders)
                    String[] part = line.trim().split("\\s+", 3);
                    android.content.ContentResolver resolver = device.application.getContentResolver();
                    long id = part[1].equals("contact") ? DeviceProviders.addContact(resolver, new JSONObject(part[2])) : DeviceProviders.addImage(resolver, part[2]);
                    System.out.println("< android " + part[1] + " " + id);
                    // the app's observers run (the contacts stream waits 300 ms for more changes)
                    for (long end = System.currentTimeMillis() + 600; System.currentTimeMillis() < end; Thread.sleep(20)) {
                        shadowOf(android.os.Looper.getMainLooper()).idle();
                    }
                } else if (line.trim().equals("android notifications clear")) {
                    // the user clears the shade: every notification but the ongoing ones goes
                    android.app.NotificationManager shade = device.application.getSystemService(android.app.NotificationManager.class);
                    for (android.service.notification.StatusBarNotification shown : shade.getActiveNotifications()) {
                        if (!shown.isOngoing()) shade.cancel(shown.getTag(), shown.getId());
                    }
                    System.out.println("< android notifications cleared");
                } else if (line.trim().equals("android notifications")) {
                    // what the notification shade shows now: each notification's channel, title, text and the extras its tap sends
                    for (android.app.Notification shown : org.robolectric.Shadows.shadowOf(device.application.getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
                        android.content.Intent tap = shown.contentIntent == null ? null : org.robolectric.Shadows.shadowOf(shown.contentIntent).getSavedIntent();
                        System.out.println("< android notification " + shown.getChannelId() + " " + shown.extras.getCharSequence("android.title") + " / "
                                + shown.extras.getCharSequence("android.text") + (tap == null || tap.getExtras() == null ? "" : " tap " + tap.getAction() + " " + tap.getExtras()));
                    }
                } else if (line.startsWith("dart sql ")) {
                    // the Dart app writes its database (files/arx.db, or an account's NAME.db first on the line), as it does when chats and messages arrive
                    String[] sql = line.substring("dart sql ".length()).split(" ", 2);
                    try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(device.application.getFilesDir(), sql[0].endsWith(".db") ? sql[0] : "arx.db"), null)) {
                        db.execSQL(sql[0].endsWith(".db") ? sql[1] : line.substring("dart sql ".length()));
                    }
                    System.out.println("< dart sql done");
                } else if (line.matches("android (location|home|services|network|revoke|kill|always-on|shortcut)( .*)?")) {
                    // the device itself: a GPS fix, the user leaving the app, the services that run, the Wi-Fi going off or on, the VPN revoked, the process ended, the always-on VPN setting, a launcher shortcut tapped (Device.line)
                    System.out.println("< " + line.trim() + " " + device.line(line));
                } else if (line.startsWith("android wait ")) {
                    // "android wait MS": the device runs on for MS milliseconds (playback, timers) while Dart waits
                    // and Android starts the activities the app started for its own components (the update's install activity)
                    device.settle();
                    dart.idle(Long.parseLong(line.trim().substring(13)));
                    System.out.println("< android wait done");
                } else if (line.startsWith("android webrtc ")) {
                    // "android webrtc capture|render WAV": a call's audio passes flutter_webrtc's processing stage (Media.webrtc)
                    String[] part = line.trim().split("\\s+", 4);
                    int frames = Media.webrtc(part[2], part[3]);
                    dart.idle(10);
                    System.out.println("< android webrtc " + part[2] + " " + frames + " frames");
                } else if (line.startsWith("android server ")) {
                    // "android server PORT PATH FILE": the update server serves FILE at https://updates.landevan.test:PORT/PATH (UpdateServer)
                    System.out.println("< android server " + UpdateServer.line(line));
                } else if (line.matches("android (apk|installer) .*")) {
                    // "android apk FILE": the device reads an archive as an APK signed with the app's key; "android installer STATUS": the system answers a committed session (Installer)
                    System.out.println("< " + Installer.line(device, line));
                } else if (line.startsWith("dart pref ")) {
                    // "dart pref KEY VALUE": the Dart app's shared_preferences (FlutterSharedPreferences) keeps a string
                    String[] pref = line.trim().split("\\s+", 4);
                    device.application.getSharedPreferences("FlutterSharedPreferences", 0).edit().putString(pref[2], pref[3]).commit();
                    System.out.println("< dart pref done");
                } else if (line.startsWith("android intent ")) {
                    String[] part = line.trim().split("\\s+", 5);
                    String rest = part.length > 4 ? part[4] : "";
                    int split = rest.endsWith("}") ? rest.length() : rest.lastIndexOf(' ') + 1;
                    String json = rest.substring(0, split).trim();
                    device.intent(part[2], part[3], json.isEmpty() ? null : new JSONObject(json), split < rest.length() ? rest.substring(split) : null);
                    System.out.println("< android intent " + part[2] + " delivered");
                } else if (!line.isBlank() && !line.startsWith("#")) {
                    System.out.println("< " + line.trim().split("\\s+", 2)[0] + " " + dart.line(engine, line));
                }
            }
        }
    }
}
