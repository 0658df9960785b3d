/*
 * Runs after MyMidlet's constructor has built gameCanvas, so it can attach a new CommunityClient
 * and start the canvas's thread.
 */
package unnamed;

import eb.MyMidlet;

public class MainMidlet extends MyMidlet
{
	private CommunityClient state;
	public MainMidlet()
	{
		CommunityClient.debug = false;
		CommunityClient.enabled = true;
		state = new CommunityClient();
		ClientCanvas.attach(state);
		CommunityClient.midlet = this;
		Thread thread = new Thread(gameCanvas);
		thread.start();
	}
}
