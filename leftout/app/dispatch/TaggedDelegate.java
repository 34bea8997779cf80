package app.dispatch;

import android.graphics.Region;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Handler;
import android.util.SparseArray;

import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk;
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk;
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk;
import androidx.camera.camera2.internal.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk;
import androidx.media.AudioAttributesImpl;
import androidx.media.AudioAttributesImplApi21;

import app.bridge.PlatformBridge;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;

// Kinds and methods of app.dispatch.TaggedDelegate that copy library code (CameraX camera2 compat and quirks, media3
// MatroskaExtractor, androidx.media AudioAttributesCompat, Compose, Coil); nothing in the project constructs them.

/**
 * kind selects what delegate holds. Every method casts delegate without checking kind, so calling
 * a method meant for another kind throws ClassCastException.
 */
public class TaggedDelegate implements R.c_2, TunnelFactory {
    public final Object delegate;

    public final int kind;

    public TaggedDelegate(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    public static TaggedDelegate dynamicRangesFrom(B.o_2 characteristicsCompat) {
        TaggedDelegate ranges = null;
        if (Build.VERSION.SDK_INT >= 33) {
            Object profiles = characteristicsCompat.a(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES);
            if (profiles != null) {
                int sdk = Build.VERSION.SDK_INT;
                // This check cannot fail, since the enclosing branch already requires API 33.
                bb.b_2.m("DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher.", sdk >= 33);
                ranges = new TaggedDelegate(new C.c_2((DynamicRangeProfiles) profiles), 6);
            }
        }
        // The fallback is used below API 33 or when the characteristic is absent.
        return ranges != null ? ranges : C.d_2.a;
    }

    private final void ignoreError(Throwable failure) {
    }

    /**
     * Kinds 9, 14, 15 and 27 get their own delegate, and any other kind gets
     * K0.y_2.q(Boolean.FALSE).
     */
    public TaggedDelegate(int kind) {
        this.kind = kind;
        switch (kind) {
            case 9:
                this.delegate = new Region();
                return;
            case 14:
                this.delegate = (SmallDisplaySizeQuirk) D.b_2.a.m(SmallDisplaySizeQuirk.class);
                return;
            case 15:
                this.delegate = (ExtraSupportedSurfaceCombinationsQuirk) D.b_2.a.m(ExtraSupportedSurfaceCombinationsQuirk.class);
                return;
            case 27:
                this.delegate = new AudioAttributes.Builder();
                return;
            default:
                this.delegate = K0.y_2.q(Boolean.FALSE);
                return;
        }
    }

    /**
     * Any kind other than 18 gets the CaptureSessionOnClosedNotCalledQuirk lookup.
     */
    public TaggedDelegate(N.D0_2 quirks, int kind) {
        this.kind = kind;
        switch (kind) {
            case 18:
                this.delegate = (TorchFlashRequiredFor3aUpdateQuirk) quirks.m(TorchFlashRequiredFor3aUpdateQuirk.class);
                return;
            default:
                this.delegate = (CaptureSessionOnClosedNotCalledQuirk) quirks.m(CaptureSessionOnClosedNotCalledQuirk.class);
                return;
        }
    }

    public TaggedDelegate(CameraCaptureSession cameraCaptureSession, Handler handler) {
        this.kind = 2;
        // The handler is used only below API 28.
        if (Build.VERSION.SDK_INT >= 28) {
            this.delegate = new B.j_2(cameraCaptureSession, null);
        } else {
            this.delegate = new PlatformBridge(cameraCaptureSession, new B.k_2(handler));
        }
    }

    public TaggedDelegate(CameraDevice cameraDevice, Handler handler) {
        this.kind = 4;
        if (Build.VERSION.SDK_INT >= 28) {
            // Only this path checks cameraDevice for null.
            this.delegate = new B.r_2(Objects.requireNonNull(cameraDevice), null);
        } else {
            this.delegate = new B.q_2(cameraDevice, new B.s_2(handler));
        }
    }

    @Override
    public void b(Object result) {
        // Success callback. Kinds 0, 1, 22 and 23 ignore the result, and every other kind runs
        // delegate, which must then be an X.i_2.
        switch (this.kind) {
            case 0:
                return;
            case 1:
                return;
            case 22:
                return;
            case 23:
                return;
            default:
                ((X.i_2) this.delegate).run();
                return;
        }
    }

    /**
     * getClass() only forces the cast, so this throws if delegate is null or of another type.
     */
    public void releaseResources() {
        ((K0.u_2) this.delegate).getClass();
    }

    public void noOp() {
    }

    public TaggedDelegate setUsage2(int usage) {
        // Usage 16 is rewritten as 12 before reaching the builder, and other values pass
        // unchanged.
        if (usage == 16) {
            usage = 12;
        }
        ((AudioAttributes.Builder) this.delegate).setUsage(usage);
        return this;
    }

    public TaggedDelegate setUsageValue(int usage) {
        return setUsage2(usage);
    }

    public void startElement(long position, int id, long size) throws L2.N_2 {
        J3.f_2 extractor = (J3.f_2) this.delegate;
        extractor.j0.getClass();
        if (id != 160) {
            if (id == 174) {
                J3.e_2 track = new J3.e_2();
                track.n = -1;
                track.o = -1;
                track.p = -1;
                track.q = -1;
                track.r = -1;
                track.s = 0;
                track.t = -1;
                track.u = 0.0f;
                track.v = 0.0f;
                track.w = 0.0f;
                track.x = null;
                track.y = -1;
                track.z = false;
                track.A = -1;
                track.B = -1;
                track.C = -1;
                track.D = 1000;
                track.E = 200;
                track.F = -1.0f;
                track.G = -1.0f;
                track.H = -1.0f;
                track.I = -1.0f;
                track.J = -1.0f;
                track.K = -1.0f;
                track.L = -1.0f;
                track.M = -1.0f;
                track.N = -1.0f;
                track.O = -1.0f;
                track.Q = 1;
                track.R = -1;
                track.S = 8000;
                track.T = 0;
                track.U = 0;
                track.W = false;
                track.Y = true;
                track.Z = "eng";
                // A fresh track per entry keeps fields from carrying over from the previous one.
                extractor.y = track;
                // a copies w, which id 17026 sets, so the doc type must be seen before a track
                // entry for this to apply.
                track.a = extractor.w;
                return;
            } else if (id != 183) {
                if (id == 187) {
                    if (!extractor.z) {
                        extractor.f(id);
                        // Same sentinel that parseBlock puts in Q.
                        extractor.E_3 = -9223372036854775807L;
                        return;
                    }
                    return;
                } else if (id == 19899) {
                    // Clears the values ids 21419 and 21420 set, so nothing carries over from the
                    // previous one.
                    extractor.A = -1;
                    extractor.B = -1;
                    return;
                } else if (id == 20533) {
                    extractor.g(id);
                    extractor.y.i = true;
                    return;
                } else if (id == 21968) {
                    extractor.g(id);
                    extractor.y.z = true;
                    return;
                } else if (id == 408125543) {
                    long segmentStart = extractor.s;
                    // The first Segment position is recorded. Meeting that same position again is
                    // allowed, but any other position throws.
                    if (segmentStart == -1 || segmentStart == position) {
                        extractor.s = position;
                        extractor.r = size;
                        return;
                    }
                    throw L2.N_2.a(null, "Multiple Segment elements not supported");
                } else if (id == 475249515) {
                    if (!extractor.z) {
                        extractor.D = true;
                        return;
                    }
                    return;
                } else if (id == 524531317 && !extractor.z) {
                    // The first time this id is met with z false, the seek map from v is emitted
                    // and z is set, unless d is set and K is known. From then on, every element
                    // guarded by !z is ignored. Otherwise J is set and z stays false.
                    if (!extractor.d || extractor.K == -1) {
                        extractor.j0.K(new r3.s_2(extractor.v));
                        extractor.z = true;
                    } else {
                        extractor.J = true;
                    }
                    return;
                } else {
                    return;
                }
            } else {
                if (!extractor.z) {
                    extractor.f(183);
                    // F, G and H go back to -1 so that ids 240 and 241 start again with
                    // first-value-only for this point.
                    extractor.F = -1;
                    extractor.G = -1;
                    extractor.H = -1;
                }
                return;
            }
        }
        // Y and Z come from ids 251 and 30114 and are reset at each id 160.
        extractor.Y = false;
        extractor.Z = 0;
    }

    @Override
    public void f(Throwable failure) {
        try {
            switch (this.kind) {
                case 0:
                    synchronized (((D0_2) this.delegate).a) {
                        ((D0_2) this.delegate).d.p();
                        int state = J_2.j(((D0_2) this.delegate).j);
                        // d.p() always runs. The session is closed through e() only in states 4 to
                        // 6, and a cancellation does not count as a failure.
                        if ((state == 4 || state == 5 || state == 6) && !(failure instanceof CancellationException)) {
                            P.p_2.c0("CaptureSession", "Opening session with fail ".concat(J_2.l(((D0_2) this.delegate).j)), failure);
                            ((D0_2) this.delegate).e();
                        }
                    }
                    return;
                case 1: {
                    n1_2 session = (n1_2) this.delegate;
                    synchronized (session.a) {
                        List pending = session.k;
                        if (pending != null) {
                            for (N.c0_2 future : (List<N.c0_2>) pending) {
                                future.b();
                            }
                            // Cleared so a repeated callback does not touch the futures again.
                            session.k = null;
                        }
                    }
                    session.u.y();
                    c1_2 repository = session.b;
                    repository.f(session);
                    // This takes repository.c rather than session.a, which is already released
                    // here.
                    synchronized (repository.c) {
                        ((LinkedHashSet) repository.f).remove(session);
                    }
                    return;
                }
                case 22:
                    ((H.j0_2) this.delegate).close();
                    return;
                case 23:
                    ((H.Z_2) this.delegate).close();
                    return;
                default:
                    return;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public void onSessionChanged() {
        H.c0_2 session = (H.c0_2) this.delegate;
        synchronized (session.r) {
            // getAndSet(null) consumes the pending value so it is acted on once, and L() runs only
            // when that value differs from I().
            Integer pending = (Integer) session.r.getAndSet(null);
            if (pending != null) {
                if (pending.intValue() != session.I()) {
                    session.L();
                }
                return;
            }
        }
    }

    public void parseBlock(int id, int size, r3.o_2 input) throws L2.N_2 {
        J3.f_2 extractor = (J3.f_2) this.delegate;
        J3.g_2 varintReader = extractor.b;
        SparseArray tracks = extractor.c;
        O2.y_2 idScratch = extractor.k;
        O2.y_2 scratch = extractor.i;
        if (id == 161 || id == 163) {
            // O_2 tracks progress through a block: 0 reads the track number, 1 the header and lace
            // sizes, 2 the samples. Each step is guarded by the state, so a call that re-enters
            // mid-block skips the steps already done.
            if (extractor.O_2 == 0) {
                extractor.U = (int) varintReader.b(input, false, true, 8);
                extractor.V = varintReader.c;
                extractor.Q = -9223372036854775807L;
                extractor.O_2 = 1;
                scratch.J(0);
            }
            J3.e_2 track = (J3.e_2) tracks.get(extractor.U);
            // A block for a track missing from tracks is skipped whole, and the state returns to 0
            // for the next block.
            if (track == null) {
                input.F(size - extractor.V);
                extractor.O_2 = 0;
                return;
            }
            track.a0.getClass();
            if (extractor.O_2 == 1) {
                extractor.k(input, 3);
                // Bits 1-2 of the flags byte select the lacing, so flags 0x06 give lacing 3.
                int lacing = (scratch.a[2] & 6) >> 1;
                if (lacing == 0) {
                    extractor.S = 1;
                    int[] sizes = extractor.T;
                    if (sizes == null) {
                        sizes = new int[1];
                    } else if (sizes.length < 1) {
                        sizes = new int[Math.max(sizes.length * 2, 1)];
                    }
                    extractor.T = sizes;
                    // One sample fills the block minus the varint and the 3 header bytes. For
                    // example, size 100 with V 1 gives 96.
                    sizes[0] = size - extractor.V - 3;
                } else {
                    extractor.k(input, 4);
                    // The count is stored minus one, so 0 means one sample and 255 means 256.
                    int sampleCount = (scratch.a[3] & 0xff) + 1;
                    extractor.S = sampleCount;
                    int[] sizes = extractor.T;
                    if (sizes == null) {
                        sizes = new int[sampleCount];
                    } else if (sizes.length < sampleCount) {
                        // T is reused across blocks and only grows, at least doubling each time.
                        // It can be longer than S, and only the first S entries are valid.
                        sizes = new int[Math.max(sizes.length * 2, sampleCount)];
                    }
                    extractor.T = sizes;
                    if (lacing == 2) {
                        // Fixed-size lacing: all samples share the remaining bytes equally.
                        int remaining = size - extractor.V - 4;
                        int count = extractor.S;
                        // Integer division, so 90 bytes over 4 samples gives 22 each.
                        Arrays.fill(sizes, 0, count, remaining / count);
                    } else if (lacing == 1) {
                        // Xiph lacing: each size is a run of 255 bytes ended by a smaller byte.
                        int sampleIndex = 0;
                        int totalSize = 0;
                        int offset = 4;
                        int lastIndex;
                        while (true) {
                            lastIndex = extractor.S - 1;
                            if (sampleIndex >= lastIndex) {
                                break;
                            }
                            extractor.T[sampleIndex] = 0;
                            while (true) {
                                int nextOffset = offset + 1;
                                extractor.k(input, nextOffset);
                                // Every 255 byte continues the same size and the first smaller
                                // byte ends it, so the bytes 255, 255, 10 give 520.
                                int sizeByte = scratch.a[offset] & 0xff;
                                int sampleSize = extractor.T[sampleIndex] += sizeByte;
                                if (sizeByte != 255) {
                                    totalSize += sampleSize;
                                    sampleIndex++;
                                    offset = nextOffset;
                                    break;
                                }
                                offset = nextOffset;
                            }
                        }
                        // The last sample takes whatever is left after the track-number varint (V
                        // bytes), the header and lace bytes (offset) and the earlier samples. For
                        // example, size 200, V 1, offset 6 and earlier samples totalling 120 give
                        // 73.
                        extractor.T[lastIndex] = size - extractor.V - offset - totalSize;
                    } else if (lacing == 3) {
                        // EBML lacing: the first size is a varint, the others are signed differences.
                        int sampleIndex = 0;
                        int totalSize = 0;
                        int offset = 4;
                        int lastIndex;
                        while (true) {
                            lastIndex = extractor.S - 1;
                            if (sampleIndex >= lastIndex) {
                                break;
                            }
                            extractor.T[sampleIndex] = 0;
                            int readPosition = offset + 1;
                            extractor.k(input, readPosition);
                            // A zero leading byte has no marker bit, so the varint's length cannot
                            // be known.
                            if (scratch.a[offset] == 0) {
                                throw L2.N_2.a(null, "No valid varint length mask found");
                            }
                            int lengthIndex = 0;
                            long value;
                            int endOffset;
                            while (true) {
                                if (lengthIndex >= 8) {
                                    value = 0L;
                                    endOffset = readPosition;
                                    break;
                                }
                                // The first set bit of the leading byte gives the varint length:
                                // the top bit means 1 byte, the next bit 2 bytes, and so on up to
                                // 8.
                                int lengthMask = 1 << 7 - lengthIndex;
                                if ((scratch.a[offset] & lengthMask) == 0) {
                                    lengthIndex++;
                                    continue;
                                }
                                endOffset = readPosition + lengthIndex;
                                extractor.k(input, endOffset);
                                // The length-marker bit is cleared, then the following bytes are
                                // appended big-endian.
                                value = scratch.a[offset] & 0xff & ~lengthMask;
                                for (; readPosition < endOffset; readPosition++) {
                                    value = value << 8 | scratch.a[readPosition] & 0xff;
                                }
                                if (sampleIndex > 0) {
                                    // Later EBML lace sizes are signed. An n-byte raw varint is
                                    // lowered by 2^(7n-1)-1, so a 1-byte value is lowered by 63
                                    // and raw 60 means -3. The result is then added to the
                                    // previous sample's size.
                                    value -= (1L << lengthIndex * 7 + 6) - 1L;
                                }
                                break;
                            }
                            // The difference can push a size outside int range, so this is checked
                            // before the cast.
                            if (value < -2147483648L || value > 2147483647L) {
                                throw L2.N_2.a(null, "EBML lacing sample size out of range.");
                            }
                            int sampleSize = (int) value;
                            int[] sampleSizes = extractor.T;
                            if (sampleIndex != 0) {
                                sampleSize += sampleSizes[sampleIndex - 1];
                            }
                            sampleSizes[sampleIndex] = sampleSize;
                            totalSize += sampleSize;
                            sampleIndex++;
                            offset = endOffset;
                        }
                        extractor.T[lastIndex] = size - extractor.V - offset - totalSize;
                    } else {
                        throw L2.N_2.a(null, "Unexpected lacing value: " + lacing);
                    }
                }
                byte[] header = scratch.a;
                // header[0] is a signed byte, so the timecode is a signed 16-bit big-endian offset
                // from the cluster time M. The bytes 0xFF 0xFE give -2.
                int timecode = header[1] & 0xff | header[0] << 8;
                long clusterTimecode = extractor.M;
                extractor.P = extractor.m(timecode) + clusterTimecode;
                // W is 1 when track.e is 1, or for id 163 when flag bit 0x80 is set. For id 161
                // only track.e decides.
                extractor.W = track.e != 1 && (id != 163 || (scratch.a[2] & 0x80) != 128) ? 0 : 1;
                extractor.O_2 = 2;
                extractor.R = 0;
            }
            if (id == 163) {
                while (true) {
                    int sampleIndex = extractor.R;
                    if (sampleIndex >= extractor.S) {
                        break;
                    }
                    int sampleSize = extractor.n(input, track, extractor.T[sampleIndex], false);
                    long blockTime = extractor.P;
                    // Each sample is placed R * track.f / 1000 after the block time. For example,
                    // f 20000 and R 2 add 40.
                    extractor.h(track, extractor.R * track.f / 1000 + blockTime, extractor.W, sampleSize, 0);
                    extractor.R++;
                }
                extractor.O_2 = 0;
                return;
            }
            // For id 161 the samples are only read, and their sizes are replaced by what n
            // returns. O_2 stays 2 so a following id 165 still applies to this block.
            while (true) {
                int sampleIndex = extractor.R;
                if (sampleIndex >= extractor.S) {
                    return;
                }
                int[] sampleSizes = extractor.T;
                sampleSizes[sampleIndex] = extractor.n(input, track, sampleSizes[sampleIndex], true);
                extractor.R++;
            }
        } else if (id == 165) {
            // Id 165 data is kept only while a block is in state 2, X (from id 238) is 4 and the
            // codec is "V_VP9". Otherwise it is skipped.
            if (extractor.O_2 == 2) {
                J3.e_2 track = (J3.e_2) tracks.get(extractor.U);
                O2.y_2 supplementalData = extractor.p;
                if (extractor.X == 4 && "V_VP9".equals(track.c)) {
                    supplementalData.J(size);
                    input.readFully(supplementalData.a, 0, size);
                    return;
                }
                input.F(size);
            }
        } else if (id == 16877) {
            extractor.g(id);
            J3.e_2 track = extractor.y;
            int codecId = track.h;
            if (codecId == 1685485123 || codecId == 1685480259) {
                track.P = new byte[size];
                input.readFully(track.P, 0, size);
                return;
            }
            input.F(size);
        } else if (id == 16981) {
            extractor.g(id);
            extractor.y.j = new byte[size];
            input.readFully(extractor.y.j, 0, size);
        } else if (id == 18402) {
            byte[] keyId = new byte[size];
            input.readFully(keyId, 0, size);
            extractor.g(id);
            extractor.y.k = new r3.G_2(1, 0, 0, keyId);
        } else if (id == 21419) {
            Arrays.fill(idScratch.a, (byte) 0);
            // Up to 4 bytes are read right-aligned into a zeroed 4-byte buffer, so a short value
            // lands in the low-order bytes. This needs size to be at most 4.
            input.readFully(idScratch.a, 4 - size, size);
            idScratch.M(0);
            extractor.A = (int) idScratch.B();
        } else if (id == 25506) {
            extractor.g(id);
            extractor.y.l = new byte[size];
            input.readFully(extractor.y.l, 0, size);
        } else if (id == 30322) {
            extractor.g(id);
            extractor.y.x = new byte[size];
            input.readFully(extractor.y.x, 0, size);
        } else {
            throw L2.N_2.a(null, "Unexpected id: " + id);
        }
    }

    /**
     * The (int) casts keep only the low 32 bits of values beyond int range.
     */
    public void parseUnsignedElement(int id, long value) throws L2.N_2 {
        J3.f_2 extractor = (J3.f_2) this.delegate;
        switch (id) {
            case 131:
                extractor.g(id);
                // Values not listed map to -1.
                switch ((int) value) {
                    case 1:
                        extractor.y.e = 2;
                        return;
                    case 2:
                        extractor.y.e = 1;
                        return;
                    case 17:
                        extractor.y.e = 3;
                        return;
                    case 33:
                        extractor.y.e = 5;
                        return;
                    default:
                        extractor.y.e = -1;
                        return;
                }
            case 136:
                extractor.g(id);
                extractor.y.Y = value == 1;
                return;
            case 155:
                extractor.Q = extractor.m(value);
                return;
            case 159:
                extractor.g(id);
                extractor.y.Q = (int) value;
                return;
            case 176:
                extractor.g(id);
                extractor.y.n = (int) value;
                return;
            case 179:
                if (!extractor.z) {
                    extractor.f(id);
                    extractor.E_3 = extractor.m(value);
                }
                return;
            case 186:
                extractor.g(id);
                extractor.y.o = (int) value;
                return;
            case 215:
                extractor.g(id);
                extractor.y.d = (int) value;
                return;
            case 231:
                extractor.M = extractor.m(value);
                return;
            case 238:
                extractor.X = (int) value;
                return;
            case 240:
                if (!extractor.z) {
                    extractor.f(id);
                    // Only the first value since the last id 183 reset is kept, and later ones are
                    // ignored. Id 247 has no such guard and is overwritten each time.
                    if (extractor.H == -1) {
                        extractor.H = value;
                    }
                }
                return;
            case 241:
                if (!extractor.z) {
                    extractor.f(id);
                    if (extractor.G == -1) {
                        extractor.G = value;
                    }
                }
                return;
            case 247:
                if (!extractor.z) {
                    extractor.f(id);
                    extractor.F = (int) value;
                }
                return;
            case 251:
                extractor.Y = true;
                return;
            case 16871:
                extractor.g(id);
                extractor.y.h = (int) value;
                return;
            // Each of these cases accepts only its listed value, and anything else aborts parsing.
            case 16980:
                if (value != 3) {
                    throw L2.N_2.a(null, "ContentCompAlgo " + value + " not supported");
                }
                return;
            case 17029:
                if (value < 1 || value > 2) {
                    throw L2.N_2.a(null, "DocTypeReadVersion " + value + " not supported");
                }
                return;
            case 17143:
                if (value != 1) {
                    throw L2.N_2.a(null, "EBMLReadVersion " + value + " not supported");
                }
                return;
            case 18401:
                if (value != 5) {
                    throw L2.N_2.a(null, "ContentEncAlgo " + value + " not supported");
                }
                return;
            case 18408:
                if (value != 1) {
                    throw L2.N_2.a(null, "AESSettingsCipherMode " + value + " not supported");
                }
                return;
            case 20529:
                if (value != 0) {
                    throw L2.N_2.a(null, "ContentEncodingOrder " + value + " not supported");
                }
                return;
            case 20530:
                if (value != 1) {
                    throw L2.N_2.a(null, "ContentEncodingScope " + value + " not supported");
                }
                return;
            case 21420:
                // Stored as an absolute position by adding the segment start s from startElement.
                // For example, value 500 with s 40 gives 540.
                extractor.B = value + extractor.s;
                return;
            case 21432:
                extractor.g(id);
                // Values not listed leave y unchanged here and in the other mappings below.
                switch ((int) value) {
                    case 0:
                        extractor.y.y = 0;
                        return;
                    case 1:
                        extractor.y.y = 2;
                        return;
                    case 3:
                        extractor.y.y = 1;
                        return;
                    case 15:
                        extractor.y.y = 3;
                        return;
                    default:
                        return;
                }
            case 21680:
                extractor.g(id);
                extractor.y.q = (int) value;
                return;
            case 21682:
                extractor.g(id);
                extractor.y.s = (int) value;
                return;
            case 21690:
                extractor.g(id);
                extractor.y.r = (int) value;
                return;
            case 21930:
                extractor.g(id);
                extractor.y.X = value == 1;
                return;
            case 21938: {
                extractor.g(id);
                J3.e_2 track = extractor.y;
                // Setting p also sets z, the same flag that id 21968 sets.
                track.z = true;
                track.p = (int) value;
                return;
            }
            case 21945:
                extractor.g(id);
                switch ((int) value) {
                    case 1:
                        extractor.y.C = 2;
                        return;
                    case 2:
                        extractor.y.C = 1;
                        return;
                    default:
                        return;
                }
            case 21946: {
                extractor.g(id);
                int colorTransfer = L2.i_2.j((int) value);
                if (colorTransfer != -1) {
                    extractor.y.B = colorTransfer;
                }
                return;
            }
            case 21947: {
                extractor.g(id);
                extractor.y.z = true;
                int colorSpace = L2.i_2.i((int) value);
                if (colorSpace != -1) {
                    extractor.y.A = colorSpace;
                }
                return;
            }
            case 21948:
                extractor.g(id);
                extractor.y.D = (int) value;
                return;
            case 21949:
                extractor.g(id);
                extractor.y.E = (int) value;
                return;
            case 21998:
                extractor.g(id);
                extractor.y.g = (int) value;
                return;
            case 22186:
                extractor.g(id);
                extractor.y.T = value;
                return;
            case 22203:
                extractor.g(id);
                extractor.y.U = value;
                return;
            case 25188:
                extractor.g(id);
                extractor.y.R = (int) value;
                return;
            case 30114:
                extractor.Z = value;
                return;
            case 30321:
                extractor.g(id);
                switch ((int) value) {
                    case 0:
                        extractor.y.t = 0;
                        return;
                    case 1:
                        extractor.y.t = 1;
                        return;
                    case 2:
                        extractor.y.t = 2;
                        return;
                    case 3:
                        extractor.y.t = 3;
                        return;
                    default:
                        return;
                }
            case 2352003:
                extractor.g(id);
                extractor.y.f = (int) value;
                return;
            case 2807729:
                extractor.t = value;
                return;
            default:
                return;
        }
    }

    public void parseStringElement(int id, String value) throws L2.N_2 {
        J3.f_2 extractor = (J3.f_2) this.delegate;
        if (id == 134) {
            extractor.g(id);
            extractor.y.c = value;
            return;
        }
        if (id == 17026) {
            // Only "webm" or "matroska" pass. w is true only for "webm" and is copied into each
            // new track.
            if (!"webm".equals(value) && !"matroska".equals(value)) {
                throw L2.N_2.a(null, "DocType " + value + " not supported");
            }
            extractor.w = value.equals("webm");
            return;
        }
        if (id == 21358) {
            extractor.g(id);
            extractor.y.b = value;
            return;
        }
        if (id == 2274716) {
            extractor.g(id);
            // Replaces the "eng" default from startElement. Ids not listed are ignored.
            extractor.y.Z = value;
        }
    }

    public void updateSelection(L1.t_2 text, long cursor, boolean rect, U_2 adjustment) {
        G0.Q_2 manager = (G0.Q_2) this.delegate;
        manager.n(G1.M_2.b(G0.Q_2.a(manager, text, cursor, rect, false, adjustment, false)) ? C0.Z_2.Cursor : C0.Z_2.Selection);
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables pass through
     * without wrapping. The method never returns, and its return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    public boolean shouldUseTorchMode() {
        boolean useTorch;
        TorchFlashRequiredFor3aUpdateQuirk quirk = (TorchFlashRequiredFor3aUpdateQuirk) this.delegate;
        // With no quirk the answer is false. With one, it is always true below API 28, and
        // otherwise true unless t_2.u(quirk.a, 5) returns 5.
        if (quirk != null) {
            useTorch = Build.VERSION.SDK_INT < 28 || t_2.u(quirk.a, 5) != 5;
        } else {
            useTorch = false;
        }
        P.p_2.p("UseFlashModeTorchFor3aUpdate");
        return useTorch;
    }

    public AudioAttributesImpl toAudioAttributesCompat() {
        // The builder is kept, so each call builds from its current state.
        return new AudioAttributesImplApi21(((AudioAttributes.Builder) this.delegate).build());
    }

    public I5.g_2 findCachedValue() {
        B6.d_2 editor = (B6.d_2) this.delegate;
        I5.e_2 cache = (I5.e_2) editor.y;
        I5.b_2 snapshot;
        // d(true) and the lookup run under the cache's lock. The result is null when no snapshot
        // is found.
        synchronized (cache) {
            editor.d(true);
            snapshot = cache.p(((I5.a_2) editor.w).a);
        }
        if (snapshot != null) {
            return new I5.g_2(snapshot);
        }
        return null;
    }
}
