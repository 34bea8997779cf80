/*
 * The library functions of the merged http.util.Helpers object (OkHttp/okio, Compose, Coil, CameraX
 * and the camerax plugin, media3, Guava and androidx.core preconditions, kotlinx.serialization and
 * Flutter content sizing), moved out of the app object: the served libraries hold them.
 */
package http.util

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.hardware.display.DisplayManager
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.metrics.LogSessionId
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Display
import audio.WaveformAccumulator
import bytes.ByteStore
import bytes.Source
import checks.Preconditions
import collection.ItemVector
import com.bumptech.glide.c_2
import composition.GroupWriter
import composition.ImagingSink
import config.ViewConfig
import dimension.Dimensions
import encoding.ByteStrings
import executor.DirectExecutor
import executor.HandlerExecutor
import executor.Holders
import executor.SharedExecutor
import geometry.Offsets
import gestures.Gestures
import haptics.HapticType
import holder.Holder
import http.Headers
import http.Protocol
import http.Url
import interceptor.CompositeInterceptor
import interceptor.Interceptor
import interceptor.NoOpInterceptor
import io.flutter.plugins.camerax.W_2
import io.flutter.plugins.camerax.c0_2
import java.io.IOException
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.net.ProtocolException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets
import java.util.TreeSet
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import layout.IndexedItem
import messaging.BinaryMessenger
import messaging.MessageCodec
import network.Endpoint
import pointer.PointerChange
import pointer.PointerChanges
import pointer.PointerEvent
import pointer.PointerPass
import pointer.PointerScope
import records.Record
import registry.Registry
import selection.MouseSelectionHandler
import sizing.Scale
import sizing.Size
import text.MouseDragCallback
import text.TouchDragCallback
import text.TouchSelectionObserver
import textselection.SelectionManager
import textselection.SelectionModes
import unnamed.MessageLoopFactory
import wrapper.NullableWrapper

object Helpers {

    /**
     * Returns `true` if every change in the event has type 2.
     */
    fun allStatusTwo(batchedResponse: PointerEvent): Boolean {
        // An event with no changes returns true, because all is vacuously true on an empty list.
        return batchedResponse.changes.all { it.type == 2 }
    }

    /**
     * Checks if the given character is a punctuation character.
     */
    fun isPunctuation(c: Int): Boolean {
        // Takes a code point rather than a Char, so supplementary characters are classified too;
        // the seven categories compared below are the Unicode punctuation categories.
        val type = Character.getType(c)
        return type == Character.END_PUNCTUATION.toInt() ||
                type == Character.CONNECTOR_PUNCTUATION.toInt() ||
                type == Character.FINAL_QUOTE_PUNCTUATION.toInt() ||
                type == Character.START_PUNCTUATION.toInt() ||
                type == Character.DASH_PUNCTUATION.toInt() ||
                type == Character.INITIAL_QUOTE_PUNCTUATION.toInt() ||
                type == Character.OTHER_PUNCTUATION.toInt()
    }

    /**
     * Hashes the UTF-8 bytes of the URL string with MD5 and returns the digest as a hex string, so
     * equal URL strings always map to the same 32-character key.
     */
    fun urlMd5(url: Url): String {
        return ByteStrings.encodeUtf8(url.value).digest("MD5").hex()
    }

    /**
     * Lazily creates one HandlerExecutor bound to the main looper. The unlocked read returns
     * quickly once the instance exists, and the second null check inside the lock keeps racing
     * threads from creating two.
     */
    fun getSharedHandlerStore(): HandlerExecutor {
        if (Holders.mainHandlerExecutor != null) return Holders.mainHandlerExecutor as HandlerExecutor
        synchronized(Holders::class.java) {
            if (Holders.mainHandlerExecutor == null) {
                Holders.mainHandlerExecutor = HandlerExecutor(Handler(Looper.getMainLooper()))
            }
        }
        return Holders.mainHandlerExecutor as HandlerExecutor
    }

