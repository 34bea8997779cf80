/*
 * Runnable whose kind picks one action on a DisguiseManager. Kind 0 calls every registered
 * listener in list order. Kinds 1 and 2 run identical steps: they reapply the splash theme on the
 * tracked activity if it is still reachable and is a FlutterFragmentActivity. Any other kind calls
 * update and falls back to recover when update throws.
 */
package app.disguise;

import android.app.Activity;

import app.security.SplashActivity;

import io.flutter.embedding.android.FlutterFragmentActivity;

public final class ModeTask implements Runnable {
  public final DisguiseManager controller;
  public final int kind;

  public ModeTask(DisguiseManager controller,int kind) {
      this.kind=kind;
    this.controller = controller;
  }

  @Override
  public final void run() {
      switch (kind){
          case 0:
              for (kotlin.jvm.functions.Function0 listener : controller.listeners) {
                  listener.invoke();
              }
              return;
          case 1:
              // get() can return null, and then nothing happens.
              Activity activity1 = controller.activityRef.get();
              if (activity1 != null) {
                  FlutterFragmentActivity flutterActivity1;
                  if (activity1 instanceof FlutterFragmentActivity) {
                      flutterActivity1 = (FlutterFragmentActivity) activity1;
                  } else {
                      flutterActivity1 = null;
                  }
                  if (flutterActivity1 != null) {
                      ((SplashActivity) flutterActivity1).applySplashTheme();
                      return;
                  }
              }
              return;
          case 2:
              Activity activity = controller.activityRef.get();
              if (activity != null) {
                  FlutterFragmentActivity flutterActivity;
                  if (activity instanceof FlutterFragmentActivity) {
                      flutterActivity = (FlutterFragmentActivity) activity;
                  } else {
                      flutterActivity = null;
                  }
                  if (flutterActivity != null) {
                      ((SplashActivity) flutterActivity).applySplashTheme();
                      return;
                  }
              }
              return;
          default:
              // Fall back when the update fails.
              try {
                  // Only Exception is caught, so an Error from update still propagates and recover
                  // does not run for it.
                  controller.update();
              } catch (Exception exception) {
                  controller.recover();
              }
              return ;
      }
  }
}
