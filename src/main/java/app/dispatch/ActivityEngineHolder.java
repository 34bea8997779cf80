package app.dispatch;

import android.app.Activity;
import android.app.Application;

import app.recovery.SwitchCallback;

import com.landevan.pro.pip.PipController;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

/**
 * Per-process state of an activity-hosted engine, kept by FlutterEngineHolder2 so it outlives one
 * activity: the engine plugins were registered on, the attached activity, the screen-protection
 * flag with the callback that applies it, and the PiP handler with a call that arrived before it.
 */
public final class ActivityEngineHolder {
    /** One holder per process, set on the main thread by FlutterEngineHolder2. */
    public static ActivityEngineHolder instance;

    public final Application application;
    public final EngineCache databaseHolder = new EngineCache();
    public final PipRegistry playerRegistry = new PipRegistry();
    public Activity activity;
    /** Whether the Dart side asked for screen protection (CallHandler kind 3 "setProtected"). */
    public boolean screenProtected;
    /** Applies screenProtected to the attached activity; null while no activity is attached. */
    public Object protectionCallback;

    public ActivityEngineHolder(Application application) {
        this.application = application;
    }

    /** The screen-protection flag, replayed to a newly attached activity. */
    public boolean getState() {
        return screenProtected;
    }

    public SwitchCallback getSwitchCallback() {
        return (SwitchCallback) protectionCallback;
    }

    public void setSwitchCallback(SwitchCallback callback) {
        this.protectionCallback = callback;
    }

    /** The engine whose plugins and channels are registered, so a second attach skips them. */
    public static final class EngineCache {
        public FlutterEngine cachedEngine;
    }

    /** The activity and PiP handler serving system_pip, and a call kept until one attaches. */
    public static final class PipRegistry {
        public Activity activity;
        public PipController pipHandler;
        public MethodCall pendingCall;
    }
}
