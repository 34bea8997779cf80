package app.vpn;

/**
 * Library kinds moved out of src/main/java/app/vpn/ConnectCallbackAdapter.java: kinds 2 and 3 and
 * the (mutex, waiter) constructor are kotlinx.coroutines MutexImpl unlock / cancel lambdas
 * (served by kotlinx-coroutines-core); nothing in the project constructs them.
 */
public final class ConnectCallbackAdapter {
    public final int kind;
    public final Object receiver;

    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            // Kinds 2 and 3 ignore all three arguments.
            case 2:
                la.c_2 mutex = (la.c_2) this.receiver;
                la.c_2.B.set(mutex, null);
                mutex.g(null);
                return Unit.INSTANCE;
            case 3:
                ((la.h_2) this.receiver).d();
                return Unit.INSTANCE;
        }
        return null;
    }

    /**
     * This constructor always gives kind 2, with mutex as the receiver.
     */
    public ConnectCallbackAdapter(la.c_2 mutex, la.b_2 waiter) {
        this.kind = 2;
        this.receiver = mutex;
    }
}
