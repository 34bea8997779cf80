/*
 * Holds several unrelated behaviours in one class, where the constructor-set kind and the runtime
 * type of delegate decide which interface method is meaningful for an instance. The companion and
 * the image methods turn a camera capture packet into an encoded-image result: toJpegBytes sends
 * the YUV path to processYuvImage and the JPEG paths to processJpegImage, and it closes the source
 * image on every outcome. getCacheValue, buildCacheKey, newResult and the Keyer list serve an
 * image loader's memory cache, and they share the "coil#…" extras keys. resolveFeatureGroup
 * searches feature subsets recursively against the camera info held in delegate.
 */
package app.camera.imaging

import K0.e1_2
import K0.y_2
import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Looper
import android.util.Size
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import coil.key.Keyer
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.UUID
import kotlin.math.abs

/**
 * Shared implementation whose behaviour is selected by [kind]; [delegate] holds the
 * object each variant works on.
 */
class PipelineDispatcher : t9.i_2, O5.g_2, j7.a_2, O3.e_2, W1.j_2<Any?>, R.a_2<Any?, Any?>, S6.r_2 {

    companion object {

        /**
         * Returns a description of the use case the feature needs when none of [useCases]
         * provides it, or null when the requirement is met.
         */
        @JvmStatic
        fun checkRequiredUseCase(feature: I.a_2, useCases: List<H.G0_2>): L.d_2? {
            // Any image-capture use case satisfies ordinal 3; a preview use case or anything
            // S.f_2.z accepts satisfies ordinals 0 to 2.
            val hasImageCapture = useCases.any { it is H.c0_2 }
            val hasPreviewOrVideo = useCases.any { it is H.r0_2 || S.f_2.z(it) }
            // For example, a feature with ordinal 1 and only an image-capture use case yields a
            // requirement naming PREVIEW or VIDEO_CAPTURE, while ordinal 3 with the same list
            // yields null; an ordinal above 3 throws B1.e_2.
            val requirement: String? = when (feature.a().ordinal) {
                0, 1, 2 -> if (hasPreviewOrVideo) null else "${J.d_2.PREVIEW} or ${J.d_2.VIDEO_CAPTURE}"
                3 -> if (hasImageCapture) null else J.d_2.IMAGE_CAPTURE.toString()
                else -> throw B1.e_2()
            }
            // The returned L.d_2 pairs the missing use-case text with the feature that needs it.
            if (requirement != null) {
                return L.d_2(requirement, feature)
            }
            return null
        }

        @JvmStatic
        fun newResult(chain: H.v0?, request: Q5.i_2, key: O5.a_2, value: O5.b_2): Q5.o_2 {
            // The bitmap is wrapped with the request context's resources, and the result is always
            // tagged as coming from the memory cache.
            val resources = request.a.resources
            val drawable = BitmapDrawable(resources, value.a)
            val extras = value.b
            // Missing or wrongly typed extras fall back to a null disk key and to not sampled.
            val diskCacheKey = extras["coil#disk_cache_key"] as? String
            val isSampled = extras["coil#is_sampled"] as? Boolean ?: false
            // With no chain the placeholder-cached flag is false; otherwise it copies chain.v.
            val isPlaceholderCached = chain != null && chain.v
            return Q5.o_2(drawable, request, H5.g_2.MEMORY_CACHE, key, diskCacheKey, isSampled, isPlaceholderCached)
        }

        @JvmStatic
        @Throws(H.d0_2::class)
        fun processYuvImage(input: M.b_2): X.b_2 {
            // The packet supplies the image (a), the crop rectangle (e), the rotation (f), the
            // sensor-to-buffer matrix (g) and h, which is passed through unchanged.
            val packet = input.a
            val image = packet.a as H.j0_2
            val cropRect = packet.e
            val jpegBytes: ByteArray
            try {
                // Encoding failures are rethrown as H.d0_2 with code 1 and Exif parse failures
                // with code 0, so callers can tell the two stages apart.
                jpegBytes = Ea.l_2.V(image, cropRect, input.b, packet.f)
            } catch (e: W.a_2) {
                throw H.d0_2(1, "Failed to encode the image to JPEG.", e)
            }
            val exif: P.h_2
            try {
                val stream = ByteArrayInputStream(jpegBytes)
                exif = P.h_2(z2.g_2(stream))
            } catch (e: IOException) {
                throw H.d0_2(0, "Failed to extract Exif from YUV-generated JPEG", e)
            }
            // The output describes the cropped image alone: a crop of (100,50)-(500,350) gives
            // size 400x300, rect (0,0,400,300) and a matrix shifted by (-100,-50), with the format
            // reported as 256 whatever the input was.
            val size = Size(cropRect.width(), cropRect.height())
            val rect = Rect(0, 0, cropRect.width(), cropRect.height())
            val rotationDegrees = packet.f
            // The encoded JPEG starts at the crop origin.
            val transform = Matrix(packet.g)
            transform.postTranslate(-cropRect.left.toFloat(), -cropRect.top.toFloat())
            return X.b_2(jpegBytes, exif, 256, size, rect, rotationDegrees, transform, packet.h)
        }
    }

