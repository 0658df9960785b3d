/*
 * Base scene driven by a Tactic host. Subclasses override update, render and reset and set
 * finished, which isFinished reports.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Scene
{
	protected boolean finished;
	protected Tactic host;
	
	public Scene(Tactic game)
	{
		finished = false;
		host = game;
	}
	
	public void update()
	{
	}
	
	public final boolean isFinished()
	{
		return finished;
	}
	
	public void reset()
	{
	}
	
	public void render(Graphics graphics)
	{
	}
}
