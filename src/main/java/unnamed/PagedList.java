package unnamed;

/**
 * The list of a paged screen (friends, requests): rows with inline actions and a pager row. Only
 * the selected row shows its actions while the list has focus, and a tap acts once, when the
 * pointer is released.
 */
public final class PagedList extends ScrollableList {

    public final void processInput() {
        ListItem before = getSelectedItem();
        super.processInput();
        ListItem after = getSelectedItem();
        if (before != after) {
            if (before instanceof ActionItem) {
                ((ActionItem) before).content.enabled2 = false;
            }
            updateTabs();
        }
    }

    /**
     * Selects the row under the pointer without telling the listener: checkSoftKeys tells it once,
     * after the row has picked the action under the pointer.
     */
    public final void selectAtPointer() {
        ActionListener told = this.listener;
        this.listener = null;
        super.selectAtPointer();
        this.listener = told;
    }
}
