/*
 * One Function1 whose behaviour is fixed by the variant chosen at construction. Its cases cover
 * unrelated small conversions: string placeholders, a file-existence test, ShareChatItem id and
 * name, hex formatting of a byte, decoding a base64 body from a regex match, dropping a
 * ControlSession's recovery token, opening a URLConnection, and a no-op. Variants without their
 * own case fall to the default byte formatter. Any throwable propagates unwrapped through rethrow.
 */
package app.transport;

import app.codec.Base642;
import app.intent.ShareChatItem;
import app.vpn.bridge.ControlSession;
import app.vpn.bridge.RecoveryTokenData;
import app.vpn.bridge.SessionIOException;

import com.landevan.pro.update.GrapheneUpdateInstallActivity;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import kotlin.Unit;
import kotlin.text.CharsKt;
import kotlin.text.MatchResult;
import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ValueMapper implements Function1 {
    public final int variant;

    public ValueMapper(final int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(final Object t3) {
        try {
            switch (this.variant) {
                case 1: {
                    // Variants 1 and 2 ignore the string's content and always return "?", but
                    // still fail on null input.
                    Intrinsics.checkNotNullParameter((String)t3, "it");
                    return "?";
                }
                case 2: {
                    Intrinsics.checkNotNullParameter((String)t3, "it");
                    return "?";
                }
                case 3: {
                    Intrinsics.checkNotNullParameter(t3, "it");
                    // Checks the disk on each call; a relative path resolves against the process
                    // working directory.
                    return new File((String)t3).exists();
                }
                case 4: {
                    Intrinsics.checkNotNullParameter(t3, "it");
                    // An argument that is not a ShareChatItem throws ClassCastException.
                    return ((ShareChatItem)t3).id;
                }
                case 5: {
                    Intrinsics.checkNotNullParameter((q0.k_2)t3, "$this$AnimatedContent");
                    return new q0.t_2(q0.z_2.a(null, 3), q0.z_2.b(null, 3));
                }
                case 6: {
                    Intrinsics.checkNotNullParameter(t3, "it");
                    return ((ShareChatItem)t3).name;
                }
                case 8: {
                    final Byte value = (Byte)t3;
                    final boolean active = GrapheneUpdateInstallActivity.running;
                    // Two lowercase hex digits per byte: 10 gives "0a", and -1 gives "ff" because
                    // Formatter treats negative bytes as unsigned.
                    return String.format("%02x", value);
                }
                case 10: {
                    final MatchResult match = (MatchResult)t3;
                    Intrinsics.checkNotNullParameter(match, "it");
                    // Capture group 1 is taken as the base64 body; a pattern without that group
                    // makes get(1) throw.
                    final String body = (String)((List)match.getGroupValues()).get(1);
                    // Drops line breaks and other whitespace before decoding the PEM body.
                    final StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < body.length(); i++) {
                        final char c = body.charAt(i);
                        if (!CharsKt.isWhitespace(c)) {
                            builder.append(c);
                        }
                    }
                    // A null result from Base642.decode becomes a SessionIOException with no
                    // cause; otherwise the decoded bytes are returned.
                    final byte[] bytes = Base642.decode(builder.toString());
                    if (bytes == null) {
                        throw new SessionIOException("the mTLS PEM is not valid base64", null);
                    }
                    return bytes;
                }
                case 12: {
                    final ControlSession session = (ControlSession)t3;
                    ControlSession updated = null;
                    // A null session maps to null rather than throwing.
                    if (session != null) {
                        final RecoveryTokenData token = session.recovery;
                        final long tokenTime = token != null ? token.expiresAtEpochMs : 0L;
                        // Drops the token and raises the floor to at least its expiry: 1000 and 1500
                        // give 1500; no token uses 0. Tokens expiring no later are refused after this.
                        updated = ControlSession.copy(session, null, Math.max(session.tokenFloorMs, tokenTime), null, null, 207);
                    }
                    return updated;
                }
                case 13: {
                    final URL url = (URL)t3;
                    Intrinsics.checkNotNullParameter(url, "it");
                    // openConnection only creates the connection object and sends no request. An
                    // IOException it raises leaves through rethrow.
                    final URLConnection connection = url.openConnection();
                    return connection;
                }
                case 14: {
                    Intrinsics.checkNotNullParameter((String)t3, "it");
                    // Null-checks the string and returns Unit, discarding the value.
                    return Unit.INSTANCE;
                }
                case 0:
                case 7:
                case 9:
                case 11:
                case 15:
                default: {
                    // These variants and any unlisted number format the argument as one byte in
                    // two hex digits; a non-Byte argument throws ClassCastException.
                    return String.format("%02x", (Byte)t3);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
