package listener;

/**
 * Result of a request or dialog: ret 0 means success, message carries the text that goes with it.
 */
public interface Callback {
    void onResult(int ret, String message);
}
