/*
 * Sets up the game MIDlet. The constructor builds the GameScreen and initialises the OnlineOverlay
 * singleton with a 240 by 320 area, the key codes -6 and -7 and the shared line height. It then
 * gives the overlay a table of eight string pairs and creates a GameStarter with this MIDlet and
 * the screen. startApp and pauseApp only pass visibility changes on to the screen.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameConfig;
import unnamed.OnlineOverlay;
import unnamed.GameScreen;
import unnamed.GameStarter;

/**
 * MIDlet that wires the GameScreen to the OnlineOverlay and starts the game loop on first display.
 */
public class GameMIDlet extends MIDlet {

	private GameScreen   gameView;
	// display
	private static Display display;

	////////////////////////
	//                    //
	//   gameMIDlet       //
	//                    //
	////////////////////////

	public GameMIDlet() {
			getAppProperty("key");

		gameView = new GameScreen(this);

		// init online overlay
		OnlineOverlay.getInstance().init(this, 240, 320, -6, -7, GameConfig.lineHeight);
		OnlineOverlay.getInstance().setLevels(new String[][] { 
			new String[] {"1111", "10000"},
			new String[] {"1111", "20000"},
			new String[] {"1111", "30000"},
			new String[] {"1111", "40000"},
			new String[] {"1111", "50000"},
			new String[] {"1111", "60000"},
			new String[] {"1111", "70000"},
			new String[] {"1111", "80000"}
		});

		new GameStarter(this, gameView);
	}

	////////////////////////
	//                    //
	//   MIDlet methods   //
	//                    //
	////////////////////////

	protected void startApp() {
		gameView.showNotify();
	}
	
	protected void pauseApp() {
		gameView.hideNotify();
	}
	protected void destroyApp(boolean unconditional) {}

	public final void showGame() {
		// display is static and starts as null, so the game thread is started only on the first
		// showGame; later calls just make the screen current again.
		if ( display == null ) {
			display = Display.getDisplay( this );

			gameView.startThread();
		}

		display.setCurrent( gameView );
	}

	public final void exit(){
		try {
			// Any exception from these calls is printed and not rethrown.
			notifyDestroyed();
			destroyApp(true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void openWebsite(){

		try {
			platformRequest("http://wap.portal.example/gamecms/go/jpgd?cpId=CP_ID&contentID=CONTENT_ID");
		} catch (Exception e) {}
	}
}
