/*
 * Bundles several one-argument callbacks into one Function1 type: the int kind picks a branch of
 * invoke, and first, second and third hold that branch's captured inputs. Each branch casts the
 * captured objects and the argument p0 to its own types. The tasks are finishing a VPN consent
 * check, registering an activity-result listener, sorting autofill view nodes into id lists,
 * encrypting a file into a part through GcmStream and returning its tag, collecting ids from one
 * batched RawContacts query, and building a ControlSession from a control-plane request. Any
 * throwable from a branch leaves invoke unchanged through rethrow.
 */
package app.vpn;

import app.autofill.AutofillUtils;
import app.autofill.CredentialField;
import app.autofill.CredentialFieldOrdinalMap;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;
import kotlin.collections.ArraysKt;
import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import app.contacts.Account;
import app.crypto.GcmStream;
import app.crypto.GhashState;
import app.cursors.CursorReader;
import kotlin.NoWhenBranchMatchedException;
import io.flutter.plugin.common.PluginRegistry;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import app.plugin.PluginState;
import app.receiver.ControlPlaneRequest;
import kotlin.io.CloseableKt;
import app.text.Strings;
import app.transform.TaggedTransform;
import app.tunnel.BridgeException;
import app.tunnel.FailedResult;
import app.tunnel.KeyScope;
import kotlin.Unit;
import app.vpn.bridge.ControlSession;
import app.vpn.bridge.MtlsIdentity;
import app.vpn.bridge.RecoveryTokenData;
import app.vpn.bridge.TokenStore;

