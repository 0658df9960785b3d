package eb;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.ClientHelpers;
import unnamed.ClientCanvas;

/**
 * Root MIDlet that shows the ClientCanvas and owns an optional log form with clear and back
 * commands.
 */
public class MyMidlet extends MIDlet implements CommandListener  {
    private Form logForm;
    private Command backCommand;
    public ClientCanvas gameCanvas;
    private Command clearCommand;
	public static MyMidlet instance;
	public Display display;
    
    public MyMidlet()
    {
        super();
		// Set before the canvas is built so code reached from the ClientCanvas constructor can already
		// use the static instance.
		instance = this;
        display = Display.getDisplay(this);
        gameCanvas = new ClientCanvas();
    }

    public void startApp() {
        Display display = Display.getDisplay(this);
			display.setCurrent(gameCanvas);
    }

    public final void showGame(){
		Display.getDisplay( this ).setCurrent(gameCanvas);
		gameCanvas.setFullScreenMode(true);
	}
	public final void showScreen(Displayable display){
		Display.getDisplay(this).setCurrent(display);
	}

	public void pauseApp() {}
	public void destroyApp( boolean isUnconditional ) {}
    public void commandAction(Command c, Displayable s)
    {
        ClientHelpers.log(" commandAction     " + s);
        // logForm starts null and nothing shown assigns it before this check, so the branch runs
        // only once a log form exists.
        if(s == logForm)
        {
            if(c == backCommand)
                showGame();
            else
                if(c == clearCommand)
                {
                    // the log screen is built on first use
                    if(logForm == null)
                    {
                        logForm = new Form("LOG", null);
                        if(clearCommand == null)
                            clearCommand = new Command("\u6e05\u9664", 4, 0);
                        logForm.addCommand(clearCommand);
                        if(backCommand == null)
                            backCommand = new Command("\u8fd4\u56de", 2, 0);
                        logForm.addCommand(backCommand);
                        logForm.setCommandListener(this);
                    }
                    // Clearing empties the form each time, whether it was just built or not.
                    logForm.deleteAll();
                }
        }
    }
}
