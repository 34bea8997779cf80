/*
 * Describes one message notification hint and derives a notification tag, a stable integer id and
 * a JSON payload from it. Every derived value follows one of three cases. A thread reply applies
 * when rootMessageId is set, an ownership-transfer notice when notice equals
 * ownership_transferred, and a plain chat message otherwise. The thread case is checked first, so
 * it wins over the notice case. buildKey is the shared base: stableHash hashes it, and threadTag
 * extends it for threads. toString hides every field.
 */
package app.transport;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.text.Charsets;
import kotlin.text.Regex;

public final class NexoNativeHint {
    /**
     * As a full match, this accepts 1 to 128 decimal digits with no leading zero. TOKEN_PATTERN
     * accepts 1 to 128 letters, digits, underscores or hyphens.
     */
    public static final Regex NUMERIC_ID_PATTERN = new Regex("[1-9][0-9]{0,127}");
    public static final Regex TOKEN_PATTERN = new Regex("[A-Za-z0-9_-]{1,128}");
    public static final Set ALLOWED_KEYS = ArraysKt.toSet(new String[]{"registration_id", "chat_id", "message_id", "event", "silent", "uuid", "chat_kind", "topic_id"});
    public final String registrationId;
    public final String chatId;
    public final String messageId;
    public final String notice;
    public final boolean silent;
    public final String threadKey;
    public final String chatKind;
    public final String topicId;
    public final String chatNotice;
    public final String rootMessageId;

    public NexoNativeHint(String registrationId, String chatId, String messageId, String notice, boolean z, String str, String chatKind, String topicId, String str2, int defaultsMask) {
        // This constructor always leaves chatNotice null. The rootMessageId argument is kept only
        // when bit 0x200 of defaultsMask is clear; otherwise it becomes null, which makes the hint
        // a non-thread one.
        this(registrationId, chatId, messageId, notice, z, str, chatKind, topicId, null, (defaultsMask & 0x200) != 0 ? null : str2);
    }

    public final String notificationTag() {
        if (isThread()) {
            return "nexo_thread_message:" + threadTag();
        }
        boolean ownershipTransferred = isOwnershipTransferred();
        String threadKey = this.threadKey;
        String registrationId = this.registrationId;
        if (ownershipTransferred) {
            return registrationId + ":nexo_chat_notice:" + this.chatNotice + ":" + threadKey;
        }
        // Example: a plain hint with registrationId r, chatId c, messageId m, notice new and no
        // threadKey gives r:nexo_message_hint:new:r:c:m. With threadKey k it gives
        // r:nexo_message_hint:k.
        return registrationId + ":nexo_message_hint:" + (threadKey == null ? this.notice + ":" + threadTag() : threadKey);
    }

    // 31-bit FNV-1a hash of the delivery key.
    public final int stableHash() {
        byte[] bytes = buildKey().getBytes(Charsets.UTF_8);
        long j = 2166136261L;
        for (byte b : bytes) {
            // The mask after each step keeps j within 31 bits, so the product with the 24-bit
            // prime stays below 2^56 and never overflows the long. It also means the returned int
            // is never negative.
            j = (j ^ b & 0xffL) * 16777619 & 0x7fffffffL;
        }
        return (int) j;
    }

    /** The notification id of this hint: its stable hash. */
    public final int stableId() {
        return stableHash();
    }

    public final String threadTag() {
        // For threads, the message id is appended to the full thread key. For other hints the tag
        // is registrationId:chatId:messageId.
        return isThread() ? buildKey() + ":" + this.messageId : this.registrationId + ":" + this.chatId + ":" + this.messageId;
    }

    public final boolean isOwnershipTransferred() {
        return Intrinsics.areEqual(this.notice, "ownership_transferred");
    }

    public final String buildKey() {
        try {
            // The ownership case hashes chatNotice and threadKey instead of embedding them. A null
            // value enters the hashed input as the text null.
            return isThread() ? "nexo:" + this.registrationId + ":" + this.chatId + ":thread:" + this.topicId + ":" + this.rootMessageId : isOwnershipTransferred() ? "nexo:" + this.registrationId + ":" + this.chatId + ":notice:ownership_transferred:delivery:" + sha256(this.chatNotice + ":" + this.threadKey) : "nexo:" + this.registrationId + ":" + this.chatId;
        } catch (Throwable thrown) {
            // MessageDigest.getInstance declares a checked exception, which is rethrown unchanged
            // here so buildKey needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    private String sha256(String value) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        byte[] bytesDigest = messageDigest.digest(value.getBytes(Charsets.UTF_8));
        // Each digest byte is rendered by ValueMapper(0) and joined with no separator, prefix or
        // suffix. A limit of -1 turns off truncation.
        return ArraysKt.joinToString(bytesDigest, "", "", "", -1, "...", new ValueMapper(0));
    }

    public final boolean isThread() {
        return this.rootMessageId != null;
    }

    public final String toPayloadJson() throws JSONException {
        if (isThread()) {
            // Thread payloads nest the chat, topic and root message ids under scope, while the
            // message payload below keeps its ids flat.
            Map mapG0 = MapsKt.mapOf(new Pair[]{new Pair("type", "nexo_thread_message"), new Pair("toRegistrationId", this.registrationId), new Pair("scope", MapsKt.mapOf(new Pair[]{new Pair("chat_id", this.chatId), new Pair("topic_id", this.topicId), new Pair("root_message_id", this.rootMessageId)})), new Pair("message_id", this.messageId)});
            return new JSONObject(mapG0).toString();
        }
        if (isOwnershipTransferred()) {
            Map mapG02 = MapsKt.mapOf(new Pair[]{new Pair("type", "nexo_chat_notice"), new Pair("toRegistrationId", this.registrationId), new Pair("chat_id", this.chatId), new Pair("notice", "ownership_transferred"), new Pair("silent", Boolean.FALSE)});
            return new JSONObject(mapG02).toString();
        }
        Map mapG03 = MapsKt.mapOf(new Pair[]{new Pair("type", "nexo_chat_message"), new Pair("toRegistrationId", this.registrationId), new Pair("chat_kind", this.chatKind), new Pair("chat_id", this.chatId), new Pair("message_id", this.messageId)});
        JSONObject jSONObject = new JSONObject(mapG03);
        // topic_id is added only when present, so a plain message without a topic has no such key.
        if (this.topicId != null) {
            jSONObject.put("topic_id", this.topicId);
        }
        return jSONObject.toString();
    }

    @Override
    public final String toString() {
        return "NexoNativeHint(redacted)";
    }

    public NexoNativeHint(String registrationId, String chatId, String messageId, String notice, boolean z, String str, String chatKind, String topicId, String chatNotice, String rootMessageId) {
        this.registrationId = registrationId;
        this.chatId = chatId;
        this.messageId = messageId;
        this.notice = notice;
        this.silent = z;
        this.threadKey = str;
        this.chatKind = chatKind;
        this.topicId = topicId;
        this.chatNotice = chatNotice;
        this.rootMessageId = rootMessageId;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
