package app.transport;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.EmptySet;

/**
 * What Nexo knows about where the user is: the recipients whose notifications are allowed, the
 * chat on screen and whether the app is in the foreground (written by the manager under this
 * object's monitor), plus the hints claimed for posting and the messages already announced.
 */
public final class RouteState extends SuppressionWindow {
    /** How long a claimed hint or an announced message is remembered. */
    public static final long MEMORY_MS = 10L * 60L * 1000L;
    public String visibleRecipient;
    public String visibleChat;
    public boolean foreground;
    public long foregroundChangedAt = Long.MIN_VALUE;
    public Set recipients = EmptySet.INSTANCE;
    public Set messageRecipients = EmptySet.INSTANCE;
    public boolean suppressed;
    /** Claimed hint key -> claim time. */
    public final LinkedHashMap<String, Long> claims = new LinkedHashMap<>();
    /** "recipient:chat:message" (or a thread tag) -> time it was announced. */
    public final LinkedHashMap<String, Long> announced = new LinkedHashMap<>();

    /** A lifted suppression starts the suppression window. */
    public final synchronized void updateRecipients(Set recipients, boolean suppressed, Set messageRecipients) {
        if (this.suppressed && !suppressed) {
            start(android.os.SystemClock.elapsedRealtime());
        }
        this.recipients = recipients;
        this.suppressed = suppressed;
        this.messageRecipients = messageRecipients;
    }

    /**
     * While the app is in the foreground on this recipient (or on no particular one), the app shows
     * the message itself, so the native notification waits.
     */
    public final synchronized boolean shouldDefer(NexoNativeHint hint, long now) {
        if (!this.foreground) {
            return false;
        }
        return this.visibleRecipient == null || this.visibleRecipient.equals(hint.registrationId);
    }

    /** One delivery per hint: false while another holds (or recently held) its claim. */
    public final synchronized boolean claim(NexoNativeHint hint, long now) {
        prune(now);
        String key = hint.notificationTag();
        if (this.claims.containsKey(key)) {
            return false;
        }
        this.claims.put(key, now);
        if (hint.messageId != null) {
            this.announced.put(hint.registrationId + ":" + hint.chatId + ":" + hint.messageId, now);
        }
        return true;
    }

    /** Gives a claim back after a delivery that did not post. */
    public final synchronized void release(NexoNativeHint hint) {
        this.claims.remove(hint.notificationTag());
        if (hint.messageId != null) {
            this.announced.remove(hint.registrationId + ":" + hint.chatId + ":" + hint.messageId);
        }
    }

    /** Whether a native notification already announced this message. */
    public final synchronized boolean isDuplicate(long now, String recipient, String chatId, String messageId) {
        prune(now);
        return this.announced.containsKey(recipient + ":" + chatId + ":" + messageId);
    }

    /** A thread message is synced once per tag (the first request wins). */
    public final synchronized boolean acceptThreadHint(NexoNativeHint hint, long now) {
        prune(now);
        String key = "thread:" + hint.threadTag();
        if (this.announced.containsKey(key)) {
            return false;
        }
        this.announced.put(key, now);
        return true;
    }

    private void prune(long now) {
        for (Map<String, Long> map : new Map[]{this.claims, this.announced}) {
            Iterator<Map.Entry<String, Long>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                if (now - it.next().getValue() > MEMORY_MS) {
                    it.remove();
                }
            }
        }
    }
}
