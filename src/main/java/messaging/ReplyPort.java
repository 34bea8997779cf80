package messaging;

import app.document.DocumentTracker;

import kotlin.jvm.functions.Function1;

/**
 * The way back to the page for one accepted bridge message: Dart's replies (the "event" call and
 * the "message" result lines) go to the page's JavaScriptReplyProxy only while the document that
 * sent the message is still the current one, so a reply never reaches a page that has navigated
 * away or a closed session.
 */
public final class ReplyPort {
    public final DocumentTracker session;
    public final int documentId;
    public final String origin;
    public final Function1 reply;

    public ReplyPort(DocumentTracker session, int documentId, String origin, Function1 reply) {
        this.session = session;
        this.documentId = documentId;
        this.origin = origin;
        this.reply = reply;
    }

    /** Posts the text to the page, or drops it when the session closed or the document changed. */
    public void send(String message) {
        if (session.closed || session.documentId != documentId || session.pending != this) {
            return;
        }
        reply.invoke(message);
    }
}
