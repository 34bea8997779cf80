/*
 * Service that accepts no bindings and stops as soon as it is started.
 */
package app.security;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class StubService extends Service {
    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        // 2 is START_NOT_STICKY, so the system does not recreate the service after killing it.
        return 2;
    }
}
