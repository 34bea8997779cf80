/*
 * Runs one of five deferred actions chosen by the type code, reading its inputs from four untyped
 * slots that each case casts to what it needs. The actions are launching a ringtone picker,
 * sending a share event over a MethodChannel, starting an audio player with focus handling,
 * confirming a subscription on a transport's event sink, and showing a root-status toast before a
 * delayed latch release. Any other type code does nothing, and a slot of the wrong type makes its
 * cast throw.
 */
package app.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.Toast;



import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.ExceptionsKt;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import app.audio.AudioFocusManager;
import app.audio.AudioPlayer;
import app.audio.PlayerReleaseTask;
import app.audio.ValueResultTask;
import app.picker.ContactIntentHandler;
import app.security.RootStatus;
import app.task.Releaser;
import app.transport.PusherTransport;
import app.transport.TransportConfig;


// Runs one of several deferred actions, chosen by type, on the four stored arguments.
public final class DispatchTask implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Slot order per type: 3 takes activity, handler, type name, call; 7 takes channel, files,
     * contacts, message; 8 takes manager, player id, time, callback; 12 takes transport, session
     * key, channel name, callback; 13 takes context, decision, thread, latch.
     */
    public DispatchTask(Object first, Object second, Object third, Object fourth, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        int type = this.type;
        switch (type) {
            case 3: {
                Activity activity = (Activity) first;
                ContactIntentHandler handler = (ContactIntentHandler) second;
                String typeName = (String) third;
                MethodCall call = (MethodCall) fourth;
                Intent intent =
                        new Intent(
                                "android.intent.action.RINGTONE_PICKER");
                // Locale.ROOT keeps matching independent of the device locale, so "ALARM" becomes
                // "alarm" and maps to 4.
                String lowerName = typeName.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerName, "toLowerCase(...)");
                // Ringtone type flags: 1 ringtone, 2 notification, 4 alarm, 7 all of them.
                int ringtoneType = 2;
                // The hash only narrows the choice; each case still checks equals, so a colliding
                // name falls to 7, as does any unknown name such as "music".
                switch (lowerName.hashCode()) {
                    case -1236583518:
                        if (lowerName.equals("ringtone")) {
                            ringtoneType = 1;
                        } else {
                            ringtoneType = 7;
                        }
                        break;
                    case 92895825:
                        if (lowerName.equals("alarm")) {
                            ringtoneType = 4;
                        } else {
                            ringtoneType = 7;
                        }
                        break;
                    case 595233003:
                        if (lowerName.equals("notification")) {
                            ringtoneType = 2;
                        } else {
                            ringtoneType = 7;
                        }
                        break;
                    default:
                        ringtoneType = 7;
                }
                intent.putExtra("android.intent.extra.ringtone.TYPE", ringtoneType);
                String existingUriString = (String) call.argument("existingUri");
                // A missing or null "existingUri" argument stores a null Uri extra instead of
                // calling Uri.parse.
                Uri existingUri = existingUriString != null ? Uri.parse(existingUriString) : null;
                intent.putExtra(
                        "android.intent.extra.ringtone.EXISTING_URI", existingUri);
                intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true);
                intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", true);
                // The picker's result returns to this activity's onActivityResult tagged with
                // handler.requestCode.
                activity.startActivityForResult(intent, handler.requestCode);
                return;
            }
            case 7: {
                MethodChannel listener = (MethodChannel) first;
                Pair[] entries = new Pair[3];
                String files = (String) second;
                String contacts = (String) third;
                String message = (String) fourth;
                entries[0] = new Pair("files", files);
                entries[1] = new Pair("contacts", contacts);
                entries[2] = new Pair("message", message);
                // Passing null as the result callback means any reply from the Dart side is
                // ignored; any of the three values may be null.
                listener.invokeMethod(
                        "onShareReceived", MapsKt.toMap(entries), null);
                return;
            }
            case 8: {
                AudioFocusManager manager = (AudioFocusManager) first;
                String id = (String) second;
                Long timeMillis = (Long) third;
                Function1 callback = (Function1) fourth;
                Object result;
                try {
                    // Every failure below, including an unknown id or denied focus, becomes a
                    // failed Result through the outer catch instead of escaping run().
                    AudioPlayer player = (AudioPlayer) manager.playerMap.get(id);
                    if (player == null) {
                        throw new IllegalStateException("Unknown audio player");
                    }

                    if (!manager.requestFocus()) {
                        throw new IllegalStateException("Audio focus was denied");
                    }

                    // Built before play() so it can be run for this player if pausing the previous
                    // player throws.
                    PlayerReleaseTask releaseTask = new PlayerReleaseTask(player, 0);
                    player.play(timeMillis);

                    try {
                        String lastAction = manager.lastAction;
                        // Only a different last player is paused; playing the same id again skips
                        // the pause.
                        if (lastAction != null && !lastAction.equals(id)) {
                            AudioPlayer lastPlayer = (AudioPlayer) manager.playerMap.get(manager.lastAction);
                            if (lastPlayer != null) {
                                lastPlayer.pause();
                            }
                        }
                    } catch (Exception pauseException) {
                        try {
                            releaseTask.invoke();
                        } catch (Exception cleanupException) {
                            // A failure of the release task is attached to the pause failure as
                            // suppressed, so the pause failure is the one reported.
                            ExceptionsKt.addSuppressed(pauseException, cleanupException);
                        }

                        throw pauseException;
                    }

                    // Manager state changes only after play and pause succeed, so a failed attempt
                    // leaves lastAction and deactivateTimeMillis as they were.
                    manager.lastAction = id;
                    manager.deactivateTimeMillis = timeMillis;
                    result = Unit.INSTANCE;
                } catch (Throwable playException) {
                    result = ResultKt.createFailure(playException);
                }

                // Focus release is scheduled only for a failure while no last player is recorded;
                // if one is recorded, no release is scheduled here.
                if (result instanceof Result.Failure && manager.lastAction == null) {
                    manager.scheduleFocusRelease();
                }

                // The callback gets the outcome, Unit or a failure, on the main handler's thread.
                manager.mainHandler.post(new ValueResultTask(0, callback, result));
                return;
            }
            case 12: {
                PusherTransport transport = (PusherTransport) first;
                String sessionKey = (String) second;
                String channelName = (String) third;
                Function0 callback = (Function0) fourth;
                EventChannel.EventSink sink = null;

                // Callback, config and sink are read together under transport.lock for one
                // consistent view; the emit runs after the lock is released.
                synchronized (transport.lock) {
                    // If the callback reports false, sink stays null and nothing is sent.
                    boolean active = ((Boolean) callback.invoke()).booleanValue();
                    if (active) {
                        TransportConfig config = transport.config;
                        String activeKey = config != null ? config.sessionKey : null;
                        // Dropped when the session key differs (a null config matches only a null
                        // sessionKey) or the channel is no longer subscribed.
                        if (!Intrinsics.areEqual(activeKey, sessionKey)
                                || !transport.subscriptionManager.isSubscribed(channelName)) {
                            return;
                        }

                        sink = transport.sink;
                    }
                }

                if (sink == null) {
                    return;
                }

                try {
                    // Example payload: kind "subscription", sessionKey "k1", channelName "news".
                    sink.success(
                            MapsKt.mapOf(
                                    new Pair("kind", "subscription"),
                                    new Pair("sessionKey", sessionKey),
                                    new Pair("channelName", channelName)));
                } catch (RuntimeException exception) {
                    // Only the exception's class name is logged, not its message.
                    Log.w("GrapheneNativeTransport", "Unable to emit subscription confirmation type="
                            + exception.getClass().getSimpleName());
                }

                return;
            }
            case 13: {
                Context context = (Context) first;
                RootStatus decision = (RootStatus) second;
                HandlerThread thread = (HandlerThread) third;
                CountDownLatch latch = (CountDownLatch) fourth;

                // Show the message for the decision, then release the latch after a delay.
                try {
                    // A null decision throws here and lands in the catch, which releases the latch
                    // at once.
                    Intrinsics.checkNotNullParameter(decision, "decision");
                    int ordinal = decision.ordinal();
                    // Ordinals 1 and 2 each pick their own message resource and any other ordinal
                    // picks a third; duration 0 is the short toast length.
                    Toast.makeText(context, ordinal != 1 ? ordinal != 2 ? 2131886149 : 2131886147 : 2131886148, 0).show();
                    new Handler(thread.getLooper()).postDelayed(new Releaser(latch, 20), 2_200L);
                } catch (Exception exception) {
                    // Any failure in showing the toast or setting up the handler counts the latch
                    // down immediately, so a waiter is not left blocked.
                    latch.countDown();
                }

                return;
            }
        }
    }
}