    /**
     * Fixed at construction; create, i and the constructors branch on it, and constructors that
     * take no kind set their own (8, 11 or 15).
     */
    val kind: Int
    /**
     * Each method casts this to the type it expects, so calling a method on an instance built for
     * another kind fails with ClassCastException.
     */
    var delegate: Any? = null

    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * Kinds 5, 20, 28 and 29 get their own delegate; every other kind picks between W4.g_2(29) and
     * K1.p_2(0) by SDK level 28.
     */
    constructor(kind: Int) {
        this.kind = kind
        delegate = when (kind) {
            5 -> A.Y0_2(4)
            20 -> U9.a_2.g(Looper.getMainLooper())
            28 -> S6.A_2(7)
            29 -> S6.n(500L)
            else -> if (Build.VERSION.SDK_INT >= 28) W4.g_2(29) else K1.p_2(0)
        }
    }

    constructor(imageLoader: F5.j_2, unused: L7.a_2) {
        kind = 15
        delegate = imageLoader
    }

    /**
     * Kind 23 builds a Q6.d_2 from the context; every other kind sizes a P8.m_2 from the device
     * memory class.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            23 -> {
                delegate = Q6.d_2(context, 0, false)
            }
            else -> {
                val activityManager = context.getSystemService("activity") as ActivityManager
                // A seventh of the heap available to the app (large heap when requested).
                val memoryClass = if ((context.applicationInfo.flags and 0x100000) != 0) {
                    activityManager.largeMemoryClass
                } else {
                    activityManager.memoryClass
                }
                // The multiplication is done in Long so large memory classes cannot overflow Int;
                // for example, a class of 256 gives 268435456 / 7 = 38347922.
                delegate = P8.m_2((memoryClass * 1048576L / 7L).toInt())
            }
        }
    }

    /**
     * The corrector keeps the IncorrectJpegMetadataQuirk from quirks, or null when it is absent,
     * and processJpegImage uses this to decide whether to rescan the JPEG bytes.
     */
    constructor(quirks: N.D0_2) {
        kind = 11
        val corrector = S6.y_2()
        corrector.u = quirks.m(IncorrectJpegMetadataQuirk::class.java) as IncorrectJpegMetadataQuirk?
        delegate = corrector
    }

    /**
     * Only the UUID is stored; the other arguments are not kept.
     */
    constructor(uuid: UUID, version: Int, data: ByteArray, keyIds: Array<UUID>) {
        kind = 8
        delegate = uuid
    }

    override fun a(level: Int) {
    }

    /**
     * Runs the delegate function and passes its result to R.k_2.e.
     */
    override fun apply(input: Any?): X7.x_2<Any?> {
        return R.k_2.e((delegate as u.a_2<Any?, Any?>).apply(input))
    }

    /**
     * The delegate must be an A.Y0_2, as the kind 5 constructor creates; when enabled is false
     * nothing happens.
     */
    fun dispatchIfEnabled(value: Int, enabled: Boolean) {
        val target = delegate as A.Y0_2
        if (enabled) {
            target.a(value)
        }
    }

