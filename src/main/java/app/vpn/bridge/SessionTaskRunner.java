package app.vpn.bridge;

import kotlin.jvm.functions.Function0;

/**
 * Runs session work given as no-argument functions.
 */
public interface SessionTaskRunner {
    void execute(Function0 task);

    void executeExclusive(Function0 task);
}
