package unnamed;

/**
 * An actor that acts on damaged soldiers it can reach (at most 10 at a time).
 */
public abstract class Healer extends Actor {
    /**
     * Subclasses decide which soldiers can be acted on.
     */
    public abstract boolean canTarget(Soldier soldier);
}
