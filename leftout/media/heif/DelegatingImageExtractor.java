/*
 * Picks one of two extractors from bit 0 of the constructor flags and forwards seek, read, init
 * and release to it unchanged. With the bit set, the delegate is a SingleSampleExtractor
 * configured for "image/heif"; otherwise it is a HeifExtractor.
 */
package media.heif;

import java.io.EOFException;
import java.io.IOException;

import app.support.NativeCrypto;

import media.extractor.DefaultExtractorInput;
import media.extractor.ExtractorInput;
import media.extractor.ExtractorOutput;
import media.extractor.PositionHolder;
import media.extractor.SingleSampleExtractor;
import media.extractor.StreamExtractor;

public final class DelegatingImageExtractor implements StreamExtractor {

    public final boolean useHeif;
    public final StreamExtractor delegate;

    public DelegatingImageExtractor(int flags) {
        useHeif = (flags & 1) != 0;
        if (useHeif) {
            delegate = new SingleSampleExtractor(-1, -1, "image/heif");
        } else {
            delegate = new HeifExtractor();
        }
    }

    @Override
    public final void seek(long position, long timeUs) {
        delegate.seek(position, timeUs);
    }

    @Override
    public final int read(ExtractorInput input, PositionHolder positionHolder) throws IOException {
        return delegate.read(input, positionHolder);
    }

    @Override
    public final void init(ExtractorOutput output) {
        delegate.init(output);
    }

    @Override
    public final boolean sniff(ExtractorInput input) throws EOFException {
        // With the bit set, sniffing skips the delegate and calls NativeCrypto.sniff with false,
        // where HeifExtractor passes true; the input must be a DefaultExtractorInput or the cast
        // throws.
        if (useHeif) {
            return NativeCrypto.sniff((DefaultExtractorInput) input, false);
        }
        return delegate.sniff(input);
    }

    @Override
    public final void release() {
        delegate.release();
    }
}
