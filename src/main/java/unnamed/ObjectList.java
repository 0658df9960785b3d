/*
 * Keeps the items in items[0..size) and grows the array by a fixed increment when it is full;
 * removals shift later items down and null the freed slots.
 */
package unnamed;

/**
 * A growable array of objects; items and size are read and trimmed directly by its users.
 */
public class ObjectList {
    public Object[] items;
    public int size;
    private int increment;

    public ObjectList() {
        this(10);
    }

    public ObjectList(int capacity) {
        this(capacity, 10);
    }

    public ObjectList(int capacity, int increment) {
        this.items = new Object[capacity];
        this.increment = increment;
    }

    public final void add(Object item) {
        if (size == items.length) {
            // With the default capacity 10 and increment 10, the eleventh add copies the items
            // into a 20-slot array.
            Object[] grown = new Object[items.length + increment];
            System.arraycopy(items, 0, grown, 0, size);
            items = grown;
        }
        items[size++] = item;
    }

    public final Object get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("the index [" + index + "] is not valid for this list with the size [" + size + "].");
        }
        return items[index];
    }

    /** Compares with equals; -1 when absent. */
    public final int indexOf(Object item) {
        for (int i = 0; i < size; ++i) {
            // A null argument matches the first null slot instead of calling equals.
            if (item == null ? items[i] == null : item.equals(items[i])) {
                return i;
            }
        }
        return -1;
    }

    /** Later items move up by one. */
    public final Object removeAt(int index) {
        Object removed = get(index);
        // Moves size - index - 1 items down: for size 5 and index 1, items 2 to 4 shift to slots 1
        // to 3.
        System.arraycopy(items, index + 1, items, index, size - index - 1);
        // Clearing the old last slot keeps the array from holding a reference to an item that is
        // no longer in the list.
        items[--size] = null;
        return removed;
    }

    public final void clear() {
        for (int i = 0; i < size; ++i) {
            items[i] = null;
        }
        size = 0;
    }
}
