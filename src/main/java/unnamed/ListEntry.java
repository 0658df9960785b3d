package unnamed;

public class ListEntry {
    public int index;
    public String title;

    /**
     * Does nothing by default. Subclasses read their fields from the cursor here.
     */
    public void read(ByteCursor cursor) {
    }
}
