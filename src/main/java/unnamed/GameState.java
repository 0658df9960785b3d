package unnamed;

public final class GameState {
    public final GameScreen2 canvas;

    GameState(GameScreen2 canvas) {
        this.canvas = canvas;
    }

    /**
     * Always sets the canvas to state 12, as onChallengeDone does.
     */
    public final void navigate() {
        this.canvas.setState(12);
    }
}