    fun combineLongAndFloat(a: Long, b: Float): Long {
        // Only the low 32 bits of the result hold the float's raw bits; a's bits are OR-ed in, not
        // replaced. Example: a = 1L shl 32 and b = 1.0f (raw 0x3F800000) give 0x1_3F80_0000.
        return (a) or (b.toRawBits().toLong() and 0xffffffffL)
    }

    @Throws(IOException::class)
    fun parseStatusLine(statusLine: String): Record {
        var httpProtocol: Protocol = Protocol.HTTP_1_0
        val codeStart: Int

        if (statusLine.startsWith("HTTP/1.")) {
            // For "HTTP/1.x " the code starts after nine characters, and character 8 must be the
            // separating space.
            codeStart = 9
            if (statusLine.length < 9 || statusLine[8] != ' ') {
                throw ProtocolException("Unexpected status line: " + statusLine)
            }
            // Only minor versions 0 and 1 are accepted; "HTTP/1.2 200" throws.
            val httpMinorVersion: Int = statusLine[7].code - '0'.code
            if (httpMinorVersion != 0) {
                if (httpMinorVersion != 1) {
                    throw ProtocolException("Unexpected status line: " + statusLine)
                }
                httpProtocol = Protocol.HTTP_1_1
            }
        } else {
            if (!statusLine.startsWith("ICY ")) {
                throw ProtocolException("Unexpected status line: " + statusLine)
            }
            codeStart = 4
        }

        val codeEnd = codeStart + 3
        // At least three characters must follow the prefix; the toInt below turns non-numeric
        // codes such as "2x0" into a ProtocolException.
        if (statusLine.length < codeEnd) {
            throw ProtocolException("Unexpected status line: " + statusLine)
        }
        val statusCode: Int = try {
            statusLine.substring(codeStart, codeEnd).toInt()
        } catch (e: NumberFormatException) {
            throw ProtocolException("Unexpected status line: " + statusLine)
        }

        val message: String = if (statusLine.length > codeEnd) {
            if (statusLine[codeEnd] != ' ') {
                throw ProtocolException("Unexpected status line: " + statusLine)
            }
            // Skips the three code digits and the space that the check above requires, so
            // "HTTP/1.0 404 Not Found" gives "Not Found".
            statusLine.substring(codeStart + 4)
        } else {
            ""
        }

        return Record(httpProtocol, statusCode, message, 0)
    }

    /**
     * Closes groups in the writer, calling sink.moveUp whenever the closed group's parent is a
     * node, until the current parent group encloses frameId. The order skipToGroupEnd, then
     * moveUp, then endGroup is kept on each pass.
     */
    fun flushUntil(frameIndex: GroupWriter, sink: ImagingSink, frameId: Int) {
        // Close groups until the writer's current parent contains the given index.
        while (true) {
            val parent = frameIndex.parent
            // Stops when frameId lies strictly between the parent and the current group end, or
            // when both are 0 at the root. Otherwise one more group is closed and the test
            // repeats.
            if (frameId > parent && frameId < frameIndex.currentGroupEnd || parent == 0 && frameId == 0) {
                return
            }
            frameIndex.skipToGroupEnd()
            if (frameIndex.isNode(frameIndex.parent)) {
                sink.moveUp()
            }
            frameIndex.endGroup()
        }
    }

