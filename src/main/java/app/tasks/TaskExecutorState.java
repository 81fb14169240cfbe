package app.tasks;

import document.DocumentPair;

import java.util.concurrent.Executor;

/**
 * Holds an executor and the listener it will run on; lock guards access to the listener.
 */
public final class TaskExecutorState {
    public final Object lock = new Object();
    public final Executor executor;
    public final DocumentPair listener;

    public TaskExecutorState(Executor executor, DocumentPair documentPair) {
        this.executor = executor;
        this.listener = documentPair;
    }
}
