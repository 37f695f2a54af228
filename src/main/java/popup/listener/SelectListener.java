/*
 * Callback that gets a selected position together with its text.
 */
package popup.listener;

public interface SelectListener {
    public void onSelect(int position,String text);
}