    /**
     * Forwards to the E6.b_2 delegate, adding Q.f_2.p computed from the bitmap as the fourth
     * argument.
     */
    override fun c(key: O5.a_2, bitmap: Bitmap, extras: Map<String, Any>) {
        (delegate as E6.b_2).A(key, bitmap, extras, Q.f_2.p(bitmap))
    }

    /**
     * Kind 16 reads two fields of an Aa.i_2 holder; any other kind expects an r.g1_2 holder with
     * seven fields in the order passed.
     */
    override fun create(): Any {
        when (kind) {
            16 -> {
                val holder = delegate as Aa.i_2
                return O6.k_2(holder.w as O6.n, holder.x as h4.b_2)
            }
            else -> {
                val holder = delegate as r.g1_2
                return O6.r_2(
                    holder.u as R6.d_2, holder.v as R6.d_2, holder.w as R6.d_2, holder.x as R6.d_2,
                    holder.y as O6.o_2, holder.z as O6.o_2, holder.A as h4.b_2
                )
            }
        }
    }

    /**
     * Negative times map to 0 and all others to -1, which matches m below returning the delegate
     * list only from time 0 on.
     */
    override fun d(time: Long): Int {
        return if (time < 0L) {
            0
        } else {
            -1
        }
    }

    /**
     * Reading the format is guarded too, so the image is closed even if the packet access throws;
     * the catch rethrows after closing.
     */
    @Throws(Exception::class)
    fun toJpegBytes(input: Any?): Any {
        val request = input as M.b_2
        val packet = request.a
        val format: Int
        try {
            format = packet.c
        } catch (e: Throwable) {
            (packet.a as H.j0_2).close()
            throw e
        }
        val image = packet.a
        val result: X.b_2
        // Format 35 takes the YUV path; 256 and 4101 keep their own format value in
        // processJpegImage; anything else is rejected.
        try {
            if (format != 35) {
                if (format != 256 && format != 4101) {
                    throw IllegalArgumentException("Unexpected format: $format")
                }
                result = processJpegImage(request, format)
            } else {
                result = processYuvImage(request)
            }
        } catch (e: Throwable) {
            (packet.a as H.j0_2).close()
            throw e
        }
        (image as H.j0_2).close()
        return result
    }

