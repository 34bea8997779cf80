/*
 * Keeps the update state on disk and in shared preferences: a size-capped policy file, one
 * directory per spec holding the spec JSON and the APK, and an install status with its session id
 * and a timestamp. Each spec directory is named by the spec's digest. Specs are validated against
 * the running package and build both when written and when read, and a spec that is read must hash
 * back to its directory name. Files are written through AtomicFile, and pruneExcept removes the
 * directories of other specs. Several public methods are aliases that forward unchanged to another
 * method.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.AtomicFile;

import app.net.UriSupport;

import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On-disk layout under noBackupFilesDir/graphene-updates:
 * <pre>
 *   policy.json
 *   &lt;key&gt;/spec.json             the spec (key = sha256 of it)
 *   &lt;key&gt;/update.apk
 * </pre>
 */
public final class UpdateStorage {
    public final Context context;
    public final File updatesDir;

    public UpdateStorage(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            this.context = context;
            // The canonical no-backup directory anchors all paths; the result of mkdirs isn't
            // checked, so a failure shows up only on later file access.
            File file = new File(context.getNoBackupFilesDir().getCanonicalFile(), "graphene-updates");
            file.mkdirs();
            this.updatesDir = file;
        } catch (Throwable th) {
            // getCanonicalFile can throw the checked IOException, which rethrow passes on
            // unwrapped from the constructor.
            throw rethrow(th);
        }
    }

    public final UpdateSpec readSpec(String str) throws PackageManager.NameNotFoundException, IOException, URISyntaxException, NoSuchAlgorithmException, JSONException {
        Intrinsics.checkNotNullParameter(str, "key");
        File file = new File(keyDir(str), "spec.json");
        long length = file.length();
        // Spec files outside 1 to 8192 bytes, including a missing one with length 0, are rejected
        // without being parsed.
        if (1 <= length && length < 8193) {
            UpdateSpec specFromJson = UriSupport.specFromJson(new JSONObject(FilesKt.readText(file, Charsets.UTF_8)));
            // The spec must hash back to the key it was read under, so a spec moved or edited on
            // disk is refused. It is then revalidated against the current build, which rejects a
            // stored spec once the installed build has changed.
            if (Intrinsics.areEqual(specFromJson.computeDigest(), str)) {
                String packageName = context.getPackageName();
                Intrinsics.checkNotNullExpressionValue(packageName, "context.packageName");
                specFromJson.validate(getVersionCode(), packageName);
                return specFromJson;
            }
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    public final void writeSpec(UpdateSpec updateSpec) throws PackageManager.NameNotFoundException, IOException, URISyntaxException, NoSuchAlgorithmException, JSONException {
        String packageName = context.getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "context.packageName");
        // Validation runs before keyDir, so an invalid spec creates no directory.
        updateSpec.validate(getVersionCode(), packageName);
        writeAtomic(new File(keyDir(updateSpec.computeDigest()), "spec.json"), updateSpec.toJson().toString());
    }

    public final String readPolicy() throws IOException {
        File file = new File(updatesDir, "policy.json");
        // AtomicFile can restore from policy.json.bak, so the policy counts as present if either
        // file exists; with neither, null is returned.
        if (!file.exists() && !new File(updatesDir, "policy.json.bak").exists()) {
            return null;
        }
        AtomicFile af = new AtomicFile(file);
        FileInputStream openRead = af.openRead();
        String str;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (true) {
                int read = openRead.read(buffer);
                if (read < 0) {
                    break;
                }
                // The cap of 262,144 bytes is checked before each chunk is appended, and an empty
                // file is also rejected with IllegalArgumentException.
                if (out.size() + read > 262144) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                out.write(buffer, 0, read);
            }
            if (out.size() <= 0) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            byte[] bytes = out.toByteArray();
            Intrinsics.checkNotNullExpressionValue(bytes, "toByteArray(...)");
            str = new String(bytes, Charsets.UTF_8);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                // The stream is closed on both the failing and the normal path, with any close
                // error attached to the original throwable.
                CloseableKt.closeFinally(openRead, th);
            }
        }
        CloseableKt.closeFinally(openRead, null);
        return str;
    }

    public final void writePolicy(String str) throws IOException {
        Intrinsics.checkNotNullParameter(str, "value");
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        // The cap counts UTF-8 bytes, the same limit readPolicy enforces, so any policy written
        // here can be read back.
        boolean z = bytes.length <= 262144;
        if (!z) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        writeAtomic(new File(updatesDir, "policy.json"), str);
    }

    public final File apkFile(String str) {
        Intrinsics.checkNotNullParameter(str, "key");
        // keyDir validates the key and creates its directory, so asking for the path makes the
        // directory exist.
        return new File(keyDir(str), "update.apk");
    }

    public final void saveStatus(int i, String str) {
        // commit writes synchronously and reports failure, which becomes an IllegalStateException.
        // The timestamp is elapsedRealtime, counted since boot, so it can only be compared within
        // one boot.
        boolean commit = context.getSharedPreferences("graphene-update-install", 0).edit().putString("status", str).putInt("session", i).putLong("statusSinceElapsed", SystemClock.elapsedRealtime()).commit();
        if (!commit) {
            throw new IllegalStateException("Check failed.");
        }
    }

    public final String getStatus() {
        // With no status stored, or a null one, the result is "idle".
        String status = context.getSharedPreferences("graphene-update-install", 0).getString("status", "idle");
        if (status != null) {
            return status;
        }
        return "idle";
    }

    public final long getVersionCode() throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager.g…e(context.packageName, 0)");
        // From API 28 the long version code is used; older releases only offer the int
        // versionCode.
        return Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
    }

    /** Removes every key directory except the given one and the one stored under "key" in the install preferences. */
    public final void pruneExcept(String str) {
        Intrinsics.checkNotNullParameter(str, "keep");
        // The directory named by the "key" preference also survives; the value is null when the
        // preference is unset, and then only keep is kept.
        String string = context.getSharedPreferences("graphene-update-install", 0).getString("key", null);
        File[] listFiles = updatesDir.listFiles();
        if (listFiles != null) {
            ArrayList arrayList = new ArrayList();
            for (File file : listFiles) {
                // Only directories named with 64 lowercase hex characters are candidates, so
                // policy.json and any other entry are left alone.
                if ((file.isDirectory() && Pattern.compile("[a-f0-9]{64}").matcher(file.getName()).matches() && !Intrinsics.areEqual(file.getName(), str)) && !Intrinsics.areEqual(file.getName(), string)) {
                    arrayList.add(file);
                }
            }
            // Deletion stops at the first directory that can't be fully removed, throwing
            // IllegalStateException and leaving the rest of the list in place.
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                File file2 = (File) it.next();
                Intrinsics.checkNotNull(file2);
                boolean deleteRecursively = FilesKt.deleteRecursively(file2);
                if (!deleteRecursively) {
                    throw new IllegalStateException("Check failed.");
                }
            }
        }
    }

    /** The running app's build, as the update plugin reports and checks it: getVersionCode. */
    public final long buildNumber() throws PackageManager.NameNotFoundException {
        return getVersionCode();
    }

    /** Clears the key directories of other downloads before the download of key starts. */
    public final void startDownload(String key) {
        pruneExcept(key);
    }

    /** Stores the spec under its key: the plugin's name for writeSpec. */
    public final void saveSpec(UpdateSpec spec) throws PackageManager.NameNotFoundException, IOException, URISyntaxException, NoSuchAlgorithmException, JSONException {
        writeSpec(spec);
    }

    /** Reads the spec stored under key: the verifier's name for readSpec. */
    public final UpdateSpec loadSpec(String key) throws PackageManager.NameNotFoundException, IOException, URISyntaxException, NoSuchAlgorithmException, JSONException {
        return readSpec(key);
    }

    /** The key's directory (created if missing): the plugin's name for keyDir. */
    public final File directory(String key) {
        return keyDir(key);
    }

    /** The stored install status: the plugin's name for getStatus. */
    public final String status() {
        return getStatus();
    }

    public final File keyDir(String str) {
        Intrinsics.checkNotNullParameter(str, "key");
        // Requiring exactly 64 lowercase hex characters keeps keys free of separators and "..", so
        // every key directory sits directly inside updatesDir.
        boolean matches = Pattern.compile("[a-f0-9]{64}").matcher(str).matches();
        if (matches) {
            File file = new File(updatesDir, str);
            file.mkdirs();
            return file;
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    public static void writeAtomic(File file, String str) throws IOException {
        AtomicFile af = new AtomicFile(file);
        FileOutputStream startWrite = af.startWrite();
        try {
            byte[] bytes = str.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            startWrite.write(bytes);
            // finishWrite commits the new content; on any Exception, failWrite discards the
            // partial write, so the previous file stays as it was.
            af.finishWrite(startWrite);
        } catch (Exception e) {
            af.failWrite(startWrite);
            throw e;
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable leave a method that doesn't declare it.
        throw (T) thrown;
    }
}
