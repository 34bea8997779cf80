// camera_android_camerax / image_picker Pigeon reply kinds (4 to 14 and default) of the merged PigeonResultContinuation;
// nothing in the app constructs these kinds, and they need those plugins' classes.
package app.audio;

import app.data.ResultData;
import app.media.MediaResult;
import app.unsigned.Failure;
import io.flutter.plugins.camerax.f_2;
import io.flutter.plugins.camerax.k_2;
import io.flutter.plugins.imagepicker.d_2;
import java.util.List;
import app.text.MessageFormats;
import app.unsigned.Result;
import app.unsigned.Unit;
import flutter.platform.ui.PlatformHandler;
import android.util.Log;
import app.functions.Predicate;

/**
 * Turns one Result into one reply on the held PlatformHandler. The caseIndex decides two things:
 * which error type has its fields unpacked, and which type a successful value is cast to before it
 * is sent. Each branch of the switch calls onReply at most once and then returns Unit.INSTANCE.
 */
public final class PigeonResultContinuation implements Predicate {
    /**
     * Set once in the constructor and read only by invoke to pick a branch. No range check is
     * done, so an index with no matching case quietly takes the default branch.
     */
    public final int caseIndex;
    /**
     * Gets the single onReply call made by invoke. Success and error both go to this same handler,
     * so the reply's shape is the only thing that tells them apart.
     */
    public final PlatformHandler continuation;

    /**
     * The handler comes first and the index second. Any int is accepted, and the handler is stored
     * as given without a null check.
     */
    public PigeonResultContinuation(PlatformHandler continuation, int caseIndex) {
        this.caseIndex = caseIndex;
        this.continuation = continuation;
    }

