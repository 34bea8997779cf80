package app.graphics


import L2.j0_2
import L2.m0_2

import O2.M_2

import S2.d0_2
import S2.u0_2

import android.content.res.ColorStateList
import android.content.res.Resources
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.Log
import android.util.Xml

import j3.b0_2

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

import org.xmlpull.v1.XmlPullParserException

import X1.a_2

/**
 * Library roles moved out of src/main/java/app/graphics/ValueHolder.kt: every kind but 0 (the TUN
 * descriptor handle) and 18 (the JSON reader) copies library code (media3 extractors and RTSP,
 * Coil, Glide, androidx.core ComplexColorCompat, androidx.core Pools, Compose animation,
 * kotlinx.serialization, SupportSQLite); nothing in the project outside those copies constructs
 * them.
 */
open class ValueHolder : r3.D_2, m0_2, a7.a_2, b0_2, k2.c_2 {
    @JvmField
    var kind: Int = 0
    @JvmField
    var payload: Any? = null
    @JvmField
    var position: Int = 0
    constructor(kind: Int, b1: Byte) {
        this.kind = kind
        when (kind) {
            3 -> payload = LinkedHashMap<Any?, Any?>()
            7 -> {
                payload = Bitmap.CompressFormat.JPEG
                position = 100
            }
            16 -> {
                position = 300
                payload = o0.v_2()
            }
            17 -> Unit
            else -> payload = O2.y_2(8)
        }
    }

    constructor(payload: Any?, position: Int, kind: Int) {
        this.kind = kind
        this.payload = payload
        this.position = position
    }

    constructor(items: ArrayList<*>) {
        this.kind = 21
        this.payload = items
    }

    constructor(brands: IntArray?, major: Int) {
        this.kind = 2
        this.position = major
        val compatible: W7.a_2
        if (brands != null) {
            // A null or empty brands array shares the W7.a_2.w instance. Otherwise the array is
            // copied, so later changes by the caller do not affect this holder.
            compatible =
                if (brands.isEmpty()) W7.a_2.w else W7.a_2(brands.copyOf())
        } else {
            compatible = W7.a_2.w
        }
        this.payload = compatible
    }

    constructor(first: Boolean, second: Boolean, third: Boolean) {
        this.kind = 9
        // position is 1 if any of the three flags is set, otherwise 0.
        this.position = if (!first && !second && !third) 0 else 1
    }

    constructor(size: Int, kind: Int) {
        this.kind = kind
        when (kind) {
            13 -> {
                // Pool mode needs at least one slot; size 0 or less is rejected before allocating.
                if (size <= 0) {
                    throw IllegalArgumentException("The max pool size must be > 0")
                }
                this.payload = arrayOfNulls<Any?>(size)
            }
            else -> {
                this.position = size
            }
        }
    }

    /**
     * The delegated constructor takes its non-pool branch, so index is stored in position.
     */
    constructor(transformer: u0_2, index: Int) : this(index, 11) {
        this.payload = transformer
    }

    constructor(shader: Shader?, colors: ColorStateList?, v1: Int) {
        this.kind = 8
        this.payload = shader
        this.position = v1
    }

    constructor(v1: Int, w: Any?, v2: Int) {
        this.kind = v2
        this.payload = w
        this.position = v1
    }

    fun addTransform(input: v4.a_2, i: Int, flags: Int) {
        (payload as u0_2).i(l4.a_2(input), i, flags)
    }

    @Synchronized
    fun putBitmap(key: O5.a_2?, bitmap: Bitmap?, extras: Map<*, *>?, byteCount: Int) {
        val map = payload as LinkedHashMap<O5.a_2?, Any?>
        var entries = map[key]
        if (entries == null) {
            entries = ArrayList<O5.f_2>()
            map[key] = entries
        }
        val list = entries as ArrayList<O5.f_2>
        val id = System.identityHashCode(bitmap)
        val entry = O5.f_2(id, WeakReference(bitmap), extras, byteCount)

        var index = 0
        val size = list.size
        var inserted = false
        while (index < size) {
            val candidate = list[index]
            // Each key's list is kept in descending byteCount order. The new entry goes in front
            // of the first entry whose d is not larger than byteCount. If that entry holds this
            // same bitmap (same identity hash and same referent), it is replaced instead of
            // duplicated.
            if (byteCount >= candidate.d) {
                if (candidate.a == id && candidate.b.get() === bitmap) {
                    list[index] = entry
                    inserted = true
                    break
                }
                list.add(index, entry)
                inserted = true
                break
            }
            index++
        }

        // No entry had a smaller or equal size, so this one is the smallest and goes at the tail.
        if (!inserted) {
            list.add(entry)
        }

        // Counts puts since the last trim. The check reads the value before the increment and
        // trimCache resets it to 0, so the cache is swept on every 11th put.
        if (position++ >= 10) {
            trimCache()
        }
    }

