/*
 * Coroutine body that turns an incoming share or view Intent into a list of SharedFileMetadata
 * entries. invoke builds a fresh instance through create and runs invokeSuspend. That method first
 * clears the delegate's staging directory, then reads the action and MIME type and hands each URI
 * to ShareDelegate.processSharedUri. Entries for which processSharedUri returns null are dropped,
 * and an unknown or missing action yields an empty list.
 */
package app.intent;

import app.share.ShareDelegate;

import kotlin.Unit;

import android.content.Intent;
import android.net.Uri;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class IncomingShareLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Intent intent;
    public final ShareDelegate shareHelper;

    public IncomingShareLoader(ShareDelegate shareDelegate, Intent intent, Continuation continuation) {
        super(2, continuation);
        this.shareHelper = shareDelegate;
        this.intent = intent;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both arguments are cast, so callers must pass a CoroutineScope and a Continuation. The
        // fresh copy keeps this instance's delegate and intent.
        return ((IncomingShareLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new IncomingShareLoader(this.shareHelper, this.intent, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows before any work if the resume value carries a failure.
        ResultKt.throwOnFailure(obj);
        ShareDelegate shareDelegate = this.shareHelper;
        // Clearing comes first, so leftovers from an earlier run are removed before this run's
        // URIs are processed.
        shareDelegate.clearStagingDir();
        ArrayList arrayList = new ArrayList();
        Intent intent = this.intent;
        String action = intent.getAction();
        String type = intent.getType();
        if (type == null) {
            // A missing type falls back to the wildcard, so processSharedUri always receives a
            // non-null MIME type.
            type = "*/*";
        }
        String mimeType = type;
        if (action != null) {
            // String switch: the hash picks a case and equals confirms it, so an action that
            // merely shares a hash still falls through to break.
            switch (action.hashCode()) {
                case -1173264947:
                    if (action.equals("android.intent.action.SEND")) {
                        // Plain text wins over a stream: when EXTRA_TEXT is present, the stream
                        // extra is never read.
                        String stringExtra = intent.getStringExtra("android.intent.extra.TEXT");
                        if (stringExtra == null) {
                            Uri uri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
                            if (uri != null) {
                                SharedFileMetadata processSharedUri = ShareDelegate.processSharedUri(shareDelegate, uri, mimeType);
                                if (processSharedUri != null) {
                                    arrayList.add(processSharedUri);
                                    break;
                                }
                            }
                        } else {
                            // Shared text is wrapped as a text/plain entry of kind "text", with
                            // null as the fourth value.
                            arrayList.add(new SharedFileMetadata(stringExtra, "text/plain", "text", null));
                            break;
                        }
                    }
                    break;
                case -1173171990:
                    if (action.equals("android.intent.action.VIEW")) {
                        // VIEW carries its single URI in getData rather than in an extra.
                        Uri data = intent.getData();
                        if (data != null) {
                            SharedFileMetadata processSharedUri2 = ShareDelegate.processSharedUri(shareDelegate, data, mimeType);
                            if (processSharedUri2 != null) {
                                arrayList.add(processSharedUri2);
                                break;
                            }
                        }
                    }
                    break;
                case -58484670:
                    if (action.equals("android.intent.action.SEND_MULTIPLE")) {
                        ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                        if (parcelableArrayListExtra != null) {
                            Iterator it = parcelableArrayListExtra.iterator();
                            // Every stream URI is processed with the intent's one MIME type.
                            // Rejected ones are skipped without stopping the loop, so three URIs
                            // with one rejected give two entries.
                            while (it.hasNext()) {
                                Uri uri2 = (Uri) it.next();
                                Intrinsics.checkNotNull(uri2);
                                SharedFileMetadata processSharedUri3 = ShareDelegate.processSharedUri(shareDelegate, uri2, mimeType);
                                if (processSharedUri3 != null) {
                                    arrayList.add(processSharedUri3);
                                }
                            }
                            break;
                        }
                    }
                    break;
            }
        }
        return arrayList;
    }
}
