package app.reference;

import app.intent.ShareChatViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

/**
 * R8-merged one-argument Kotlin function references bound to the share sheet's view model. kind
 * picks the method: 24 onSearchQueryChanged, 25 onToggleSearch, 26 onChatSelected, 27
 * onCommentChanged.
 */
public final class EventSink extends FunctionReferenceImpl implements Function1 {
    public final int kind;

    public EventSink(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 24:
                String query = (String) p0;
                Intrinsics.checkNotNullParameter(query, "p0");
                ((ShareChatViewModel) this.receiver).onSearchQueryChanged(query);
                return Unit.INSTANCE;
            case 25:
                ((ShareChatViewModel) this.receiver).onToggleSearch(((Boolean) p0).booleanValue());
                return Unit.INSTANCE;
            case 26:
                String chatId = (String) p0;
                Intrinsics.checkNotNullParameter(chatId, "p0");
                ((ShareChatViewModel) this.receiver).onChatSelected(chatId);
                return Unit.INSTANCE;
            case 27:
            default:
                String comment = (String) p0;
                Intrinsics.checkNotNullParameter(comment, "p0");
                ((ShareChatViewModel) this.receiver).onCommentChanged(comment);
                return Unit.INSTANCE;
        }
    }
}
