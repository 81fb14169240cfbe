/*
 * Unchecked exception carrying a message and a cause; ERROR_CODE is always zero.
 */
package app.tasks;

public final class TaskException extends IllegalStateException {
    public static final int ERROR_CODE = 0;

    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
