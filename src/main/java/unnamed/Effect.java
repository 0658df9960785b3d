package unnamed;

/**
 * A timed effect on the map: kind, animation timing and the layer of soldiers it holds.
 */
public abstract class Effect extends Healer {
    public int kind;
    public int frameStep;
    public int frameTotal;
    public int duration;
    public int lifetime;
    public int size;
    public SceneLayer particles;
}
