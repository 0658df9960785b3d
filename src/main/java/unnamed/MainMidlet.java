package unnamed;

import eb.MyMidlet;

public class MainMidlet extends MyMidlet
{
	private GameState2 state;
	/**
	 * The static flags and midlet reference are set before the state is attached and the canvas
	 * thread starts.
	 */
	public MainMidlet()
	{
		GameState2.debug = false;
		GameState2.enabled = true;
		state = new GameState2();
		ClientCanvas.attach(state);
		GameState2.midlet = this;
		Thread thread = new Thread(gameCanvas);
		thread.start();
	}
}