    /**
     * Reads a non-negative decimal Int that must be followed only by the end of the line. Example:
     * "42\n" gives 42, while "-1\n", "12a\n" and "3000000000\n" all throw IOException.
     */
    fun Source.readStrictInt(): Int {
        try {
            val buffer: ByteStore = this.buffer
            // Read numbers until an illegal character shows up in the input stream.
            this.require(1L)
            var end: Long = 0
            while (true) {
                val next = end + 1
                if (!request(next)) {
                    break
                }
                val c = buffer.getByte(end)
                // A '-' is accepted only as the first byte, so the scan stops at a second sign or
                // at any non-digit without consuming it.
                if (c >= '0'.code.toByte() && c <= '9'.code.toByte() || end == 0L && c == '-'.code.toByte()) {
                    end = next
                    continue
                }
                if (end == 0L) {
                    val hex: String = c.toString(16)
                    throw NumberFormatException(
                        "Expected a digit or '-' but was 0x$hex"
                    )
                }
                break
            }
            // Parse the digits, then require the rest of the line to be empty.
            val number: Long = buffer.readDecimalLong()
            val trailing = readLineStrict(Long.MAX_VALUE)
            // Negative values and values beyond Int.MAX_VALUE are refused here even though the
            // scan accepted them; the message shows the number together with the leftover text.
            if (number < 0 || number > Int.MAX_VALUE || trailing.isNotEmpty()) {
                throw IOException("expected an int but was \"$number$trailing\"")
            }
            return number.toInt()
        } catch (e: NumberFormatException) {
            // Malformed digits thrown as NumberFormatException are rethrown as IOException, so
            // callers only need to handle one exception type.
            throw IOException(e.message)
        }
    }

    /**
     * Copies the session id into the format's "log-session-id" key unless it is unset.
     */
    fun setLogSessionId(format: MediaFormat, logSessionId: LogSessionId) {
        val loggingSessionId = LogSessionId.LOG_SESSION_ID_NONE
        if (LogSessions.isNone(logSessionId)) {
            return
        }
        format.setString(MediaFormat.KEY_LOG_SESSION_ID, logSessionId.stringId)
    }

    /** Sets up the message channels for Recorder calls. */
    fun setUpRecorderChannels(binaryMessenger: BinaryMessenger, api: c0_2?) {
        // One codec is shared by all five channels registered below: the one obtained from api
        // when it is present, otherwise MessageLoopFactory(3).
        val codec: MessageCodec = if (api != null) api.a.a() else MessageLoopFactory(3)

        // Each channel gets W_2(api, n), with n running 0 to 4 in the order of the channel names
        // below. When api is null, null is passed to B for every channel.
        io.flutter.view.k_2(
            binaryMessenger,
            "dev.flutter.pigeon.camera_android_camerax.Recorder.pigeon_defaultConstructor",
            codec, null)
                .B(if (api != null) W_2(api, 0) else null)

        io.flutter.view.k_2(
            binaryMessenger,
            "dev.flutter.pigeon.camera_android_camerax.Recorder.getAspectRatio",
            codec, null)
                .B(if (api != null) W_2(api, 1) else null)

        io.flutter.view.k_2(
            binaryMessenger,
            "dev.flutter.pigeon.camera_android_camerax.Recorder.getTargetVideoEncodingBitRate",
            codec, null)
                .B(if (api != null) W_2(api, 2) else null)

        io.flutter.view.k_2(
            binaryMessenger,
            "dev.flutter.pigeon.camera_android_camerax.Recorder.getQualitySelector",
            codec, null)
                .B(if (api != null) W_2(api, 3) else null)

        io.flutter.view.k_2(
            binaryMessenger,
            "dev.flutter.pigeon.camera_android_camerax.Recorder.prepareRecording",
            codec, null)
                .B(if (api != null) W_2(api, 4) else null)
    }

    /**
     * Collects every comma-separated field name from all Vary headers. The set is
     * case-insensitive, so "Accept-Encoding" and "accept-encoding" count once.
     */
    fun parseVaryHeaders(responseHeaders: Headers): Set<String> {
        // Field names listed in Vary headers, compared case-insensitively.
        var result: MutableSet<String>? = null
        for (i in 0 until responseHeaders.size()) {
            if (!"Vary".equals(responseHeaders.name(i), ignoreCase = true)) {
                continue
            }
            val value = responseHeaders.value(i)
            if (result == null) {
                // The set is created only when a Vary header is seen; with none, an empty set is
                // returned instead.
                result = TreeSet(String.CASE_INSENSITIVE_ORDER)
            }
            // Each entry is trimmed, so "a, b" gives {a, b}, while "a,,b" also adds an empty
            // string.
            for (varyField in value.split(',')) {
                result.add(varyField.trim())
            }
        }
        return result ?: emptySet()
    }

