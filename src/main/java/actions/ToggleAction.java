package actions;

import app.intent.ShareChatItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** A chat's click in the share sheet's grid: toggles that chat's selection by its id. */
public final class ToggleAction implements Function0 {
    public final Function1 onToggle;

    public final ShareChatItem item;

    public ToggleAction(Function1 onToggle, ShareChatItem item) {
        this.onToggle = onToggle;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        this.onToggle.invoke(this.item.id);
        return Unit.INSTANCE;
    }
}
