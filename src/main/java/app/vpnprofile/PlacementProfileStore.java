/*
 * Persists one PlacementProfile as placement-profile.json inside a directory, encrypted with a
 * KeystoreKeyWrapper. save encodes the profile, wraps the bytes with a fixed associated-data
 * label, and runs a TaskDispatcher with the sealed bytes under runLocked. loadProfile reads the
 * JSON, checks version 1, base64-decodes the blob, unwraps it and parses it, and deletes the file
 * when these steps cannot yield a profile. Deletions and the save step all go through runLocked,
 * which holds a static monitor within the process and a file lock across processes. The public
 * methods synchronize on the instance, so a caller holding that monitor can make a load followed
 * by clear atomic.
 */
package app.vpnprofile;

import kotlin.jvm.internal.Intrinsics;

import app.camera.compat.KeystoreKeyWrapper;
import app.codec.Base642;
import app.dispatch.TaskDispatcher;
import app.graphics.ValueHolder;
import app.tunnel.BridgeFailure;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import vpn.wireguard.KeystoreException;

public final class PlacementProfileStore implements ProfileStore {
    public final KeystoreKeyWrapper cipher;
    public final File directory;
    public final AtomicLong revision = new AtomicLong();
    /**
     * The same constant is passed to wrap in save and to unwrap in loadProfile.
     */
    public static final byte[] associatedData = "arx.vpn.profile.v1".getBytes(kotlin.text.Charsets.UTF_8);
    /**
     * Static, so every instance shares it. FileChannel locks are held per JVM, so without this
     * monitor a second thread would get OverlappingFileLockException instead of waiting.
     */
    public static final Object lock = new Object();

    public PlacementProfileStore(File file, KeystoreKeyWrapper keystoreKeyWrapper) {
        this.directory = file;
        this.cipher = keystoreKeyWrapper;
    }

    public final synchronized void clear() {
        // With no directory there is nothing to delete, and returning early keeps runLocked from
        // creating the directory just to delete from it.
        if (!this.directory.isDirectory()) {
            return;
        }
        runLocked(new DispatchTask(this, 1));
    }

    public final synchronized PlacementProfile loadProfile() {
        File file = new File(this.directory, "placement-profile.json");
        // No file means no saved profile; null is returned and the directory is not touched.
        if (!file.isFile()) {
            return null;
        }
        Charset charset;
        Map map;
        try {
            charset = kotlin.text.Charsets.UTF_8;
            // An IOException here returns null and leaves the file in place, whereas the parse and
            // format failures below delete it.
            String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), charset);
            try {
                ValueHolder parser = new ValueHolder(text);
                parser.skipWhitespace();
                Serializable value = parser.readValue(0);
                parser.skipWhitespace();
                // Text after the first JSON value makes the document invalid. The BridgeFailure is
                // caught below and treated like a value that is not a map.
                if (!parser.isAtEnd()) {
                    throw new BridgeFailure("trailing characters at " + parser.position);
                }
                if (value instanceof Map) {
                    map = (Map) value;
                } else {
                    map = null;
                }
            } catch (BridgeFailure e) {
                map = null;
            }
        } catch (IOException e) {
            return null;
        }
        Object blob = map != null ? map.get("blob") : null;
        String encoded = blob instanceof String ? (String) blob : null;
        byte[] sealed = encoded != null ? Base642.decodeBase64(encoded) : null;
        // Accepted only when v equals the Long 1 and blob is a string that decodes to non-null
        // bytes. For example, v equal to 2 or a missing blob skips this block and reaches the
        // deletion after it.
        if (map != null && Intrinsics.areEqual(map.get("v"), 1L) && sealed != null) {
            byte[] plain;
            try {
                // the cipher throws KeystoreException without declaring it
                if (false) {
                    throw (KeystoreException) null;
                }
                plain = this.cipher.unwrap(sealed, associatedData);
            } catch (KeystoreException e) {
                // Only a permanent keystore failure deletes the file; any other failure returns
                // null and keeps the file for a later load.
                if (e.permanent) {
                    runLocked(new DispatchTask(file, 0));
                }
                return null;
            }
            PlacementProfile profile = Base642.parseProfile(new String(plain, charset));
            // Decrypted text that parseProfile rejects is removed, so the next load stops at the
            // isFile check.
            if (profile == null) {
                runLocked(new DispatchTask(file, 0));
            }
            return profile;
        }
        // a file that cannot be read as a profile is removed
        runLocked(new DispatchTask(file, 0));
        return null;
    }

    public final synchronized void save(PlacementProfile profile) throws IOException {
        byte[] sealed;
        try {
            // the cipher throws KeystoreException without declaring it
            if (false) {
                throw (KeystoreException) null;
            }
            KeystoreKeyWrapper cipher = this.cipher;
            byte[] bytes = Base642.encodeProfile(profile).getBytes(kotlin.text.Charsets.UTF_8);
            sealed = cipher.wrap(bytes, associatedData);
        } catch (KeystoreException e) {
            // Encryption happens before the directory is touched, so a keystore failure leaves the
            // disk unchanged and reaches the caller as an IOException.
            throw new IOException("cannot encrypt the profile", e);
        }
        File directory = this.directory;
        // mkdirs can return false when another thread or process created the directory in the
        // meantime, hence the second isDirectory check before failing.
        if (!directory.isDirectory() && !directory.mkdirs() && !directory.isDirectory()) {
            throw new IOException("cannot create the profile directory");
        }
        // TaskDispatcher receives this store and the sealed bytes, and runs inside runLocked under
        // both locks.
        runLocked(new TaskDispatcher(1, this, sealed));
    }

    // Runs the action while holding both the in-process lock and a file lock on the profile directory.
    public final void runLocked(kotlin.jvm.functions.Function0 action) {
        // The directory must exist before the lock file can be opened in it. Locks are taken in
        // this order: the static monitor, then the lock file opened with CREATE, then the
        // exclusive FileLock. Release runs in reverse: the file lock first, then the channel.
        try {
            File directory = this.directory;
            if (!directory.isDirectory() && !directory.mkdirs() && !directory.isDirectory()) {
                throw new IOException("cannot create the profile directory");
            }
            synchronized (lock) {
                FileChannel channel = FileChannel.open(new File(this.directory, "placement-profile.lock").toPath(),
                        StandardOpenOption.CREATE, StandardOpenOption.WRITE);
                try {
                    // Blocks until no other process holds a lock on the file.
                    FileLock fileLock = channel.lock();
                    try {
                        action.invoke();
                    } catch (Throwable actionFailure) {
                        // Releases the lock and rethrows the action's throwable; closeFinally adds
                        // any close error to it as suppressed.
                        kotlin.jdk7.AutoCloseableKt.closeFinally(fileLock, actionFailure);
                        throw actionFailure;
                    }
                    kotlin.jdk7.AutoCloseableKt.closeFinally(fileLock, null);
                } catch (Throwable failure) {
                    // Closes the channel on any failure, including one from lock() itself, before
                    // the throwable propagates.
                    kotlin.io.CloseableKt.closeFinally(channel, failure);
                    throw failure;
                }
                channel.close();
            }
        } catch (Throwable thrown) {
            // Every throwable, including IOException, leaves through rethrow unchanged even though
            // runLocked declares no checked exceptions, so callers such as save still see
            // IOException.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable object is what gets
        // thrown. The RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
