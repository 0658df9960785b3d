/*
 * Scene that marks itself finished on its first update.
 */
package unnamed;

public final class FinishScene extends Scene
{
	public FinishScene(Tactic game)
	{
		super(game);
	}
	
	public final void update()
	{
		super.update();
		super.finished = true;
	}
}