import android.app.assist.AssistStructure;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.autofill.AutofillId;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class MultiTaskRunner implements Function1 {
    /**
     * Selects the branch of invoke. Values 0, 1 and 3 to 6 have their own cases. Every other
     * value, including 2 and the 7 set by the four-argument constructor, takes the default
     * ControlSession branch.
     */
    public final int kind;
    /**
     * Captured input whose type depends on kind. Branches cast without checking, so a kind paired
     * with the wrong objects fails with ClassCastException only when invoke runs.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * kind is the last argument here, after the three captured values, unlike the field order.
     */
    public MultiTaskRunner(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object p0) {
        // One try wraps every branch so that checked exceptions, such as the IOException from the
        // file streams in case 4, can pass through rethrow without being declared.
        try {
            switch (this.kind) {
                case 0: {
                    Function1 done = (Function1) this.first;
                    PlacementServicePort port = (PlacementServicePort) this.second;
                    PlacementRequest request = (PlacementRequest) this.third;
                    // p0 is the consent answer. If it is true, port sends a TlsCredentials command
                    // and done receives the completion. If it is false, port is never touched and
                    // done receives a consent_denied failure.
                    if (((Boolean) p0).booleanValue()) {
                        port.sendCommand(new TlsCredentials(request), done);
                    } else {
                        done.invoke(new FailedResult(new BridgeException("consent_denied", "the user declined the VPN permission", null)));
                    }
                    return Unit.INSTANCE;
                }
                case 1: {
                    PluginState pluginState = (PluginState) this.first;
                    PluginRegistry.ActivityResultListener listener = (PluginRegistry.ActivityResultListener) this.second;
                    MethodChannel.Result result = (MethodChannel.Result) this.third;
                    ActivityPluginBinding binding = pluginState.binding;
                    // A null binding throws here, before the listener is added or the result is
                    // answered.
                    Intrinsics.checkNotNull(binding);
                    binding.addActivityResultListener(listener);
                    // The channel is answered with success only after the listener is registered.
                    result.success(null);
                    return Unit.INSTANCE;
                }
                case 3: {
                    ArrayList matchedIds = (ArrayList) this.first;
                    Ref.ObjectRef firstMatch = (Ref.ObjectRef) this.second;
                    ArrayList passwordIds = (ArrayList) this.third;
                    AssistStructure.ViewNode viewNode = (AssistStructure.ViewNode) p0;
                    Intrinsics.checkNotNullParameter(viewNode, "node");
                    AutofillId autofillId = viewNode.getAutofillId();
                    // Nodes without an autofill id are skipped entirely and add nothing to any
                    // list.
                    if (autofillId != null) {
                        CredentialField fieldType = AutofillUtils.detectFieldType(viewNode, true);
                        if (fieldType != null) {
                            // The detected field is mapped through its ordinal. Mapping 1 collects
                            // every matching id, mapping 2 keeps only the first id seen across
                            // calls through the shared ObjectRef, and any other mapped value
                            // throws NoWhenBranchMatchedException.
                            switch (CredentialFieldOrdinalMap.$SwitchMap$autofill$CredentialField[fieldType.ordinal()]) {
                                case 1:
                                    matchedIds.add(autofillId);
                                    break;
                                case 2:
                                    if (firstMatch.element == null) {
                                        firstMatch.element = autofillId;
                                    }
                                    break;
                                default:
                                    throw new NoWhenBranchMatchedException();
                            }
                        }
                        // A second, independent detection with the flag false decides password
                        // ids, so one node can be added both here and to one of the lists above.
                        if (AutofillUtils.detectFieldType(viewNode, false) == CredentialField.PASSWORD) {
                            passwordIds.add(autofillId);
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 4: {
                    byte[] key = (byte[]) this.first;
                    byte[] iv = (byte[]) this.second;
                    File inFile = (File) this.third;
                    File part = (File) p0;
                    Intrinsics.checkNotNullParameter(part, "part");
                    // The GcmStream holds the cipher and the GHASH state. It is cleared in the
                    // finally block whether encryption succeeds or fails.
                    GcmStream gcmStream = new GcmStream(key, iv);
                    // Input is processed in 262144-byte rounds. The output buffer is 32 bytes
                    // larger, which gives headroom for cipher output beyond one chunk.
                    byte[] chunk = new byte[262144];
                    byte[] sealed = new byte[262176];
                    try {
                        FileInputStream fileInputStream = new FileInputStream(inFile);
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(part);
                            try {
                                while (true) {
                                    int total = 0;
                                    // read may return fewer bytes than asked, so this loop keeps
                                    // filling chunk until it is full or the stream ends (read
                                    // returns a negative count).
                                    while (total < 262144) {
                                        int count = fileInputStream.read(chunk, total, 262144 - total);
                                        if (count < 0) {
                                            break;
                                        }
                                        total += count;
                                    }
                                    GhashState ghashState = gcmStream.ghash;
                                    // Data present in this round is counted in the length,
                                    // encrypted into sealed, fed to GHASH in its encrypted form,
                                    // and written.
                                    if (total > 0) {
                                        gcmStream.addLength(total);
                                        int updated = gcmStream.cipher.update(chunk, 0, total, sealed, 0);
                                        ghashState.update(updated, sealed);
                                        fileOutputStream.write(sealed, 0, updated);
                                    }
                                    // A short chunk means the input is exhausted.
                                    if (total < 262144) {
                                        // doFinal flushes whatever the cipher still holds, which
                                        // is also hashed and written. A 600000-byte input runs
                                        // rounds of 262144, 262144 and 75712 bytes, then finishes.
                                        // A 262144-byte input needs a second round with total 0
                                        // before finishing. An empty input only calls doFinal.
                                        int finished = gcmStream.cipher.doFinal(sealed, 0);
                                        ghashState.update(finished, sealed);
                                        fileOutputStream.write(sealed, 0, finished);
                                        break;
                                    }
                                }
                            } catch (Throwable th) {
                                // closeFinally closes the output while keeping th as the primary
                                // exception, then th is rethrown to the outer handler.
                                CloseableKt.closeFinally(fileOutputStream, th);
                                throw th;
                            }
                            fileOutputStream.close();
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(fileInputStream, th);
                            throw th;
                        }
                        fileInputStream.close();
                        // The tag is computed after both streams are closed. The returned value is
                        // fixed before the finally block clears the GcmStream and zeroes chunk.
                        return gcmStream.computeTag();
                    } finally {
                        gcmStream.clear();
                        ArraysKt.fill(chunk, (byte) 0, 0, chunk.length);
                    }
                }
                case 5: {
                    Account account = (Account) this.first;
                    ContentResolver contentResolver = (ContentResolver) this.second;
                    Set set = (LinkedHashSet) this.third;
                    List batch = (List) p0;
                    // batch is one slice of contact ids. The same set is passed on every call, so
                    // results accumulate across batches.
                    Intrinsics.checkNotNullParameter(batch, "batch");
                    // The third clause inlines an IN list built from the batch through
                    // joinToString with a TaggedTransform per element. selectionArgs then puts the
                    // account type and name first and the batch after them, in the order of the
                    // clauses.
                    ArrayList clauses = kotlin.collections.CollectionsKt.arrayListOf(new String[]{"account_type = ?", "account_name = ?", Strings.concat("contact_id IN (", CollectionsKt.joinToString(batch, ",", "", "", -1, "...", new TaggedTransform(28)), ")")});
                    ArrayList selectionArgs = kotlin.collections.CollectionsKt.arrayListOf(new String[]{account.accountType, account.accountName});
                    selectionArgs.addAll(batch);
                    Uri uri = ContactsContract.RawContacts.CONTENT_URI;
                    Intrinsics.checkNotNullExpressionValue(uri, "CONTENT_URI");
                    // RawContacts rows for this account whose contact_id is in the batch,
                    // returning only the contact_id column. The clauses are joined with AND.
                    Cursor cursor = contentResolver.query(uri, new String[]{"contact_id"}, CollectionsKt.joinToString(clauses, " AND ", "", "", -1, "...", null), (String[]) selectionArgs.toArray(new String[0]), null);
                    List contactIds = null;
                    if (cursor != null) {
                        try {
                            Iterable rows;
                            // An empty cursor gives an empty list instead of reading row 0.
                            if (cursor.moveToFirst()) {
                                List listBuilder = CollectionsKt.createListBuilder();
                                do {
                                    listBuilder.add(CursorReader.getString(cursor, "contact_id"));
                                } while (cursor.moveToNext());
                                rows = CollectionsKt.build(listBuilder);
                            } else {
                                rows = EmptyList.INSTANCE;
                            }
                            // Null ids are dropped, and duplicates across raw contacts of one
                            // contact are removed before they are added.
                            contactIds = CollectionsKt.toList((Iterable) CollectionsKt.toSet(CollectionsKt.filterNotNull(rows)));
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(cursor, th);
                            throw th;
                        }
                        cursor.close();
                    }
                    // A null cursor adds nothing.
                    set.addAll(contactIds != null ? contactIds : EmptyList.INSTANCE);
                    return Unit.INSTANCE;
                }
                // Uses the same filtered query as case 5 but reads the raw contact's own _id as a
                // Long. Nulls are dropped and duplicates are not removed, and the ids are appended
                // to the shared rawContactIds list.
                case 6: {
                    Account account = (Account) this.first;
                    ContentResolver contentResolver = (ContentResolver) this.second;
                    ArrayList rawContactIds = (ArrayList) this.third;
                    List batch = (List) p0;
                    Intrinsics.checkNotNullParameter(batch, "batch");
                    ArrayList clauses = kotlin.collections.CollectionsKt.arrayListOf(new String[]{"account_type = ?", "account_name = ?", Strings.concat("contact_id IN (", CollectionsKt.joinToString(batch, ",", "", "", -1, "...", new TaggedTransform(26)), ")")});
                    ArrayList selectionArgs = kotlin.collections.CollectionsKt.arrayListOf(new String[]{account.accountType, account.accountName});
                    selectionArgs.addAll(batch);
                    Uri uri = ContactsContract.RawContacts.CONTENT_URI;
                    Intrinsics.checkNotNullExpressionValue(uri, "CONTENT_URI");
                    Cursor cursor = contentResolver.query(uri, new String[]{"_id"}, CollectionsKt.joinToString(clauses, " AND ", "", "", -1, "...", null), (String[]) selectionArgs.toArray(new String[0]), null);
                    ArrayList ids = null;
                    if (cursor != null) {
                        try {
                            Iterable rows;
                            if (cursor.moveToFirst()) {
                                List listBuilder = CollectionsKt.createListBuilder();
                                do {
                                    listBuilder.add(CursorReader.getLong(cursor, "_id"));
                                } while (cursor.moveToNext());
                                rows = CollectionsKt.build(listBuilder);
                            } else {
                                rows = EmptyList.INSTANCE;
                            }
                            ids = (ArrayList) CollectionsKt.filterNotNull(rows);
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(cursor, th);
                            throw th;
                        }
                        cursor.close();
                    }
                    rawContactIds.addAll(ids != null ? ids : EmptyList.INSTANCE);
                    return Unit.INSTANCE;
                }
                default: {
                    KeyScope owner = (KeyScope) this.first;
                    ControlPlaneRequest request = (ControlPlaneRequest) this.second;
                    RecoveryTokenData token = (RecoveryTokenData) this.third;
                    // p0 is the previous session or null. The request supplies URL, user agent,
                    // installation token and mTLS identity. TokenStore.newerToken picks between
                    // the previous session's token and the supplied token. tokenFloorMs, scheduler
                    // and lastHealthyMs are carried over from previous, or default to 0 or null
                    // when there is none.
                    ControlSession previous = (ControlSession) p0;
                    return new ControlSession(owner, request.baseUrl, request.userAgent, request.installationToken,
                            new MtlsIdentity(request.certPem, request.keyPem, request.secret),
                            TokenStore.newerToken(previous, token),
                            previous != null ? previous.tokenFloorMs : 0L, previous != null ? previous.scheduler : null,
                            previous != null ? previous.lastHealthyMs : null);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Fixes kind to 7 so invoke takes the default ControlSession branch, with owner, request and
     * token captured in that order.
     */
    public MultiTaskRunner(KeyScope owner, ControlPlaneRequest request, TokenStore tokenStore, RecoveryTokenData token) {
        this.kind = 7;
        this.first = owner;
        this.second = request;
        this.third = token;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
