/*
 * Recognises two image container formats and hands the real reading to a B_2 delegate. The kind
 * chosen at construction sets the format: 1 builds an AVIF delegate and any other value a WebP
 * delegate, and each gets its own four-byte y_2 buffer. The a, b and d calls forward straight to
 * that delegate for every kind, so only e, the sniff check, differs by format. e reads two
 * four-byte values from the input into the shared buffer and compares each against a fixed
 * constant.
 */
package belmeria;

import O2.y_2;

import r3.B_2;
import r3.k_2;
import r3.n;
import r3.o_2;
import r3.p_2;
import r3.r_2;

public final class ImageTypeSniffer implements n {
    /**
     * Read by both the constructor and e. Use 0 for WebP and 1 for AVIF so the delegate and the
     * check agree.
     */
    public final int kind;
    /**
     * Reused by every e call, so each check overwrites the bytes the previous one read.
     */
    public final y_2 buffer;
    public final B_2 delegate;

    public ImageTypeSniffer(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.buffer = new y_2(4);
                this.delegate = new B_2(-1, -1, "image/avif");
                break;
            default:
                this.buffer = new y_2(4);
                this.delegate = new B_2(-1, -1, "image/webp");
                break;
        }
    }

    private final void clearBuffer() {
    }

    private final void resetState() {
    }

    @Override
    public final void a(long position, long timeUs) {
        switch (this.kind) {
            case 0:
                this.delegate.a(position, timeUs);
                return;
            default:
                this.delegate.a(position, timeUs);
                return;
        }
    }

    @Override
    public final int b(o_2 input, r_2 seekPosition) {
        switch (this.kind) {
            case 0:
                return this.delegate.b(input, seekPosition);
            default:
                return this.delegate.b(input, seekPosition);
        }
    }

    @Override
    public final void d(p_2 output) {
        switch (this.kind) {
            case 0:
                this.delegate.d(output);
                return;
            default:
                this.delegate.d(output);
                return;
        }
    }

    @Override
    public final void release() {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public final boolean e(o_2 input) {
        switch (this.kind) {
            case 0: {
                // "RIFF" header followed by the "WEBP" form type
                k_2 defaultExtractorInput = (k_2) input;
                y_2 header = this.buffer;
                // Each read follows the same steps: call J(4), fill the backing array a through q
                // at offset 0, then compare B() against a constant.
                header.J(4);
                byte[] data = header.a;
                boolean matches = true;
                defaultExtractorInput.q(data, 0, 4, false);
                // A mismatch on the first value returns false without the second read.
                if (header.B() != 1380533830L) {
                    matches = false;
                } else {
                    // This runs only after the first value matched. a(4, false) is called on the
                    // input before the second read, and a mismatch there also gives false.
                    defaultExtractorInput.a(4, false);
                    header.J(4);
                    defaultExtractorInput.q(header.a, 0, 4, false);
                    if (header.B() != 1464156752L) {
                        matches = false;
                    }
                }
                return matches;
            }
            default: {
                // "ftyp" box with the "avif" brand
                boolean matches = true;
                ((k_2) input).a(4, false);
                y_2 header = this.buffer;
                header.J(4);
                k_2 defaultExtractorInput = (k_2) input;
                defaultExtractorInput.q(header.a, 0, 4, false);
                if (header.B() != 1718909296) {
                    matches = false;
                } else {
                    header.J(4);
                    defaultExtractorInput.q(header.a, 0, 4, false);
                    if (header.B() != 1635150182) {
                        matches = false;
                    }
                }
                return matches;
            }
        }
    }
}
