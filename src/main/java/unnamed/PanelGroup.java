package unnamed;

/**
 * A panel of child widgets that report their actions to it. A pointer press or release goes to
 * the first child under the pointer.
 */
public abstract class PanelGroup extends WidgetPanel implements ActionListener {

    public final void addComponent(Widget child) {
        this.children.addElement(child);
        // Setting the listener routes the child's actions back to this panel's onAction.
        child.listener = this;
    }

    /** Hands this frame's pointer press and release to the child under the pointer. */
    public final void handlePointer() {
        if (ClientCanvas.pointerPressedFlag) {
            // Press is handled before release, so a tap seen in one frame reaches the child as a
            // press and then a release.
            pointerToChild(true);
        }
        if (ClientCanvas.pointerReleasedFlag) {
            pointerToChild(false);
        }
    }

    private void pointerToChild(boolean press) {
        // Lists turn the pointer into their own coordinates in place; the screen's stay as they were.
        int x = ClientCanvas.pointerX;
        int y = ClientCanvas.pointerY;
        for (int i = 0; i < this.children.size(); i++) {
            Widget child = (Widget) this.children.elementAt(i);
            if (child.hitTest()) {
                if (press) {
                    child.onPointerPressed();
                } else {
                    child.onPointerReleased();
                }
                // Only the first child hit gets the event; overlapping children later in the list
                // get nothing.
                break;
            }
        }
        // Restoring the pointer keeps a child's translated coordinates from leaking into the
        // release pass or the next frame.
        ClientCanvas.pointerX = x;
        ClientCanvas.pointerY = y;
    }
}
