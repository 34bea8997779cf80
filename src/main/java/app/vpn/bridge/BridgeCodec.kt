/*
 * Turns control-server replies into placement failures and observations, writes sessions back out
 * as JSON, builds a client-certificate SSLSocketFactory from PEM text, and maps recovery verdicts
 * to tunnel results. parseError reads an error body and passes its nested current object to
 * parseSnapshot, whose view is also put into the failure, so one snapshot serves both halves of
 * the returned pair. Key loading goes through parsePrivateKey, which rewraps PKCS#1 RSA and SEC1
 * EC keys as PKCS#8 with wrapDer and readDerLength before toPrivateKey asks KeyFactory. The
 * numeric JSON fields read here go through asLong.
 */
@file:JvmName("TlsSessionKt")

package app.vpn.bridge

import app.graphics.ValueHolder
import app.graphics.VlessUrlBuilder.buildVlessUrl
import app.json.JsonWriter
import app.recovery2.GrantState
import app.recovery2.PlacementFailure
import app.recovery2.PlacementStatus
import app.recovery2.PlacementViewSummary
import app.recovery2.RecoveryPolicyConfig
import app.tunnel.BridgeException
import app.tunnel.BridgeFailure
import app.tunnel.FailedResult
import app.tunnel.TunnelErrors
import app.tunnel.TunnelResult
import java.io.ByteArrayInputStream
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import kotlin.jvm.internal.Ref
import kotlin.math.floor

/** Body of the PKCS#8 AlgorithmIdentifier for an RSA key. */
@JvmField
internal val emptyKeyPrefix = byteArrayOf()

/** Start of the PKCS#8 AlgorithmIdentifier for an EC key; the curve parameters of the SEC1 key follow it. */
@JvmField
internal val ecCurvePrefix = byteArrayOf()

/**
 * The body must be exactly one JSON value with only whitespace around it. A BridgeFailure from the
 * reader or the trailing check, or a value that is not an object, leaves body null, so the failure
 * is then built from the HTTP status and headers alone.
 */
internal fun parseError(status: Int, json: String, map: HashMap<*, *>): Pair<PlacementFailure, PlacementObservation?> {
    val body = try {
        val reader = ValueHolder(json)
        reader.skipWhitespace()
        val value = reader.readValue(0)
        reader.skipWhitespace()
        // Thrown here so the catch below turns input such as "{} x" into a null body instead of an
        // exception.
        if (!reader.isAtEnd()) throw BridgeFailure("trailing characters at ${reader.position}")
        value as? Map<*, *>
    } catch (e: BridgeFailure) {
        null
    }
    val err = body?.get("error") as? Map<*, *>
    var code = asLong(err?.get("code"))?.toInt() ?: 0
    // An unauthorized reply without a server code
    if (code == 0 && status == 401) code = 2001
    // The body's retry_after_seconds wins over the retry-after header, which is looked up by its
    // lowercase key. A header of " 30 " gives 30, and a negative value such as -5 is dropped to
    // null below.
    val retryAfter = (asLong(err?.get("retry_after_seconds"))?.toInt()
        ?: (map["retry-after"] as String?)?.trim()?.toIntOrNull())
    val snapshot = (err?.get("current") as? Map<*, *>)?.let(::parseSnapshot)
    val failure = PlacementFailure(
        status,
        code,
        retryAfter?.takeIf { it >= 0 },
        snapshot?.view,
    )
    return failure to snapshot
}

/**
 * Re-serializes the map and parses that text into node. A BridgeException there makes the whole
 * snapshot null, as does any grant_state other than the three known words.
 */
