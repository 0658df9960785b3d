package unnamed;

import game.GameMIDlet;

/**
 * Starts the game: shows the screen the MIDlet has just built and starts its loop.
 */
public final class GameStarter {
    /**
     * Only calls showGame; view is not read here.
     */
    public GameStarter(GameMIDlet midlet, GameScreen view) {
        midlet.showGame();
    }
}
