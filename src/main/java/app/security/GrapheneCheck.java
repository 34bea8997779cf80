/*
 * Zero-argument function that returns a different result for each kind. Kind 0 reports whether the
 * device looks like GrapheneOS. Kind 1 creates an update store and any other kind creates a work
 * manager, both from the stored context.
 */
package app.security;

import android.content.Context;
import android.os.Build;

import com.landevan.pro.update.GrapheneUpdatePlugin;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class GrapheneCheck implements Function0 {
    public final int kind;
    public final Context context;

    public GrapheneCheck(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                boolean hasSystemFeature = this.context.getPackageManager().hasSystemFeature("grapheneos.version");
                String host = Build.HOST;
                Intrinsics.checkNotNullExpressionValue(host, "HOST");
                String user = Build.USER;
                Intrinsics.checkNotNullExpressionValue(user, "USER");
                // A single match is enough: the system feature, or HOST or USER exactly equal to
                // "grapheneos". The string comparisons are case-sensitive.
                return Boolean.valueOf(hasSystemFeature || host.equals("grapheneos") || user.equals("grapheneos"));
            case 1:
                return GrapheneUpdatePlugin.createUpdateStore(this.context);
            default:
                return GrapheneUpdatePlugin.createWorkManager(this.context);
        }
    }
}
