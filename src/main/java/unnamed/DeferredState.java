package unnamed;

public abstract class DeferredState {
    public int currentState = 0;
    public int pendingState = -1;
    public int pendingCount;

    public abstract void applyState(int i);

    public abstract void prepare();

    /**
     * A requested state is applied after prepare on the next advance. Otherwise pendingCount
     * counts advances without a change.
     */
    public void advance() {
        prepare();
        if (pendingState != -1) {
            int next = pendingState;
            pendingState = -1;
            applyState(next);
            currentState = next;
            pendingCount = 0;
            return;
        }
        pendingCount++;
    }
}