    fun appendText(text: String) {
        val length = text.length
        if (length == 0) {
            return
        }
        ensureCapacity(position, length)
        // Read after ensureCapacity because that call may replace payload with a larger copy.
        val buffer = payload as CharArray
        // Copies into the buffer starting at position; the chars up to position are the text so
        // far, and toString for kind 17 uses position as the length.
        text.toCharArray(buffer, position)
        position += length
    }

    override fun b() {
        val thrown = (payload as f3.r_2).F
        if (thrown != null) {
            throw thrown
        }
    }

    override fun D() {
        val loader = payload as d0_2
        val id = position
        val queue = loader.p
        // All reads and updates of queue.f, queue.o and queue.g happen under the queue lock.
        synchronized(queue) {
            eb.g_2.x(M_2.l(queue.f, id))
            val current = queue.o
            var shouldNotify = false
            eb.g_2.x(current != -1)
            (queue.f.get(id) as S2.r_2).b = true

            // shouldNotify becomes true only when every entry in queue.f has its b flag set. The
            // scan stops at the first unset one.
            var index = 0
            while (true) {
                if (index >= queue.f.size()) {
                    shouldNotify = true
                    break
                }
                if (!(queue.f.valueAt(index) as S2.r_2).b) {
                    break
                }
                index++
            }

            queue.g = shouldNotify
            val head = queue.f.get(queue.o) as S2.r_2
            // When the entry at queue.o has nothing left in a, queue.d() runs only if this call's
            // id is that entry. Once every entry is marked, queue.a.D() is called and the rest is
            // skipped.
            if (head.a.isEmpty()) {
                if (id == queue.o) {
                    queue.d()
                }
                if (shouldNotify) {
                    queue.a.D()
                    return
                }
            }

            // For any id other than the one at queue.o whose list a holds exactly one item, an
            // S2.o_2 task for the queue is passed to queue.e.l.
            if (id != queue.o && (queue.f.get(id) as S2.r_2).a.size == 1) {
                queue.e.l(S2.o_2(queue, 0), true)
            }
        }
    }

    override fun a(request: j0_2) {
        val loader = payload as d0_2
        loader.f.execute(N.M_2(25, loader, request))
    }

    override fun d(notify: L7.a_2, track: R2.f_2, receiver: Int): Int {
        val source = payload as f3.r_2
        val sampleIndex = position
        // While source.K is set, -3 is returned without touching the list or the stream.
        if (source.K) {
            return -3
        }
        val value = (source.y as List<f3.q_2>).get(sampleIndex)
        return value.c.C(notify, track, receiver, value.d)
    }

    override fun i(): Boolean {
        val source = payload as f3.r_2
        val sampleIndex = position
        if (!source.K) {
            val value = (source.y as List<f3.q_2>).get(sampleIndex)
            if (value.c.x(value.d)) {
                return true
            }
        }
        return false
    }

    override fun o(time: Long): Int {
        val source = payload as f3.r_2
        val sampleIndex = position
        if (source.K) {
            return -3
        }
        val value = (source.y as List<f3.q_2>).get(sampleIndex)
        val stream = value.c
        // Skips the samples the stream reports for this time and returns how many were skipped.
        val skipped = stream.v(time, value.d)
        stream.H(skipped)
        return skipped
    }

    override fun g(options: O6.B_2, state: M6.i_2): O6.B_2 {
        val output = ByteArrayOutputStream()
        (options.get() as Bitmap).compress(
            (payload as Bitmap.CompressFormat),
            position,
            output,
        )
        // options.a() is called only after the bitmap has been fully compressed into the byte
        // array.
        options.a()
        return V6.z_2(output.toByteArray())
    }

