/*
 * Static helpers that each wrap a single platform or JDK call. They cover an audio builder
 * setting, temp-file and directory creation, named regex group reads, process output redirection,
 * timed process waits and file-tree walking. The helpers share no state and can be called in any
 * order.
 */
package org.apache.tika.parser.external;

import android.media.AudioTrack;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

public abstract class a_2 {
    public static AudioTrack.Builder b(AudioTrack.Builder builder) {
        // The value 1 is AudioTrack.PERFORMANCE_MODE_LOW_LATENCY. The same builder is returned so
        // that calls can be chained.
        return builder.setPerformanceMode(1);
    }

    public static Path g(FileAttribute[] fileAttributeArr) throws IOException {
        // The file is created in the default temp directory with the given prefix and suffix. It
        // is not deleted automatically, so the caller owns its cleanup.
        return Files.createTempFile("TIKA_streamstore_", ".tmp", fileAttributeArr);
    }

    public static void k(Path path, FileAttribute[] fileAttributeArr) throws IOException {
        // Missing parent directories are created too, and an existing directory is not an error.
        Files.createDirectories(path, fileAttributeArr);
    }

    public static String s(Matcher m) {
        // Matcher.group(name) throws IllegalStateException if no successful match was made,
        // IllegalArgumentException if the pattern lacks the named group, and returns null if the
        // group did not take part in the match.
        return m.group("identifier");
    }

    public static String c(Matcher m) {
        return m.group("mainOrganization");
    }

    public static String C(Matcher m) {
        return m.group("secondOrganization");
    }

    public static String y(Matcher m) {
        return m.group("separator");
    }

    public static void i(ProcessBuilder builder, File file) {
        builder.redirectOutput(file);
    }

    public static boolean D(Process process) throws InterruptedException {
        boolean waitFor;
        // Returns true only if the process exited within 500 ms; z waits the same time but
        // discards the result.
        waitFor = process.waitFor(500L, TimeUnit.MILLISECONDS);
        return waitFor;
    }

    public static boolean p(Process process, long timeoutMillis) throws InterruptedException {
        boolean waitFor;
        waitFor = process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS);
        return waitFor;
    }

    public static boolean o(Process process) {
        try {
            boolean waitFor;
            // Waits up to 60 s. InterruptedException is passed on unchecked through rethrow$, so
            // callers need not declare it.
            waitFor = process.waitFor(60000L, TimeUnit.MILLISECONDS);
            return waitFor;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public static boolean B(Process process) throws InterruptedException {
        boolean waitFor;
        waitFor = process.waitFor(30L, TimeUnit.SECONDS);
        return waitFor;
    }

    public static void h(Process process) throws InterruptedException {
        // The result is ignored, so a caller of h, u or z cannot tell a timeout from an exit.
        process.waitFor(10000L, TimeUnit.MILLISECONDS);
    }

    public static void u(Process process) throws InterruptedException {
        process.waitFor(200L, TimeUnit.MILLISECONDS);
    }

    public static void z(Process process) throws InterruptedException {
        process.waitFor(500L, TimeUnit.MILLISECONDS);
    }

    public static void j(Path start, FileVisitor visitor) throws IOException {
        Files.walkFileTree(start, visitor);
    }

    // Rethrows any throwable, including checked ones, without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged. The
        // RuntimeException return type lets callers write "throw rethrow$(...)", which tells the
        // compiler that the branch ends there.
        throw (T) thrown;
    }
}
