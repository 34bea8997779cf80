package app.share.ui;

import app.unsigned.Unit;

import functions.Predicate;
import functions.Supplier;

public final class ShareCallback implements Supplier {
    public final int kind;

    public final Predicate target;

    public ShareCallback(Predicate predicate, int i) {
        this.kind = i;
        this.target = predicate;
    }

    @Override
    public final Object invoke() {
        // Kind 0 sends true to the target, and any other kind sends an empty string.
        switch (kind) {
            case 0:
                this.target.invoke(Boolean.TRUE);
                break;
            default:
                this.target.invoke("");
                break;
        }
        return Unit.INSTANCE;
    }
}
