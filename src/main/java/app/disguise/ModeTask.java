package app.disguise;

import android.app.Activity;

import app.security.SplashActivity;

/**
 * Kind 0 notifies the listeners, and kinds 1 and 2 re-apply the splash theme. Any other kind runs
 * update and falls back to recover.
 */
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
              // Listeners run in iteration order on the thread that runs this task.
              for (R9.a_2 listener : controller.listeners) {
                  listener.a();
              }
              return;
          case 1:
              // Nothing happens when the reference is empty or the activity isn't a
              // FlutterBaseActivity.
              Activity activity1 = controller.activityRef.get();
              if (activity1 != null) {
                  FlutterBaseActivity flutterActivity1;
                  if (activity1 instanceof FlutterBaseActivity) {
                      flutterActivity1 = (FlutterBaseActivity) activity1;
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
                  FlutterBaseActivity flutterActivity;
                  if (activity instanceof FlutterBaseActivity) {
                      flutterActivity = (FlutterBaseActivity) activity;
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
                  controller.update();
              } catch (Exception exception) {
                  controller.recover();
              }
              return ;
      }
  }
}