    /** Waits for main-pass events until one arrives in which every change is released. */
    suspend fun PointerScope.pollUntilReady(): PointerEvent {
        var result = batchReadyStatus(PointerPass.Main)
        // An event with no changes passes the check at once; otherwise main-pass events are read
        // one by one until every change reports release.
        while (!result.changes.all { PointerChanges.isReleased(it) }) {
            result = batchReadyStatus(PointerPass.Main)
        }
        return result
    }

    /** Binary search for [fraction] among the indexes of the items in [table]. */
    fun binarySearchIndex(fraction: Int, table: ItemVector): Int {
        var low = 0
        var high = table.size - 1
        // Items must be sorted by ascending index. On a miss it returns the position whose index
        // lies just below fraction, but it may stop at a neighbour. Example with indexes [0, 5,
        // 10]: fraction 7 returns 1, fraction 12 returns 2, fraction 3 returns 0, and an empty
        // table returns 0.
        while (low < high) {
            val mid = (high - low) / 2 + low
            val value = (table.content[mid] as IndexedItem).index
            if (value == fraction) {
                return mid
            }
            if (value >= fraction) {
                high = mid - 1
                continue
            }
            low = mid + 1
            if (fraction < (table.content[low] as IndexedItem).index) {
                return mid
            }
        }

        return low
    }

    /**
     * Counts successive clicks in result (first holds the config, second the previous change,
     * number the count), maps the count to a selection mode, then starts a mouse drag-select from
     * the first change's position.
     */
    suspend fun onSessionUpdate(pointerScope: PointerScope, scope: MouseSelectionHandler, result: Record, event: PointerEvent) {
        val config: ViewConfig = result.first as ViewConfig
        val prevRecord = result.second as PointerChange?
        val newRecord = event.changes[0]
        // A press counts as a repeat only if it comes within the double-tap timeout and lies
        // within touch slop of the previous press. The slop is multiplied for type-2 changes;
        // otherwise the count resets to 1.
        if (prevRecord != null && newRecord.uptimeMillis - prevRecord.uptimeMillis < config.doubleTapTimeout()) {
            val slop = if (prevRecord.type == 2) config.touchSlop() * Gestures.touchSlopMultiplier else config.touchSlop()
            if (Offsets.distance(Offsets.minus(prevRecord.position, newRecord.position)) < slop) {
                result.number = result.number + 1
            } else {
                result.number = 1
            }
        } else {
            result.number = 1
        }
        result.second = newRecord

        val firstChange = event.changes[0]
        // Counts of 3 or more all map to triple click, so a fourth quick click stays in
        // triple-click mode.
        val newFlag = when (result.number) {
            1 -> SelectionModes.SINGLE_CLICK
            2 -> SelectionModes.DOUBLE_CLICK
            else -> SelectionModes.TRIPLE_CLICK
        }
        val position = firstChange.position
        val manager = scope.manager as SelectionManager
        // Selection starts only if the manager is enabled, its text is non-empty and a layout
        // result exists; the click count above is still recorded when this returns early.
        if (!(manager.isEnabled() && manager.value().annotated.text.length != 0 &&
                    manager.layoutState?.layoutResult() != null)) {
            return
        }
        manager.haptics?.perform(HapticType(1, 3))
        manager.dragStartPosition = position
        manager.lastDragOffset = -1
        manager.setActive(true)
        scope.updateSelection(manager.value(), manager.dragStartPosition, true, newFlag)

        val didStop = Gestures.drag(pointerScope, firstChange.id, MouseDragCallback(2, scope, newFlag))
        // After a finished drag, releases still pending in the current event are consumed so other
        // gesture handlers do not act on them.
        if (didStop) {
            for (change in pointerScope.node.currentEvent.changes) {
                if (PointerChanges.justReleased(change)) {
                    change.consume()
                }
            }
        }
    }

