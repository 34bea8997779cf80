package app.audio3;

// sample rate, channel count and location of the PCM data inside a WAV file
public final class WavFormat {
    public final int sampleRate;

    public final int channelCount;

    /**
     * dataOffset is the file position of the first PCM byte; dataSize is clamped to the bytes
     * actually present.
     */
    public final long dataOffset;

    public final long dataSize;

    public WavFormat(int sampleRate, int channelCount, long dataOffset, long dataSize) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.dataOffset = dataOffset;
        this.dataSize = dataSize;
    }
}
