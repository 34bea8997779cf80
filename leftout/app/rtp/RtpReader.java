/*
 * Declares the calls an RTP payload reader supports: track setup, per-packet consumption (which
 * may throw N_2) and timing resets.
 */
package app.rtp;

import L2.N_2;

import O2.y_2;

import r3.p_2;

public interface RtpReader {
    void consumePacket(y_2 data, long timestamp, int sequenceNumber, boolean rtpMarker) throws N_2;

    void createTrackOutput(p_2 extractorOutput, int trackId);

    void seek(long startTimeUs, long timeOffsetUs);

    void setStartTimeUs(long startTimeUs);
}
