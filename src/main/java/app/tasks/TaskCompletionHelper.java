package app.tasks;

import checks.Preconditions;
import common.ThreadPoolHelper;
import completion.TaskSource;

public final class TaskCompletionHelper {
    public final TaskSource source;

    /**
     * Listener 2 is the dispatch mode given to ThreadPoolHelper.
     */
    public TaskCompletionHelper() {
        TaskSource taskSource = new TaskSource();
        taskSource.lock = new Object();
        taskSource.listener = new ThreadPoolHelper(2);
        this.source = taskSource;
    }

    /**
     * Completes the task with a failure. Only the first completion takes effect.
     */
    public final void setException(Exception exc) {
        TaskSource taskSource = this.source;
        Preconditions.checkNotNull(exc, "Exception must not be null");
        // The completed check and the write happen under the lock, so two callers can never both
        // complete the task.
        synchronized (taskSource.lock) {
            if (taskSource.completed) {
                return;
            }
            taskSource.completed = true;
            taskSource.exception = exc;
        }
        ((ThreadPoolHelper) taskSource.listener).dispatch(taskSource);
    }
}
