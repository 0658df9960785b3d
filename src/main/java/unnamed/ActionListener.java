/*
 * Callback that receives the object firing an action and the chosen index.
 */
package unnamed;

public interface ActionListener {
   void onAction(Object source, int index);
}
