// Stands in for the Flutter engine's io.flutter.embedding.android.FlutterFragmentActivity (no registry serves the
// engine). It runs the host's engine lifecycle as the real one does, without a FlutterView: getCachedEngineId or
// provideFlutterEngine or a new engine, attach the plugins to this activity, configureFlutterEngine, run Dart on
// start, and on destroy cleanUpFlutterEngine and detach.
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

/** A FragmentActivity that shows a Flutter engine's UI. */
public class FlutterFragmentActivity extends FragmentActivity {
    private FlutterEngine flutterEngine;
    private boolean isFlutterEngineFromHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupFlutterEngine();
        flutterEngine.getActivityControlSurface().attachToActivity(this, getLifecycle());
        configureFlutterEngine(flutterEngine);
    }

    private void setupFlutterEngine() {
        String cachedEngineId = getCachedEngineId();
        if (cachedEngineId != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
            isFlutterEngineFromHost = true;
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + cachedEngineId + "'");
            }
            return;
        }
        flutterEngine = provideFlutterEngine(this);
        if (flutterEngine != null) {
            isFlutterEngineFromHost = true;
            return;
        }
        flutterEngine = new FlutterEngine(this, null, false);
        isFlutterEngineFromHost = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        DartExecutor dartExecutor = flutterEngine.getDartExecutor();
        if (!dartExecutor.isExecutingDart()) {
            dartExecutor.executeDartEntrypoint(new DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "main"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        flutterEngine.getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        flutterEngine.getActivityControlSurface().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        cleanUpFlutterEngine(flutterEngine);
        flutterEngine.getActivityControlSurface().detachFromActivity();
        if (!isFlutterEngineFromHost) {
            flutterEngine.destroy();
        }
        super.onDestroy();
    }

    /** The engine this activity uses, or null for one of its own. */
    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    /** Registers the host's channels and plugins on the engine. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** Undoes configureFlutterEngine before the activity goes. */
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** This activity's meta-data from the manifest, or null when it has none. */
    protected Bundle getMetaData() throws PackageManager.NameNotFoundException {
        ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
        return activityInfo.metaData;
    }

    /** The id of a cached engine to use, or null. */
    public String getCachedEngineId() {
        return null;
    }
}