internal fun parseSnapshot(map: Map<*, *>): PlacementObservation? {
    val node = try {
        val builder = StringBuilder()
        JsonWriter.write(builder, map)
        com.bumptech.glide.d_2.K(builder.toString())
    } catch (e: BridgeException) {
        return null
    }
    // grant_state is strict: an unknown or missing value rejects the snapshot.
    val state = when (map["grant_state"]) { "none" -> GrantState.NONE; "active" -> GrantState.ACTIVE; "revoked" -> GrantState.REVOKED; else -> return null }
    // Unlike grant_state, an unknown status only leaves the status null.
    val status = when (node.status) { "active" -> PlacementStatus.ACTIVE; "failed" -> PlacementStatus.FAILED; "parked" -> PlacementStatus.PARKED; "pending" -> PlacementStatus.PENDING; else -> null }
    val current = ((node.settings as Map<*, *>)["current"] as? Map<*, *>)
    val connection = current?.get("connection") as? Map<*, *>
    // For the "xray" label the link is built from the connection object. Other labels take the
    // connection's client_config string as it stands.
    val link = connection?.let { if (node.label == "xray") buildVlessUrl(it) else it["client_config"] as? String }
    // The last field hashes the link. For "xray" the flavor is null, so the digest covers "\n"
    // plus the link. Other labels prefix node.detail.
    val summary = PlacementViewSummary(
        state,
        status,
        node.configGeneration,
        node.description,
        TunnelErrors.findTunnelByName(node.label),
        link?.let { hashToken(if (node.label == "xray") null else node.detail as String?, it) },
    )
    // A token needs both a non-blank value and an expiry. If either is missing, the result is no
    // token at all.
    val token = (map["recovery_token"] as? Map<*, *>)?.let { t ->
        val value = (t["value"] as? String)?.takeIf { it.isNotBlank() } ?: return@let null
        val exp = asLong(t["expires_at_unix_ms"]) ?: return@let null
        RecoveryTokenData(value, exp)
    }
    // Each policy field falls back to DEFAULT on its own. For example, {"stale_after_s": 90} sets
    // only staleAfterS. Non-numeric backoff entries are dropped, and probe_urls falls back to an
    // empty list, not to the default.
    val policy = (map["recovery_policy"] as? Map<*, *>)?.let { p ->
        val d = RecoveryPolicyConfig.DEFAULT
        RecoveryPolicyConfig(
            readIntOr(d.suspectAfterS, "suspect_after_s", p),
            readIntOr(d.staleAfterS, "stale_after_s", p),
            readIntOr(d.directRecoveryAfterS, "direct_recovery_after_s", p),
            (p["direct_backoff_s"] as? List<*>)?.mapNotNull { asLong(it)?.toInt() } ?: d.directBackoffS,
            readIntOr(d.maxDirectPerDay, "max_direct_per_day", p),
            (p["probe_urls"] as? List<*>)?.mapNotNull { it as? String } ?: emptyList(),
            readIntOr(d.parkAfterS, "park_after_s", p),
        )
    }
    // The value is clamped into Int range: -3 becomes 0, and 5000000000 becomes Int.MAX_VALUE.
    val poll = asLong(map["poll_after_seconds"])?.coerceIn(0, Int.MAX_VALUE.toLong())?.toInt()
    return PlacementObservation(
        placement = node,
        view = summary,
        recoveryPolicy = policy,
        pollAfterSeconds = poll,
        etag = map["etag"] as? String,
        recoveryToken = token,
    )
}

internal fun readIntOr(fallback: Int, key: String, map: Map<*, *>): Int =
    asLong(map[key])?.toInt() ?: fallback

/** Serializes the sessions, with their identities and recovery state, to JSON. */
@JvmName("encodeSessions")
internal fun serializeSessions(list: ArrayList<ControlSession>): String {
    // Each session becomes one flat map. A session without a scheduler writes a null scheduler
    // value.
    val sessions = list.map { session ->
        val installation = session.identity
        val identity = session.credentials
        val token = session.recovery
        val scheduler = session.scheduler?.let { s ->
            mapOf(
                "attemptTimesMs" to s.attemptTimesMs,
                "episodeAttempts" to s.episodeAttempts.toLong(),
                "nextEligibleMs" to s.nextEligibleMs,
                "inFlightSinceMs" to s.inFlightSinceMs,
                "block" to s.block?.wireName,
                "exhaustedLatch" to s.exhaustedLatch,
                "episodeStartedMs" to s.episodeStartedMs,
            )
        }
        mapOf(
            "publicAddress" to installation.publicAddress,
            "installationTokenHash" to installation.installationTokenHash,
            "baseUrl" to session.baseUrl,
            "userAgent" to session.userAgent,
            "installationToken" to session.installationToken,
            "" to identity.certificatePem,
            "" to identity.privateKeyPem,
            "secret" to identity.secret,
            "recoveryToken" to token?.value,
            "recoveryExpiresAtEpochMs" to token?.expiresAtEpochMs,
            "tokenFloorEpochMs" to session.tokenFloorMs,
            "lastHealthyEpochMs" to session.lastHealthyMs,
            "scheduler" to scheduler,
        )
    }
    // The session maps are wrapped in a top-level object and written with the same JsonWriter that
    // parseSnapshot uses.
    val map = mapOf("" to 1L, "sessions" to sessions)
    val builder = StringBuilder()
    JsonWriter.write(builder, map)
    return builder.toString()
}

