package app.tasks;

import app.queue.TaskGate;

/**
 * Timeout of a refresh of the running tunnel services (kind 11): when the services have not all
 * answered in time and no later refresh started, the gate opens anyway.
 */
public final class CounterTask implements Runnable {
    public final TaskGate gate;
    public final int generation;
    public final int kind;

    public CounterTask(TaskGate gate, int generation, int kind) {
        this.gate = gate;
        this.generation = generation;
        this.kind = kind;
    }

    @Override
    public final void run() {
        TaskGate gate = this.gate;
        if (gate.generation == this.generation && gate.holdCount > 0) {
            gate.clear();
        }
    }
}
