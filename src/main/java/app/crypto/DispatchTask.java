/*
 * Implements a Kotlin one-argument function whose four fields are read differently by each branch.
 * Branch 0 streams inputFile through GcmStream into the File passed to invoke, then checks the
 * computed tag and deletes that file on any failure. Branch 1 and the default branch each finish a
 * pending request at most once, guarded by a shared Ref.BooleanRef. Branch 1 cancels a timeout and
 * answers a MethodChannel result; the default branch releases a tunnel lock and passes the reply
 * on.
 */
package app.crypto;

import app.call.CallSession;
import app.tunnel.TunnelOperation;
import app.tunnel.TunnelResult;
import app.tunnel.VpnTunnelBridge;
import app.vpn.BridgeLambda;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.io.CloseableKt;

import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * One-argument function whose work is picked by {@link #branch}:
 * 0 decrypts a file into the given part file with AES-GCM and checks the tag,
 * 1 finishes a pending call with success or with the given reason,
 * any other value finishes a tunnel operation with the given answer.
 */
public final class DispatchTask implements Function1 {

    public final Serializable first;

    public final Object second;

    public final Serializable third;

    public final Object fourth;


    /**
     * The file constructor always sets 0; the other constructor takes the value from its caller,
     * and any value but 0 or 1 selects the default branch.
     */
    public final int branch;

    /**
     * inputFile goes into fourth and expectedTag into third, which is the order branch 0 reads
     * them back in.
     */
    public DispatchTask(byte[] signatureBytes, byte[] nonce, File inputFile, byte[] expectedTag) {
        this.branch = 0;
        this.first = signatureBytes;
        this.second = nonce;
        this.fourth = inputFile;
        this.third = expectedTag;
    }

    public DispatchTask(Ref.BooleanRef pendingResult,
                        Object startParams,
                        Serializable operation,
                        Object starter,
                        int branch
    ) {
        this.branch = branch;
        this.first = pendingResult;
        this.second = startParams;
        this.third = operation;
        this.fourth = starter;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.branch) {
                case 0 -> {
                    File inputFile = (File)this.fourth;
                    byte[] nonce = (byte[])this.second;
                    byte[] signature = (byte[])this.first;
                    byte[] expectedTag = (byte[])this.third;

                    File part = (File)obj;
                    Intrinsics.checkNotNullParameter(part, "part");

                    // GHASH is fed the bytes read from inputFile before they pass through the
                    // cipher, so the tag covers the input. CTR XORs the same keystream in both
                    // directions, so the encrypt-mode cipher also serves here.
                    GcmStream stream = new GcmStream(signature, nonce);
                    byte[] inBuf = new byte[GcmStream.CHUNK];
                    byte[] outBuf = new byte[GcmStream.CHUNK + 32];
                    try {
                        FileInputStream in = new FileInputStream(inputFile);
                        try {
                            FileOutputStream out = new FileOutputStream(part);
                            try {
                                while (true) {
                                    int n = 0;
                                    // The read loop fills the chunk unless the stream ends, so
                                    // every chunk but the last is exactly CHUNK bytes and GHASH
                                    // only buffers a partial block at the tail. For example,
                                    // 614400 bytes gives chunks of 262144, 262144 and 90112, and
                                    // the short third chunk ends the loop; a 524288-byte file
                                    // needs a third pass that reads 0 bytes.
                                    while (n < GcmStream.CHUNK) {
                                        int read = in.read(inBuf, n, GcmStream.CHUNK - n);
                                        if (read < 0) break;
                                        n += read;
                                    }
                                    if (n > 0) {
                                        // addLength runs first, so a message past the GCM limit
                                        // throws before its bytes are hashed or written.
                                        stream.addLength(n);
                                        stream.ghash.update(n, inBuf);
                                        int written = stream.cipher.update(inBuf, 0, n, outBuf, 0);
                                        out.write(outBuf, 0, written);
                                    }
                                    if (n < GcmStream.CHUNK) break;
                                }
                                int withTag = stream.cipher.doFinal(outBuf, 0);
                                out.write(outBuf, 0, withTag);
                            } catch (Throwable outError) {
                                CloseableKt.closeFinally(out, outError);
                                throw outError;
                            }
                            out.close();
                        } catch (Throwable inError) {
                            CloseableKt.closeFinally(in, inError);
                            throw inError;
                        }
                        in.close();

                        // The tag is checked only after the whole output is written and both
                        // streams are closed, so a mismatch leaves a complete file that the catch
                        // must remove.
                        byte[] calculated = stream.computeTag();
                        Intrinsics.checkNotNullParameter(expectedTag, "b");
                        // A tag of any other length is rejected with the same message as a
                        // mismatch.
                        if (expectedTag.length != 16) {
                            throw new AuthTagException("AES-GCM tag mismatch");
                        } else {
                            // constant-time comparison of the computed and expected tag
                            int diff = 0;

                            for (int i = 0; i < 16; ++i) {
                                // Any differing byte leaves bits set in diff, and the loop always
                                // covers all 16 bytes.
                                diff |= calculated[i] ^ expectedTag[i];
                            }

                            if (diff != 0) {
                                throw new AuthTagException("AES-GCM tag mismatch");
                            }
                        }
                    } catch (Throwable error) {
                        // Any failure in reading, writing or checking wipes the GHASH state, the
                        // tag mask and the output buffer before the exception moves on.
                        stream.clear();
                        ArraysKt.fill(outBuf, (byte) 0, 0, outBuf.length);
                        // the part file holds output whose tag did not verify
                        part.delete();
                        throw error;
                    }
                    stream.clear();
                    ArraysKt.fill(outBuf, (byte) 0, 0, outBuf.length);
                    return Unit.INSTANCE;
                }
                case 1 -> {
                    Ref.BooleanRef pendingResult = (Ref.BooleanRef)this.first;
                    Handler mainHandler = (Handler)this.second;
                    Ref.ObjectRef timeout = (Ref.ObjectRef)this.third;
                    io.flutter.plugin.common.MethodChannel.Result finishOnUi = (io.flutter.plugin.common.MethodChannel.Result)this.fourth;

                    String reason = (String)obj;
                    // Only the first call acts, because it sets the shared flag; later calls
                    // sharing this flag do nothing.
                    if (!pendingResult.element) {
                        pendingResult.element = true;
                        Object timeoutTask = timeout.element;
                        if (timeoutTask == null) {
                            // This raises Kotlin's uninitialized-property error, so the throw null
                            // after it is never reached.
                            Intrinsics.throwUninitializedPropertyAccessException("timeout");
                            throw null;
                        }

                        mainHandler.removeCallbacks((Runnable)timeoutTask);
                        CallSession.current = null;
                        // A null reason means success; any text is sent as the error message under
                        // the code call-service-unavailable.
                        if (reason == null) {
                            finishOnUi.success((Object)null);
                        } else {
                            finishOnUi.error("call-service-unavailable", reason, (Object)null);
                        }
                    }
                }
                default -> {
                    Ref.BooleanRef pendingResult = (Ref.BooleanRef)this.first;
                    VpnTunnelBridge bridge = (VpnTunnelBridge)this.second;
                    TunnelOperation operation = (TunnelOperation)this.third;

                    BridgeLambda finishVoid = (BridgeLambda)this.fourth;
                    TunnelResult reply = (TunnelResult)obj;
                    // A null reply throws here, before the flag is set, so the request stays
                    // pending.
                    Intrinsics.checkNotNullParameter(reply, "answer");
                    if (!pendingResult.element) {
                        pendingResult.element = true;
                        bridge.recoveryLock.release(operation);
                        finishVoid.invoke(reply);
                    }
                }
            }

            return Unit.INSTANCE;
        } catch (Throwable thr) {
            // rethrow never returns; this throw exists only to satisfy the compiler.
            throw rethrow(thr);
        }
    }

    /** Rethrows a checked throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thr) throws T {
        // T is inferred as RuntimeException at the call site, so this unchecked cast lets checked
        // exceptions such as IOException or AuthTagException leave invoke, which cannot declare
        // them.
        throw (T)thr;
    }
}
