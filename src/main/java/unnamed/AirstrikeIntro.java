/*
 * Plays a two-stage airstrike cutscene, with one playFrame call per frame, and returns true when
 * it ends. Stage 0 draws a five-plane formation with its shadows and moves it up 10 pixels per
 * call until the rear row has passed the top. Stage 1 then plays the airdead animation at seven
 * random points, going through the list twice. The sprites load on the first call and are released
 * at the end, where the counters are also reset so the object can play again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 空袭过场动画。先播放机群自下而上飞过屏幕，再在若干随机位置依次播放 airdead 动画。
 */
public final class AirstrikeIntro {
	private int state;
	private TiledSprite soldierSprite;
	private Image shadowImage;
	private TiledSprite airdeadSprite;
	private int thirdWidth;
	private int quarterWidth;
	/**
	 * X centres of the five planes, paired index by index with planeYOffset: the front two split
	 * the width in thirds, and the rear three sit 50 pixels lower and split it in quarters.
	 */
	private int[] planeX;
	private int[] planeYOffset;
	private int[][] blastPositions;
	private int formationDepth;
	private int spriteHeight;
	public int planeY;
	private int planeFrame;
	private int blastFrame;
	private int blastCount;

	public AirstrikeIntro() {
		Logger.getInstance();
		this.thirdWidth = ScreenConfig.screenWidth / 3;
		this.quarterWidth = ScreenConfig.screenWidth / 4;
		this.planeX = new int[] { this.thirdWidth, this.thirdWidth << 1,
				this.quarterWidth, this.quarterWidth << 1,
				this.quarterWidth * 3 };
		this.planeYOffset = new int[] { 0, 0, 50, 50, 50 };
		this.blastPositions = new int[][] {
				new int[] {
						this.quarterWidth * Gfx.random(1, 4),
						(ScreenConfig.screenHeight / 2) - 30
								+ Gfx.random(0, 30) },
				new int[] {
						this.quarterWidth * Gfx.random(1, 4),
						(ScreenConfig.screenHeight / 2) - 30
								+ Gfx.random(0, 30) },
				new int[] {
						this.quarterWidth * Gfx.random(1, 4),
						(ScreenConfig.screenHeight / 2) - 30
								+ Gfx.random(0, 30) },
				new int[] {
						this.quarterWidth * Gfx.random(1, 4),
						(ScreenConfig.screenHeight / 2) - 30
								+ Gfx.random(0, 30) },
				new int[] {
						this.quarterWidth * Gfx.random(1, 4),
						(ScreenConfig.screenHeight / 2) - 30
								+ Gfx.random(0, 30) },
				new int[] {
						this.quarterWidth * Gfx.random(1, 4),
						(ScreenConfig.screenHeight / 2) - 30
								+ Gfx.random(0, 30) },
				new int[] {
						this.quarterWidth * Gfx.random(1, 4),
						(ScreenConfig.screenHeight / 2) - 30
								+ Gfx.random(0, 30) } };
		this.formationDepth = 50;
		this.spriteHeight = 43;
		this.planeY = 480;
	}

	/**
	 * @return 动画播放完毕时返回 true
	 */
	public final boolean playFrame(Graphics graphics) {
		// The blast point is picked with blastCount modulo 7, so each point plays twice and the
		// cutscene ends when blastCount reaches 14.
		if ((this.state == 1 && this.blastCount == this.blastPositions.length << 1)) {
			this.planeY = 480;
			this.planeFrame = 0;
			this.state = 0;
			this.blastCount = 0;
			this.blastFrame = 0;
			this.shadowImage = null;
			soldierSprite.release();
			soldierSprite = null;
			airdeadSprite.release();
			airdeadSprite = null;
			return true;
		}

		try {
			this.shadowImage = Gfx.loadImage("/tactical/planeshadow.png");
			
			if (this.soldierSprite == null) {
				this.soldierSprite = new TiledSprite("/soldier", "soldier" + Soldier.getUnitTypeCode(17), true);
			}
			
			if (this.airdeadSprite == null) {
				this.airdeadSprite = new TiledSprite("/missile", "airdead", true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (this.state) {
		case 0:
			for (int index = 0; index < this.planeX.length; index++) {
				this.soldierSprite.draw(graphics, 0, this.planeFrame, this.planeX[index],
						this.planeY + this.planeYOffset[index]);
				if (this.shadowImage != null) {
					graphics.drawImage(
							this.shadowImage,
							this.planeX[index],
							this.planeY + this.planeYOffset[index],
							Graphics.HCENTER | Graphics.TOP);
				}
			}

			this.planeY -= 10;
			this.planeFrame++;
			if (this.planeFrame >= this.soldierSprite.frameCount(0)) {
				this.planeFrame = 0;
			}

			// 机群完全飞出屏幕上方后进入下一阶段
			if (this.planeY < -(this.formationDepth + this.spriteHeight)) {
				// The threshold is -(50 + 43) = -93: starting at 480 and falling 10 per call,
				// planeY reaches -100 on the 58th call, which leaves the rear row's top at -50.
				this.state = 1;
			}
			break;
		case 1:
			int totalFrames = this.airdeadSprite.frameCount(0);
			
			// The frame advances before it is drawn, so the first blast starts at frame 1 and
			// later ones start at 0 after the wrap. When the wrap lifts blastCount to 14, one more
			// frame is drawn at the first point before the end check fires.
			this.blastFrame++;
			if (this.blastFrame >= totalFrames ) {
				this.blastFrame = 0;
				this.blastCount++;
			}
			this.airdeadSprite.draw(graphics, 0, this.blastFrame,
					blastPositions[blastCount % blastPositions.length][0],
					blastPositions[blastCount % blastPositions.length][1]);
			break;
		}

		return false;
	}
}