    fun getCacheValue(request: Q5.i_2, key: O5.a_2, size: R5.g_2, scale: R5.f_2): O5.b_2? {
        // When the request's flag n.u is false, the memory cache is not consulted at all.
        if (!request.n.u) {
            return null
        }
        // The cache may be absent (null), in which case the lookup yields nothing.
        val memoryCache = (delegate as F5.j_2).c.value as O5.c_2?
        var cacheValue: O5.b_2? = null
        if (memoryCache != null) {
            // The strong cache is tried first; the weak lists are only searched on a miss.
            cacheValue = memoryCache.a.j(key)
            if (cacheValue == null) {
                // Fall back to the weakly referenced bitmaps.
                val weakCache = memoryCache.b
                // Locking the weak cache keeps the list walk and the counter update atomic with
                // respect to other threads.
                synchronized(weakCache) {
                    val values = (weakCache.w as LinkedHashMap<*, *>)[key] as ArrayList<*>?
                    if (values != null) {
                        for (index in 0 until values.size) {
                            val entry = values[index] as O5.f_2
                            val bitmap = entry.b.get() as Bitmap?
                            val candidate = if (bitmap != null) O5.b_2(bitmap, entry.c) else null
                            if (candidate != null) {
                                cacheValue = candidate
                                break
                            }
                        }
                        // The counter grows on each lookup that finds a list for the key, and once
                        // it has reached 10 weakCache.l() is invoked.
                        if (weakCache.v++ >= 10) {
                            weakCache.l()
                        }
                    }
                }
            }
        }
        // A hit is still checked against the request's config and size before it is returned.
        val value = cacheValue ?: return null
        val bitmap = value.a
        val config = bitmap.config
        val isValid: Boolean
        // The size checks run only when Q.f_2.y rejects the bitmap config (null treated as
        // ARGB_8888) or request.k is set; otherwise the hit is refused.
        if (!Q.f_2.y(config ?: Bitmap.Config.ARGB_8888) || request.k) {
            val isSampled = value.b["coil#is_sampled"] as? Boolean ?: false
            // With size R5.g_2.c, only a bitmap that was not sampled is accepted.
            if (size == R5.g_2.c) {
                isValid = !isSampled
            } else {
                // Keys built with transformations carry the size they were built for, so matching
                // compares strings directly.
                val transformationSize = key.v["coil#transformation_size"] as String?
                if (transformationSize != null) {
                    isValid = transformationSize == size.toString()
                } else {
                    // Dimensions that are not R5.a_2 count as unbounded (Int.MAX_VALUE) and always
                    // match in the exact branch.
                    val srcWidth = bitmap.width
                    val srcHeight = bitmap.height
                    val width = size.a
                    val dstWidth = if (width is R5.a_2) width.g else Int.MAX_VALUE
                    val height = size.b
                    val dstHeight = if (height is R5.a_2) height.g else Int.MAX_VALUE
                    // The scale factor from Q.f_2.j is used both to project the source size and to
                    // decide whether a mismatch is acceptable.
                    val multiplier = Q.f_2.j(srcWidth, srcHeight, dstWidth, dstHeight, scale)
                    val allowInexactSize = V5.e_2.a(request)
                    // Inexact requests match when either projected side is within 1 pixel: with
                    // dst 100x100, src 200x100 and a multiplier of 0.5, 100 - 0.5*200 = 0 matches.
                    // Exact requests need each bounded side within 1, so 201 against 200 passes.
                    val sizeMatches = if (allowInexactSize) {
                        val downsampleMultiplier = if (multiplier > 1.0) 1.0 else multiplier
                        abs(dstWidth - downsampleMultiplier * srcWidth) <= 1.0 ||
                                abs(dstHeight - downsampleMultiplier * srcHeight) <= 1.0
                    } else {
                        (dstWidth == Int.MIN_VALUE || dstWidth == Int.MAX_VALUE || abs(dstWidth - srcWidth) <= 1) &&
                                (dstHeight == Int.MIN_VALUE || dstHeight == Int.MAX_VALUE || abs(dstHeight - srcHeight) <= 1)
                    }
                    // Even without a size match, the hit is kept unless the multiplier differs
                    // from 1.0 on an exact request or a sampled bitmap would need upscaling; a
                    // multiplier of exactly 1.0 never rejects.
                    isValid = sizeMatches ||
                            !(multiplier != 1.0 && !allowInexactSize || multiplier > 1.0 && isSampled)
                }
            }
        } else {
            isValid = false
        }
        if (isValid) {
            return value
        }
        return null
    }

    /**
     * Tries every combination of [features] on top of [selected] and returns the first one
     * the camera supports.
     */
    fun resolveFeatureGroup(config: A.q0_2, features: ArrayList<*>, index: Int, selected: List<Any?>): L.e_2 {
        // Each leaf of the recursion tests one candidate: the config's fixed features plus the
        // selected ones.
        if (index >= features.size) {
            val set = (config.x as Set<Any?>) + selected
            set.toString()
            Objects.toString(config.z as List<*>?)
            P.p_2.p("DefaultFeatureGroupResolver")
            val cameraInfo = delegate as N.D_2
            val featureGroup = J.c_2(set)
            // Any feature that reports it is unsupported for this config and camera ends the
            // candidate with the rejection value L.b_2.a.
            for (item in set) {
                val feature = item as I.a_2
                if (!feature.b(config, cameraInfo)) {
                    feature.toString()
                    P.p_2.p("CameraInfoInternal")
                    return L.b_2.a
                }
            }
            // The combined group is also checked as a whole; IllegalArgumentException and S.d_2
            // from that check both mean rejection rather than failure.
            try {
                n1.c_2.S(cameraInfo, config, featureGroup)
            } catch (e: IllegalArgumentException) {
                P.p_2.J(3, P.p_2.Y("CameraInfoInternal"))
                return L.b_2.a
            } catch (e: S.d_2) {
                P.p_2.J(3, P.p_2.Y("CameraInfoInternal"))
                return L.b_2.a
            }
            // A fresh J.c_2 of the same set is wrapped as the success value.
            return L.a_2(J.c_2(set))
        }
        // Each feature is first included, then excluded, so with features a and b the order tried
        // is {a,b}, {a}, {b}, {}, and the largest supported group earliest in that order wins.
        val next = index + 1
        val result = resolveFeatureGroup(config, features, next, selected + features[index])
        if (result is L.a_2) {
            return result
        }
        return resolveFeatureGroup(config, features, next, selected)
    }

