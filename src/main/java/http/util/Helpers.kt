/*
 * Collects unrelated helpers used by networking, gesture, media and plugin code: HTTP status-line,
 * Vary-header and endpoint parsing, length-prefixed buffer framing, text-selection gesture
 * handling, drawable-to-bitmap conversion, audio waveform aggregation, argument checks and lazily
 * created shared instances. The functions share no state with each other except the static
 * instance fields of Holders, DirectExecutor, Registry and SharedExecutor, which the getters fill
 * once under a class lock. The buffer helpers consume the remaining bytes of their inputs and
 * return flipped buffers ready to read. The gesture helpers are suspend functions that must run
 * inside a pointer-input scope.
 */
package http.util

import android.media.MediaCodec
import android.media.MediaExtractor
import audio.WaveformAccumulator
import com.bumptech.glide.c_2
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets
import network.Endpoint

/**
 * Miscellaneous top-level functions that don't fit in any other class.
 */
object Helpers {

    /**
     * Returns either an Endpoint or an error key, never both. The input must be "host:port" or
     * "[host]:port" with a port of 1 to 65535 and no leading zero.
     */
    fun parseEndpoint(endpoint: String, isRequire: Boolean): Pair<Endpoint?, String?> {
        val host: String
        val portStr: String
        val bracketed: Boolean
        // For bracketed input the text after ']' must begin with ':', and the inner host must pass
        // c_2.D before the port is looked at.
        if (endpoint.startsWith("[")) {
            val cb = endpoint.indexOf(']')
            if (cb < 0) return Pair(null, "endpoint_invalid")
            host = endpoint.substring(1, cb)
            val rest = endpoint.substring(cb + 1)
            if (!rest.startsWith(":")) return Pair(null, "endpoint_invalid")
            portStr = rest.substring(1)
            if (!c_2.D(host)) return Pair(null, "endpoint_invalid")
            bracketed = true
        }
        else {
            var cs = 0
            for (i in endpoint.indices) if (endpoint[i] == ':') cs++
            if (cs > 1) return Pair(null, "endpoint_ipv6_not_bracketed")
            if (cs != 1) return Pair(null, "endpoint_invalid")
            val cb = endpoint.lastIndexOf(':')
            host = endpoint.substring(0, cb)
            portStr = endpoint.substring(cb + 1)
            bracketed = false
        }

        if (portStr.isEmpty() || portStr.length > 5) return Pair(null, "endpoint_invalid_port")
        for (i in portStr.indices) {
            val c = portStr[i]
            // ':' is the character right after '9', so only ASCII digits pass; signs, spaces and
            // letters are rejected before toInt can throw.
            if (c < '0' || c >= ':') return Pair(null, "endpoint_invalid_port")
        }
        val portNum = portStr.toInt()
        // The length limit of five has already kept toInt in range. Zero, values above 65535 and
        // padded forms such as "080" are rejected.
        if (portNum !in 1..65535 || portStr.length > 1 && portStr.first() == '0') return Pair(
            null,
            "endpoint_invalid_port"
        )
        val port = portStr.toInt()

        // The host is tried against c_2.C, then c_2.D, then c_2.B, and the first match decides the
        // flags passed to Endpoint. A c_2.B match is only accepted when the host was not
        // bracketed, and isRequire turns that match into "endpoint_not_ip_literal".
        return when {
            c_2.C(host) -> Pair(Endpoint(port, host, true, false), null)
            c_2.D(host) -> Pair(Endpoint(port, host, true, true), null)
            !bracketed && c_2.B(host) ->
                if (isRequire) Pair(null, "endpoint_not_ip_literal")
                else Pair(Endpoint(port, host, false, false), null)
            else -> Pair(null, "endpoint_invalid")
        }
    }

    //DEFAULT FLAG(S)
    fun getDefaultFlags(): Map<String, Boolean> = mapOf(
        "inPlaceApply" to true,
        "failClosed" to true,
        "appTrafficInTunnel" to true
    )

    /**
     * Frame layout is a 4-byte big-endian total length, the first 4 UTF-8 bytes of route, then
     * every param's remaining bytes. Example: params of 3 and 5 bytes give a total of 16.
     */
    fun buildMessage(route: String?, params: List<ByteBuffer?>): ByteBuffer {
        var size = 8
        for (i in 0 until params.size) {
            size += params[i]!!.remaining()
        }

        val buffer = ByteBuffer.allocate(size)
        buffer.putInt(size)
        // The route must encode to at least 4 bytes, otherwise put throws; only those 4 bytes are
        // written. The params loop that follows advances each param's position to its limit.
        buffer.put(route!!.toByteArray(StandardCharsets.UTF_8), 0, 4)
        for (i in 0 until params.size) {
            buffer.put(params[i])
        }
        buffer.flip()

        return buffer
    }

    fun prependHeader(route: String, message: ByteBuffer): ByteBuffer {
        return prependHeaderBytes(route.toByteArray(StandardCharsets.UTF_8), message)
    }

