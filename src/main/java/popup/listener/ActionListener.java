/*
 * A single no-argument confirmation callback.
 */
package popup.listener;

public interface ActionListener {
    void onConfirm();
}