/** Reads a JSON number that may arrive as a Long, a decimal string or an integral Double. */
internal fun asLong(value: Any?): Long? = when (value) {
    is Long -> value
    is String -> value.takeIf { it.isNotEmpty() && it.length <= 19 }?.toLongOrNull()
    is Double -> value.takeIf { it == floor(it) && Math.abs(it) <= Double.MAX_VALUE }?.toLong()
    else -> null
}

/** Hex SHA-256 of `flavor \n config`. */
internal fun hashToken(flavor: String?, config: String): String =
    MessageDigest.getInstance("SHA-256")
        .digest("${flavor.orEmpty()}\n$config".toByteArray())
        .joinToString("") { "%02x".format(it) }

// --- keys and certificates ---

@Throws(SessionIOException::class)
internal fun buildSslSocketFactory(identity: MtlsIdentity): SSLSocketFactory {
    // Chain and key go into an in-memory PKCS12 store under the alias "client" with an empty
    // password. Null trust managers and a null random in SSLContext.init select the platform
    // defaults.
    try {
        val chain = parseCertificates(identity.certificatePem)
        val key = parsePrivateKey(identity.privateKeyPem)
        val store = KeyStore.getInstance("PKCS12").apply {
            // A KeyStore must be loaded before entries can be set; null, null creates it empty.
            load(null, null)
            setKeyEntry("client", key, CharArray(0), chain.toTypedArray<Certificate>())
        }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(store, CharArray(0)) }.keyManagers
        val ctx = SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
        return ctx.socketFactory
    } catch (decoded: SessionIOException) {
        throw decoded
    } catch (e: GeneralSecurityException) {
        throw SessionIOException("the mTLS identity is unusable", e)
    } catch (e: IllegalArgumentException) {
        throw SessionIOException("the mTLS identity is malformed", e)
    }
}

/**
 * Every CERTIFICATE block is decoded in PEM order, and that order becomes the key entry's chain. A
 * PEM with no certificate fails here rather than in the KeyStore.
 */
@Throws(CertificateException::class, SessionIOException::class)
internal fun parseCertificates(chainPem: String): ArrayList<X509Certificate> {
    val factory = CertificateFactory.getInstance("")
    val blocks = chainPem.pemBlocks("CERTIFICATE")
    if (blocks.isEmpty()) throw SessionIOException("no certificate in the mTLS identity", null)
    return blocks.mapTo(ArrayList(blocks.size)) { factory.generateCertificate(ByteArrayInputStream(it)) as X509Certificate }
}

/**
 * Formats are tried in order: PKCS#8, then PKCS#1 RSA, then SEC1 EC. Only the first block of the
 * matching type is used.
 */
@Throws(SessionIOException::class)
internal fun parsePrivateKey(keyPem: String): PrivateKey {
    keyPem.pemBlocks("PRIVATE KEY").firstOrNull()?.let { return it.toPrivateKey() }
    keyPem.pemBlocks("RSA PRIVATE KEY").firstOrNull()?.let { rsaPkcs1 ->
        // PKCS#1 is a bare RSAPrivateKey; PKCS#8 wraps it as a SEQUENCE of AlgorithmIdentifier and OCTET STRING.
        val algId = wrapDer(0x30, emptyKeyPrefix + byteArrayOf())
        val wrapped = wrapDer(0x30, byteArrayOf() + algId + wrapDer(0x04, rsaPkcs1))
        return wrapped.toPrivateKey()
    }
    // SEC1 `ECPrivateKey`: the curve parameters are in the optional [0] element.
    val ecSec1 = keyPem.pemBlocks("EC PRIVATE KEY").firstOrNull()
        ?: throw SessionIOException("no supported private key in the mTLS identity", null)
    // The cursor is shared with readDerLength, which advances it past each length it reads.
    val pos = Ref.IntRef()
    val curve = run {
        // Checks the outer SEQUENCE tag and skips its length, then walks the child elements until
        // the [0] tag. For children 02 01 01, 04 20 …, a0 07 …, it skips 1 byte, then 32, then
        // copies the 7 bytes inside [0].
        if (ecSec1.isNotEmpty() && ecSec1[pos.element++] == 0x30.toByte()) {
            readDerLength(ecSec1, pos)
            while (pos.element < ecSec1.size) {
                val tag = ecSec1[pos.element++].toInt() and 0xff
                val length = readDerLength(ecSec1, pos)
                if (tag == 0xa0) return@run ecSec1.copyOfRange(pos.element, length + pos.element)
                pos.element += length
            }
        }
        null
    } ?: throw SessionIOException("the EC key names no curve", null)
    // The curve bytes complete the EC AlgorithmIdentifier, and the whole SEC1 key goes inside the
    // OCTET STRING.
    val algId = wrapDer(0x30, ecCurvePrefix + curve)
    return wrapDer(0x30, byteArrayOf() + algId + wrapDer(0x04, ecSec1)).toPrivateKey()
}