    /**
     * Waits for a long press on the first change. If the pointer stayed within slop, it notifies
     * onStart, follows the drag and then calls onStop or onCancel. Returns with no callback when
     * there is no long press or the pointer moved too far.
     */
    suspend fun awaitAndRelease(pointerScope: PointerScope, outcome: TouchSelectionObserver, match: PointerEvent) {
        try {
            val event = match.changes.first()
            val session = Gestures.awaitLongPress(pointerScope, event.id) ?: return
            val finishedAt = session.position

            val config = pointerScope.viewConfiguration()
            val slop = if (event.type == 2) config.touchSlop() * Gestures.touchSlopMultiplier else config.touchSlop()
            // Movement is measured from the original down position to the long-press position,
            // with the same type-2 slop multiplier used for clicks.
            if (!(Offsets.distance(Offsets.minus(event.position, finishedAt)) < slop)) return

            outcome.onStart(finishedAt)
            val dragged = Gestures.drag(pointerScope, session.id, TouchDragCallback(outcome, 1))
            if (dragged) {
                for (change in pointerScope.node.currentEvent.changes) {
                    if (PointerChanges.justReleased(change)) {
                        change.consume()
                    }
                }
                outcome.onStop()
            } else {
                outcome.onCancel()
            }
        } catch (e: CancellationException) {
            outcome.onCancel()
            throw e
        }
    }

    /**
     * Result traced from the code: with a false receiver, x, step and available of 10, 4 and 20
     * give 6. With a true receiver, 18, 4 and 20 give 14. When step is at least available, true
     * gives 0 and false gives available - step.
     */
    fun Boolean.computeOffset(x: Int, step: Int, available: Int): Int {
        if (step >= available) {
            return if (this) 0 else available - step
        }
        if (if (!this) step <= x else available - step > x) {
            if (!this) return x - step
        } else {
            if (if (this) step > x else available - step <= x) {
                return if (this) available - step else 0
            }
            if (this) return x - step
        }
        return x
    }

    /**
     * Returns null instead of a proxy when no handler is given. iface must be an interface, as
     * Proxy.newProxyInstance requires; every call on the result goes to handler.
     */
    fun <T> createProxy(iface: Class<T>, handler: InvocationHandler?): T? {
        if (handler == null) return null
        return iface.cast(
            Proxy.newProxyInstance(
                Helpers::class.java.classLoader,
                arrayOf(iface),
                handler
            )
        )
    }

    /**
     * A null message becomes the text "null" in the exception.
     */
    fun checkArgument(msg: String?, boolean: Boolean) {
        if (!boolean) {
            throw IllegalArgumentException(msg.toString())
        }
    }

    fun requireTrue(condition: Boolean) {
        if (!condition) {
            throw IllegalArgumentException()
        }
    }

    fun checkFinite(name: String, value: Float) {
        require(!value.isNaN()) { "$name must not be NaN" }
        require(!value.isInfinite()) { "$name must not be infinite" }
    }

    fun checkInRange(value: Int, min: Int, max: Int, name: String) {
        require(value >= min) {
            "$name is out of range of [$min, $max] (too low)"
        }
        require(value <= max) {
            "$name is out of range of [$min, $max] (too high)"
        }
    }

    fun checkNotNull(arg: Any?, name: String?) {
        if (arg == null) throw NullPointerException(name.toString())
    }

    /**
     * Bounds are checked before order, so start = -1 with end = -5 throws
     * IndexOutOfBoundsException, while 5 and 3 with size 10 throws IllegalArgumentException.
     */
    fun checkRangeBounds(start: Int, end: Int, size: Int) {
        if (start < 0 || end > size) {
            throw IndexOutOfBoundsException("fromIndex: $start, toIndex: $end, size: $size")
        }
        if (start > end) {
            throw IllegalArgumentException("fromIndex: $start > toIndex: $end")
        }
    }

    fun checkIllegalState(message: String?, expression: Boolean) {
        if (!expression) throw IllegalStateException(message)
    }

