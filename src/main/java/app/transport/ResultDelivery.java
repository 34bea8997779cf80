package app.transport;

import kotlin.jvm.functions.Function1;

/** Hands a receipt confirmation's outcome to its callback (posted to the main thread). */
public final class ResultDelivery implements Runnable {
    public final Function1 callback;
    public final boolean result;

    public ResultDelivery(Function1 callback, boolean result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        this.callback.invoke(Boolean.valueOf(this.result));
    }
}
