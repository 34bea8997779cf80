/*
 * Handles a plugin call that asks for a set of properties: it needs a bound activity, keeps the
 * caller's result in pendingResult instead of answering it, turns the "properties" argument into a
 * set of strings and posts a BackgroundTask for the activity to the inherited handler. The fields
 * are shared state that each call overwrites, so a newer call replaces the pending result and
 * property set of an earlier one.
 */
package app.plugin;

import kotlin.collections.CollectionsKt;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import app.base.BasePlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import app.task.BackgroundTask;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class PropertyQueryPlugin extends BasePlugin {
    public ActivityPluginBinding activityRef;
    public MethodChannel.Result pendingResult;
    public Set properties;
    public int counter;

    public PropertyQueryPlugin(final Context context, final ExecutorService executor) {
        super(context, executor);
    }

    @Override
    public void handlePluginCall(final MethodCall call, final MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter((Object) result, "result");
        // With no activity binding, or a binding whose activity is null, the call is answered at
        // once with an error and nothing is posted.
        final ActivityPluginBinding activityRef = this.activityRef;
        if (activityRef != null) {
            final FragmentActivity activity = (FragmentActivity) activityRef.getActivity();
            if (activity != null) {
                this.pendingResult = result;
                // Elements that aren't strings are dropped and duplicates collapse in the set; for
                // example ["a", 3, "a"] becomes {"a"}, and a missing argument gives the empty set.
                final List list = (List) call.argument("properties");
                ArrayList<String> list2 = null;
                if (list != null) {
                    list2 = new ArrayList<>();
                    for (Object next : list) {
                        if (!(next instanceof String)) {
                            next = null;
                        }
                        String s;
                        if ((s = (String) next) != null) {
                            list2.add(s);
                        }
                    }
                }
                this.properties = list2 != null ? CollectionsKt.toSet(list2) : EmptySet.INSTANCE;
                this.handler.post((Runnable) new BackgroundTask(1, activity, this));
                return;
            }
        }
        this.reportError(result, "No activity available");
    }
}
