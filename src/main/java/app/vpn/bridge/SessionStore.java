/*
 * Persists the control sessions in control-sessions.json as an outer JSON object with a version
 * and a Base64 blob; the blob is a keystore-wrapped inner JSON document holding the session list.
 * loadSessions unwraps and parses the file, skipping single malformed entries and deleting a file
 * that is unreadable as a whole. saveSessions reverses that path and replaces the file by renaming
 * a synced temporary file. Neither takes a lock itself: work goes through withFileLock, directly
 * or through findSession, read, execute or update. withFileLock serializes the work across threads
 * with a static monitor and across processes with a lock on control-sessions.lock.
 */
package app.vpn.bridge;

import app.camera.compat.KeystoreKeyWrapper;
import app.codec.Base642;
import app.json.JsonWriter;
import app.graphics.ValueHolder;
import kotlin.io.CloseableKt;
import app.recovery2.BackoffBlock;
import app.recovery2.RecoverySchedulerState;
import app.tasks.TaskLambda;
import app.text.MessageFormats;
import app.tunnel.KeyScope;
import app.tunnel.TunnelErrors;
import app.tunnel.BridgeFailure;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import vpn.wireguard.KeystoreException;

/**
 * Stores the control sessions as a JSON file whose payload is encrypted with the keystore.
 */
public final class SessionStore {
    /**
     * Static, so every SessionStore in the process shares it. It keeps two threads from calling
     * channel.lock on the lock file at once, which inside one JVM throws
     * OverlappingFileLockException instead of waiting.
     */
    public static final Object LOCK;
    /**
     * The same bytes go to keystore.wrap in saveSessions and to keystore.unwrap in loadSessions.
     */
    public static final byte[] KEY_CONTEXT;
    public final File directory;
    public final KeystoreKeyWrapper keystore;
    /**
     * Gives each save a fresh number; saveSessions combines it with the thread id to name the
     * temporary file.
     */
    public final AtomicLong tmpCounter;

