/*
 * Holds a battle screen and, on navigate, switches that screen to state 12.
 */
package unnamed;

public final class BattleReturn {
    public final BattleScreen canvas;

    BattleReturn(BattleScreen canvas) {
        this.canvas = canvas;
    }

    public final void navigate() {
        this.canvas.setState(12);
    }
}
