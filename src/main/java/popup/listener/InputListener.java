/*
 * Callback that receives the entered text.
 */
package popup.listener;

public interface InputListener {
    void onInput(String text);
}