    @Override // app.functions.Predicate
    public final Object invoke(Object argument) {
        int i = this.caseIndex;
        // The argument must be a Result. Any other object fails this cast with ClassCastException
        // before a reply is built, so the handler receives nothing for that call.
        Result result = (Result) argument;
        switch (i) {
            // From here on, errors go out as a three-element array through d_2.D. A k_2 error
            // sends its u, v and w fields. Any other Throwable sends its simple class name, its
            // toString() and a joined text holding its cause and stack trace.
            case 4:
                // Only a non-null Throwable from exceptionOrNull selects the error reply. When it
                // returns null, the success branch runs and reads the value in its own way.
                Throwable error5 = Result.exceptionOrNull(result.value);
                final PlatformHandler platformHandler5 = this.continuation;
                if (error5 != null) {
                    // The reply builders are written as com.bumptech.glide.d_2 with the full
                    // package name, because the simple name d_2 already refers to the imported
                    // imagepicker class. The k_2 fields are read only after the instanceof test,
                    // so those casts cannot fail.
                    platformHandler5.onReply((!(error5 instanceof k_2) ? com.bumptech.glide.d_2.D(new String[]{error5.getClass().getSimpleName(), error5.toString(), MessageFormats.join("Cause: ", error5.getCause(), ", Stacktrace: ", Log.getStackTraceString(error5))}) : com.bumptech.glide.d_2.D(new Object[]{((k_2) error5).u, ((k_2) error5).v, ((k_2) error5).w})));
                } else {
                    // In case 4 the success value is never read. Every success replies with
                    // d_2.C(null), even when the Result holds data.
                    platformHandler5.onReply(com.bumptech.glide.d_2.C(null));
                }
                // The Unit return carries no data. Callers learn the outcome only through the
                // onReply call made just above.
                return Unit.INSTANCE;
            case 5:
                Throwable error6 = Result.exceptionOrNull(result.value);
                final PlatformHandler platformHandler6 = this.continuation;
                if (error6 != null) {
                    platformHandler6.onReply((!(error6 instanceof k_2) ? com.bumptech.glide.d_2.D(new String[]{error6.getClass().getSimpleName(), error6.toString(), MessageFormats.join("Cause: ", error6.getCause(), ", Stacktrace: ", Log.getStackTraceString(error6))}) : com.bumptech.glide.d_2.D(new Object[]{((k_2) error6).u, ((k_2) error6).v, ((k_2) error6).w})));
                } else {
                    // Only the success branch reads the value. A Failure holder is turned into
                    // null first, so the MediaResult cast never sees it.
                    Object value2 = result.value;
                    if (value2 instanceof Failure) {
                        value2 = null;
                    }
                    // A value that is neither null nor a MediaResult makes this cast throw
                    // ClassCastException inside the success branch, so no reply is sent for that
                    // Result.
                    platformHandler6.onReply(com.bumptech.glide.d_2.C((MediaResult) value2));
                }
                return Unit.INSTANCE;
            // Cases 6, 7 and 9 repeat case 4: the same k_2-aware error reply, and a success reply
            // of d_2.C(null) no matter what value was produced.
            case 6:
                Throwable error7 = Result.exceptionOrNull(result.value);
                final PlatformHandler platformHandler7 = this.continuation;
                if (error7 != null) {
                    platformHandler7.onReply((!(error7 instanceof k_2) ? com.bumptech.glide.d_2.D(new String[]{error7.getClass().getSimpleName(), error7.toString(), MessageFormats.join("Cause: ", error7.getCause(), ", Stacktrace: ", Log.getStackTraceString(error7))}) : com.bumptech.glide.d_2.D(new Object[]{((k_2) error7).u, ((k_2) error7).v, ((k_2) error7).w})));
                } else {
                    platformHandler7.onReply(com.bumptech.glide.d_2.C(null));
                }
                return Unit.INSTANCE;
            case 7:
                Throwable error8 = Result.exceptionOrNull(result.value);
                final PlatformHandler platformHandler8 = this.continuation;
                if (error8 != null) {
                    platformHandler8.onReply((!(error8 instanceof k_2) ? com.bumptech.glide.d_2.D(new String[]{error8.getClass().getSimpleName(), error8.toString(), MessageFormats.join("Cause: ", error8.getCause(), ", Stacktrace: ", Log.getStackTraceString(error8))}) : com.bumptech.glide.d_2.D(new Object[]{((k_2) error8).u, ((k_2) error8).v, ((k_2) error8).w})));
                } else {
                    platformHandler8.onReply(com.bumptech.glide.d_2.C(null));
                }
                return Unit.INSTANCE;
            case 8:
                Throwable error9 = Result.exceptionOrNull(result.value);
                final PlatformHandler platformHandler9 = this.continuation;
                if (error9 != null) {
                    platformHandler9.onReply(!(error9 instanceof k_2) ? com.bumptech.glide.d_2.D(new String[]{error9.getClass().getSimpleName(), error9.toString(), MessageFormats.join("Cause: ", error9.getCause(), ", Stacktrace: ", Log.getStackTraceString(error9))}) : com.bumptech.glide.d_2.D(new Object[]{((k_2) error9).u, ((k_2) error9).v, ((k_2) error9).w}));
                } else {
                    // The value is cast to Long. A null value passes through the cast unchanged.
                    Object value3 = result.value;
                    if (value3 instanceof Failure) {
                        value3 = null;
                    }
                    // The cast does not widen numbers. For example, an Integer 5 held as the value
                    // throws ClassCastException here instead of becoming 5L, and then no reply is
                    // sent.
                    platformHandler9.onReply(com.bumptech.glide.d_2.C((Long) value3));
                }
                return Unit.INSTANCE;
            case 9:
                Throwable error10 = Result.exceptionOrNull(result.value);
                final PlatformHandler platformHandler10 = this.continuation;
                if (error10 != null) {
                    platformHandler10.onReply(!(error10 instanceof k_2) ? com.bumptech.glide.d_2.D(new String[]{error10.getClass().getSimpleName(), error10.toString(), MessageFormats.join("Cause: ", error10.getCause(), ", Stacktrace: ", Log.getStackTraceString(error10))}) : com.bumptech.glide.d_2.D(new Object[]{((k_2) error10).u, ((k_2) error10).v, ((k_2) error10).w}));
                } else {
                    platformHandler10.onReply(com.bumptech.glide.d_2.C(null));
                }
                return Unit.INSTANCE;
            case 10:
                Throwable error11 = Result.exceptionOrNull(result.value);
                final PlatformHandler platformHandler11 = this.continuation;
                if (error11 != null) {
                    platformHandler11.onReply(!(error11 instanceof k_2) ? com.bumptech.glide.d_2.D(new String[]{error11.getClass().getSimpleName(), error11.toString(), MessageFormats.join("Cause: ", error11.getCause(), ", Stacktrace: ", Log.getStackTraceString(error11))}) : com.bumptech.glide.d_2.D(new Object[]{((k_2) error11).u, ((k_2) error11).v, ((k_2) error11).w}));
                } else {
                    // A null success value and a Failure value both reach the String cast as null.
                    // The receiving side therefore cannot tell these two cases apart.
                    Object value4 = result.value;
                    if (value4 instanceof Failure) {
                        value4 = null;
                    }
                    // Same Failure-to-null step as above, here before a String cast.
                    platformHandler11.onReply(com.bumptech.glide.d_2.C((String) value4));
                }
                return Unit.INSTANCE;
            case 11:
                Throwable error12 = Result.exceptionOrNull(result.value);
                final PlatformHandler platformHandler12 = this.continuation;
                if (error12 != null) {
                    platformHandler12.onReply(!(error12 instanceof k_2) ? com.bumptech.glide.d_2.D(new String[]{error12.getClass().getSimpleName(), error12.toString(), MessageFormats.join("Cause: ", error12.getCause(), ", Stacktrace: ", Log.getStackTraceString(error12))}) : com.bumptech.glide.d_2.D(new Object[]{((k_2) error12).u, ((k_2) error12).v, ((k_2) error12).w}));
                } else {
                    Object value5 = result.value;
                    if (value5 instanceof Failure) {
                        value5 = null;
                    }
                    // Here the value is cast to ResultData after the same Failure check.
                    platformHandler12.onReply(com.bumptech.glide.d_2.C((ResultData) value5));
                }
                return Unit.INSTANCE;
            case 12:
                // Case 12 still uses the k_2 error layout with u, v and w. The change to the d_2
                // layout starts only at case 13.
                Throwable error13 = Result.exceptionOrNull(result.value);
                final PlatformHandler platformHandler13 = this.continuation;
                if (error13 != null) {
                    platformHandler13.onReply(!(error13 instanceof k_2) ? com.bumptech.glide.d_2.D(new String[]{error13.getClass().getSimpleName(), error13.toString(), MessageFormats.join("Cause: ", error13.getCause(), ", Stacktrace: ", Log.getStackTraceString(error13))}) : com.bumptech.glide.d_2.D(new Object[]{((k_2) error13).u, ((k_2) error13).v, ((k_2) error13).w}));
                } else {
                    Object value6 = result.value;
                    if (value6 instanceof Failure) {
                        value6 = null;
                    }
                    // The f_2 cast follows the same Failure-to-null rule as the other typed
                    // replies.
                    platformHandler13.onReply(com.bumptech.glide.d_2.C((f_2) value6));
                }
                return Unit.INSTANCE;
            // Cases 13, 14 and the default test for d_2 instead of k_2. They read only u and v and
            // send null as the third element, so the reply is still three entries long, for
            // example [u, v, null].
            case 13:
                Throwable error14 = Result.exceptionOrNull(result.value);
                final PlatformHandler platformHandler14 = this.continuation;
                if (error14 != null) {
                    // The d_2 in this instanceof test is the imported
                    // io.flutter.plugins.imagepicker.d_2, a different class from
                    // com.bumptech.glide.d_2 used to build the reply. A glide d_2 error would not
                    // match here and would get the generic three-string reply.
                    platformHandler14.onReply(!(error14 instanceof d_2) ? com.bumptech.glide.d_2.D(new String[]{error14.getClass().getSimpleName(), error14.toString(), MessageFormats.join("Cause: ", error14.getCause(), ", Stacktrace: ", Log.getStackTraceString(error14))}) : com.bumptech.glide.d_2.D(new Object[]{((d_2) error14).u, ((d_2) error14).v, null}));
                } else {
                    Object value7 = result.value;
                    if (value7 instanceof Failure) {
                        value7 = null;
                    }
                    // This is a raw List cast, so element types are not checked here.
                    platformHandler14.onReply(com.bumptech.glide.d_2.C((List) value7));
                }
                return Unit.INSTANCE;
            // Case 14 and the default branch match case 13 line for line. A change to this reply
            // shape has to be made in all three places, or the branches will drift apart.
            case 14:
                Throwable error15 = Result.exceptionOrNull(result.value);
                final PlatformHandler platformHandler15 = this.continuation;
                if (error15 != null) {
                    platformHandler15.onReply(!(error15 instanceof d_2) ? com.bumptech.glide.d_2.D(new String[]{error15.getClass().getSimpleName(), error15.toString(), MessageFormats.join("Cause: ", error15.getCause(), ", Stacktrace: ", Log.getStackTraceString(error15))}) : com.bumptech.glide.d_2.D(new Object[]{((d_2) error15).u, ((d_2) error15).v, null}));
                } else {
                    Object value8 = result.value;
                    if (value8 instanceof Failure) {
                        value8 = null;
                    }
                    // The raw List cast only checks the outer type. A List of unexpected elements
                    // is sent on unchanged, and any problem with its contents shows up only where
                    // the reply is consumed.
                    platformHandler15.onReply(com.bumptech.glide.d_2.C((List) value8));
                }
                return Unit.INSTANCE;
            // Reached for any caseIndex outside 0 to 14. It replies exactly as 13 and 14 do.
            default:
                // Since the default branch takes every index without its own case, a mistyped
                // caseIndex still produces a List-shaped reply. The mistake then appears as a cast
                // failure or a wrongly shaped reply, not as a switch error.
                Throwable error16 = Result.exceptionOrNull(result.value);
                final PlatformHandler platformHandler16 = this.continuation;
                if (error16 != null) {
                    platformHandler16.onReply(!(error16 instanceof d_2) ? com.bumptech.glide.d_2.D(new String[]{error16.getClass().getSimpleName(), error16.toString(), MessageFormats.join("Cause: ", error16.getCause(), ", Stacktrace: ", Log.getStackTraceString(error16))}) : com.bumptech.glide.d_2.D(new Object[]{((d_2) error16).u, ((d_2) error16).v, null}));
                } else {
                    Object value9 = result.value;
                    if (value9 instanceof Failure) {
                        value9 = null;
                    }
                    platformHandler16.onReply(com.bumptech.glide.d_2.C((List) value9));
                }
                // This is the last return of the switch. Every branch ends in its own return, so
                // control never reaches the end of invoke without a value.
                return Unit.INSTANCE;
        }
    }
}
