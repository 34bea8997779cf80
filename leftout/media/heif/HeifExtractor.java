/*
 * Walks the input's top-level ISO-style boxes (size, then type) until it finds the box type marked
 * "mpvd". It then announces one image track whose format carries a normalized "image/heic" mime
 * type and a MotionPhotoMetadata with that box's offsets, and parses the box payload with an inner
 * IsoMediaExtractor. Both input and output reach the inner extractor through StartOffsetWrapper
 * objects built with metaOffset, the payload position. The state field drives read(), which loops
 * until some state returns; seek and release change the same shared fields.
 */
package media.heif;

import app.mediametadata.MotionPhotoMetadata;
import app.support.NativeCrypto;
import app.util.MessageFormats;

import java.util.Objects;

import media.common.FormatBuilder;
import media.common.Metadata;
import media.common.MetadataEntry;
import media.common.ParserException;
import media.common.WatchdogVerdict;
import media.extractor.DefaultExtractorInput;
import media.extractor.ExtractorInput;
import media.extractor.ExtractorOutput;
import media.extractor.PositionHolder;
import media.extractor.StreamExtractor;
import media.extractor.TrackOutput;
import media.extractor.UnseekableSeekMap;
import media.iso.IsoMediaExtractor;
import media.offset.StartOffsetWrapper;
import media.parsers.ParserFactories;
import app.receiver.ByteBuffer2;

public final class HeifExtractor implements StreamExtractor {

    public final ByteBuffer2 scratch = new ByteBuffer2(16);

    public ExtractorOutput output;
    /**
     * 0 reads a box header, 1 skips a payload, 2 starts the inner extractor, 3 forwards reads, 4
     * is finished; any other value makes read throw.
     */
    public int state = 0;

    public long boxSize;
    public int boxType;
    /**
     * Header bytes already consumed for the current box, 8 or 16; 0 means the next header is still
     * unread.
     */
    public int headerSize;

    public long metaOffset = -1;
    public IsoMediaExtractor sampleExtractor;
    public StartOffsetWrapper inputReader;
    public ExtractorInput input;

    @Override
    public final boolean sniff(ExtractorInput input) {
        DefaultExtractorInput fileInput = (DefaultExtractorInput) input;
        return NativeCrypto.sniff(fileInput, true);
    }

    @Override
    public final void init(ExtractorOutput output) {
        this.output = output;
    }

    @Override
    public final void seek(long position, long timeUs) {
        // Seeking to 0 restarts the scan and drops the inner extractor, so state 2 builds a fresh
        // one; other positions reach the inner extractor only in state 3.
        if (position == 0) {
            state = 0;
            headerSize = 0;
            metaOffset = -1;
            if (sampleExtractor != null) {
                sampleExtractor = null;
            }
        } else if (state == 3) {
            sampleExtractor.getClass();
            sampleExtractor.seek(position, timeUs);
        }
    }

    @Override
    public final int read(ExtractorInput input, PositionHolder positionHolder) throws ParserException {
        while (true) {
            switch (state) {
                case 0:
                    if (headerSize == 0) {
                        // End of input at a box boundary means the box was never found: tracks end
                        // with an unseekable map, and every later read returns -1 until seek(0).
                        if (!input.tryReadFully(scratch.data, 0, 8, true)) {
                            output.getClass();
                            output.endTracks();
                            output.seekMap(new UnseekableSeekMap(-9223372036854775807L));
                            state = 4;
                            return -1;
                        }
                        headerSize = 8;
                        scratch.setPosition(0);
                        boxSize = scratch.readUnsignedInt();
                        boxType = scratch.readInt();
                    }
                    // A size of 1 announces a 64-bit size in bytes 8 to 15; readInt already left
                    // the scratch position at 8, and headerSize becomes 16.
                    if (boxSize == 1) {
                        input.readFully(scratch.data, 8, 8);
                        headerSize += 8;
                        boxSize = scratch.readUnsignedLongToLong();
                    }

                    if (boxType == 1836086884) { // "mpvd"
                        // The payload is left unread: metaOffset is where it starts and metaOffset
                        // - headerSize where the box starts, e.g. an 8-byte header ending at 108
                        // gives 100, and boxSize 500 gives a payload size of 492.
                        metaOffset = input.getPosition();
                        long boxDataSize = metaOffset - headerSize;
                        MotionPhotoMetadata motionPhotoMetadata =
                                new MotionPhotoMetadata(
                                        0L,
                                        boxDataSize,
                                        -9223372036854775807L,
                                        metaOffset,
                                        boxSize - headerSize);
                        output.getClass();
                        TrackOutput track =
                                output.track(1024, 4);
                        FormatBuilder format =
                                new FormatBuilder();
                        format.mimeType = WatchdogVerdict.normalize("image/heic");
                        format.metadata = new Metadata(new MetadataEntry[]{motionPhotoMetadata});
                        MessageFormats.applyFormat(format, track);
                        state = 2;
                        continue;
                    }
                    state = 1;
                    break;
                case 1:
                    // Skips only the payload, e.g. boxSize 24 with headerSize 8 skips 16 bytes,
                    // then the next header is read.
                    input.skipFully((int) (boxSize - headerSize));
                    headerSize = 0;
                    state = 0;
                    break;
                case 2:
                    if (sampleExtractor == null) {
                        sampleExtractor =
                                new IsoMediaExtractor(
                                        ParserFactories.DEFAULT,
                                        8);
                    }
                    inputReader = new StartOffsetWrapper(input, metaOffset);
                    // A payload that does not sniff as ISO media ends the output the same way as
                    // end of input.
                    if (sampleExtractor.sniff(inputReader)) {
                        sampleExtractor.init(new StartOffsetWrapper(metaOffset, Objects.requireNonNull(output), 7));
                        state = 3;
                    } else {
                        output.getClass();
                        output.endTracks();
                        output.seekMap(new UnseekableSeekMap(-9223372036854775807L));
                        state = 4;
                        return -1;
                    }
                    break;
                case 3:
                    // The offset view is rebuilt whenever the caller passes a different input
                    // object; this.input starts null, so the first pass through this state
                    // rebuilds it.
                    if (inputReader == null || input != this.input) {
                        this.input = input;
                        this.inputReader = new StartOffsetWrapper(input, metaOffset);
                    }
                    sampleExtractor.getClass();
                    int result = sampleExtractor.read(inputReader, positionHolder);
                    // A result of 1 leaves a position relative to the payload; adding metaOffset
                    // turns it into a position in the whole input.
                    if (result == 1) {
                        positionHolder.position += metaOffset;
                    }
                    return result;
                case 4:
                    return -1;
                default:
                    throw new IllegalStateException();
            }
        }
    }

    @Override
    public final void release() {
        if (sampleExtractor != null) {
            sampleExtractor.getClass();
            sampleExtractor = null;
        }
    }
}
