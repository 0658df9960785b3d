/*
 * Actor is the base for battle entities: it keeps a bounding Rect, a range, and a SceneLayer of
 * Soldier targets. Each call to updateTarget first prunes targets that no longer qualify. It then
 * either keeps the target at index 0 and tops the layer up through collectTargets, or adopts the
 * nearest qualifying creep from screen.monsterList and then tops up. The static screen is shared
 * by all actors and must be set before any targeting runs. The stage argument is cast to TowerType
 * for towers and to UnitKind for soldiers, so callers must pass the matching kind.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Actor {
    public Rect bounds;
    public int state;
    public SceneLayer layer;
    public int type;
    public int range;
    public int counter;
    public long elapsed;
    public static BattleScreen screen;

    public final void addElapsed(long elapsed) {
        this.elapsed += elapsed;
    }

    public Actor() {
        this.elapsed = 0L;
        this.bounds = new Rect(0, 0);
    }

    public Actor(Rect source) {
        this.elapsed = 0L;
        this.bounds = new Rect(source.x, source.y, source.width, source.height);
    }

    public void render(Graphics graphics) {
        paint(graphics);
    }

    public void paint(Graphics graphics) {
    }

    /** The bounty a killed actor shows; only soldiers pay one. */
    public void renderMoneyBadge(Graphics graphics) {
    }

    /** An event that a layer passes on to everything it holds. */
    public void handleEvent(int type, int value) {
    }

    /**
     * Subtracts the deltas, so moveBy(3, 0) lowers x by 3.
     */
    public void moveBy(int dx, int dy) {
        this.bounds.x -= dx;
        this.bounds.y -= dy;
    }

    public final int getX() {
        return this.bounds.x;
    }

    public final void setX(int value) {
        this.bounds.x = value;
    }

    public final int getY() {
        return this.bounds.y;
    }

    public final void setY(int value) {
        this.bounds.y = value;
    }

    public int getWidth() {
        return this.bounds.width;
    }

    public final void setWidth(int value) {
        this.bounds.width = value;
    }

    public int getHeight() {
        return this.bounds.height;
    }

    public final void setHeight(int value) {
        this.bounds.height = value;
    }

    // true when the other actor lies outside this actor's range
    public final boolean collidesWith(Actor other) {
        // Compares squared distances to avoid a square root. For example, dx 3 and dy 4 give 25;
        // with range 5 that is not above 25, so the result is false and the actor is in range.
        if ((this.bounds.x - other.bounds.x) * (this.bounds.x - other.bounds.x) + (this.bounds.y - other.bounds.y) * (this.bounds.y - other.bounds.y) > this.range * this.range) {
            return true;
        }
        return false;
    }

    public final void updateTarget(TargetRules stage) {
        // After each removal, i is stepped back so that the item shifted into slot i is checked
        // next. A null slot falls to the final else and is removed too.
        for (int i = 0; i < this.layer.items.size; i++) {
            Soldier target;
            if ((target = (Soldier) this.layer.get(i)) != null && !target.dead && !collidesWith(target) && !target.arrived && target.isInUse() && !target.waiting) {
                if (this instanceof Tower && target.airborne && this.type != 4) {
                    this.layer.removeItem(target);
                    i--;
                } else if (this instanceof Soldier) {
                    if (((Soldier) this).kind.locked) {
                        // Health is an integer percentage. For example, hp 45 of maxHp 60 gives
                        // 75; with a threshold of 50, the target is dropped.
                        if (target.hp * 100 / target.maxHp >= ((Soldier) this).kind.lockThreshold) {
                            this.layer.removeItem(target);
                            i--;
                        }
                    } else if (((Soldier) this).kind.limited) {
                        if (target.hp * 100 / target.maxHp >= ((Soldier) this).kind.limitThreshold) {
                            this.layer.removeItem(target);
                            i--;
                        }
                    } else {
                        this.layer.removeItem(target);
                        i--;
                    }
                } else if (this instanceof Healer && target.hp >= target.maxHp) {
                    this.layer.removeItem(target);
                    i--;
                }
            } else {
                this.layer.removeItem(target);
                i--;
            }
        }
        // After pruning, whatever sits at index 0 is treated as the current target.
        Soldier current = (Soldier) this.layer.get(0);
        int limit = 0;
        if (this instanceof Tower) {
            // Target limit depends on the actor: towers use their stats' target row by level, a
            // Soldier uses targetLimit only on a limited stage and otherwise 0, and Healers use
            // 10.
            limit = ((TowerType) stage).stats[TowerType.TARGET_INDEX][((Tower) this).level];
        } else if (this instanceof Soldier) {
            Soldier self = (Soldier) this;
            // On a locked stage, a soldier never searches. It puts itself into its own layer once
            // its health falls below lockThreshold, and only if it is not already there.
            if (((UnitKind) stage).locked) {
                if (self.hp * 100 / self.maxHp < self.kind.lockThreshold && this.layer.indexOf(this) == -1) {
                    this.layer.add(this);
                }
                return;
            }
            if (((UnitKind) stage).limited) {
                limit = ((UnitKind) stage).targetLimit;
            }
        } else if (this instanceof Healer) {
            limit = 10;
        }
        // A still-valid current target is kept. Towers turn toward it on every fourth frame. More
        // targets are added only while the layer is below both the limit and the monster count.
        if (current != null && !current.dead && !current.arrived && !collidesWith(current)) {
            if (Actor.screen.frameCounter % 4 == 0 && this instanceof Tower) {
                ((Tower) this).faceTarget(current);
            }
            if (this.layer.items.size >= limit) {
                return;
            }
            if (this.layer.items.size >= Actor.screen.monsterList.items.size) {
                return;
            }
            collectTargets(stage);
            return;
        }
        // The starting bound means a creep at a squared distance of 90000 (300 units) or more is
        // never picked.
        int nearestDistance = 90000;
        Soldier nearest = null;
        for (int j = 0; j < Actor.screen.monsterList.items.size; j++) {
            Soldier creep = (Soldier) Actor.screen.monsterList.get(j);
            // Towers reach airborne creeps only as type 4 or 7, and need a classPercents entry for the
            // creep's class unless type 5 or 7. Soldiers need an unlocked kind, canTarget, and for
            // limited kinds health below limitThreshold. Healers need canTarget and a damaged
            // creep.
            if (!collidesWith(creep) && !creep.dead && !creep.waiting
                    && (!(this instanceof Tower) || (this.type == 7 || !creep.airborne || this.type == 4)
                    && (((TowerType) stage).classPercents[creep.unitClass] != 0 || this.type == 5 || this.type == 7))
                    && (!(this instanceof Soldier) || !((Soldier) this).kind.locked && ((Soldier) this).canTarget(creep)
                    && (!((Soldier) this).kind.limited || creep.hp * 100 / creep.maxHp < ((Soldier) this).kind.limitThreshold))
                    && (!(this instanceof Healer) || ((Healer) this).canTarget(creep) && creep.hp < creep.maxHp)) {
                int distance = (creep.bounds.x - this.bounds.x) * (creep.bounds.x - this.bounds.x) + (creep.bounds.y - this.bounds.y) * (creep.bounds.y - this.bounds.y);
                if (nearestDistance > distance) {
                    nearestDistance = distance;
                    nearest = creep;
                }
            }
        }
        if (nearest == null) {
            return;
        }
        // The layer was emptied of invalid entries above, so the nearest creep becomes the index-0
        // current target on later calls.
        this.layer.add(nearest);
        if (this instanceof Tower) {
            ((Tower) this).faceTarget((Soldier) this.layer.get(0));
        }
        collectTargets(stage);
    }

    /**
     * Fills layer up to the limit in monsterList order, not by distance. With a limit of 0 nothing
     * is added.
     */
    private void collectTargets(TargetRules stage) {
        // Same limit as updateTarget, except that no locked-stage shortcut applies here.
        int limit = 0;
        if (this instanceof Tower) {
            limit = ((TowerType) stage).stats[TowerType.TARGET_INDEX][((Tower) this).level];
        } else if (this instanceof Soldier) {
            if (((UnitKind) stage).limited) {
                limit = ((UnitKind) stage).targetLimit;
            }
        } else if (this instanceof Healer) {
            limit = 10;
        }
        for (int i = 0; i < Actor.screen.monsterList.items.size && this.layer.items.size < limit; i++) {
            Soldier creep = (Soldier) Actor.screen.monsterList.get(i);
            // This filter checks neither dead nor waiting. A Soldier, as in the nearest-target
            // filter, needs an unlocked kind and canTarget.
            if (!collidesWith(creep) && (!(this instanceof Tower) || (((TowerType) stage).classPercents[creep.unitClass] != 0 || this.type == 5 || this.type == 7)
                    && (!(this instanceof Tower) || !creep.airborne || this.type == 7 || this.type == 4)) && (!(this instanceof Soldier)
                    || !((Soldier) this).kind.locked && ((Soldier) this).canTarget(creep)
                    && (!((Soldier) this).kind.limited || creep.hp * 100 / creep.maxHp < ((Soldier) this).kind.limitThreshold))
                    && (!(this instanceof Healer) || ((Healer) this).canTarget(creep) && creep.hp < creep.maxHp)) {
                // The indexOf check stops a creep already in the layer from being added twice.
                if (this.layer.indexOf(creep) == -1) {
                    this.layer.add(creep);
                }
                if (this.layer.items.size >= limit) {
                    return;
                }
                if (this.layer.items.size >= Actor.screen.monsterList.items.size) {
                    return;
                }
            }
        }
    }
}
