/*
 * Coroutine-context element registered under HandlerKey.KEY. It holds an ImageFetcher and receives
 * uncaught coroutine exceptions through handleException.
 */
package app.cache;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import app.coroutines.ExceptionHandler;
import app.coroutines.HandlerKey;

public final class ErrorHandler extends AbstractCoroutineContextElement implements ExceptionHandler {
    public final ImageFetcher fetcher;

    public ErrorHandler(ImageFetcher imageFetcher) {
        super(HandlerKey.KEY);
        this.fetcher = imageFetcher;
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
        // Uncaught exceptions are ignored.
    }
}
