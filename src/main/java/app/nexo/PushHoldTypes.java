package app.nexo;

import java.util.Set;

/**
 * The push "type" values that start a Nexo hold: the three Nexo payload types (see
 * NexoNativeHint.toPayloadJson).
 */
public final class PushHoldTypes {
    public static final Set<String> types = Set.of("nexo_chat_message", "nexo_chat_notice", "nexo_thread_message");

    private PushHoldTypes() {
    }
}
