/*
 * Turns a start result code into an error string for the callback. Code 0 passes null. Any other
 * code passes the bundle's errorType entry, or start-rejected when the bundle or that entry is
 * missing. With a non-null handler, ResultReceiver runs this on that handler's thread.
 */
package app.transport;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import app.crypto.DispatchTask;

public final class StartResultReceiver extends ResultReceiver {
    public final DispatchTask callback;

    public StartResultReceiver(Handler handler, DispatchTask dispatchTask) {
        super(handler);
        this.callback = dispatchTask;
    }

    @Override
    public final void onReceiveResult(int i2, Bundle bundle) {
        String string;
        if (i2 == 0) {
            string = null;
        } else if (bundle == null || (string = bundle.getString("errorType")) == null) {
            string = "start-rejected";
        }
        this.callback.invoke(string);
    }
}
