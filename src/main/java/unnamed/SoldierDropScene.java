/*
 * Two-phase scene. First, five soldier sprites with plane shadows move up the screen. Then one
 * missile animation plays at each of seven random drop points in turn, after which the scene
 * reports finished. update advances the phase and render draws whichever phase is current. reset
 * releases the sprites.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoldierDropScene extends Scene
{
	private int thirdWidth;
	private int quarterWidth;
	private int dropIndex;
	private int state;
	private int dropY;
	private int[][] dropPoints;
	private TiledSprite missileAnim;
	private Image shadowImage;
	private int soldierFrame;
	private int missileFrame;
	private int margin;
	private int[] xPositions;
	private int[] yOffsets;
	private int baseY;
	private TiledSprite soldierAnim;
	private static final int AIR_DROP = 0;
	private static final int BULLET_FALL = 1;
	
	public SoldierDropScene(Tactic host)
	{
		super(host);
		Logger.getInstance();
		thirdWidth = ScreenConfig.screenWidth / 3;
		quarterWidth = ScreenConfig.screenWidth / 4;
		// Gives two soldiers at thirds of the width (80 and 160 on a 240 screen) and three at
		// quarters (60, 120, 180). yOffsets puts the last three 50 pixels lower.
		xPositions = new int[]{thirdWidth, thirdWidth << 1, quarterWidth, quarterWidth << 1, quarterWidth * 3};
		yOffsets = new int[]{0, 0, 50, 50, 50};
		baseY = 50;
		
		margin = baseY - 7;
		// x is a random multiple of quarterWidth. y is half the screen height minus 30, plus a
		// random offset from Gfx.random(0, 30).
		dropPoints = new int[][]
		{
			{quarterWidth * Gfx.random(1, 4), ScreenConfig.screenHeight / 2 - 30 + Gfx.random(0, 30)},
			{quarterWidth * Gfx.random(1, 4), ScreenConfig.screenHeight / 2 - 30 + Gfx.random(0, 30)},
			{quarterWidth * Gfx.random(1, 4), ScreenConfig.screenHeight / 2 - 30 + Gfx.random(0, 30)},
			{quarterWidth * Gfx.random(1, 4), ScreenConfig.screenHeight / 2 - 30 + Gfx.random(0, 30)},
			{quarterWidth * Gfx.random(1, 4), ScreenConfig.screenHeight / 2 - 30 + Gfx.random(0, 30)},
			{quarterWidth * Gfx.random(1, 4), ScreenConfig.screenHeight / 2 - 30 + Gfx.random(0, 30)},
			{quarterWidth * Gfx.random(1, 4), ScreenConfig.screenHeight / 2 - 30 + Gfx.random(0, 30)}
		};
		state = AIR_DROP;
		// The formation starts at the bottom edge and moves up 10 pixels per update.
		dropY = ScreenConfig.screenHeight;
		
		try
		{
			soldierAnim = new TiledSprite("/soldier", (new StringBuffer()).append("soldier").append(Soldier.getUnitTypeCode(17)).toString(), true);
			missileAnim = new TiledSprite("/missile", "airdead", true);
			shadowImage = Gfx.loadImage("/tactical/planeshadow.png");
		}
		
		catch(Exception exception)
		{
			// A load failure is only printed. render skips a null shadow, but the sprite fields
			// stay null.
			exception.printStackTrace();
		}
	}
	
	public final void update()
	{
		super.update();
		switch(state)
		{
			case AIR_DROP:
				dropY -= 10;
				soldierFrame++;
				if(soldierFrame >= soldierAnim.frameCount(0))
				{
					soldierFrame = 0;
				}
				
				// The limit is -(50 + 43) = -93. From 320, the 42nd update reaches -100 and
				// switches phase. The host is reset at that moment.
				if(dropY < -(baseY + margin))
				{
					state = BULLET_FALL;
					super.host.reset();
				}
				break;
			
			case BULLET_FALL:
				int missileFrameMax = missileAnim.frameCount(0);
				missileFrame++;
				// Each time the missile animation wraps, it moves to the next drop point. After
				// the seventh, the index goes back to 0 and the scene finishes.
				if(missileFrame >= missileFrameMax)
				{
					missileFrame = 0;
					dropIndex++;
					if(dropIndex > dropPoints.length - 1)
					{
						dropIndex = 0;
						super.finished = true;
					}
				}
				break;
		}
	}
	
	public final void render(Graphics graphics)
	{
		switch(state)
		{
			case AIR_DROP:
				for(int i = 0; i < xPositions.length; i++)
				{
					soldierAnim.draw(graphics, 0, soldierFrame, xPositions[i], dropY + yOffsets[i]);
					if(shadowImage != null)
					{
						// Anchor 17 (TOP | HCENTER) centres the shadow on the same point as the
						// soldier.
						graphics.drawImage(shadowImage, xPositions[i], dropY + yOffsets[i], 17);
					}
				}
				break;
				
			case BULLET_FALL:
				missileAnim.draw(graphics, 0, missileFrame, dropPoints[dropIndex][0], dropPoints[dropIndex][1]);
				break;
		}
	}
	
	/**
	 * After this, both sprites are null, so the scene must not be updated or rendered again.
	 */
	public final void reset()
	{
		super.reset();
		shadowImage = null;
		soldierAnim.release();
		soldierAnim = null;
		missileAnim.release();
		missileAnim = null;
	}
}
