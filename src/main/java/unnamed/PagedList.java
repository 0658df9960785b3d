package unnamed;

/**
 * The list of a paged screen (friends, requests): rows with inline actions and a pager row. Only
 * the selected row shows its actions while the list has focus.
 */
public final class PagedList extends ScrollableList {

    public final void processInput() {
        ListItem before = getSelectedItem();
        super.processInput();
        ListItem after = getSelectedItem();
        if (before != after) {
            // Only the row that lost the selection is unfocused here; marking the new selection is
            // left to applyFocus.
            if (before instanceof ActionItem) {
                ((ActionItem) before).content.focused = false;
            }
            applyFocus();
        }
    }
}