    /**
     * Only index 0 is accepted, which fits o() reporting a count of 1.
     */
    override fun h(index: Int): Long {
        eb.g_2.l(index == 0)
        return 0L
    }

    /**
     * Both branches store the completer in a slot that must still be null, so a second call fails
     * the bb.b_2.m check.
     */
    override fun i(completer: W1.i_2<Any?>): Any {
        when (kind) {
            25 -> {
                val chain = delegate as R.d_2
                // Kind 25 targets an R.d_2 chain; every other kind targets an R.o_2 list future,
                // whose tag uses this dispatcher's own text.
                bb.b_2.m("The result can only set once!", chain.v == null)
                chain.v = completer
                return "FutureChain[$chain]"
            }
            else -> {
                val listFuture = delegate as R.o_2
                bb.b_2.m("The result can only set once!", listFuture.z == null)
                listFuture.z = completer
                return "ListFuture[$this]"
            }
        }
    }

    override fun j(key: O5.a_2): O5.b_2? {
        return null
    }

    /**
     * Returns an already completed O1.k_2(true) when the engine's state is 1; otherwise it
     * registers O1.g_2 with the engine, bound to the returned y_2.q(false) and to this dispatcher.
     */
    fun isCameraDeviceAvailable(): e1_2 {
        val cameraEngine = w2.i_2.a()
        if (cameraEngine.c() == 1) {
            return O1.k_2(true)
        }
        val loaded = y_2.q(false)
        cameraEngine.h(O1.g_2(loaded, this))
        return loaded
    }

    /**
     * The delegate list is returned for any non-negative time and an empty list before time 0.
     */
    override fun m(time: Long): List<*>? {
        return if (time >= 0L) {
            delegate as List<*>?
        } else {
            Collections.emptyList<Any?>()
        }
    }

    /**
     * Uses the loader delegate's ordered list of keyer and class pairs; the first keyer whose
     * class accepts the data and returns a non-null key wins.
     */
    fun buildCacheKey(requestBase: Q5.i_2, data: Any, size: Q5.m_2, fetcher: F5.b_2): O5.a_2? {
        val transformation = requestBase.f
        val keyerFactoryMap = (delegate as F5.j_2).f.c
        var key: String? = null
        for (index in 0 until keyerFactoryMap.size) {
            val entry = keyerFactoryMap[index] as Pair<*, *>
            val keyer = entry.first as Keyer<*>?
            if ((entry.second as Class<*>).isAssignableFrom(data.javaClass)) {
                key = (keyer as Keyer<Any>).key(data, size)
                if (key != null) {
                    break
                }
            }
        }

        // With no key the request cannot be cached in memory, so null is returned.
        if (key == null) {
            return null
        }
        // Parameters with no entries give an empty map; the key then depends only on the keyer
        // string and transformations.
        val extras = requestBase.x.u
        val parameterKeys: Map<String, String>
        if (extras.isEmpty()) {
            parameterKeys = emptyMap()
        } else {
            val keys = LinkedHashMap<String, String>()
            val iterator = extras.entries.iterator()
            if (iterator.hasNext()) {
                iterator.next().value!!.javaClass
                throw ClassCastException()
            }
            parameterKeys = keys
        }

        // A plain request gets a key with no extras, which is what getCacheValue sees when it
        // finds no transformation size.
        if (transformation.isEmpty() && parameterKeys.isEmpty()) {
            return O5.a_2(key, emptyMap<String, String>())
        }
        val additionalExtras = parameterKeys.toMutableMap()
        if (transformation.isNotEmpty()) {
            if (transformation.size > 0) {
                transformation[0]!!.javaClass
                throw ClassCastException()
            }
            // getCacheValue reads this extra key back to require an exact size match.
            additionalExtras["coil#transformation_size"] = size.d.toString()
        }
        return O5.a_2(key, additionalExtras)
    }

