/*
 * Holds one update description: target package, channel, the build it updates from, the new build,
 * download URL, expected SHA-256, size and allowed https origins. validate checks it against the
 * running package and build, toJson gives its stored form, and computeDigest hashes that form into
 * the key the storage layer files it under. checkCompatible and key are aliases for validate and
 * computeDigest. versionCode copies build but is left out of the JSON, equals and hashCode.
 */
package app.update;

import app.dispatch.MasterKeys;

import app.hash.HashCombiner;

import app.net.UriSupport;

import app.support.HashUtils;

import app.transport.ValueMapper;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The validated update spec. Its store key is the SHA-256 of its JSON form.
 */
public final class UpdateSpec {
    public final String packageName;
    public final String channel;
    public final long installedBuild;
    public final long build;
    public final String url;
    public final String sha256;
    public final long size;
    public final Set origins;
    /** The build the APK must carry, as the verifier names it; the same value as build. */
    public final long versionCode;

    public UpdateSpec(String str, String str2, long j, long j2, String str3, String str4, long j3, Set set) {
        packageName = str;
        this.channel = str2;
        this.installedBuild = j;
        this.build = j2;
        this.url = str3;
        this.sha256 = str4;
        this.size = j3;
        this.origins = set;
        this.versionCode = j2;
    }

    public final JSONObject toJson() throws JSONException {
        // origins are sorted before serialising, so two specs with the same origin set produce the
        // same JSON, and therefore the same digest, whatever the set's iteration order.
        JSONObject jSONObject = new JSONObject().put("package", packageName).put("channel", channel).put("installedBuild", installedBuild).put("build", build).put("url", url).put("sha256", sha256).put("size", size).put("origins", new JSONArray(CollectionsKt.sorted((Iterable) origins)));
        Intrinsics.checkNotNullExpressionValue(jSONObject, "put(...)");
        return jSONObject;
    }

    public final void validate(long j, String str) throws URISyntaxException {
        // The expected package must match exactly, installedBuild must equal the running build,
        // and build must be strictly newer and at most 2,100,000,000; with a running build of 104,
        // build 105 passes while 104 fails.
        if (!packageName.equals(str) || !Pattern.compile("[a-zA-Z0-9_-]{1,64}").matcher(channel).matches() || this.installedBuild != j || this.build <= j || this.build > 2100000000 || !Pattern.compile("[a-f0-9]{64}").matcher(sha256).matches()) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        long j2 = this.size;
        // size must lie between 1 and 1,073,741,824 bytes, there must be 1 to 8 origins, and the
        // URL may have at most 4096 characters.
        if (1 > j2 || j2 >= 1073741825 || this.origins.isEmpty() || this.origins.size() > 8 || this.url.length() > 4096) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Every origin must be a bare https origin: no path beyond "/" and no query.
        for (String str2 : (Iterable<String>) this.origins) {
            // A malformed origin makes the URI constructor throw URISyntaxException out of
            // validate rather than IllegalArgumentException.
            URI uri = new URI(str2);
            if (!UriSupport.isHttps(uri) || (uri.getRawPath() != null && uri.getRawPath().length() > 0 && !Intrinsics.areEqual(uri.getRawPath(), "/")) || uri.getRawQuery() != null) {
                throw new IllegalArgumentException("Failed requirement.");
            }
        }
        // The URL must share an origin with the list, and no path segment may be exactly "latest":
        // "/a/latest/x" splits to ["", "a", "latest", "x"] and is rejected, while "/latest.apk"
        // passes.
        if (!isOriginAllowed(this.url) || StringsKt.split(new URI(this.url).getPath(), new char[]{'/'}, false, 0).contains("latest")) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    public final boolean isOriginAllowed(String str) {
        Intrinsics.checkNotNullParameter(str, "value");
        // Any exception while parsing either the value or an origin counts as a mismatch, so this
        // returns false instead of throwing.
        try {
            URI uri = new URI(str);
            if (UriSupport.isHttps(uri)) {
                for (String str2 : (Iterable<String>) this.origins) {
                    // Only the UriSupport.origin values of the two URIs are compared.
                    if (Intrinsics.areEqual(UriSupport.origin(new URI(str2)), UriSupport.origin(uri))) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Throwable unused) {
            return false;
        }
    }

    /** The store key of this spec: the plugin's name for computeDigest. */
    public final String key() throws NoSuchAlgorithmException, JSONException {
        return computeDigest();
    }

    /** Checks the spec against the running build and package: the plugin's name for validate. */
    public final void checkCompatible(long installedBuild, String packageName) throws URISyntaxException {
        validate(installedBuild, packageName);
    }

    public final String computeDigest() throws NoSuchAlgorithmException, JSONException {
        String jSONObject = toJson().toString();
        Intrinsics.checkNotNullExpressionValue(jSONObject, "toString(...)");
        byte[] bytes = jSONObject.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        // The digest covers the exact UTF-8 bytes of the JSON text, so any change to a field or to
        // its serialised form yields a different key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
        Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
        // A limit of -1 joins every byte with no truncation; the text for each byte comes from
        // ValueMapper(9).
        return ArraysKt.joinToString(digest, "", "", "", -1, "...", new ValueMapper(9));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateSpec)) {
            return false;
        }
        UpdateSpec updateSpec = (UpdateSpec) obj;
        // versionCode is not compared; it always equals build, so nothing is lost.
        if (!Intrinsics.areEqual(packageName, updateSpec.packageName) || !Intrinsics.areEqual(channel, updateSpec.channel) || installedBuild != updateSpec.installedBuild || build != updateSpec.build || !Intrinsics.areEqual(url, updateSpec.url) || !Intrinsics.areEqual(sha256, updateSpec.sha256) || size != updateSpec.size || !Intrinsics.areEqual(origins, updateSpec.origins)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return origins.hashCode() + HashUtils.mix(size, HashCombiner.combine(HashCombiner.combine(HashUtils.mix(build, HashUtils.mix(installedBuild, HashCombiner.combine(packageName.hashCode() * 31, 31, channel), 31), 31), 31, url), 31, sha256), 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = MasterKeys.concat("GrapheneUpdateSpec(packageName=", packageName, ", channel=", channel, ", installedBuild=");
        sb.append(installedBuild);
        sb.append(", build=");
        sb.append(build);
        sb.append(", url=");
        HashUtils.appendFields(sb, url, ", sha256=", sha256, ", size=");
        sb.append(size);
        sb.append(", origins=");
        sb.append(origins);
        sb.append(")");
        return sb.toString();
    }
}
