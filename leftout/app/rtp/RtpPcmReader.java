/*
 * Turns each RTP packet into one sample on a single track. createTrackOutput must run before
 * consumePacket, which writes the whole payload and stamps it with a time computed by h_2.Z. That
 * time is built from the time offset, the packet timestamp, the start time and a payload format
 * value. seek and setStartTimeUs replace the stored values that this computation reads.
 */
package app.rtp;

import M2.h_2;

import O2.a_2;
import O2.y_2;

import f3.i_2;
import f3.k_2;

import r3.H_2;
import r3.p_2;

public final class RtpPcmReader implements RtpReader {
    public final k_2 payloadFormat;
    public long startTimeUs;
    public H_2 trackOutput;
    public long timeOffsetUs = 0;
    public int lastSequenceNumber = -1;

    public RtpPcmReader(k_2 rtpPayloadFormat) {
        this.payloadFormat = rtpPayloadFormat;
        // Starts at Long.MIN_VALUE + 1 until seek or setStartTimeUs stores a real start time.
        this.startTimeUs = -9223372036854775807L;
    }

    @Override
    public void seek(long startTimeUs, long timeOffsetUs) {
        this.startTimeUs = startTimeUs;
        this.timeOffsetUs = timeOffsetUs;
    }

    @Override
    public void createTrackOutput(p_2 extractorOutput, int trackId) {
        H_2 track = extractorOutput.H(trackId, 1);
        this.trackOutput = track;
        track.g(this.payloadFormat.c);
    }

    @Override
    public void setStartTimeUs(long startTimeUs) {
        this.startTimeUs = startTimeUs;
    }

    @Override
    public void consumePacket(y_2 data, long timestamp, int sequenceNumber, boolean rtpMarker) {
        // Serves as a null check: it throws NullPointerException if createTrackOutput has not run
        // yet.
        this.trackOutput.getClass();
        int previousSequenceNumber = this.lastSequenceNumber;
        // A value of -1 means no packet has been seen, so the first packet skips the sequence
        // check.
        if (previousSequenceNumber != -1) {
            int expectedSequenceNumber = i_2.a(previousSequenceNumber);
            if (sequenceNumber != expectedSequenceNumber) {
                // A gap is only logged; the packet is still written below.
                a_2.M("RtpPcmReader", "Received RTP packet with unexpected sequence number. Expected: " + expectedSequenceNumber + "; received: " + sequenceNumber + ".");
            }
        }
        long sampleTimeUs = h_2.Z(this.timeOffsetUs, timestamp, this.startTimeUs, this.payloadFormat.b);
        int size = data.a();
        this.trackOutput.f(size, data);
        this.trackOutput.e(sampleTimeUs, 1, size, 0, null);
        // Stored after writing so the next packet is checked against this one.
        this.lastSequenceNumber = sequenceNumber;
    }
}