    /**
     * Read and decrypt the sessions; empty when no file exists.
     *
     * A blob the keystore can no longer decrypt is deleted; other keystore failures
     * throw only when {@code throwOnUnwrapFailure} is set.
     */
    public final List loadSessions(boolean throwOnUnwrapFailure) {
        try {
            // The decoded "v" must equal this Long 1 in both the outer and the inner document; any
            // other value counts as unreadable and the file is deleted.
            Long version = 1L;
            File file = new File(directory, "control-sessions.json");
            List empty = EmptyList.INSTANCE;
            // A missing path, or a directory in its place, means no sessions yet, and nothing is
            // deleted.
            if (!file.isFile()) {
                return empty;
            }
            Charset charset = Charsets.UTF_8;
            String readText = FilesKt.readText(file, charset);
            Map decodeMap = decodeMap(readText);
            Object blobValue = decodeMap != null ? decodeMap.get("blob") : null;
            String blobText = blobValue instanceof String ? (String) blobValue : null;
            byte[] blob = blobText != null ? Base642.decode(blobText) : null;
            // Malformed outer JSON, a wrong version, or a blob that is missing, not a string or
            // decodes to null all delete the file, so the next load does not fail on it again.
            if (decodeMap == null || !Intrinsics.areEqual(decodeMap.get("v"), version) || blob == null) {
                file.delete();
                return empty;
            }
            byte[] unwrap;
            try {
                unwrap = keystore.unwrap(blob, KEY_CONTEXT);
            } catch (KeystoreException e) {
                // A permanent keystore failure drops the file. A transient one leaves the file in
                // place for a later load and, depending on throwOnUnwrapFailure, either throws or
                // reports an empty list.
                if (e.permanent) {
                    file.delete();
                    return empty;
                }
                if (throwOnUnwrapFailure) {
                    throw new IOException("the keystore is unavailable", e);
                }
                return empty;
            }
            // The unwrapped bytes are read as UTF-8, the charset saveSessions uses before
            // wrapping.
            Map sessionsMap = decodeMap(new String(unwrap, charset));
            ArrayList sessions = null;
            if (sessionsMap != null && Intrinsics.areEqual(sessionsMap.get("v"), version)) {
                Object sessionsValue = sessionsMap.get("sessions");
                Iterable iterable = sessionsValue instanceof List ? (List) sessionsValue : null;
                if (iterable != null) {
                    sessions = new ArrayList<>();
                    // Entries that are not objects or that parseSession rejects are skipped one by
                    // one, so one bad entry does not discard the rest. An empty inner list gives
                    // an empty result without deleting the file.
                    for (Object element : iterable) {
                        ControlSession session = parseSession(element instanceof Map ? (Map) element : null);
                        if (session != null) {
                            sessions.add(session);
                        }
                    }
                }
            }
            // sessions stays null only when the inner JSON is malformed, has another version or
            // lacks a sessions list; that case deletes the file, just as an outer failure does.
            if (sessions == null) {
                file.delete();
                return empty;
            }
            return sessions;
        } catch (Throwable thrown) {
            // Catching Throwable and passing it to rethrow lets IOExceptions, including the one
            // thrown above, reach the caller unchanged, although this method has no throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Parses the whole text as one JSON value. Whitespace may surround it, but trailing text, a
     * BridgeFailure from the parser, or a top-level value that is not an object all return null;
     * for example, "{\"v\":1} x" gives null.
     */
    private static Map decodeMap(String text) {
        try {
            ValueHolder parser = new ValueHolder(text);
            parser.skipWhitespace();
            Serializable value = parser.readValue(0);
            parser.skipWhitespace();
            if (!parser.isAtEnd()) {
                throw new BridgeFailure("trailing characters at " + parser.position);
            }
            return value instanceof Map ? (Map) value : null;
        } catch (BridgeFailure e) {
            return null;
        }
    }

    /**
     * Builds one ControlSession from a decoded entry, or returns null when the entry cannot be
     * used. publicAddress, installationTokenHash, baseUrl, userAgent, installationToken, certPem,
     * keyPem and secret must all be strings. Every other field is optional and falls back to null,
     * 0 or false.
     */
    private static ControlSession parseSession(Map map) {
        if (map == null) {
            return null;
        }
        KeyScope identity;
        try {
            Object addressValue = map.get("publicAddress");
            String publicAddress = addressValue instanceof String ? (String) addressValue : null;
            if (publicAddress == null) {
                return null;
            }
            Object hashValue = map.get("installationTokenHash");
            String tokenHash = hashValue instanceof String ? (String) hashValue : null;
            if (tokenHash == null) {
                return null;
            }
            // createKeyScope gets the address, the token hash and the fixed "wireguard" argument.
            // If it rejects them with IllegalArgumentException, only this entry is dropped and the
            // rest of the load goes on.
            identity = TunnelErrors.createKeyScope(publicAddress, tokenHash, "wireguard");
        } catch (IllegalArgumentException e) {
            return null;
        }
        Object recoveryTokenValue = map.get("recoveryToken");
        String recoveryToken = recoveryTokenValue instanceof String ? (String) recoveryTokenValue : null;
        RecoveryTokenData recovery;
        // A recovery token is kept only together with a Long expiry. A token without an expiry, or
        // an expiry without a token, gives a null recovery.
        if (recoveryToken != null) {
            Object expiresValue = map.get("recoveryExpiresAtEpochMs");
            Long expiresAt = expiresValue instanceof Long ? (Long) expiresValue : null;
            if (expiresAt != null) {
                long longValue = expiresAt;
                recovery = new RecoveryTokenData(recoveryToken, longValue);
            } else {
                recovery = null;
            }
        } else {
            recovery = null;
        }
        Object baseUrlValue = map.get("baseUrl");
        String baseUrl = baseUrlValue instanceof String ? (String) baseUrlValue : null;
        if (baseUrl == null) {
            return null;
        }
        Object userAgentValue = map.get("userAgent");
        String userAgent = userAgentValue instanceof String ? (String) userAgentValue : null;
        if (userAgent == null) {
            return null;
        }
        Object tokenValue = map.get("installationToken");
        String installationToken = tokenValue instanceof String ? (String) tokenValue : null;
        if (installationToken == null) {
            return null;
        }
        Object certValue = map.get("certPem");
        String certPem = certValue instanceof String ? (String) certValue : null;
        if (certPem == null) {
            return null;
        }
        Object keyValue = map.get("keyPem");
        String keyPem = keyValue instanceof String ? (String) keyValue : null;
        if (keyPem == null) {
            return null;
        }
        Object secretValue = map.get("secret");
        String secret = secretValue instanceof String ? (String) secretValue : null;
        if (secret == null) {
            return null;
        }
        MtlsIdentity credentials = new MtlsIdentity(certPem, keyPem, secret);
        Object floorValue = map.get("tokenFloorEpochMs");
        Long floor = floorValue instanceof Long ? (Long) floorValue : null;
        // An absent or non-Long floor becomes 0.
        long tokenFloorMs = floor != null ? floor.longValue() : 0L;
        Object schedulerValue = map.get("scheduler");
        Map schedulerMap = schedulerValue instanceof Map ? (Map) schedulerValue : null;
        RecoverySchedulerState scheduler;
        if (schedulerMap != null) {
            Object attemptsValue = schedulerMap.get("attemptTimesMs");
            // Only Long items of attemptTimesMs are kept, so [5, "x", 7] becomes [5, 7] when its
            // numbers decode as Long. A missing list becomes empty.
            Iterable attemptValues = attemptsValue instanceof List ? (List) attemptsValue : null;
            List attemptTimes;
            if (attemptValues != null) {
                ArrayList times = new ArrayList<>();
                for (Object attempt : attemptValues) {
                    Long time = attempt instanceof Long ? (Long) attempt : null;
                    if (time != null) {
                        times.add(time);
                    }
                }
                attemptTimes = times;
            } else {
                attemptTimes = EmptyList.INSTANCE;
            }
            Object episodeValue = schedulerMap.get("episodeAttempts");
            Long episode = episodeValue instanceof Long ? (Long) episodeValue : null;
            int episodeAttempts = episode != null ? (int) episode.longValue() : 0;
            Object nextValue = schedulerMap.get("nextEligibleMs");
            Long nextEligibleMs = nextValue instanceof Long ? (Long) nextValue : null;
            Object inFlightValue = schedulerMap.get("inFlightSinceMs");
            Long inFlightSinceMs = inFlightValue instanceof Long ? (Long) inFlightValue : null;
            BackoffBlock block = null;
            // The stored block value is compared with each BackoffBlock key in ENTRIES order, and
            // the first equal key wins. No match, or no stored value, leaves block null.
            for (Object candidate : BackoffBlock.ENTRIES) {
                if (((BackoffBlock) candidate).key.equals(schedulerMap.get("block"))) {
                    block = (BackoffBlock) candidate;
                    break;
                }
            }
            Object latchValue = schedulerMap.get("exhaustedLatch");
            Boolean latch = latchValue instanceof Boolean ? (Boolean) latchValue : null;
            // When a value is missing or of another type, exhaustedLatch defaults to false,
            // episodeAttempts to 0 and the remaining scheduler times to null.
            boolean exhaustedLatch = latch != null ? latch.booleanValue() : false;
            Object startedValue = schedulerMap.get("episodeStartedMs");
            Long episodeStartedMs = startedValue instanceof Long ? (Long) startedValue : null;
            scheduler = new RecoverySchedulerState(attemptTimes, episodeAttempts, nextEligibleMs, inFlightSinceMs, block, exhaustedLatch, episodeStartedMs);
        } else {
            scheduler = null;
        }
        Object healthyValue = map.get("lastHealthyEpochMs");
        Long lastHealthyMs = healthyValue instanceof Long ? (Long) healthyValue : null;
        return new ControlSession(identity, baseUrl, userAgent, installationToken, credentials, recovery, tokenFloorMs, scheduler, lastHealthyMs);
    }

    /**
     * Wraps owner and transform in a TaskLambda, runs it under withFileLock and casts the result
     * to ControlSession.
     */
    public final ControlSession findSession(KeyScope owner, kotlin.jvm.functions.Function1 transform) throws IOException {
        Intrinsics.checkNotNullParameter(owner, "owner");
        return (ControlSession) withFileLock(new TaskLambda(this, transform, owner, 8));
    }

    /** Runs a read task (SessionTask mode 0) under withFileLock. */
    public final Object read(Function0 task) throws IOException {
        return withFileLock(task);
    }

    /** Runs any session task under withFileLock. */
    public final Object execute(Function0 task) throws IOException {
        return withFileLock(task);
    }

    /** Read-modify-write of the owner's session; the same as findSession. */
    public final ControlSession update(KeyScope owner, kotlin.jvm.functions.Function1 mutation) throws IOException {
        return findSession(owner, mutation);
    }

    /**
     * Runs the task while holding both the in-process lock and a file lock on the lock file.
     */
    public final Object withFileLock(Function0 task) throws IOException {
        // The second isDirectory check covers mkdirs returning false because the directory
        // appeared in the meantime.
        if (!directory.isDirectory() && !directory.mkdirs() && !directory.isDirectory()) {
            throw new IOException("cannot create the session directory");
        }
        // The monitor is taken before the file lock, so threads of this process queue here. A task
        // must not reach withFileLock again: the thread re-enters LOCK, but a second lock on the
        // same file inside one JVM throws OverlappingFileLockException.
        synchronized (LOCK) {
            FileChannel channel = FileChannel.open(new File(directory, "control-sessions.lock").toPath(),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            Object run;
            try {
                // Blocks until no other process holds the exclusive lock on the whole file.
                FileLock lock = channel.lock();
                try {
                    run = task.invoke();
                } catch (Throwable e) {
                    // On failure the lock and then the channel are closed, and any close errors
                    // are added as suppressed to the original throwable, which is rethrown.
                    kotlin.jdk7.AutoCloseableKt.closeFinally(lock, e);
                    throw e;
                }
                // The file lock is released before the channel closes, and the result is returned
                // only after both are closed.
                kotlin.jdk7.AutoCloseableKt.closeFinally(lock, null);
            } catch (Throwable e) {
                CloseableKt.closeFinally(channel, e);
                throw e;
            }
            channel.close();
            return run;
        }
    }

    /**
     * Encrypts the sessions and replaces the sessions file through a renamed temporary file.
     */
    public final void saveSessions(ArrayList sessions) {
        try {
            Charset charset;
            byte[] wrap;
            try {
                // The sessions are serialized and wrapped as UTF-8 bytes under KEY_CONTEXT, which
                // loadSessions reverses. A keystore failure becomes an IOException that keeps it
                // as the cause.
                String json = TlsSessionKt.encodeSessions(sessions);
                charset = Charsets.UTF_8;
                wrap = keystore.wrap(json.getBytes(charset), KEY_CONTEXT);
            } catch (KeystoreException e) {
                throw new IOException("cannot encrypt the sessions", e);
            }
            File file = directory;
            File file2 = new File(file, "control-sessions.json");
            long threadId = Thread.currentThread().getId();
            // The temporary file sits in the target's own directory and is named from the thread
            // id and the fresh counter value, so the rename stays within one directory.
            String tmpName = MessageFormats.tmpName(tmpCounter.incrementAndGet(), ".tmp", MessageFormats.prefix(threadId, "control-sessions.json.", "."));
            File file3 = new File(file, tmpName);
            FileOutputStream fileOutputStream = new FileOutputStream(file3);
            try {
                Long version = 1L;
                Pair versionEntry = new Pair("v", version);
                String blob = Base642.encode(wrap);
                // The outer document carries only the version and the Base64 blob, the shape that
                // loadSessions checks first.
                Map map = MapsKt.mapOf(versionEntry, new Pair("blob", blob));
                StringBuilder sb = new StringBuilder();
                JsonWriter.write(sb, map);
                String sb2 = sb.toString();
                Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
                fileOutputStream.write(sb2.getBytes(charset));
                // Forces the written bytes to the device, so the file that replaces the target
                // already has its contents on disk.
                fileOutputStream.getFD().sync();
            } catch (Throwable th) {
                CloseableKt.closeFinally(fileOutputStream, th);
                throw th;
            }
            fileOutputStream.close();
            // A failed rename removes the temporary file, so none is left behind on this path.
            if (!file3.renameTo(file2)) {
                file3.delete();
                throw new IOException("cannot replace the sessions file");
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static {
        LOCK = new Object();
        // KEY_CONTEXT is the UTF-8 encoding of a fixed label and is built once, when the class
        // loads.
        byte[] bytes = "arx.vpn.session.v1".getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        KEY_CONTEXT = bytes;
    }

    public SessionStore(File directory, KeystoreKeyWrapper keystore) {
        this.directory = directory;
        this.keystore = keystore;
        this.tmpCounter = new AtomicLong();
    }

    /** Rethrows any throwable, checked ones included, without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged and escapes the
        // checked-exception check. The RuntimeException return type only lets callers write throw
        // rethrow(x), so the compiler sees that the path ends.
        throw (T) thrown;
    }
}
