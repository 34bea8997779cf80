/*
 * Suspension state for ImageFetcher.fetch. The public fields carry the fetcher, target, request,
 * listener and bitmap across suspension points, and label records where to resume. invokeSuspend
 * passes the resumed value back by re-entering fetch with this continuation.
 */
package app.cache;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.request.FetchRequest;
import app.request.FetchTarget;

import android.graphics.Bitmap;

public final class FetchContinuation extends ContinuationImpl {
    public ImageFetcher fetcher;
    public FetchTarget target;
    public FetchRequest request;
    public FetchListener listener;
    public Bitmap bitmap;
    public Object result;
    public int label;
    public final ImageFetcher owner;

    public FetchContinuation(ImageFetcher owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // High bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        return ImageFetcher.fetch(this.owner, null, 0, this);
    }
}
