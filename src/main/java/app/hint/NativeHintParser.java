package app.hint;

import app.transport.NexoNativeHint;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a Nexo frame into a hint, or null when anything in it is out of shape. The channel is
 * "private-nexoacct.&lt;registration id&gt;". A "nexo_thread_message" carries the envelope
 * {type, toRegistrationId, data:{scope:{chat_id, topic_id, root_message_id}, message_id, silent}};
 * every other event is a flat object of NexoNativeHint.ALLOWED_KEYS (a notice names its kind in
 * "event" and its delivery in "uuid").
 */
public final class NativeHintParser {
    private static final String CHANNEL_PREFIX = "private-nexoacct.";

    private NativeHintParser() {
    }

    public static NexoNativeHint parse(String channel, String name, String data) {
        if (!channel.startsWith(CHANNEL_PREFIX)) {
            return null;
        }
        String registrationId = channel.substring(CHANNEL_PREFIX.length());
        if (!NexoNativeHint.NUMERIC_ID_PATTERN.matches(registrationId)) {
            return null;
        }
        try {
            JSONObject frame = new JSONObject(data);
            return "nexo_thread_message".equals(name) ? thread(registrationId, name, frame) : flat(registrationId, frame);
        } catch (JSONException | ClassCastException e) {
            return null;
        }
    }

    private static NexoNativeHint thread(String registrationId, String name, JSONObject frame) throws JSONException {
        if (!name.equals(frame.getString("type")) || !registrationId.equals(frame.getString("toRegistrationId"))) {
            return null;
        }
        JSONObject event = frame.getJSONObject("data");
        JSONObject scope = event.getJSONObject("scope");
        String chatId = id(scope.opt("chat_id"));
        String topicId = id(scope.opt("topic_id"));
        String rootMessageId = id(scope.opt("root_message_id"));
        String messageId = id(event.opt("message_id"));
        if (chatId == null || topicId == null || rootMessageId == null || messageId == null) {
            return null;
        }
        boolean silent = event.optBoolean("silent", false);
        return new NexoNativeHint(registrationId, chatId, messageId, null, silent, null, "nexo_group", topicId, null, rootMessageId);
    }

    private static NexoNativeHint flat(String registrationId, JSONObject frame) {
        Iterator<String> keys = frame.keys();
        while (keys.hasNext()) {
            if (!NexoNativeHint.ALLOWED_KEYS.contains(keys.next())) {
                return null;
            }
        }
        if (frame.has("registration_id") && !registrationId.equals(id(frame.opt("registration_id")))) {
            return null;
        }
        String chatId = id(frame.opt("chat_id"));
        String notice = token(frame.opt("event"));
        String messageId = id(frame.opt("message_id"));
        String threadKey = token(frame.opt("uuid"));
        String chatKind = token(frame.opt("chat_kind"));
        String topicId = id(frame.opt("topic_id"));
        Object silent = frame.opt("silent");
        if (chatId == null || (frame.has("event") && notice == null) || (frame.has("uuid") && threadKey == null)
                || (frame.has("topic_id") && topicId == null) || (silent != null && !(silent instanceof Boolean))) {
            return null;
        }
        // A notice stands for a change of the chat (no message); an ownership notice needs its delivery id.
        if (notice == null ? messageId == null : "ownership_transferred".equals(notice) && threadKey == null) {
            return null;
        }
        return new NexoNativeHint(registrationId, chatId, messageId, notice, Boolean.TRUE.equals(silent), threadKey,
                chatKind == null ? "nexo_private" : chatKind, topicId, null, null);
    }

    /** A numeric id, given as a string or a whole number. */
    private static String id(Object value) {
        String text = value instanceof String ? (String) value
                : value instanceof Integer || value instanceof Long ? String.valueOf(value) : null;
        return text != null && NexoNativeHint.NUMERIC_ID_PATTERN.matches(text) ? text : null;
    }

    private static String token(Object value) {
        return value instanceof String && NexoNativeHint.TOKEN_PATTERN.matches((String) value) ? (String) value : null;
    }
}
