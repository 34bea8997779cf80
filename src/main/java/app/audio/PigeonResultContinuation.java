/*
 * Answers one pending Flutter message once an operation finishes, acting as a Function1 that
 * checks its argument for a kotlin.Result failure. Every caseIndex builds the reply the same way.
 * A Failure's exception is passed to com.bumptech.glide.c_2.c and that value is sent as the reply.
 * Any other argument is answered with a one-element list holding null.
 */
package app.audio;

import kotlin.Unit;

import io.flutter.plugin.common.BasicMessageChannel;

import android.util.Log;



import kotlin.jvm.functions.Function1;

// Turns a result into a Pigeon reply; caseIndex selects the error and value encoding.
public final class PigeonResultContinuation implements Function1 {
    /**
     * Read only by invoke; any value other than 0, 1 or 2 falls to the default branch, which
     * behaves the same as the others.
     */
    public final int caseIndex;
    /**
     * The reply for the pending message; each invoke path calls reply on it exactly once.
     */
    public final BasicMessageChannel.Reply continuation;

    public PigeonResultContinuation(BasicMessageChannel.Reply platformHandler, int i) {
        this.caseIndex = i;
        this.continuation = platformHandler;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        int i = this.caseIndex;
        Object result = argument;
        switch (i) {
            case 0:
                // A successful kotlin.Result is stored as the bare value rather than a wrapper, so
                // only a Failure instance yields an error, and any success value, including null,
                // is dropped.
                Throwable error = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
                final BasicMessageChannel.Reply platformHandler = this.continuation;
                if (error != null) {
                    platformHandler.reply(com.bumptech.glide.c_2.c(error));
                } else {
                    // The success reply carries no payload, just [null], whatever value the
                    // operation produced.
                    platformHandler.reply(kotlin.collections.CollectionsKt.listOf((Object) null));
                }
                // Returning Unit.INSTANCE satisfies Function1's Object return; callers get nothing
                // else from it.
                return Unit.INSTANCE;
            case 1:
                Throwable error2 = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
                final BasicMessageChannel.Reply platformHandler2 = this.continuation;
                if (error2 != null) {
                    platformHandler2.reply(com.bumptech.glide.c_2.c(error2));
                } else {
                    platformHandler2.reply(kotlin.collections.CollectionsKt.listOf((Object) null));
                }
                return Unit.INSTANCE;
            case 2:
                Throwable error3 = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
                final BasicMessageChannel.Reply platformHandler3 = this.continuation;
                if (error3 != null) {
                    platformHandler3.reply(com.bumptech.glide.c_2.c(error3));
                } else {
                    platformHandler3.reply(kotlin.collections.CollectionsKt.listOf((Object) null));
                }
                return Unit.INSTANCE;
            case 3:
            default:
                Throwable error4 = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
                final BasicMessageChannel.Reply platformHandler4 = this.continuation;
                if (error4 != null) {
                    platformHandler4.reply(com.bumptech.glide.c_2.c(error4));
                } else {
                    platformHandler4.reply(kotlin.collections.CollectionsKt.listOf((Object) null));
                }
                return Unit.INSTANCE;
        }
    }
}
