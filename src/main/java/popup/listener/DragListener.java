/*
 * Drag callbacks: onStart takes no arguments, and onDrag gets a position and two float amounts.
 */
package popup.listener;

public interface DragListener {
         void onStart();

         void onDrag(int position, float dragValue, float shrinkValue);
}