    /**
     * Uses the same 8-byte header as buildMessage: the total size, then header[0..3], then the
     * message. A 10-byte message gives an 18-byte buffer starting with 18, and the message buffer
     * is left fully consumed.
     */
    fun prependHeaderBytes(header: ByteArray?, message: ByteBuffer): ByteBuffer {
        val size = message.remaining() + 8
        val buffer = ByteBuffer.allocate(size)
        buffer.putInt(size)
        buffer.put(header, 0, 4)
        buffer.put(message)
        buffer.flip()
        return buffer
    }

    /**
     * Pumps the extractor through the decoder until output end-of-stream or thread interruption.
     * Each decoded 16-bit sample is added into agg's buckets, and agg's counters carry the state
     * across the loop.
     */
    @JvmStatic
    fun extractWaveform(extractor: MediaExtractor, codec: MediaCodec, agg: WaveformAccumulator) {
        val bufferInfo    = MediaCodec.BufferInfo()
        var isEOS         = false
        var sawInputEOS   = false

        while (!isEOS && !Thread.currentThread().isInterrupted) {

            // ---------- feed every available packet ----------
            if (!sawInputEOS) {
                // Both dequeue calls wait up to 2000 microseconds, so each pass neither blocks
                // long on input nor starves the output drain.
                val inIdx = codec.dequeueInputBuffer(2_000)
                if (inIdx >= 0) {
                    val inputBuf = codec.getInputBuffer(inIdx)
                    if (inputBuf != null) {
                        val sampleSize = extractor.readSampleData(inputBuf, 0)
                        // A negative sample size means no more samples. An empty input buffer
                        // flagged end-of-stream is queued once, after which no further input is
                        // fed.
                        if (sampleSize < 0) {
                            // No more samples: signal end of stream.
                            codec.queueInputBuffer(inIdx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            sawInputEOS = true
                        } else {
                            // Push feed data
                            codec.queueInputBuffer(inIdx, 0, sampleSize, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                // if inIdx < 0 then no input buffer is available → try again next loop
            }

            // ---------- drain decoded audio ----------
            var decode2 = codec.dequeueOutputBuffer(bufferInfo, 2_000)
            // Negative output indices, such as try-again or format-change signals, are ignored and
            // the loop keeps polling.
            when {
                decode2 >= 0 -> {
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        isEOS = true
                    }
                    val outBuf = codec.getOutputBuffer(decode2)
                    if (outBuf != null && bufferInfo.size > 0) {
                        outBuf.position(bufferInfo.offset)
                        outBuf.limit(bufferInfo.offset + bufferInfo.size)
                        outBuf.order(ByteOrder.nativeOrder())
                        // Output is read as 16-bit samples in native byte order; an odd trailing
                        // byte is skipped.
                        while (outBuf.remaining() >= 2) {
                            val s = outBuf.short
                            // Dividing by 32768 maps a sample into [-1, 1): -32768 gives -1.0 and
                            // 32767 gives about 0.99997.
                            val sample = s / 32768f

                            agg.apply {
                                // Bucket index is sampleCount divided by samplesPerBucket; when it
                                // passes the last bucket, the buckets are compacted below until it
                                // fits.
                                var idx = sampleCount / samplesPerBucket

                                // Hierarchical aggregation
                                while (idx >= bucketCount) {
                                    // Merge and downsample into first half
                                    val half = (bucketCount + 1) / 2
                                    // Adjacent pairs are merged into the first half. With 4
                                    // buckets, buckets 0 and 1 become bucket 0 and buckets 2 and 3
                                    // become bucket 1. With 5 buckets, bucket 4 moves alone to
                                    // bucket 2.
                                    for (i in 0 until half) {
                                        val i1 = i * 2
                                        val i2 = i1 + 1
                                        val canMerge = i2 < bucketCount

                                        sumSquares[i] = sumSquares[i1] + (if (canMerge) sumSquares[i2] else 0.0)
                                        peaks[i] = if (canMerge) maxOf(peaks[i1], peaks[i2]) else peaks[i1]
                                        counts[i] = counts[i1] + (if (canMerge) counts[i2] else 0L)
                                    }
                                    // Clear the rest
                                    for (i in half until bucketCount) {
                                        sumSquares[i] = 0.0
                                        peaks[i] = 0f
                                        counts[i] = 0L
                                    }

                                    // Doubling samplesPerBucket keeps the index calculation in
                                    // line with the merged buckets. Example: 4 buckets at 1 sample
                                    // each become 2 filled buckets at 2 samples each, so sample 4
                                    // lands in bucket 2.
                                    samplesPerBucket *= 2
                                    idx = sampleCount / samplesPerBucket
                                }

                                val newIdx = idx.toInt()
                                val value = sample.toDouble()
                                sumSquares[newIdx] = value * value + sumSquares[newIdx]
                                peaks[newIdx] = maxOf(peaks[newIdx], kotlin.math.abs(sample))
                                counts[newIdx] += 1
                                sampleCount++
                            }
                        }
                    }
                    // Every dequeued output buffer is released, including an empty one carrying
                    // end-of-stream, so the decoder can reuse it.
                    codec.releaseOutputBuffer(decode2, false)
                }
            }
        }
    }

}
