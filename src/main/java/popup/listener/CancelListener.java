/*
 * A single no-argument cancellation callback.
 */
package popup.listener;

public interface CancelListener {
    void onCancel();
}
