/*
 * Runs a microphone-type foreground service while a call is in progress, and tells the caller
 * whether the foreground start succeeded. onCreate prepares a silent, badge-less notification
 * channel on API 26 and later. onStartCommand chooses between starting, stopping or ignoring the
 * intent, and a successful start posts the notification built by buildOngoingCallNotification.
 * Every start intent that reaches the checks, accepted or denied, ends in deliverStartResult, so a
 * caller-supplied ResultReceiver hears back once. Each path returns START_NOT_STICKY, so the
 * system does not recreate the service by itself after it is killed.
 */
package com.landevan.pro.call;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import app.autofill.NotificationHelpers;

import com.landevan.pro.MainActivity;
import com.landevan.pro.R;
import com.obmefen.flutter_callkit_incoming.NotificationPresentationProvider;

import app.transport.EngineKind;

/** Microphone-type foreground service for an ongoing call. */
public final class CallMicrophoneService extends Service {
  private static final String TAG = "CallMicrophoneService";
  private static final String ACTION_START =
      "com.landevan.pro.call.CallMicrophoneService.START";
  private static final String ACTION_STOP =
      "com.landevan.pro.call.CallMicrophoneService.STOP";
  private static final String CALL_ONGOING_CHANNEL_ID = "arx_call_ongoing";
  /**
   * Every start uses this same id, so a repeated start replaces the single ongoing-call
   * notification instead of adding a second one.
   */
  private static final int NOTIFICATION_ID = 1096303425;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Notification channels exist only from API 26; on older versions NotificationCompat ignores
    // the channel id given to the builder.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
    NotificationManager manager = getSystemService(NotificationManager.class);
    NotificationHelpers.prepareOngoingCallChannel();
    NotificationChannel channel = NotificationHelpers.newOngoingCallChannel();
    NotificationHelpers.hideBadge(channel);
    NotificationHelpers.disableVibration(channel);
    NotificationHelpers.clearSound(channel);
    NotificationHelpers.setLockscreenPublic(channel);
    manager.createNotificationChannel(channel);
  }

  @Override
  public void onDestroy() {
    // Removes the ongoing-call notification together with the foreground state, so no notification
    // remains after the service ends.
    stopForeground(STOP_FOREGROUND_REMOVE);
    stopSelf();
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A missing intent or action is routed into the start branch, where a missing intent stops the
    // service at once without reporting, because there is no receiver to report to.
    String action = intent != null ? intent.getAction() : null;
    if (action == null || ACTION_START.equals(action)) {
      EngineKind.FACTORY.getClass();
      if (intent == null) {
        stopSelf();
        return START_NOT_STICKY;
      }
      // denial holds the failure reason, or null on success. The checks run in order and the first
      // failing one wins: a redelivered intent is reported as "stale-start" even if the permission
      // is also missing.
      String denial;
      // A start that the system redelivers or retries is stale.
      if ((flags & (START_FLAG_REDELIVERY | START_FLAG_RETRY)) != 0) {
        denial = "stale-start";
      } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
          != PackageManager.PERMISSION_GRANTED) {
        denial = "microphone-permission-denied";
      } else {
        try {
          // Missing extras fall back to fixed English text, so the notification always has a title
          // and a body.
          String title = intent.getStringExtra("title");
          if (title == null) title = "Ongoing call";
          String body = intent.getStringExtra("body");
          if (body == null) body = "Tap to return to the call";
          // ServiceCompat passes the microphone type only where the platform supports typed
          // foreground services and drops it on older versions.
          ServiceCompat.startForeground(
              this,
              NOTIFICATION_ID,
              buildOngoingCallNotification(title, body),
              ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
          );
          denial = null;
        } catch (RuntimeException error) {
          // A rejected foreground start is reported instead of crashing.
          denial = error.getClass().getSimpleName();
        }
      }
      // stopForeground does nothing harmful when startForeground was never reached, so one
      // teardown covers every denial reason.
      if (denial != null) {
        Log.w(TAG, "Microphone service start rejected (type=" + denial + ")");
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
      } else {
        Log.i(TAG, "Microphone foreground service started");
      }
      // Runs on both outcomes, after any teardown, so the receiver learns the result whichever
      // branch was taken.
      deliverStartResult(intent, denial);
      return START_NOT_STICKY;
    }
    if (ACTION_STOP.equals(action)) {
      stopForeground(STOP_FOREGROUND_REMOVE);
      stopSelf();
      return START_NOT_STICKY;
    }
    // Any other action just stops the service, and no result is reported.
    stopSelf();
    return START_NOT_STICKY;
  }

  private Notification buildOngoingCallNotification(String title, String body) {
    // Tapping the ongoing-call notification returns to the app.
    Intent tapIntent = new Intent(this, MainActivity.class);
    // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity is brought forward and receives the
    // tap through onNewIntent instead of a new instance being stacked.
    tapIntent.setFlags(
        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
    );
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across builds;
    // FLAG_IMMUTABLE is required for PendingIntents from API 31.
    PendingIntent pendingIntent = PendingIntent.getActivity(
        this, 0, tapIntent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
    );
    NotificationCompat.Builder builder =
        new NotificationCompat.Builder(this, CALL_ONGOING_CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(R.drawable.ic_stat_arx)
            .setContentIntent(pendingIntent)
            .setCategory("call")
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_LOW);
    // Shows the notification at once, instead of the short delay API 31 may apply to
    // foreground-service notifications.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
    }
    Notification notification = builder.build();
    Context appContext = getApplicationContext();
    // An application implementing NotificationPresentationProvider may substitute its own
    // notification; a null return keeps the one built here.
    if (appContext instanceof NotificationPresentationProvider) {
      Notification presented = ((NotificationPresentationProvider) appContext)
          .presentNotification(notification);
      if (presented != null) return presented;
    }
    return notification;
  }

  /**
   * Reports the start outcome to the caller's ResultReceiver, if one was
   * given: code 0 on success, code 1 with the error type otherwise.
   */
  private void deliverStartResult(Intent intent, String denial) {
    android.os.ResultReceiver resultReceiver =
        intent != null ? intent.getParcelableExtra("startResult") : null;
    if (resultReceiver == null) return;
    // On failure the "errorType" string is either a fixed reason such as "stale-start" or an
    // exception's simple class name such as "SecurityException".
    if (denial == null) {
      resultReceiver.send(0, null);
    } else {
      android.os.Bundle data = new android.os.Bundle();
      data.putString("errorType", denial);
      resultReceiver.send(1, data);
    }
  }
}
