package app.tasks;

import locks.LockHolder;

public abstract class TaskUtils {
    /**
     * Shared default instance.
     */
    public static final LockHolder DEFAULT_OPTIONS = new LockHolder();
}
