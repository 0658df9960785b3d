/*
 * An effect set on one tile cell. Its kind, 0 or 1, sets its frame counts, duration, lifetime and
 * size, and decides which soldier classes it can target. The constructor turns column and row into
 * pixels using the battle screen's tile size and makes the bounds one tile square. While animating
 * is true, each paint call moves the shared heal sprite on by one frame and draws it twice side by
 * side, and it stops after three full loops.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimatedEffect extends Effect {
    private int startX;
    private int startY;
    private int frameIndex;
    private int loopCount;
    public boolean animating;

    /**
     * A kind other than 0 or 1 sets none of the frame or timing fields here, so they keep whatever
     * values Effect gave them.
     */
    public AnimatedEffect(BattleScreen stage, int col, int row, int kind, int flags) {
        this.startX = BattleScreen.tileSize;
        this.startY = BattleScreen.tileSize;
        Actor.screen = stage;
        this.kind = kind;
        this.setX(col * BattleScreen.tileSize);
        this.setY(row * BattleScreen.tileSize);
        this.setWidth(this.startX);
        this.setHeight(this.startY);
        if (kind == 0) {
            this.frameStep = 1;
            this.frameTotal = 10;
            super.duration = 3000;
            super.lifetime = 30;
            super.size = 50;
        } else if (kind == 1) {
            this.frameStep = 1;
            this.frameTotal = 5;
            super.duration = 5000;
            super.lifetime = 20;
            super.size = 50;
        }

        // The particle layer is sized from frameTotal, so this must come after the kind branch: 10
        // slots for kind 0 and 5 for kind 1.
        super.particles = new SceneLayer(this.frameTotal);
    }

    /**
     * Kind 1 targets unit classes 1, 2 and 3, and kind 0 targets only class 0.
     */
    public final boolean canTarget(Soldier soldier) {
        return this.kind == 1 && soldier.unitClass == 2 || this.kind == 1 && soldier.unitClass == 3 || this.kind == 0 && soldier.unitClass == 0 || this.kind == 1 && soldier.unitClass == 1;
    }

    public final void paint(Graphics canvas) {
        if (this.animating) {
            if (Soldier.healSprite != null) {
                ++this.frameIndex;
                // The frame count of sprite row 0 bounds frameIndex, and each wrap back to 0
                // counts as one loop.
                if (this.frameIndex >= Soldier.healSprite.frameCount(0)) {
                    this.frameIndex = 0;
                    ++this.loopCount;
                    // On the third wrap animating goes false and loopCount resets, so setting
                    // animating true again replays three more loops.
                    if (this.loopCount >= 3) {
                        this.animating = false;
                        this.loopCount = 0;
                    }
                }

                // The two copies sit 2/3 and 4/3 of a tile right of the bounds, 15 pixels above
                // two tiles down. With a tileSize of 24 that is x+16 and x+32 at y+33.
                Soldier.healSprite.draw(canvas, 0, this.frameIndex, super.bounds.x + 2 * BattleScreen.tileSize / 3, super.bounds.y - 15 + 2 * BattleScreen.tileSize);
                Soldier.healSprite.draw(canvas, 0, this.frameIndex, super.bounds.x + 4 * BattleScreen.tileSize / 3, super.bounds.y - 15 + 2 * BattleScreen.tileSize);
            }
        }
    }
}
