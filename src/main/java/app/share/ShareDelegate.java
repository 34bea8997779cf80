package app.share;

import collections.ArrayUtils;
import collections.CollectionUtils;
import collections.EmptyCollections;

import media.WatchdogVerdict;
import media.CaptureFilter;

import app.receiver.Logger;
import app.receiver.MediaUtil;
import app.receiver.NamedThreadFactory;

import emoji.ConfigParser;

import app.credential.StateLogger;
import app.credential.Loader;
import app.credential.LoaderRegistry;
import app.credential.ResourceLoader;
import app.credential.ContextLoader;

import runtime.Intrinsics;

import mediacodec.PipController;

import codec.WidgetUpdater;
import codec.CodecAdapter;
import codec.HandlerThreadSupplier;

import com.google.crypto.tink.internal.q_2;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.util.Log;
import android.webkit.MimeTypeMap;

import app.disguise.DisguiseManager;
import app.memory.MediaAdapterFactory;
import app.autofill.NotificationHelpers;
import app.messaging.TaskRunnable;
import app.intent.SharedFileMetadata;
import app.text.StringReplacer;
import app.text.TextCharsets;
import app.update.UpdateSpec;
import app.update.UpdateStorage;
import checks.DimensionChecks;
import format.ByteFormatter;
import messages.MessageFormats;
import hashing.FileHashes;
import files.FileUtils;
import streams.Closeables;
import callbacks.Predicate;
import capabilities.Capabilities;
import provider.ValueProvider;
import plugin.MiniAppPluginCompanion;
import exif.ExifData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShareDelegate implements StateLogger, ValueProvider, WidgetUpdater, MiniAppPluginCompanion {
    public final int mode;
    public final Context context;

    public ShareDelegate(Context context, int mode, boolean flag) {
        this.mode = mode;
        this.context = context;
    }

    public static final SharedFileMetadata processSharedUri(ShareDelegate this_processSharedUri, Uri uri, String mimeType) {
        try {
            ContentResolver contentResolver = this_processSharedUri.context.getContentResolver();
            String type = contentResolver.getType(uri);
            // The resolver's type wins. Otherwise the lowercased URL extension is looked up, and
            // if both fail the caller's mimeType is kept as is.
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
            // With no display name, a random name is built from the MIME type's extension, falling
            // back to "bin". For example, "image/png" gives something like "<uuid>.png".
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
            // The kind is taken from the MIME prefix: "image/png" gives "image", "video/mp4" gives
            // "video", "text/plain" gives "text", and anything else, such as "application/pdf",
            // gives "file".
            return new SharedFileMetadata(absolutePath, mimeType, StringReplacer.startsWith(mimeType, "image/", false) ? "image" : StringReplacer.startsWith(mimeType, "video/", false) ? "video" : StringReplacer.startsWith(mimeType, "text/", false) ? "text" : "file", fileName);
        } catch (Exception e) {
            // Only the exception class name is logged; the URI and file name stay out of the log.
            Log.e("ShareFileProcessor", "Error processing shared URI (" + e.getClass().getSimpleName() + ")");
            return null;
        }
    }

    /** SHA-256 hex digests of the APK content signers of the given package. */
    public static Set signerDigests(PackageInfo packageInfo) throws NoSuchAlgorithmException {
        Signature[] apkContentsSigners;
        // From SDK 28 the signers come from signingInfo. A missing signingInfo or signature array
        // yields an empty set, and duplicate digests collapse into one entry.
        if (Build.VERSION.SDK_INT >= 28) {
            SigningInfo signingInfo = packageInfo.signingInfo;
            apkContentsSigners = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
        } else {
            apkContentsSigners = packageInfo.signatures;
        }
        if (apkContentsSigners == null) {
            return EmptyCollections.SET;
        }
        ArrayList arrayList = new ArrayList(apkContentsSigners.length);
        for (Signature signature : apkContentsSigners) {
            byte[] byteArray = signature.toByteArray();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(byteArray);
            arrayList.add(ArrayUtils.joinToString(digest, "", new ByteFormatter(9), 30));
        }
        return CollectionUtils.toSet(arrayList);
    }

    public static int getFormatSupport(CaptureFilter format) {
        String str = format.sampleMimeType;
        // Non-image formats, and formats without a MIME type, get all zeros.
        if (str == null || !WatchdogVerdict.isImage(str)) {
            return Capabilities.create(0, 0, 0, 0);
        }
        switch (format.sampleMimeType) {
            case "image/avif":
                // AVIF gets the higher value only from SDK 34, HEIC and HEIF from SDK 26. Unlisted
                // image types get the lower value.
                return Build.VERSION.SDK_INT >= 34 ? Capabilities.create(4, 0, 0, 0) : Capabilities.create(1, 0, 0, 0);
            case "image/heic":
                return Build.VERSION.SDK_INT >= 26 ? Capabilities.create(4, 0, 0, 0) : Capabilities.create(1, 0, 0, 0);
            case "image/heif":
                return Build.VERSION.SDK_INT >= 26 ? Capabilities.create(4, 0, 0, 0) : Capabilities.create(1, 0, 0, 0);
            case "image/jpeg":
            case "image/webp":
            case "image/bmp":
            case "image/png":
                return Capabilities.create(4, 0, 0, 0);
            default:
                return Capabilities.create(1, 0, 0, 0);
        }
    }

    @Override // plugin.MiniAppPluginCompanion
    public void p_thread(ConfigParser configParser) {
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory("EmojiCompatInitializer", 2);
        LinkedBlockingDeque linkedBlockingDeque = new LinkedBlockingDeque();
        // Zero core threads, at most one worker and a 15 second keep-alive. Queued tasks run one
        // at a time, and the worker exits after 15 idle seconds.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, linkedBlockingDeque, namedThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new TaskRunnable(this, configParser, threadPoolExecutor, 23));
    }

    @Override // codec.WidgetUpdater
    public CodecAdapter createCodecAdapter(q_2 mediaCodecAdapterParameters) throws IOException {
        Context context;
        // From SDK 31 the asynchronous adapter is always used. Below 31 it is used only on SDK 28
        // or later, with a non-null context and the named system feature present; every other case
        // goes to MediaAdapterFactory.
        if (Build.VERSION.SDK_INT < 31 && ((context = this.context) == null || Build.VERSION.SDK_INT < 28 || !context.getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen"))) {
            return new MediaAdapterFactory().createCodecAdapter(mediaCodecAdapterParameters);
        }
        CaptureFilter format = (CaptureFilter) mediaCodecAdapterParameters.c;
        int trackType = WatchdogVerdict.getTrackType(format.sampleMimeType);
        Logger.debug("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type " + MediaUtil.trackTypeName(trackType));
        PipController factory = new PipController(new HandlerThreadSupplier(trackType, 0), new HandlerThreadSupplier(trackType, 1));
        // Set before the adapter is created so that the created adapter uses synchronized
        // queueing.
        factory.queueingSynchronized = true;
        return factory.createCodecAdapter(mediaCodecAdapterParameters);
    }

    /**
     * Wipes the whole preference file written by saveResult, including paths and error fields.
     */
    public void clear() {
        SharedPreferences.Editor edit = this.context.getSharedPreferences("flutter_image_picker_shared_preference", 0).edit();
        edit.clear();
        edit.apply();
    }

    public File copyToStaging(Uri uri, String fileName) {
        try {
            Context context = this.context;
            File stagingDir = new File(context.getCacheDir(), "share_staging");
            // The mkdirs result is ignored. If the directory cannot be made, the later open throws
            // and the catch below returns null.
            stagingDir.mkdirs();
            File file = new File(stagingDir, fileName);
            File parentDir = file.getCanonicalFile().getParentFile();
            // Resolving the canonical parent rejects any name that leaves the staging dir.
            // "../x.json" resolves to the cache dir, and "a/b.jpg" resolves to share_staging/a, so
            // both are refused. Only a bare file name is accepted.
            if (parentDir == null || !parentDir.equals(stagingDir.getCanonicalFile())) {
                Log.e("ShareFileProcessor", "Rejected shared file name outside staging dir");
                return null;
            }
            // A file left over under the same name is removed first, so every copy starts from an
            // empty file.
            if (file.exists()) {
                file.delete();
            }
            InputStream openInputStream = context.getContentResolver().openInputStream(uri);
            if (openInputStream == null) {
                return file;
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    com.bumptech.glide.d_2.k(openInputStream, fileOutputStream);
                } catch (Throwable th) {
                    Closeables.closeFinally(fileOutputStream, th);
                    throw th;
                }
                fileOutputStream.close();
            } catch (Throwable th) {
                Closeables.closeFinally(openInputStream, th);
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
            FileUtils.deleteRecursively(new File(this.context.getCacheDir(), "share_staging"));
        } catch (Exception e) {
            Log.e("ShareFileProcessor", "Failed to clear staging dir", e);
        }
    }

    public Object withReceiptDatabase(Predicate predicate) throws IOException {
        File cacheDir = this.context.getCacheDir();
        // The database lives in the cache dir, so the platform may remove it when clearing cache.
        SQLiteDatabase openOrCreateDatabase = SQLiteDatabase.openOrCreateDatabase(new File(cacheDir, "nexo_notice_receipts_v1.sqlite"), (SQLiteDatabase.CursorFactory) null);
        Object result;
        try {
            // Waits up to 2000 ms on a locked database before failing instead of failing at once.
            openOrCreateDatabase.execSQL("PRAGMA busy_timeout = 2000");
            // Idempotent, so every call can run it before handing the database to the callback.
            openOrCreateDatabase.execSQL("CREATE TABLE IF NOT EXISTS notice_receipt (key TEXT PRIMARY KEY, owner TEXT NOT NULL, state INTEGER NOT NULL, created_ms INTEGER NOT NULL, expires_ms INTEGER NOT NULL)");
            result = predicate.invoke(openOrCreateDatabase);
        } catch (Throwable th) {
            // The database is closed on both paths; on failure it is closed before the throwable
            // is rethrown.
            Closeables.closeFinally(openOrCreateDatabase, th);
            throw th;
        }
        openOrCreateDatabase.close();
        return result;
    }

    @Override // provider.ValueProvider
    public Object get() {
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
                // A non-String contact throws, which the catch below turns into false.
                jSONArray2.put((String) it2.next());
            }
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("files", jSONArray);
            jSONObject2.put("contacts", jSONArray2);
            // A null message and a null original name are written as JSON null rather than being
            // left out, so readers always find every key. The result looks like
            // {"files":[{"path":..,"mimeType":..,"type":..,"originalName":null}],"contacts":[".."],"message":null}.
            jSONObject2.put("message", str == null ? JSONObject.NULL : str);
            // A fixed name, so each call replaces the previous payload.
            File file = new File(this.context.getCacheDir(), "share_payload.json");
            String payload = jSONObject2.toString();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                FileUtils.writeText(fileOutputStream, payload, TextCharsets.DEFAULT);
            } catch (Throwable th) {
                Closeables.closeFinally(fileOutputStream, th);
                throw th;
            }
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            Log.e("SharePayloadWriter", "Failed to write share payload", e);
            return false;
        }
    }

    /** Rebuilds the notification with neutral content while the disguise is enabled. */
    public Notification disguiseNotification(Notification original) {
        MediaAdapterFactory mediaAdapterFactory = DisguiseManager.factory;
        Context context = this.context;
        if (!mediaAdapterFactory.forContext(context).isEnabled()) {
            return original;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // From SDK 26 the original channel is kept, so the rebuilt notification alerts on the same
        // channel.
        Notification.Builder builder = sdkInt >= 26 ? NotificationHelpers.newBuilder(context, original.getChannelId()) : new Notification.Builder(context);
        builder.setSmallIcon(2131230900).setContentTitle(context.getString(2131886131))
                .setContentText(context.getString(Intrinsics.areEqual(original.category, "call") ? 2131886127 : 2131886130))
                .setContentIntent(original.contentIntent).setDeleteIntent(original.deleteIntent)
                .setOngoing((original.flags & 2) != 0).setAutoCancel((original.flags & 0x10) != 0)
                .setOnlyAlertOnce((original.flags & 8) != 0).setCategory(original.category).setVisibility(0)
                .setWhen(original.when).setShowWhen(original.extras.getBoolean("android.showWhen"))
                .setGroup(original.getGroup()).setGroupSummary((original.flags & 0x200) != 0);
        if (sdkInt >= 26) {
            NotificationHelpers.setGroupAlertBehavior(builder.setTimeoutAfter(original.getTimeoutAfter()), original.getGroupAlertBehavior());
        }
        // Only call notifications keep actions and the full-screen intent; other categories lose
        // all actions.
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
                builder.setFullScreenIntent(fullScreenIntent, true);
            }
        }
        // Below SDK 26 there are no channels, so priority, defaults, sound and vibration are
        // copied from the original.
        if (Build.VERSION.SDK_INT < 26) {
            builder.setPriority(original.priority).setDefaults(original.defaults).setSound(original.sound);
            long[] vibrate = original.vibrate;
            if (vibrate != null) {
                builder.setVibrate(vibrate);
            }
        }
        Notification notification = builder.build();
        // The 0x44 bits of the original are OR-ed in; every bit the builder set is kept.
        notification.flags = original.flags & 0x44 | notification.flags;
        return notification;
    }

    public String resizeImageIfNeeded(String path, Double maxWidth, Double maxHeight, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float originalWidth = options.outWidth;
        float originalHeight = options.outHeight;
        DimensionChecks.check("width", originalWidth);
        DimensionChecks.check("height", originalHeight);
        // Bounds of -1 mean the bounds decode failed, and the original path is then returned
        // unchanged.
        if (originalWidth != -1.0f && originalHeight != -1.0f) {
            // With no bounds and full quality there is nothing to do, so the original path is
            // returned without decoding.
            if (maxWidth == null && maxHeight == null && quality >= 100) {
                return path;
            }
            String[] split = path.split("/");
            // The output name reuses the source's last path segment. A later resize of a file with
            // the same name overwrites the earlier scaled copy.
            String str = split[split.length - 1];
            double width = originalWidth;
            double height = originalHeight;
            double aspectRatio = width / height;
            boolean hasMaxWidth = maxWidth != null;
            boolean hasMaxHeight = maxHeight != null;
            // The target is never larger than the source, so a bound above the image size leaves
            // that side as is.
            double targetWidth = hasMaxWidth ? Math.min(width, Math.round(maxWidth.doubleValue())) : width;
            double targetHeight = hasMaxHeight ? Math.min(height, Math.round(maxHeight.doubleValue())) : height;
            boolean shouldDownscaleWidth = hasMaxWidth && maxWidth.doubleValue() < width;
            boolean shouldDownscaleHeight = hasMaxHeight && maxHeight.doubleValue() < height;
            // The bound that needs the larger shrink wins and the other side follows the aspect
            // ratio. For a 4000x3000 image with max 1000x1000, both targets start at 1000. The
            // height implied by the width is 1000/1.333 = 750, which is not above 1000, so the
            // result is 1000x750.
            if (shouldDownscaleWidth || shouldDownscaleHeight) {
                // Keep the aspect ratio within both bounds
                double downscaledWidth = targetHeight * aspectRatio;
                double downscaledHeight = targetWidth / aspectRatio;
                if (downscaledHeight > targetHeight) {
                    targetWidth = Math.round(downscaledWidth);
                } else {
                    targetHeight = Math.round(downscaledHeight);
                }
            }
            float floatValue = (float) targetWidth;
            float floatValue2 = (float) targetHeight;
            DimensionChecks.check("width", floatValue);
            DimensionChecks.check("height", floatValue2);
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            int reqWidth = (int) floatValue;
            int reqHeight = (int) floatValue2;
            int outHeight = options2.outHeight;
            int outWidth = options2.outWidth;
            int sampleSize;
            if (outHeight <= reqHeight && outWidth <= reqWidth) {
                sampleSize = 1;
            } else {
                // Largest power of two that keeps both halves at or above the requested size
                int halfHeight = outHeight / 2;
                int halfWidth = outWidth / 2;
                sampleSize = 1;
                while (halfHeight / sampleSize >= reqHeight && halfWidth / sampleSize >= reqWidth) {
                    sampleSize *= 2;
                }
            }
            options2.inSampleSize = sampleSize;
            Bitmap decodeFile = BitmapFactory.decodeFile(path, options2);
            if (decodeFile == null) {
                return path;
            }
            File scaledFile;
            try {
                scaledFile = createScaledImage(decodeFile, (double) floatValue, (double) floatValue2, quality, str);
            } catch (IOException e) {
                // An encoding or write failure is not returned as the original path; it propagates
                // unchecked to the caller.
                throw new RuntimeException(e);
            }
            // Exif copying is best effort. A failure is only logged, and the scaled path is still
            // returned.
            try {
                io.flutter.plugins.camerax.w_2.m(new ExifData(path), new ExifData(scaledFile.getPath()));
            } catch (Exception e) {
                Log.e("ImageResizer", "Error preserving Exif data on selected image: " + e);
            }
            return scaledFile.getPath();
        }
        return path;
    }

    public File createScaledImage(Bitmap image, Double width, Double height, int quality, String name) throws IOException {
        // The filter flag is false, so scaling uses nearest-neighbour sampling.
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(image, width.intValue(), height.intValue(), false);
        String scaledName = MessageFormats.concat("/scaled_", name);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Images with alpha are written as PNG, which ignores the quality value; all others are
        // written as JPEG at the given quality.
        createScaledBitmap.compress(createScaledBitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        File file = new File(this.context.getCacheDir(), scaledName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        fileOutputStream.write(byteArrayOutputStream.toByteArray());
        fileOutputStream.close();
        return file;
    }

    public String queryDisplayName(Uri uri) {
        String str = null;
        try {
            // Non-content URIs use the last path segment, which may be null. Any failure in the
            // query also yields null.
            if (!Intrinsics.areEqual(uri.getScheme(), "content")) {
                return uri.getLastPathSegment();
            }
            Cursor query = this.context.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
            if (query == null) {
                return null;
            }
            try {
                if (query.moveToFirst()) {
                    int columnIndex = query.getColumnIndex("_display_name");
                    if (columnIndex >= 0) {
                        str = query.getString(columnIndex);
                    }
                }
            } catch (Throwable th) {
                Closeables.closeFinally(query, th);
                throw th;
            }
            query.close();
            return str;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null argument leaves any earlier stored value in place. Paths are stored as a set, so
     * order and duplicates are lost.
     */
    public void saveResult(String errorCode, String errorMessage, ArrayList paths) {
        SharedPreferences.Editor edit = this.context.getSharedPreferences("flutter_image_picker_shared_preference", 0).edit();
        if (paths != null) {
            edit.putStringSet("flutter_image_picker_image_path", new HashSet(paths));
        }
        if (errorCode != null) {
            edit.putString("flutter_image_picker_error_code", errorCode);
        }
        if (errorMessage != null) {
            edit.putString("flutter_image_picker_error_message", errorMessage);
        }
        edit.apply();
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
        // A canonical path that differs from the absolute path means a symbolic link or "." / ".."
        // segments are involved, so such a path is rejected. The size is compared before hashing
        // so that a file of the wrong length is turned away without being read in full.
        if (!Intrinsics.areEqual(file.getCanonicalFile(), file.getAbsoluteFile()) || file.length() != spec.size) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!Intrinsics.areEqual(FileHashes.sha256Of(file), spec.sha256)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        int i = Build.VERSION.SDK_INT;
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
        if (!Intrinsics.areEqual(className, "com.landevan.pro.security.GrapheneAdmissionApplication")) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Reads the installed package with the same flags as the archive, so both signer sets
        // below come from the same kind of query.
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        // The archive must name this same package and carry exactly the version code from the
        // spec, and that code must be strictly greater than the installed one. An equal or older
        // version code fails.
        if (Intrinsics.areEqual(packageArchiveInfo.packageName, context.getPackageName())) {
            long archiveVersionCode = i >= 28 ? packageArchiveInfo.getLongVersionCode() : packageArchiveInfo.versionCode;
            long expectedVersionCode = spec.versionCode;
            if (archiveVersionCode == expectedVersionCode) {
                long installedVersionCode = i >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
                if (expectedVersionCode <= installedVersionCode) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                Set installedSigners = signerDigests(packageInfo);
                Set archiveSigners = signerDigests(packageArchiveInfo);
                // Stays empty below SDK 28, so on those versions only an exact match of signer
                // sets can pass the check below.
                Set signingHistory = EmptyCollections.SET;
                if (i >= 28) {
                    SigningInfo signingInfo = packageArchiveInfo.signingInfo;
                    if (signingInfo != null) {
                        Signature[] signingCertificateHistory = signingInfo.getSigningCertificateHistory();
                        if (signingCertificateHistory != null) {
                            ArrayList arrayList = new ArrayList(signingCertificateHistory.length);
                            for (Signature signature : signingCertificateHistory) {
                                byte[] byteArray = signature.toByteArray();
                                byte[] digest = MessageDigest.getInstance("SHA-256").digest(byteArray);
                                arrayList.add(ArrayUtils.joinToString(digest, "", new ByteFormatter(9), 30));
                            }
                            signingHistory = CollectionUtils.toSet(arrayList);
                        }
                    }
                }
                // Same signers, or a single rotated signer whose history contains the installed one
                if ((installedSigners.isEmpty() || archiveSigners.isEmpty()) ? false : installedSigners.equals(archiveSigners) ? true : installedSigners.size() == 1 && archiveSigners.size() == 1 && signingHistory.containsAll(installedSigners)) {
                    return spec;
                }
                throw new IllegalArgumentException("Failed requirement.");
            }
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    @Override // app.credential.StateLogger
    public Loader buildLoader(LoaderRegistry registry) {
        switch (this.mode) {
            case 1:
                Context context = this.context;
                return new ResourceLoader(context, this);
            case 2:
                Context context2 = this.context;
                return new ResourceLoader(context2, this);
            case 3:
                Context context3 = this.context;
                return new ResourceLoader(context3, this);
            case 4:
                Context context4 = this.context;
                return new ContextLoader(context4, 0);
            case 5:
                Loader assetLoader = registry.build(Integer.class, AssetFileDescriptor.class);
                Context context5 = this.context;
                return new ResourceLoader(context5, assetLoader);
            case 6:
                Loader streamLoader = registry.build(Integer.class, InputStream.class);
                Context context6 = this.context;
                return new ResourceLoader(context6, streamLoader);
            case 7:
                Context context7 = this.context;
                return new ContextLoader(context7, 1);
            default:
                Context context8 = this.context;
                return new ContextLoader(context8, 2);
        }
    }

    /**
     * This constructor always uses mode 15 and keeps the activity itself as the context.
     */
    public ShareDelegate(Activity activity, io.flutter.plugins.camerax.w_2 cameraxHelper) {
        this.mode = 15;
        this.context = activity;
    }

    public ShareDelegate(Context context, int mode) {
        this.mode = mode;
        // Modes 20 and 22 keep the application context. Mode 21 and all others keep the context as
        // given.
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