    fun ensureCapacity(index: Int, amount: Int) {
        val required = index + amount
        val buffer = payload as CharArray
        // Grows when the buffer is not strictly larger than required, to max(index * 2, required).
        // For example, index 10, amount 5 and size 12 become size 20. At index 0 it grows to
        // exactly required.
        if (buffer.size <= required) {
            var capacity = index * 2
            if (required >= capacity) {
                capacity = required
            }
            payload = buffer.copyOf(capacity)
        }
    }

    override fun n(): Any? {
        val array = payload as Array<Any?>
        if (position > 0) {
            val index = position - 1
            val value = array[index] as Any
            // The slot is cleared so the pool keeps no reference to an object it has handed out.
            array[index] = null
            position--
            return value
        }
        return null
    }

    fun putFloatResult(key: Int, value: Float?): r0.F_2 {
        val result = r0.F_2(value, r0.u_2.b)
        (payload as o0.v_2).h(key, result)
        return result
    }

    override fun h(instance: Any): Boolean {
        val array = payload as Array<Any?>
        val size = position
        var contains = false
        for (index in 0 until size) {
            if (array[index] === instance) {
                contains = true
                break
            }
        }
        // Release checks identity across the occupied slots only and throws if the instance is
        // already pooled. A full pool returns false and the instance is not kept.
        check(!contains) { "Already in the pool!" }
        if (position < array.size) {
            array[position] = instance
            position++
            return true
        }
        return false
    }

    override fun toString(): String {
        when (kind) {
            2 -> {
                val brands = payload as W7.a_2
                val compatible = ArrayList<Any?>(brands.v)
                var index = 0
                while (index < brands.v) {
                    eb.g_2.q(index, brands.v)
                    compatible.add(M_2.c0(brands.u[index]))
                    index++
                }
                return "UnsupportedBrands{major=" + M_2.c0(position) + ", compatible=" + compatible + "}"
            }
            15 -> {
                val builder = StringBuilder("AnimationResult(endReason=")
                val reason = position
                // Reason 1 prints "BoundReached" and 2 prints "Finished"; any other value prints
                // "null".
                return builder.append(if (reason != 1) (if (reason != 2) "null" else "Finished") else "BoundReached")
                    .append(", endState=").append(payload as r0.g_2).append(')').toString()
            }
            17 -> return String(payload as CharArray, 0, position)
            else -> return super.toString()
        }
    }

    fun hasMore(): Boolean = position < (payload as ArrayList<*>).size

    fun recycleBuffer() {
        val pool = sa.b_2.w
        val buffer = payload as CharArray
        synchronized(pool) {
            // The buffer is returned to the shared pool only while the pool's total stays below
            // sa.a_2.a; otherwise it is left for collection. The pool lock guards both the running
            // total and the deque.
            val capacity = pool.u + buffer.size
            if (capacity < sa.a_2.a) {
                pool.u = capacity
                (pool.v as E9.k_2).addLast(buffer)
            }
        }
    }

    // Variable-length unsigned integer: the leading one bit of the first byte gives the length.
    fun readVarint(input: r3.k_2): Long {
        val buffer = payload as O2.y_2
        input.q(buffer.a, 0, 1, false)
        val firstByte = buffer.a[0].toInt() and 255
        // A zero first byte has no length marker bit, so Long.MIN_VALUE is returned as a sentinel
        // and position is left unchanged.
        if (firstByte == 0) {
            return Long.MIN_VALUE
        }

        var mask = 128
        var extraBytes = 0
        // The number of zero bits above the first set bit is the count of extra bytes. Since
        // firstByte is non-zero this is at most 7, so the 8-byte scratch buffer from the default
        // constructor always fits. For example, 0x81 gives 0 extra bytes and value 1, and 0x40
        // 0x05 gives 1 extra byte and value 5.
        while ((firstByte and mask) == 0) {
            mask = mask shr 1
            extraBytes++
        }

        // Clears the marker bit and keeps the rest of the first byte as the high part of the
        // value.
        var value = firstByte and mask.inv()
        input.q(buffer.a, 1, extraBytes, false)
        for (index in 0 until extraBytes) {
            value = (buffer.a[index + 1].toInt() and 255) + (value shl 8)
        }

        // position accumulates the total bytes consumed across calls.
        position += 1 + extraBytes
        return value.toLong()
    }