/** Decodes every `type` PEM block; one PEM field may carry a whole certificate chain. */
internal fun String.pemBlocks(type: String): List<ByteArray> =
    Regex("$type-----(.*?)-----END $type-----", RegexOption.DOT_MATCHES_ALL).findAll(this)
        .map { Base64.getMimeDecoder().decode(it.groupValues[1]) }.toList()

/** Reads one DER length at [pos] and advances past it: short form (high bit clear) is the length itself, long form its byte count. */
internal fun readDerLength(bytes: ByteArray, pos: Ref.IntRef): Int {
    val first = bytes[pos.element++]
    val value = first.toInt() and 0xff
    if (value < 128) return value
    var length = 0
    // Long form: 0x82 0x01 0x00 reads two bytes, giving 0x0100 = 256.
    repeat(first.toInt() and 0x7f) { length = (length shl 8) or (bytes[pos.element++].toInt() and 0xff) }
    return length
}

/** Encodes one DER TLV with a definite length, short or long form. */
internal fun wrapDer(tag: Int, bytes: ByteArray): ByteArray {
    val size = bytes.size
    // For example, 200 bytes encode as 81 C8 and 300 bytes as 82 01 2C.
    val len = when {
        size < 0x80 -> byteArrayOf(size.toByte())
        size < 0x100 -> byteArrayOf(0x81.toByte(), size.toByte())
        size < 0x10000 -> byteArrayOf(0x82.toByte(), (size shr 8).toByte(), size.toByte())
        else -> byteArrayOf(0x83.toByte(), (size shr 16).toByte(), (size shr 8).toByte(), size.toByte())
    }
    return byteArrayOf(tag.toByte()) + len + bytes
}

@Throws(SessionIOException::class)
internal fun ByteArray.toPrivateKey(): PrivateKey {
    // Tries each algorithm in the list in order and returns the first key that parses. Each
    // failure is swallowed, and only when every algorithm fails is a SessionIOException thrown.
    val spec = PKCS8EncodedKeySpec(this)
    for (alg in listOf("RSA", "")) {
        try {
            return KeyFactory.getInstance(alg).generatePrivate(spec)
        } catch (e: GeneralSecurityException) {
            // try the next algorithm
        }
    }
    throw SessionIOException("the mTLS private key is not RSA or EC", null)
}

// --- recovery ---

/** Turns a recovery verdict into a result; [open] runs only when recovery is allowed. */
internal fun RecoveryVerdict.toRecoveryResult(open: () -> TunnelResult): TunnelResult = when (this) {
    RecoveryNone -> open()
    is StateOutcome -> {
        // A null state reads as "unknown" in the message, while the detail map keeps the null.
        val verdict = state?.wireName
        FailedResult(BridgeException("recovery_not_allowed", "recovery is not allowed in verdict ${verdict ?: "unknown"}", mapOf("verdict" to verdict)))
    }
    // An attempt already running is reported as a busy error, not as a refusal.
    RecoveryInFlight -> FailedResult(TunnelErrors.busyError("recovery_in_flight"))
    is ErrorOutcome -> {
        // This branch and the StateOutcome branch share the recovery_not_allowed code, so only the
        // verdict value in the details tells them apart.
        val verdict = failure.wireName
        FailedResult(BridgeException("recovery_not_allowed", "recovery is not allowed in verdict $verdict", mapOf("verdict" to verdict)))
    }
}
