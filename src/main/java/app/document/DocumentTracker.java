package app.document;

import kotlin.jvm.functions.Function0;

/**
 * The document state of one mini-app view. documentId counts the page's documents: every new
 * main-frame document and the view's teardown bump it, and every event and bridge message carries
 * it, so anything tagged with an older id (replies, popups, file choosers) stops acting. pending is
 * the reply port of the newest accepted bridge message; closed is set once the view is destroyed.
 * originSupplier gives the origin of the page now shown (WebViewTask kind 0).
 */
public final class DocumentTracker {
    public final Function0 originSupplier;
    public int documentId;
    public Object pending;
    public boolean closed;

    public DocumentTracker(Function0 originSupplier) {
        this.originSupplier = originSupplier;
    }
}