    override fun o(): Int {
        return 1
    }

    /**
     * Clearing the sink on N8.b_2 stops events from reaching a cancelled listener; onListen below
     * installs it.
     */
    override fun onCancel(arguments: Any?) {
        (delegate as N8.b_2).B = null
    }

    override fun onListen(arguments: Any?, events: t9.g_2?) {
        (delegate as N8.b_2).B = events as t9.h_2?
    }

    /**
     * The factory is not consulted; the result always wraps the S6.A_2 delegate with argument 1.
     */
    override fun p(factory: S6.w_2): S6.q_2 {
        return S6.c_2(delegate as S6.A_2, 1)
    }

    /**
     * The delegate must be the S6.y_2 corrector from the quirks constructor; without the quirk the
     * buffer is copied whole.
     */
    fun processJpegImage(input: M.b_2, format: Int): X.b_2 {
        val packet = input.a
        val corrector = delegate as S6.y_2
        val image = packet.a as H.j0_2
        val quirk = corrector.u as IncorrectJpegMetadataQuirk?
        var start = 0
        var jpegBytes: ByteArray
        // The whole buffer capacity is copied first, so the scan works on a byte array rather than
        // on the buffer.
        if (quirk != null) {
            val buffer = image.i()[0].b()
            val capacity = buffer.capacity()
            jpegBytes = ByteArray(capacity)
            buffer.rewind()
            buffer.get(jpegBytes)
            // Both positions start at 2, right after the leading two-byte marker.
            var searchPosition = 2
            var markerPosition = 2
            while (true) {
                // Walk the JPEG segments until the start-of-scan marker is reached.
                if (markerPosition + 4 <= capacity && jpegBytes[markerPosition] == (-1).toByte()) {
                    // Any marker other than start-of-scan is skipped by its big-endian two-byte
                    // length plus the 2 marker bytes; for example, length bytes 0x00 0x10 advance
                    // the position by 18.
                    if (jpegBytes[markerPosition + 1] != (-38).toByte()) {
                        markerPosition += ((jpegBytes[markerPosition + 2].toInt() and 0xff) shl 8 or
                                (jpegBytes[markerPosition + 3].toInt() and 0xff)) + 2
                        continue
                    }
                } else {
                    // Segments are broken: look for a second start-of-image marker instead.
                    while (true) {
                        // The search stops when fewer than two bytes remain, and start becomes -1.
                        val next = searchPosition + 1
                        if (next >= capacity) {
                            start = -1
                            break
                        }
                        if (jpegBytes[searchPosition] == (-1).toByte() && jpegBytes[next] == (-40).toByte()) {
                            start = searchPosition
                            break
                        }
                        searchPosition = next
                    }
                    // When no second start-of-image is found, the copied bytes are returned
                    // untrimmed.
                    if (start == -1) {
                        break
                    }
                }
                // Reached with start 0 after a valid walk, or with the found offset; either way
                // the copy ends at the buffer limit rather than its capacity.
                jpegBytes = Arrays.copyOfRange(jpegBytes, start, buffer.limit())
                break
            }
        } else {
            val buffer = image.i()[0].b()
            jpegBytes = ByteArray(buffer.capacity())
            buffer.rewind()
            buffer.get(jpegBytes)
        }
        // Unlike the YUV path, the Exif data and geometry come from the packet as they are, and a
        // null Exif fails here.
        val exif = packet.b
        Objects.requireNonNull(exif)
        return X.b_2(jpegBytes, exif, format, packet.d, packet.e, packet.f, packet.g, packet.h)
    }
}
