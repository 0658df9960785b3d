package unnamed;

public final class GameState {
    public final BattleScreen canvas;

    GameState(BattleScreen canvas) {
        this.canvas = canvas;
    }

    /**
     * Always sets the canvas to state 12, as onChallengeDone does.
     */
    public final void navigate() {
        this.canvas.setState(12);
    }
}
