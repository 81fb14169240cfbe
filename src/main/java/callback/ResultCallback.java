package callback;

/**
 * Receives the button a dialog was closed with: 0 first/positive, 1 second/negative, 2 neutral.
 */
public interface ResultCallback {
    /**
     * Each implementation acts only on the values its own dialog kind can send.
     */
    void handleResult(int result);
}
