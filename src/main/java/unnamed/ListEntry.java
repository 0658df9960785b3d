package unnamed;

public class ListEntry {
    public int index;
    public String title;

    /**
     * Does nothing by default. Subclasses react to selection here.
     */
    public void onSelect(ByteCursor cursor) {
    }
}
