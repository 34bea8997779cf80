/*
 * Exposes a Flutter method channel that publishes long-lived conversation shortcuts for chats,
 * republishes stale ones, and forwards mini-app pin requests to a PinnedShortcutManager.
 * onAttachedToEngine must run before any call: it creates the channel and the manager, whose
 * callback reports pinned ids back to Dart as "miniAppShortcutPinned". Each handled method
 * completes its result once and turns failures into a neutral value (false, "unknown" or 0) rather
 * than an error. Every conversation shortcut opens the launcher activity with a custom action and
 * the chat id as an extra. These intents are built in one place, so pushed and migrated shortcuts
 * match what isLaunchable checks. Detaching marks the manager closed and releases it on its own
 * executor.
 */
package com.landevan.pro.conversation_shortcuts;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.core.app.Person;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.landevan.pro.MainActivity;
import com.landevan.pro.security.GrapheneAdmissionApplication;

import app.disguise.DisguiseManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.messaging.PinShortcutProvider;
import app.messaging.PinnedShortcutManager;
import app.recovery.SwitchCallback;

import java.util.Map;

/**
 * Platform channel for creating and resolving Android launcher conversation
 * shortcuts.
 */
public final class ConversationShortcutsPlugin
    implements FlutterPlugin, MethodChannel.MethodCallHandler {
  private static final String CHANNEL_NAME =
      "com.landevan.pro/conversation_shortcuts";
  private static final String ACTION_CONVERSATION_SHORTCUT =
      "com.landevan.pro.action.CONVERSATION_SHORTCUT";
  private static final String EXTRA_CHAT_ID =
      "com.landevan.pro.extra.CHAT_ID";
  /**
   * Migration only considers ids with this prefix and recovers the chat id from the rest:
   * "arx_conversation_42" gives chat id "42".
   */
  private static final String SHORTCUT_ID_PREFIX =
      "arx_conversation_";
  private MethodChannel channel;
  private PinnedShortcutManager miniApps;
  private Context applicationContext;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
    applicationContext = binding.getApplicationContext();
    channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
    channel.setMethodCallHandler(this);
    // The callback must return Unit because the manager takes a Kotlin function type.
    miniApps = new PinnedShortcutManager(
        applicationContext,
        new SwitchCallback(this, 22)
    );
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
    // closed is set before release is queued, so requestMiniAppShortcut calls arriving afterwards
    // reply false instead of queueing work. shutdown lets already-queued tasks and the release
    // finish while refusing new tasks.
    if (miniApps.closed) return;
    miniApps.closed = true;
    miniApps.executor.execute(miniApps::release);
    miniApps.executor.shutdown();
  }

  @Override
  public void onMethodCall(
      @NonNull MethodCall call,
      @NonNull MethodChannel.Result result
  ) {
    String method = call.method;
    if (method != null) {
      switch (method) {
        case "pushConversationShortcut": {
          boolean pushed;
          try {
            // Any throwable, including one from the platform shortcut API, becomes false, so Dart
            // always receives a boolean.
            pushed = pushConversationShortcut(call);
          } catch (Throwable error) {
            pushed = false;
          }
          result.success(pushed);
          return;
        }
        case "requestMiniAppShortcut": {
          // requestPin calls reply with the outcome, possibly from the executor's thread; this is
          // the only path that completes result for this method.
          Function1<Boolean, Unit> reply = pinned -> {
            miniApps.mainHandler.post(() -> result.success(pinned));
            return Unit.INSTANCE;
          };
          if (miniApps.closed) {
            reply.invoke(Boolean.FALSE);
            return;
          }
          try {
            miniApps.executor.execute(() -> {
              Boolean pinned;
              try {
                pinned = miniApps.requestPin(call);
              } catch (Throwable error) {
                pinned = Boolean.FALSE;
              }
              reply.invoke(pinned);
            });
          } catch (RejectedExecutionException error) {
            // Covers a detach that shuts the executor down between the closed check and execute.
            reply.invoke(Boolean.FALSE);
          }
          return;
        }
        case "miniAppShortcutStatus": {
          Object status;
          try {
            // A non-string argument is treated as an empty id instead of being rejected.
            String appId = call.arguments instanceof String
                ? (String) call.arguments
                : null;
            status = miniApps.pinStatus(appId == null ? "" : appId);
          } catch (Throwable error) {
            status = "unknown";
          }
          result.success(status);
          return;
        }
        case "migrateExistingShortcuts": {
          int migrated;
          try {
            migrated = migrateExistingShortcuts();
          } catch (Throwable error) {
            migrated = 0;
          }
          result.success(migrated);
          return;
        }
        default:
          break;
      }
    }
    result.notImplemented();
  }

  /**
   * Registers or replaces a dynamic launcher conversation shortcut.
   *
   * @param call Runtime command containing a chat identifier and shortcut person
   * identifiers. Avatar PNG bytes are optional.
   */
  private boolean pushConversationShortcut(
      @NonNull MethodCall call
  ) {
    // No shortcut is published while the app is concealed.
    if (applicationContext instanceof PinShortcutProvider
        && DisguiseManager.Companion
            .getInstance((GrapheneAdmissionApplication) applicationContext)
            .isConcealed()) {
      return false;
    }

    // shortcutId and chatId are required. Labels fall back in a chain: shortLabel to shortcutId,
    // then personName to shortLabel. If only the ids are given, both labels show shortcutId.
    String shortcutId = call.argument("shortcutId");
    if (shortcutId == null) return false;
    String chatId = call.argument("chatId");
    if (chatId == null) return false;
    String shortLabel = call.argument("shortLabel");
    if (shortLabel == null || shortLabel.isBlank()) {
      shortLabel = shortcutId;
    }
    String personName = call.argument("personName");
    if (personName == null || personName.isBlank()) {
      personName = shortLabel;
    }
    // When absent, personKey falls back to shortcutId below, so the Person always gets a stable
    // key.
    String personKey = call.argument("personKey");

    byte[] avatarPngBytes = call.argument("avatarPngBytes");
    IconCompat avatar = null;
    // Undecodable bytes give a null bitmap, and the shortcut is then published without any icon
    // instead of failing.
    if (avatarPngBytes != null) {
      try {
        Bitmap bitmap = BitmapFactory.decodeByteArray(
            avatarPngBytes,
            0,
            avatarPngBytes.length
        );
        if (bitmap != null) {
          avatar = IconCompat.createWithBitmap(bitmap);
        }
      } catch (Throwable error) {
        avatar = null;
      }
    }

    // A long-lived shortcut carrying a Person is what the system can link to conversation
    // notifications.
    Person person = new Person.Builder()
        .setName(personName)
        .setIcon(avatar)
        .setKey(personKey == null ? shortcutId : personKey)
        .setImportant(true)
        .build();
    ShortcutInfoCompat.Builder builder =
        new ShortcutInfoCompat.Builder(applicationContext, shortcutId)
            .setShortLabel(shortLabel)
            .setLongLived(true)
            .setPerson(person)
            .setIntent(conversationShortcutIntent(chatId));
    if (avatar != null) {
      builder.setIcon(avatar);
    }
    // pushDynamicShortcut replaces any shortcut with the same id; at the dynamic-shortcut limit,
    // the system removes one to make room.
    return ShortcutManagerCompat.pushDynamicShortcut(
        applicationContext,
        builder.setIsConversation().build()
    );
  }

  // Re-publishes existing conversation shortcuts whose intent no longer
  // targets the launcher component; returns how many were replaced.
  private int migrateExistingShortcuts() {
    if (applicationContext instanceof PinShortcutProvider
        && DisguiseManager.Companion
            .getInstance((GrapheneAdmissionApplication) applicationContext)
            .isConcealed()) {
      return 0;
    }

    List<ShortcutInfoCompat> shortcuts =
        ShortcutManagerCompat.getDynamicShortcuts(applicationContext);
    ComponentName launcher = resolveLauncherComponent();
    int migrated = 0;
    for (ShortcutInfoCompat shortcut : shortcuts) {
      String id = shortcut.getId();
      if (!id.startsWith(SHORTCUT_ID_PREFIX)) continue;
      Intent[] intents = shortcut.getIntents();
      // A shortcut's intents form a back stack, and the last one is the activity actually
      // launched, so that is the one checked.
      Intent existing = intents[intents.length - 1];
      // Shortcuts already matching what conversationShortcutIntent builds are skipped, so a second
      // run republishes nothing while the launcher resolves.
      if (isLaunchable(existing, launcher)) continue;
      // The chat id is the part of the shortcut id after the prefix.
      String chatId = id.substring(SHORTCUT_ID_PREFIX.length());
      if (chatId.isBlank()) continue;
      CharSequence label = shortcut.getShortLabel() != null
          ? shortcut.getShortLabel()
          : id;
      // The replacement keeps the id and label but not the Person or icon of the original.
      ShortcutInfoCompat replacement =
          new ShortcutInfoCompat.Builder(applicationContext, id)
              .setShortLabel(label)
              .setLongLived(true)
              .setIntent(conversationShortcutIntent(chatId))
              .setIsConversation()
              .build();
      boolean pushed;
      try {
        pushed = ShortcutManagerCompat.pushDynamicShortcut(
            applicationContext,
            replacement
        );
      } catch (Throwable error) {
        pushed = false;
      }
      // Only successful pushes are counted; failures are swallowed and the loop continues.
      if (pushed) migrated++;
    }
    return migrated;
  }

  /**
   * Returns the launcher activity that conversation shortcuts target, or null
   * when the package manager cannot provide one.
   */
  private ComponentName resolveLauncherComponent() {
    // When the application implements PinShortcutProvider, MainActivity is targeted directly
    // without asking the package manager.
    if (applicationContext instanceof PinShortcutProvider) {
      return new ComponentName(
          (GrapheneAdmissionApplication) applicationContext,
          MainActivity.class
      );
    }
    try {
      Intent launcher = applicationContext
          .getPackageManager()
          .getLaunchIntentForPackage(
              applicationContext.getPackageName()
          );
      return launcher == null ? null : launcher.getComponent();
    } catch (Throwable error) {
      return null;
    }
  }

  private Intent conversationShortcutIntent(String chatId) {
    // With no launcher, setPackage limits resolution to this app's activities that handle the
    // action.
    ComponentName launcher = resolveLauncherComponent();
    Intent intent = new Intent(ACTION_CONVERSATION_SHORTCUT);
    if (launcher != null) intent.setComponent(launcher);
    else intent.setPackage(applicationContext.getPackageName());
    intent.putExtra(EXTRA_CHAT_ID, chatId);
    // NEW_TASK is needed because the launcher starts the intent from outside the app; SINGLE_TOP
    // hands it to an instance already on top.
    intent.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_SINGLE_TOP
    );
    return intent;
  }

  /**
   * The manager's pin-result callback (SwitchCallback kind 22): tells Dart which mini-app shortcut
   * the launcher pinned.
   */
  public static Object notifyShortcutPinned(ConversationShortcutsPlugin plugin, Map result) {
    MethodChannel channel = plugin.channel;
    Object id = result.get("id");
    channel.invokeMethod("miniAppShortcutPinned", id);
    return Unit.INSTANCE;
  }

  private boolean isLaunchable(
      Intent intent,
      ComponentName launcher
  ) {
    // All conditions must hold. A null launcher makes every shortcut fail this check, so migration
    // then republishes every prefixed shortcut on each run.
    return intent != null
        && launcher != null
        && ACTION_CONVERSATION_SHORTCUT.equals(intent.getAction())
        && launcher.equals(intent.getComponent())
        && intent.hasExtra(EXTRA_CHAT_ID);
  }
}
