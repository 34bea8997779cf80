package app.vpn.bridge;

import kotlin.jvm.functions.Function0;

/**
 * Runs session work given as no-argument functions.
 */
public interface SessionTaskRunner {
    void execute(Function0 task);

    void executeExclusive(Function0 task);

    /** Hands a task back to the loop: runs it as executeExclusive() does (the poll task posts its result so). */
    default void post(Function0 task) {
        executeExclusive(task);
    }

    /** Runs a Runnable as execute() runs a function (the recovery engine submits its attempts so). */
    default void submit(Runnable task) {
        execute(() -> {
            task.run();
            return kotlin.Unit.INSTANCE;
        });
    }
}