    fun trimCache() {
        position = 0
        val iterator = (payload as LinkedHashMap<O5.a_2?, MutableList<O5.f_2>>).values.iterator()
        while (iterator.hasNext()) {
            val entries = iterator.next()
            // A list with zero or one entry is dropped from the map when it is empty or its only
            // weak reference has been cleared.
            if (entries.size <= 1) {
                val single = E9.m_2.t0(entries) as O5.f_2?
                if (single == null || single.b?.get() == null) {
                    iterator.remove()
                }
                continue
            }

            var index = 0
            // After removeAt the next entry has shifted into this index, so index is stepped back
            // to check the same slot again.
            while (index < entries.size) {
                val entry = entries[index]
                if (entry.b.get() == null) {
                    entries.removeAt(index)
                    index--
                }
                index++
            }

            // Keys whose bitmaps were all collected are removed so the map does not keep empty
            // lists.
            if (entries.isEmpty()) {
                iterator.remove()
            }
        }
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun createFromXml(resources: Resources, parser: Int, theme: Resources.Theme?): ValueHolder {
            val xmlParser = resources.getXml(parser)
            val attrs = Xml.asAttributeSet(xmlParser)

            var type: Int
            do {
                // Skips to the first start tag (2) or end of document (1); reaching the end first
                // means the file has no root element.
                type = xmlParser.next()
            } while (type != 2 && type != 1)

            if (type != 2) {
                throw XmlPullParserException("No start tag found")
            }

            val name = xmlParser.getName()
            return if (name.equals("gradient")) {
                val tagName = xmlParser.getName()
                if (!tagName.equals("gradient")) {
                    throw XmlPullParserException(
                        "${xmlParser.getPositionDescription()}: invalid gradient color tag $tagName",
                    )
                }

                val style = b2.b_2.f(resources, theme, attrs, a_2.e)
                // Each attribute is read from the styled values only if it is present in the
                // android namespace; otherwise it defaults to 0.
                val startX = if (xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "startX") != null) {
                    style.getFloat(8, 0.0f)
                } else {
                    0.0f
                }
                val startY = if (xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "startY") != null) {
                    style.getFloat(9, 0.0f)
                } else {
                    0.0f
                }
                val endX = if (xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "endX") != null) {
                    style.getFloat(10, 0.0f)
                } else {
                    0.0f
                }
                val endY = if (xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "endY") != null) {
                    style.getFloat(11, 0.0f)
                } else {
                    0.0f
                }
                val centerX = if (xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerX") != null) {
                    style.getFloat(3, 0.0f)
                } else {
                    0.0f
                }
                val centerY = if (xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerY") != null) {
                    style.getFloat(4, 0.0f)
                } else {
                    0.0f
                }
                val gradientType = if (xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "type") != null) {
                    style.getInt(2, 0)
                } else {
                    0
                }
                val startColor = if (xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "startColor") != null) {
                    style.getColor(0, 0)
                } else {
                    0
                }
                val hasCenterColor = xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null
                val centerColor = if (xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null) {
                    style.getColor(7, 0)
                } else {
                    0
                }
                val endColor = if (xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "endColor") != null) {
                    style.getColor(1, 0)
                } else {
                    0
                }
                val tileMode = if (xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "tileMode") != null) {
                    style.getInt(6, 0)
                } else {
                    0
                }
                val radius = if (xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "gradientRadius") != null) {
                    style.getFloat(5, 0.0f)
                } else {
                    0.0f
                }
                // Recycled only after every attribute above has been read from it.
                style.recycle()

                val targetDepth = xmlParser.getDepth() + 1
                val offsets = ArrayList<Float>(20)
                val colors = ArrayList<Int>(20)
                while (true) {
                    val tagType = xmlParser.next()
                    if (tagType == 1) {
                        break
                    }
                    val depth = xmlParser.getDepth()
                    // The child loop ends at end of document or at the end tag that closes
                    // <gradient>. Only <item> start tags at the direct child depth are collected.
                    if (depth < targetDepth && tagType == 3) {
                        break
                    }
                    if (tagType == 2 && depth <= targetDepth && xmlParser.getName() == "item") {
                        val itemStyle = b2.b_2.f(resources, theme, attrs, a_2.f)
                        val hasColor = itemStyle.hasValue(0)
                        val hasOffset = itemStyle.hasValue(1)
                        // Each <item> needs both color and offset; colors and offsets stay
                        // index-aligned.
                        if (hasColor && hasOffset) {
                            val itemColor = itemStyle.getColor(0, 0)
                            val offset = itemStyle.getFloat(1, 0.0f)
                            itemStyle.recycle()
                            colors.add(itemColor)
                            offsets.add(offset)
                        } else {
                            throw XmlPullParserException(
                                "${xmlParser.getPositionDescription()}: <item> tag requires a 'color' attribute and a 'offset' attribute!",
                            )
                        }
                    }
                }

                // <item> children take precedence. Otherwise start, center and end are used when
                // centerColor is present, or just start and end.
                val colorPair =
                    if (colors.size > 0) {
                        b2.h_2(colors, offsets)
                    } else if (hasCenterColor) {
                        b2.h_2(startColor, centerColor, endColor)
                    } else {
                        b2.h_2(startColor, endColor)
                    }

                // 1 maps to REPEAT and 2 to MIRROR; any other value, including the absent default
                // 0, maps to CLAMP.
                val tileModeEnum =
                    if (tileMode == 1) {
                        Shader.TileMode.REPEAT
                    } else if (tileMode == 2) {
                        Shader.TileMode.MIRROR
                    } else {
                        Shader.TileMode.CLAMP
                    }

                val shader =
                    when (gradientType) {
                        1 -> {
                            // The radial type needs a positive gradientRadius. The sweep type
                            // ignores tileMode, and any other type value gives a linear gradient.
                            if (radius > 0.0f) {
                                RadialGradient(centerX, centerY, radius, colorPair.b, colorPair.a, tileModeEnum)
                            } else {
                                throw XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type")
                            }
                        }
                        2 -> {
                            SweepGradient(centerX, centerY, colorPair.b, colorPair.a)
                        }
                        else -> {
                            LinearGradient(startX, startY, endX, endY, colorPair.b, colorPair.a, tileModeEnum)
                        }
                    }

                ValueHolder(shader, null as ColorStateList?, 0)
            } else if (name.equals("selector")) {
                val stateList = b2.c_2.b(resources, xmlParser, attrs, theme)
                // A selector result has a null shader, and its default color is kept in position.
                ValueHolder(null as Shader?, stateList, stateList.getDefaultColor())
            } else {
                throw XmlPullParserException(
                    "${xmlParser.getPositionDescription()}: unsupported complex color tag $name",
                )
            }
        }

        @JvmStatic
        fun deleteDatabaseFile(path: String) {
            // ":memory:" in any letter case names no file, so nothing is deleted.
            if (path.equals(":memory:", ignoreCase = true)) {
                return
            }
            // Skip names that are blank once surrounding whitespace is trimmed.
            var start = 0
            var end = path.length - 1
            var trimmed = false
            // Trims characters up to and including ' ' from both ends. A name that is empty after
            // trimming is skipped, but the untrimmed path is what gets deleted.
            while (start <= end) {
                val isSpace = path[if (!trimmed) start else end] <= ' '
                if (!trimmed) {
                    if (isSpace) {
                        start++
                    } else {
                        trimmed = true
                    }
                } else {
                    if (!isSpace) {
                        break
                    }
                    end--
                }
            }

            val trimmedPath = path.subSequence(start, end + 1).toString()
            if (trimmedPath.length == 0) {
                return
            }

            Log.w("SupportSQLite", "deleting the database file: $path")
            // A failed delete is only logged; the caller is never told.
            try {
                SQLiteDatabase.deleteDatabase(File(path))
            } catch (e: Exception) {
                Log.w("SupportSQLite", "delete failed: ", e)
            }
        }
    }

}
