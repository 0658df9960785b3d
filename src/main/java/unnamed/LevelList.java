package unnamed;

/**
 * The list that the battle's pools and layers and the level lists use; an ObjectList.
 */
public final class LevelList extends ObjectList {

    public LevelList() {
        super();
    }

    public LevelList(int capacity) {
        super(capacity);
    }

    public LevelList(int capacity, int increment) {
        super(capacity, increment);
    }
}
