package unnamed;

/**
 * Damage that a tile marked by an area tower (flames or mines) deals to a soldier, applied by the
 * battle on its next frame.
 */
public final class HitEvent {
    public Tower source;
    public Soldier target;
    public int damage;

    /**
     * All three fields are set here; apply uses target and source as they stand.
     */
    public static HitEvent create(Tower source, Soldier target, int damage) {
        HitEvent event = new HitEvent();
        event.source = source;
        event.target = target;
        event.damage = damage;
        return event;
    }

    /**
     * The tower is passed with the damage so takeHit knows its source.
     */
    public final void apply() {
        target.takeHit(damage, source);
    }
}
