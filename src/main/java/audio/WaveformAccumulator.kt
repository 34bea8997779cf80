package audio

/**
 * Running state of one waveform extraction (Helpers.extractWaveform): bucketCount buckets of
 * squared-sample sums, peaks and sample counts. Each bucket covers samplesPerBucket decoded
 * samples; when the audio outlasts the buckets, the extractor merges them pairwise and doubles
 * samplesPerBucket. sampleCount is the number of samples added so far.
 */
class WaveformAccumulator(@JvmField val bucketCount: Int, @JvmField var samplesPerBucket: Long) {
    @JvmField var sampleCount: Long = 0L
    @JvmField val sumSquares = DoubleArray(bucketCount)
    @JvmField val peaks = FloatArray(bucketCount)
    @JvmField val counts = LongArray(bucketCount)
}
