/*
 * Routes activity results back to the channel call that launched them, with kind choosing how the
 * returned Intent is read. Each branch first compares the request code with the owner's
 * (requestCode, or counter for the property plugin). On a mismatch it returns false so other
 * listeners can take the result; on a match it returns true. A matching result takes the owner's
 * pendingResult and nulls it before replying, so a repeated result finds nothing to answer. Kind 0
 * replies with a picked ringtone URI string, kinds 1 and 2 with the id at the end of the returned
 * URI, and any other kind hands that id to PropertyQueryTask on the owner's executor.
 */
package app.picker;

import kotlin.collections.SetsKt;

import app.tasks.PropertyQueryTask;

import kotlin.jvm.internal.Intrinsics;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.util.Set;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import compat.ApiCompat;

import app.plugin.PropertyQueryPlugin;

import app.channel.ChannelHandler;

public final class PickerResultHandler implements PluginRegistry.ActivityResultListener {
    /**
     * Must agree with the owner's type, because each branch casts owner to ContactIntentHandler or
     * PropertyQueryPlugin.
     */
    public final int kind;

    public final ChannelHandler owner;

    public PickerResultHandler(ChannelHandler object, int i) {
        this.kind = i;
        this.owner = object;
    }

    @Override
    public final boolean onActivityResult(int n, int n2, Intent nullable) {
        int i = this.kind;
        ChannelHandler obj2 = this.owner;
        boolean z = false;
        switch (i) {
            case 0:
                ContactIntentHandler intentHandler = (ContactIntentHandler) obj2;
                if (n != intentHandler.requestCode) {
                    break;
                }
                MethodChannel.Result pendingResult = intentHandler.pendingResult;
                if (pendingResult != null) {
                    intentHandler.pendingResult = null;
                    // -1 is Activity.RESULT_OK; a cancelled result, or one without an Intent,
                    // replies null rather than an error.
                    if (n2 != -1 || nullable == null) {
                        intentHandler.sendResult(pendingResult, null);
                    } else {
                        Uri picked;
                        // On API 33 and later the URI is read through ApiCompat; older releases
                        // use the untyped getParcelableExtra with the ringtone picked-URI key.
                        if (Build.VERSION.SDK_INT >= 33) {
                            picked = (Uri) ApiCompat.getPickedRingtoneUri(nullable);
                        } else {
                            picked = (Uri) nullable.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
                        }
                        intentHandler.sendResult(pendingResult, picked != null ? picked.toString() : null);
                    }
                }
                z = true;
                break;
            case 1:
                ContactIntentHandler intentHandler2 = (ContactIntentHandler) obj2;
                if (n != intentHandler2.requestCode) {
                    return z;
                }

                MethodChannel.Result pendingResult2 = intentHandler2.pendingResult;
                if (pendingResult2 != null) {
                    intentHandler2.pendingResult = null;
                    Uri pickedMiniApp = (nullable != null ? nullable.getData() : null);
                    if (n2 != -1 || pickedMiniApp == null) {
                        intentHandler2.sendResult(pendingResult2, null);
                    } else {
                        Uri uri = nullable.getData();
                        Intrinsics.checkNotNull(uri);
                        // parseId reads the last path segment, so a URI ending in /contacts/42 is
                        // answered with the string "42".
                        long parsedMiniApp = ContentUris.parseId(uri);
                        intentHandler2.sendResult(pendingResult2, String.valueOf(parsedMiniApp));
                    }
                }
                z = true;
                break;
            case 2:
                ContactIntentHandler intentHandler3 = (ContactIntentHandler) obj2;
                if (n != intentHandler3.requestCode) {
                    return z;
                }
                MethodChannel.Result pendingResult3 = intentHandler3.pendingResult;
                if (pendingResult3 != null) {
                    intentHandler3.pendingResult = null;
                    Uri pickedCompiledMiniApp = (nullable != null ? nullable.getData() : null);
                    if (n2 != -1 || pickedCompiledMiniApp == null) {
                        intentHandler3.sendResult(pendingResult3, null);
                    } else {
                        Uri uri2 = nullable.getData();
                        Intrinsics.checkNotNull(uri2);
                        // Same conversion as kind 1: the trailing numeric segment of the returned
                        // URI becomes the reply string.
                        long parsedCompiledMiniApp = ContentUris.parseId(uri2);
                        intentHandler3.sendResult(pendingResult3, String.valueOf(parsedCompiledMiniApp));
                    }
                }
                z = true;
                break;
            default:
                PropertyQueryPlugin propPlugin = (PropertyQueryPlugin) obj2;
                if (n != propPlugin.counter) {
                    return z;
                }

                MethodChannel.Result pendingResult4 = propPlugin.pendingResult;
                if (pendingResult4 != null) {
                    // The requested set is captured before the field is reset to empty, so the
                    // task works on the set from the call that opened the picker.
                    Set properties = propPlugin.properties;
                    propPlugin.pendingResult = null;
                    propPlugin.properties = SetsKt.emptySet();
                    Uri pickedMiniApp = (nullable != null ? nullable.getData() : null);
                    if (n2 != -1 || pickedMiniApp == null) {
                        propPlugin.sendResult(pendingResult4, null);
                    } else {
                        Uri uri = nullable.getData();
                        Intrinsics.checkNotNull(uri);
                        long parsedMiniApp = ContentUris.parseId(uri);
                        String id = String.valueOf(parsedMiniApp);
                        // No reply is sent here; PropertyQueryTask receives the open result, the
                        // captured properties, the id and the URI, and runs on the owner's
                        // executor.
                        propPlugin.executor.execute(new PropertyQueryTask(properties, propPlugin, pendingResult4, id, uri, 2));
                    }
                }
                z = true;
                break;
        }
        return z;
    }
}