    /**
     * Converts a value in the range 0..255 to a byte; other values fail the argument check.
     */
    fun toByteChecked(value: Long): Byte {
        // Negative values also fail, because an arithmetic shift right by 8 leaves them non-zero.
        // 200 passes and becomes the byte -56.
        Preconditions.checkArgument(value shr 8 == 0L, "out of range: %s", value)
        return value.toByte()
    }

    /**
     * Null elements throw at the !! before anything is allocated. Every source buffer is consumed,
     * and the result is flipped so it reads from position 0.
     */
    fun concatBuffers(vararg buffers: ByteBuffer?): ByteBuffer {
        var size = 0
        for (buffer in buffers) {
            size += buffer!!.remaining()
        }

        val result = ByteBuffer.allocate(size)
        for (buffer in buffers) {
            result.put(buffer)
        }
        result.flip()

        return result
    }

    /**
     * Returns the drawable's own bitmap when its config already matches and no scaling is needed;
     * otherwise draws into a new bitmap of the target size.
     */
    fun Drawable.drawableToBitmap(config: Bitmap.Config?, size: Size, multiplier: Scale, forceCopy: Boolean): Bitmap {
        val safeConfig: Bitmap.Config = when {
            // A null or hardware config is replaced by ARGB_8888, so the bitmap created below can
            // back a Canvas.
            config == null || Holders.isHardware(config) -> Bitmap.Config.ARGB_8888
            else -> config
        }

        if (this is BitmapDrawable) {
            val bmp = bitmap
            if (bmp.config == safeConfig) {
                // When forceCopy is true and the config matches, the existing bitmap is returned
                // without checking size.
                if (forceCopy) {
                    return bmp
                }
                val targetW = if (size == Size.ORIGINAL) bmp.width else Dimensions.toPx(size.width, multiplier)
                val targetH = if (size == Size.ORIGINAL) bmp.height else Dimensions.toPx(size.height, multiplier)
                if (Holders.computeSizeMultiplier(bmp.width, bmp.height, targetW, targetH, multiplier) == 1.0) {
                    return bmp
                }
            }
        }

        val mutableDrawable = mutate()

        val width = if (mutableDrawable is BitmapDrawable &&
            mutableDrawable.bitmap != null)
            mutableDrawable.bitmap.width
        else
            mutableDrawable.intrinsicWidth
        // Drawables without an intrinsic size report 0 or less; 512 is used then, so a shape
        // drawable with size ORIGINAL renders at 512x512.
        val safeWidth = if (width > 0) width else 512

        val height = if (mutableDrawable is BitmapDrawable &&
            mutableDrawable.bitmap != null)
            mutableDrawable.bitmap.height
        else
            mutableDrawable.intrinsicHeight
        val safeHeight = if (height > 0) height else 512

        val multiplierFactor = run {
            val targetW = if (size == Size.ORIGINAL) safeWidth
            else Dimensions.toPx(size.width, multiplier)

            val targetH = if (size == Size.ORIGINAL) safeHeight
            else Dimensions.toPx(size.height, multiplier)

            Holders.computeSizeMultiplier(safeWidth, safeHeight, targetW, targetH, multiplier)
        }

        // The multiplier scales the source size. Example: a 100x50 source with factor 2.0 gives a
        // 200x100 bitmap.
        val scaledWidth  = (safeWidth  * multiplierFactor).roundToInt()
        val scaledHeight = (multiplierFactor * safeHeight).roundToInt()

        val bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, safeConfig)
        // The drawable's bounds are saved and restored around the draw, so the caller sees the
        // same bounds as before the call.
        val previousBounds = Rect(mutableDrawable.bounds.left, mutableDrawable.bounds.top, mutableDrawable.bounds.right, mutableDrawable.bounds.bottom)
        mutableDrawable.setBounds(0, 0, scaledWidth, scaledHeight)
        mutableDrawable.draw(Canvas(bitmap))
        mutableDrawable.setBounds(previousBounds.left, previousBounds.top, previousBounds.right, previousBounds.bottom)
        return bitmap
    }

    /**
     * No interceptors give a no-op, a single one is returned unwrapped, and two or more are
     * wrapped in a CompositeInterceptor in argument order.
     */
    fun combineInterceptors(vararg interceptors: Interceptor): Interceptor {
        val list= listOf(*interceptors)
        return when (list.size) {
            0 -> NoOpInterceptor()
            1 -> list[0]
            else -> CompositeInterceptor(list)
        }
    }

    /**
     * Same double-checked lazy creation as the other getters: one DirectExecutor(0) is stored in
     * DirectExecutor.instance.
     */
    fun getSharedStore(): DirectExecutor {
        if (DirectExecutor.instance != null) return DirectExecutor.instance as DirectExecutor
        synchronized(DirectExecutor::class.java) {
            if (DirectExecutor.instance == null) {
                DirectExecutor.instance = DirectExecutor(0)
            }
        }
        return DirectExecutor.instance as DirectExecutor
    }

    /**
     * Returns true only if the default display reports HDR and lists Dolby Vision among its
     * supported HDR types. A missing display manager, display or capabilities gives false.
     */
    fun isHdrSupported(context: Context): Boolean {
        val dm = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager?
        val display = dm?.getDisplay(Display.DEFAULT_DISPLAY)
        return display != null && display.isHdr && run {
            val caps: Display.HdrCapabilities? = display.hdrCapabilities
            val types = caps?.supportedHdrTypes
            types?.any { it == Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION } == true
        }
    }

    fun getAppPreferences(context: Context): SharedPreferences {
        // Opens a private preferences file named after the package plus "_preferences", so every
        // caller shares the same file.
        return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    /**
     * Returns the holder itself when its descriptor is already nullable; otherwise wraps it in
     * NullableWrapper.
     */
    fun Holder.wrapIfNeeded(): Holder {
        return when {
            descriptor().isNullable() -> this
            else -> NullableWrapper(this)
        }
    }

    /**
     * Puts 1 in the high 32 bits and the raw float bits of mask in the low 32 bits. Example: mask
     * 0 gives 1L shl 32, and mask 1 gives 0x1_3F80_0000.
     */
    fun widenToLong(mask: Int): Long = combineLongAndFloat(1L shl 32, mask.toFloat())

    /**
     * Lazily creates one Registry(2) in Registry.instance, re-checking under the class lock.
     */
    fun getDefaultCache(): Registry {
        if (Registry.instance != null) return Registry.instance as Registry
        synchronized(Registry::class.java) {
            if (Registry.instance == null) {
                Registry.instance = Registry(2)
            }
        }
        return Registry.instance as Registry
    }

    /**
     * Lazily creates one SharedExecutor in SharedExecutor.instance, re-checking under the class
     * lock.
     */
    fun getDefaultInstance(): SharedExecutor {
        if (SharedExecutor.instance != null) return SharedExecutor.instance as SharedExecutor
        synchronized(SharedExecutor::class.java) {
            if (SharedExecutor.instance == null) {
                SharedExecutor.instance = SharedExecutor()
            }
        }
        return SharedExecutor.instance as SharedExecutor
    }

    /**
     * Reads the boolean "io.flutter.embedding.android.EnableContentSizing" from the application's
     * manifest meta-data. A missing package entry (logged), missing meta-data or missing key all
     * give false.
     */
    fun isContentSizingEnabled(context: Context): Boolean {
        val applicationContext = context.getApplicationContext()
        var metaData: Bundle?
        try {
            metaData = applicationContext.packageManager
                .getApplicationInfo(applicationContext.packageName, PackageManager.GET_META_DATA).metaData
        } catch (ex: PackageManager.NameNotFoundException) {
            Log.e("ContentSizingFlag", "Could not get metadata")
            metaData = null
        }
        if (metaData != null) {
            return metaData.getBoolean("io.flutter.embedding.android.EnableContentSizing", false)
        }
        return false
    }
}
