/*
 * Runs one update download as a WorkManager job. doWork lets only one run proceed at a time
 * through a shared lock. doUpdate reads the spec staged under the "key" input, reuses or discards
 * any existing files, and calls downloadFile for a 200 or 206 response. Bytes are appended to
 * update.partial up to the spec size, synced, hashed, and only then renamed to the APK path. The
 * call field is shared between the work thread and onStopped so that a stop can cancel a blocked
 * read. IllegalArgumentException marks a permanent failure that deletes both files, while other
 * exceptions retry while getRunAttemptCount() is below 2.
 */
package com.landevan.pro.update;

import android.content.Context;

import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import hashing.FileHashes;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.update.UpdateSpec;
import app.update.UpdateStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Downloads the staged update with OkHttp, resuming a partial file via a {@code Range} request,
 * and only moves it into place once its size and hash match the staged spec.
 *
 * The origin is checked on the initial URL and on every redirect hop. A single process-wide
 * {@link #updateLock} ensures only one download runs at a time.
 */
public final class GrapheneUpdateWorker extends Worker {

    /**
     * Static, so every worker instance in the process shares it; tryLock means a second run backs
     * off instead of blocking a worker thread.
     */
    public static final ReentrantLock updateLock = new ReentrantLock();
    /** In-flight call, so onStopped() can cancel the blocking socket read. */
    public volatile Call call;

    public GrapheneUpdateWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final void onStopped() {
        // The volatile field is read once into a local so that a concurrent reset to null between
        // the check and cancel() cannot throw.
        Call c = call;
        if (c != null) c.cancel();
    }

    @Override
    public final Result doWork() {
        // When another download holds the lock, this run retries on run attempts 0 and 1, and
        // fails from attempt 2 on or once stopped.
        if (!updateLock.tryLock()) {
            return (isStopped() || getRunAttemptCount() >= 2) ? Result.failure() : Result.retry();
        }
        try { return doUpdate(); } finally { updateLock.unlock(); }
    }

    public final Result doUpdate() {
        String key = getInputData().getString("key");
        // Without a key there is no staged spec to find, and a retry would not change that, so the
        // run fails outright.
        if (key == null) return Result.failure();
        UpdateStorage storage = new UpdateStorage(getApplicationContext());
        UpdateSpec spec;
        try {
            spec = storage.readSpec(key);
        } catch (Exception e) {
            return Result.failure(); // the staged spec is gone/corrupt — nothing to download
        }

        File dir = storage.keyDir(key);
        File partial = new File(dir, "update.partial");
        File apkFile = storage.apkFile(key);

        OkHttpClient client = new OkHttpClient.Builder()
                .followRedirects(false)     // redirects are followed manually so each hop is origin-checked
                .followSslRedirects(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .callTimeout(8, TimeUnit.MINUTES)
                .build();
        try {
            // A previously-downloaded file that already matches the staged size and hash is valid as-is
            if (apkFile.exists()) {
                if (apkFile.length() == spec.size && Objects.equals(FileHashes.sha256(apkFile), spec.sha256)) return Result.success();
                apkFile.delete(); // stale / corrupt — never hand a bad file to the installer
            }
            // A partial file longer than the spec cannot be a prefix of the artifact, so it is
            // dropped and the download restarts from offset 0.
            if (partial.length() > spec.size) partial.delete();

            // With spec.size 10,000,000 and a 4,000,000-byte partial, downloadFile sends "Range:
            // bytes=4000000-". If have already equals spec.size, no request is made and the file
            // goes straight to hashing.
            long have = partial.length();
            if (have < spec.size) {
                try (Response resp = downloadFile(client, spec, have)) {
                    // resume offset derived from the status code and Content-Range
                    have = android.support.v4.media.session.b_2.P(resp.code(), have, spec.size, resp.header("Content-Range"));
                    String encoding = resp.header("Content-Encoding");
                    if (encoding != null && !encoding.equals("identity")) {
                        throw new IllegalArgumentException("Failed requirement."); // the body must not be content-encoded
                    }
                    ResponseBody body = resp.body();
                    if (body == null) throw new IllegalArgumentException("Required value was null.");
                    // A contentLength() of -1 means the length is unknown and is accepted, because
                    // the read loop still caps the body. With size 10,000,000 and have 4,000,000,
                    // exactly 6,000,000 bytes are required.
                    if (body.contentLength() != -1L && body.contentLength() != spec.size - have) {
                        throw new IllegalArgumentException("Failed requirement."); // exact remaining body length
                    }
                    try (InputStream in = body.source().inputStream();
                         FileOutputStream out = new FileOutputStream(partial, have > 0L)) {
                        long size = spec.size;
                        if (have < 0L || have > size) throw new IllegalArgumentException("Failed requirement.");
                        byte[] buf = new byte[65536];
                        boolean complete = false;
                        while (!isStopped()) { // cooperative cancellation
                            int n = in.read(buf);
                            if (n < 0) { out.getFD().sync(); complete = true; break; } // durable before we claim completion
                            have += n;
                            // stream must not exceed the declared size
                            if (have > size) throw new IllegalArgumentException("Failed requirement.");
                            out.write(buf, 0, n);
                        }
                        // Reached when isStopped() ends the loop before EOF; the IOException leads
                        // to retry or failure, never to success.
                        if (!complete) throw new IOException("cancelled");
                    }
                }
            }
            // An early EOF leaves a valid prefix on disk, so this is a retryable IOException and
            // the next run resumes from that prefix.
            if (have < spec.size) throw new IOException("incomplete");
            if (!Objects.equals(FileHashes.sha256(partial), spec.sha256)) throw new IllegalArgumentException("Failed requirement.");
            if (isStopped()) return Result.failure(); // a stop racing the rename is not a success
            if (!partial.renameTo(apkFile)) throw new IllegalStateException("Check failed.");
            return Result.success();
        } catch (IllegalArgumentException ignored) {
            partial.delete(); // requirement failures are permanent for this artifact
            apkFile.delete();
            return Result.failure();
        } catch (Exception ignored) {
            return (isStopped() || getRunAttemptCount() >= 2) ? Result.failure() : Result.retry();
        } finally {
            // Runs on every outcome. It cancels any call still open and clears the field. The
            // client is built anew for each run, so its dispatcher is shut down and its pooled
            // connections are evicted here.
            Call c = call;
            if (c != null) c.cancel();
            call = null;
            ((ThreadPoolExecutor) client.dispatcher().executorService()).shutdown();
            client.connectionPool().evictAll();
        }
    }

    /**
     * Returns an open 200 or 206 response, which the caller must close. Redirect responses are
     * closed here, and Location is resolved against the request URL, so relative targets work. At
     * most six requests are made: a redirect received while redirects is 5 throws.
     */
    public final Response downloadFile(OkHttpClient client, UpdateSpec spec, long start) throws IOException {
        String u = spec.url;
        int redirects = 0;
        while (redirects < 6) {
            // origin-check the initial URL and every redirect hop
            if (!spec.isOriginAllowed(u)) throw new IllegalArgumentException("Failed requirement.");
            if (isStopped()) throw new IOException("cancelled"); // a stop must never follow another redirect hop
            Request.Builder rb = new Request.Builder();
            rb.url(u);
            // Identity encoding keeps the Range and Content-Range offsets aligned with the bytes
            // on disk; doUpdate rejects any other encoding.
            rb.header("Accept-Encoding", "identity");
            if (start > 0L) rb.header("Range", "bytes=" + start + "-");
            // Storing the call before execute() lets onStopped cancel this request while it is in
            // flight.
            Response resp = (call = client.newCall(rb.build())).execute();
            if (kotlin.collections.CollectionsKt.listOf(new Integer[]{301, 302, 303, 307, 308}).contains(resp.code())) {
                try (Response r = resp) {
                    if (redirects >= 5) throw new IllegalArgumentException("Failed requirement.");
                    String location = r.header("Location");
                    HttpUrl loc = null;
                    if (location != null) {
                        loc = r.request().url().resolve(location);
                    }
                    if (loc == null) throw new IllegalArgumentException("Required value was null.");
                    u = loc.toString();
                    // re-check the redirect target origin
                    if (!spec.isOriginAllowed(u)) throw new IllegalArgumentException("Failed requirement.");
                }
                redirects++;
                continue;
            }
            int code = resp.code();
            // Other status codes are treated as transient: the body is released and the
            // IOException is retried by doUpdate.
            if (code != 200 && code != 206) {
                resp.close();
                throw new IOException("http");
            }
            return resp;
        }
        throw new IllegalArgumentException("redirects");
    }
}
