/*
 * Stages files shared into the app, records a share for later pickup, and runs several helpers on
 * one stored Context. processSharedUri works out a MIME type and a display name for a shared Uri,
 * copies the content into a staging folder in the cache dir through copyToStaging, and returns its
 * metadata. writeSharePayload then writes a list of that metadata, with contacts and a message, as
 * JSON in the same cache dir, and clearStagingDir deletes the staged copies. Separately,
 * verifyUpdate checks a staged update APK, disguiseNotification rebuilds notifications with
 * neutral text while the disguise is on, and withReceiptDatabase runs a function against a small
 * SQLite table.
 */
package app.share;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import kotlin.jvm.internal.Intrinsics;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.util.Log;
import android.webkit.MimeTypeMap;

import app.disguise.DisguiseManager;
import app.memory.MediaAdapterFactory;
import app.autofill.NotificationHelpers;
import app.intent.SharedFileMetadata;
import kotlin.text.StringsKt;
import kotlin.text.Charsets;
import app.update.UpdateSpec;
import app.update.UpdateStorage;
import app.transport.ValueMapper;
import hashing.FileHashes;
import kotlin.io.FilesKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import provider.ValueProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShareDelegate implements ValueProvider {
    /**
     * Stored as given; no method in this class reads the field after construction.
     */
    public final int mode;
    public final Context context;

    /**
     * Unlike the two-argument constructor, this keeps the context exactly as passed for every
     * mode.
     */
    public ShareDelegate(Context context, int mode, boolean flag) {
        this.mode = mode;
        this.context = context;
    }

    /**
     * Static, and takes the delegate as its first argument. It returns null when staging fails or
     * anything throws, and logs only the exception's class name, not the Uri.
     */
    public static final SharedFileMetadata processSharedUri(ShareDelegate this_processSharedUri, Uri uri, String mimeType) {
        try {
            ContentResolver contentResolver = this_processSharedUri.context.getContentResolver();
            String type = contentResolver.getType(uri);
            // The resolver's type wins. Without it, the extension in the Uri string is lowercased
            // and looked up, and failing that the caller's mimeType is kept. For ".../Photo.JPG"
            // with no resolver type, "jpg" is looked up and gives image/jpeg.
            if (type == null) {
                String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                if (fileExtensionFromUrl.length() > 0) {
                    MimeTypeMap singleton = MimeTypeMap.getSingleton();
                    String lowerCase = fileExtensionFromUrl.toLowerCase(Locale.ROOT);
                    String mimeTypeFromExtension = singleton.getMimeTypeFromExtension(lowerCase);
                    if (mimeTypeFromExtension != null) {
                        mimeType = mimeTypeFromExtension;
                    }
                }
            } else {
                mimeType = type;
            }
            String fileName = this_processSharedUri.queryDisplayName(uri);
            // With no display name, a random UUID plus an extension derived from the MIME type is
            // used, or "bin" when none is known, so an unknown type gives "<uuid>.bin".
            if (fileName == null) {
                String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (extensionFromMimeType == null) {
                    extensionFromMimeType = "bin";
                }
                fileName = UUID.randomUUID() + "." + extensionFromMimeType;
            }
            File stagedFile = this_processSharedUri.copyToStaging(uri, fileName);
            if (stagedFile == null) {
                return null;
            }
            String absolutePath = stagedFile.getAbsolutePath();
            // The coarse type checks the prefixes image/, video/ and text/ in that order,
            // case-sensitively, and anything else becomes "file"; "text/plain" gives "text",
            // "application/pdf" gives "file".
            return new SharedFileMetadata(absolutePath, mimeType, StringsKt.startsWith(mimeType, "image/", false) ? "image" : StringsKt.startsWith(mimeType, "video/", false) ? "video" : StringsKt.startsWith(mimeType, "text/", false) ? "text" : "file", fileName);
        } catch (Exception e) {
            Log.e("ShareFileProcessor", "Error processing shared URI (" + e.getClass().getSimpleName() + ")");
            return null;
        }
    }

    /** SHA-256 hex digests of the APK content signers of the given package. */
    public static Set signerDigests(PackageInfo packageInfo) throws NoSuchAlgorithmException {
        Signature[] apkContentsSigners;
        // From API 28 the current signers come from signingInfo, and earlier releases use the
        // signatures array. If either is absent the result is an empty set, which verifyUpdate
        // always rejects.
        if (Build.VERSION.SDK_INT >= 28) {
            SigningInfo signingInfo = packageInfo.signingInfo;
            apkContentsSigners = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
        } else {
            apkContentsSigners = packageInfo.signatures;
        }
        if (apkContentsSigners == null) {
            return SetsKt.emptySet();
        }
        ArrayList arrayList = new ArrayList(apkContentsSigners.length);
        for (Signature signature : apkContentsSigners) {
            byte[] byteArray = signature.toByteArray();
            // Each certificate's encoded bytes are hashed with SHA-256, each digest byte is mapped
            // through ValueMapper(9) and joined with no separator, and converting to a set drops
            // duplicate digests.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(byteArray);
            arrayList.add(ArraysKt.joinToString(digest, "", "", "", -1, "...", new ValueMapper(9)));
        }
        return CollectionsKt.toSet(arrayList);
    }

    public File copyToStaging(Uri uri, String fileName) {
        try {
            Context context = this.context;
            File stagingDir = new File(context.getCacheDir(), "share_staging");
            // The return value of mkdirs is ignored, so a folder left from an earlier share is
            // simply reused.
            stagingDir.mkdirs();
            File file = new File(stagingDir, fileName);
            // Canonicalizing the target rejects names that would leave the staging folder.
            // "../share_payload.json" resolves into the cache dir itself, and "a/b.txt" into a
            // subfolder, so both fail the parent check.
            File parentDir = file.getCanonicalFile().getParentFile();
            if (parentDir == null || !parentDir.equals(stagingDir.getCanonicalFile())) {
                Log.e("ShareFileProcessor", "Rejected shared file name outside staging dir");
                return null;
            }
            // A file with the same name is removed first, so sharing a name twice replaces the
            // earlier copy.
            if (file.exists()) {
                file.delete();
            }
            // When the resolver returns no stream, the path is returned without the file having
            // been written.
            InputStream openInputStream = context.getContentResolver().openInputStream(uri);
            if (openInputStream == null) {
                return file;
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    // Both streams are closed on success and on failure. closeFinally keeps the
                    // original throwable if closing also throws, and the outer catch turns any
                    // exception into a null return.
                    kotlin.io.ByteStreamsKt.copyTo(openInputStream, fileOutputStream, 8192);
                } catch (Throwable th) {
                    CloseableKt.closeFinally(fileOutputStream, th);
                    throw th;
                }
                fileOutputStream.close();
            } catch (Throwable th) {
                CloseableKt.closeFinally(openInputStream, th);
                throw th;
            }
            openInputStream.close();
            return file;
        } catch (Exception e) {
            Log.e("ShareFileProcessor", "Failed to copy shared URI to cache (" + e.getClass().getSimpleName() + ")");
            return null;
        }
    }

    public void clearStagingDir() {
        try {
            // Removes every staged copy, so paths returned earlier by processSharedUri stop
            // existing. Failures are logged, not thrown.
            FilesKt.deleteRecursively(new File(this.context.getCacheDir(), "share_staging"));
        } catch (Exception e) {
            Log.e("ShareFileProcessor", "Failed to clear staging dir", e);
        }
    }

    public Object withReceiptDatabase(Function1 predicate) throws IOException {
        File cacheDir = this.context.getCacheDir();
        SQLiteDatabase openOrCreateDatabase = SQLiteDatabase.openOrCreateDatabase(new File(cacheDir, "nexo_notice_receipts_v1.sqlite"), (SQLiteDatabase.CursorFactory) null);
        Object result;
        try {
            openOrCreateDatabase.rawQuery("PRAGMA busy_timeout = 2000", null).close();
            // Creating the table when it is absent lets every function passed in assume the
            // schema. key is the primary key, so a second plain insert with the same key
            // conflicts.
            openOrCreateDatabase.execSQL("CREATE TABLE IF NOT EXISTS notice_receipt (key TEXT PRIMARY KEY, owner TEXT NOT NULL, state INTEGER NOT NULL, created_ms INTEGER NOT NULL, expires_ms INTEGER NOT NULL)");
            // The database is closed before the result is returned, and also when the function
            // throws. The function must therefore finish all its database work and must not return
            // an open cursor.
            result = predicate.invoke(openOrCreateDatabase);
        } catch (Throwable th) {
            CloseableKt.closeFinally(openOrCreateDatabase, th);
            throw th;
        }
        openOrCreateDatabase.close();
        return result;
    }

    /**
     * withReceiptDatabase for callers that handle only unchecked failures (Nexo delivery): an I/O
     * failure is rethrown as UncheckedIOException.
     */
    public Object runInReceiptDatabase(Function1 step) {
        try {
            return withReceiptDatabase(step);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override // provider.ValueProvider
    public Object get() {
        // Supplies the connectivity system service through ValueProvider. A null service passes
        // through the cast unchanged.
        return (ConnectivityManager) this.context.getSystemService("connectivity");
    }

    public boolean writeSharePayload(List files, Set contacts, String str) {
        try {
            JSONArray jSONArray = new JSONArray();
            Iterator it = files.iterator();
            while (it.hasNext()) {
                SharedFileMetadata sharedFileMetadata = (SharedFileMetadata) it.next();
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("path", sharedFileMetadata.path);
                jSONObject.put("mimeType", sharedFileMetadata.mimeType);
                jSONObject.put("type", sharedFileMetadata.type);
                // A null original name is written as JSON null, so every file entry carries all
                // four keys.
                Object originalName = sharedFileMetadata.originalName;
                if (originalName == null) {
                    originalName = JSONObject.NULL;
                }
                jSONObject.put("originalName", originalName);
                jSONArray.put(jSONObject);
            }
            JSONArray jSONArray2 = new JSONArray();
            Iterator it2 = contacts.iterator();
            while (it2.hasNext()) {
                // A non-String contact throws ClassCastException, which the outer catch turns into
                // a false return.
                jSONArray2.put((String) it2.next());
            }
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("files", jSONArray);
            jSONObject2.put("contacts", jSONArray2);
            jSONObject2.put("message", str == null ? JSONObject.NULL : str);
            // The payload has the shape
            // {"files":[{"path","mimeType","type","originalName"}],"contacts":[...],"message":...}.
            // It always goes to the same cache path and overwrites any earlier payload.
            File file = new File(this.context.getCacheDir(), "share_payload.json");
            String payload = jSONObject2.toString();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(payload.getBytes(Charsets.UTF_8));
            } catch (Throwable th) {
                CloseableKt.closeFinally(fileOutputStream, th);
                throw th;
            }
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            // Any failure, including JSON or I/O errors, is logged and reported as false rather
            // than thrown.
            Log.e("SharePayloadWriter", "Failed to write share payload", e);
            return false;
        }
    }

    /** Rebuilds the notification with neutral content while the disguise is enabled. */
    public Notification disguiseNotification(Notification original) {
        MediaAdapterFactory mediaAdapterFactory = DisguiseManager.factory;
        Context context = this.context;
        // With the disguise off, the original object is returned untouched, so callers can always
        // post whatever comes back.
        if (!mediaAdapterFactory.forContext(context).isEnabled()) {
            return original;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 26 and later the builder reuses the original channel, so the rebuilt notification
        // posts to the same channel.
        Notification.Builder builder = sdkInt >= 26 ? NotificationHelpers.newNotificationBuilder(context, original.getChannelId()) : new Notification.Builder(context);
        // The icon, title and text come from fixed resources, with a separate text for the "call"
        // category. Intents, time, group, category and the ongoing, auto-cancel, alert-once and
        // group-summary bits are copied, so dismissing or tapping behaves like the original.
        builder.setSmallIcon(2131230900).setContentTitle(context.getString(2131886131))
                .setContentText(context.getString(Intrinsics.areEqual(original.category, "call") ? 2131886127 : 2131886130))
                .setContentIntent(original.contentIntent).setDeleteIntent(original.deleteIntent)
                .setOngoing((original.flags & 2) != 0).setAutoCancel((original.flags & 0x10) != 0)
                .setOnlyAlertOnce((original.flags & 8) != 0).setCategory(original.category).setVisibility(0)
                .setWhen(original.when).setShowWhen(original.extras.getBoolean("android.showWhen"))
                .setGroup(original.getGroup()).setGroupSummary((original.flags & 0x200) != 0);
        // Timeout and group alert behaviour exist only from API 26.
        if (sdkInt >= 26) {
            NotificationHelpers.setGroupAlertBehavior(builder.setTimeoutAfter(original.getTimeoutAfter()), original.getGroupAlertBehavior());
        }
        // Only call notifications keep their actions and full-screen intent, so an incoming call
        // can still be answered or declined.
        if (Intrinsics.areEqual(original.category, "call")) {
            Notification.Action[] actions = original.actions;
            if (actions != null) {
                // Only actions without remote input are carried over
                ArrayList<Notification.Action> plainActions = new ArrayList<>();
                for (Notification.Action action : actions) {
                    RemoteInput[] remoteInputs = action.getRemoteInputs();
                    if (remoteInputs == null || remoteInputs.length == 0) {
                        plainActions.add(action);
                    }
                }
                for (Notification.Action action : plainActions) {
                    builder.addAction(action);
                }
            }
            PendingIntent fullScreenIntent = original.fullScreenIntent;
            if (fullScreenIntent != null) {
                // Passing true asks for high-priority handling of the full-screen intent, as for a
                // ringing call.
                builder.setFullScreenIntent(fullScreenIntent, true);
            }
        }
        if (Build.VERSION.SDK_INT < 26) {
            // Before API 26 sound, vibration, priority and defaults belong to the notification
            // rather than a channel, so they are copied here.
            builder.setPriority(original.priority).setDefaults(original.defaults).setSound(original.sound);
            long[] vibrate = original.vibrate;
            if (vibrate != null) {
                builder.setVibrate(vibrate);
            }
        }
        Notification notification = builder.build();
        // The bits of the original flags under mask 0x44 are ORed onto the flags the builder
        // produced. Every other built flag is left as it is.
        notification.flags = original.flags & 0x44 | notification.flags;
        return notification;
    }

    public String queryDisplayName(Uri uri) {
        String str = null;
        try {
            if (!Intrinsics.areEqual(uri.getScheme(), "content")) {
                return uri.getLastPathSegment();
            }
            Cursor query = this.context.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
            if (query == null) {
                return null;
            }
            try {
                // Only the first row is read. A missing row or column leaves null, and so does any
                // exception, which makes processSharedUri fall back to a random name.
                if (query.moveToFirst()) {
                    int columnIndex = query.getColumnIndex("_display_name");
                    if (columnIndex >= 0) {
                        str = query.getString(columnIndex);
                    }
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(query, th);
                throw th;
            }
            query.close();
            return str;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks a staged update APK against its recorded spec, the expected application class,
     * a newer version code and the installed app's signing certificates.
     */
    public UpdateSpec verifyUpdate(String str) throws PackageManager.NameNotFoundException, IOException, URISyntaxException,
            NoSuchAlgorithmException, JSONException {
        Context context = this.context;
        UpdateStorage updateStorage = new UpdateStorage(context);
        UpdateSpec spec = updateStorage.loadSpec(str);
        File file = updateStorage.apkFile(str);
        // The stored path must already be canonical, which rules out symlinks and relative
        // segments. Its length must also equal the spec's size before the more costly hash is
        // taken.
        if (!Intrinsics.areEqual(file.getCanonicalFile(), file.getAbsoluteFile()) || file.length() != spec.size) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // The file's SHA-256 from FileHashes must equal the recorded digest.
        if (!Intrinsics.areEqual(FileHashes.sha256Of(file), spec.sha256)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        int i = Build.VERSION.SDK_INT;
        // The flags are chosen per API level, and the same value is used to read both the archive
        // and the installed package, so their signer data is comparable.
        int flags = i >= 28 ? 134217856 : 192;
        PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(file.getPath(), flags);
        if (packageArchiveInfo == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
        String className = applicationInfo != null ? applicationInfo.className : null;
        if (applicationInfo != null) {
            BaseBundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                metaData.getString("com.landevan.pro.UPDATE_DISTRIBUTION");
            }
        }
        // The archive must declare exactly the expected application class. A missing
        // applicationInfo gives a null name and fails here.
        if (!Intrinsics.areEqual(className, "com.landevan.pro.security.GrapheneAdmissionApplication")) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        // The archive's package name must match this app's; otherwise control falls to the final
        // throw.
        if (Intrinsics.areEqual(packageArchiveInfo.packageName, context.getPackageName())) {
            long archiveVersionCode = i >= 28 ? packageArchiveInfo.getLongVersionCode() : packageArchiveInfo.versionCode;
            long expectedVersionCode = spec.versionCode;
            // The archive's version code must equal the spec's, and the spec's must exceed the
            // installed one. With 41 installed, a spec and archive of 42 pass; a spec of 41, or an
            // archive of 43 against a spec of 42, fail.
            if (archiveVersionCode == expectedVersionCode) {
                long installedVersionCode = i >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
                if (expectedVersionCode <= installedVersionCode) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                Set installedSigners = signerDigests(packageInfo);
                Set archiveSigners = signerDigests(packageArchiveInfo);
                Set signingHistory = SetsKt.emptySet();
                // Signing history exists only from API 28. Earlier it stays empty, so only
                // identical signer sets can pass.
                if (i >= 28) {
                    SigningInfo signingInfo = packageArchiveInfo.signingInfo;
                    if (signingInfo != null) {
                        Signature[] signingCertificateHistory = signingInfo.getSigningCertificateHistory();
                        if (signingCertificateHistory != null) {
                            ArrayList arrayList = new ArrayList(signingCertificateHistory.length);
                            for (Signature signature : signingCertificateHistory) {
                                byte[] byteArray = signature.toByteArray();
                                byte[] digest = MessageDigest.getInstance("SHA-256").digest(byteArray);
                                arrayList.add(ArraysKt.joinToString(digest, "", "", "", -1, "...", new ValueMapper(9)));
                            }
                            signingHistory = CollectionsKt.toSet(arrayList);
                        }
                    }
                }
                // Same signers, or a single rotated signer whose history contains the installed one
                if ((installedSigners.isEmpty() || archiveSigners.isEmpty()) ? false : installedSigners.equals(archiveSigners) ? true : installedSigners.size() == 1 && archiveSigners.size() == 1 && signingHistory.containsAll(installedSigners)) {
                    // Reached only when both sets are non-empty and either equal, or single
                    // signers where the archive's history includes the installed one. Installed
                    // {A}, archive {B}, history {A,B} passes; installed {A,B} against archive
                    // {A,C} fails.
                    return spec;
                }
                throw new IllegalArgumentException("Failed requirement.");
            }
        }
        // Every mismatch ends in IllegalArgumentException, so callers never receive a partial or
        // null spec.
        throw new IllegalArgumentException("Failed requirement.");
    }

    public ShareDelegate(Context context, int mode) {
        this.mode = mode;
        // Modes 20 and 22 store the application context, which lives as long as the process,
        // instead of the Context passed in; any other mode keeps the given one.
        switch (mode) {
            case 20:
                this.context = context.getApplicationContext();
                return;
            case 21:
                this.context = context;
                return;
            case 22:
                this.context = context.getApplicationContext();
                return;
            default:
                this.context = context;
                return;
        }
    }
}
