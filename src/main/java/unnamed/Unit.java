package unnamed;

/**
 * One unit type of unitTypes: its class (0 infantry, 1 armour, 2 air, 3 navy), whether it flies
 * unseen (stealth, grounded only by radar), and the code of its sprite file soldierNN.dat.
 */
public final class Unit {
    public int unitClass;
    public boolean airborne;
    public int code;

    public final void read(ByteCursor r) {
        unitClass = r.readInt(1);
        // Only a byte value of 1 sets airborne; any other value reads as false.
        airborne = r.readInt(1) == 1;
        code = r.readInt(1);
    }
}
