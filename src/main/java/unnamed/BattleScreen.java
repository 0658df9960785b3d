/*
 * Runs one tower-defense battle. onEnter reads the unit, tower-sprite and tactic tables, and start
 * then reads a stage's map, goals, entries and waves into loadStage, which resets the board. Each
 * tick spawns soldiers from the current wave, moves them, applies queued hits, updates towers,
 * missiles and tactics, and then checks for a loss or a win. handleKey sends each key to a handler
 * chosen by state, and render draws the map, the three scene layers, the cursor, the HUD and the
 * toolbar. onEnter must run before start, because loadStage relies on unitKinds and the tactic
 * buttons it fills.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle page (page 5): the map, the waves, the towers, the tactic toolbar and the cursor.
 * GameScreen drives it: onEnter loads the data, start starts the level, handleKey takes a key,
 * tick runs one frame, render paints and onLeave releases what the battle loaded.
 *
 * States: 0 playing, 1 placing (the build bar under a free tile), 2 a tower chosen (upgrade or
 * sell), 4 paused, 5 won, 6 lost, 12 after the score page (on to the story).
 */
public final class BattleScreen extends Panel {
    /**
     * Pixel size of one map tile; every conversion between tiles and pixels here uses it.
     */
    public static int tileSize = 20;
    /**
     * Static, so the unlocked research outlives a battle; CampaignListScreen's tech tree shows
     * this same tree.
     */
    public static UpgradeTree upgradeTree = new UpgradeTree();
    /**
     * Static and filled only while null, so the unit table is read once per run.
     */
    public static Unit[] unitTypes;
    /** The kind of each unit type, handed to the soldiers it makes. */
    private static UnitKind[] unitKinds;
    /** Pause between the end of a wave and the first soldier of the next one, in ms. */
    private static final int WAVE_BREAK = 3000;
    /** Frames a killed soldier stays on the map for its death and bounty to show. */
    private static final int CORPSE_FRAMES = 12;

    /**
     * Pixel origin of the map, set by startLevel to centre the grid on the screen.
     */
    public int offsetX;
    public int offsetY;
    public int colCount;
    public int rowCount;
    /**
     * Pixel centre of the cursor's tile, kept in step with cursorCol and cursorRow by moveCursor.
     */
    public int cursorX;
    public int cursorY;
    public int cursorRow;
    public int cursorCol;
    public int gold;
    public int lives;
    public int score;
    public int waveIndex;
    /**
     * Holds every live soldier and also corpses until their display frames end, so its size counts
     * both.
     */
    public SceneLayer monsterList = new SceneLayer();
    /**
     * Holds the built towers; its current item is the tower chosen in state 2.
     */
    public SceneLayer towerList = new SceneLayer();
    /**
     * Holds missile effects; dropSpentMissiles removes them once they are free.
     */
    public SceneLayer backgroundLayer = new SceneLayer();
    /**
     * One mark per tile in row-major order, rebuilt for each level.
     */
    public TileMark[] cells = new TileMark[0];
    /**
     * HitEvents waiting to be applied; tick applies them all and then empties the queue.
     */
    public LevelList hitQueue = new LevelList();
    public Tactic[] buttons = new Tactic[0];
    /** The toolbar's chosen tactic. */
    public int tacticChoice;
    /**
     * Counts played frames; corpse expiry and the cursor blink are timed by it.
     */
    public int frameCounter;
    /**
     * Frame clock for the fire damage (every 10 frames) and the alarm blink (every 4).
     */
    public int effectClock;
    public boolean needsRedraw = true;
    public boolean autoAdvance;
    public Image digitImage;
    /**
     * One of the values listed in the class comment; change it through setState so pausing can
     * remember where to return.
     */
    public int state;
    /** Tower types that can be built in this level, and the one the build bar shows. */
    public TowerType[] towerTypes = new TowerType[0];
    public int towerChoice;

    /**
     * The constructor fills this with the background, tower and soldier layers in that order.
     */
    private SceneLayer scene = new SceneLayer(3);
    /**
     * One byte per tile in row-major order. The low four bits give the tile kind. Null means no
     * stage is loaded, and then tick and render do nothing.
     */
    private byte[] mapInfo;
    private int mapMode;
    /**
     * Goal tiles: a soldier whose move reaches one costs a life.
     */
    private int[] keyX;
    private int[] keyY;
    /**
     * Entry tiles, with the animation direction each new soldier starts with.
     */
    private int[] entryX;
    private int[] entryY;
    private int[] entryDir;
    private Wave[] waves;
    /**
     * How many soldiers of the current wave have entered so far.
     */
    private int spawned;
    /**
     * SysTimer time in ms at which the next soldier may enter.
     */
    private long nextSpawn;
    private long lastResearch;
    /**
     * The lives the stage began with, used by win to tell whether anything got through.
     */
    private int startLives;
    /**
     * The state that pausing interrupted, restored on resume.
     */
    private int resumeState;
    /**
     * Achievement index that win grants when it is below 12.
     */
    private int unlockTactic;
    private int level;
    private boolean alarm;
    private Image tabImage;

    public BattleScreen(Game game) {
        super(game);
        scene.add(backgroundLayer);
        scene.add(towerList);
        scene.add(monsterList);
    }

    public final int getLoadSteps() {
        // Matches the four loading.bypass calls in onEnter, one per load step.
        return 4;
    }

    /**
     * Loads the unit and tower tables, the sprites and the toolbar; start then starts the level.
     */
    public final void onEnter() {
        LoadingPage loading = host.getLoadingPage();
        // An exception skips every later step and only prints its trace, so the page can open with
        // parts missing.
        try {
            if (unitTypes == null) {
                loadUnits(SoldierSprites.readResource("/data/units.dat"));
            }
            loading.bypass();
            loadTowerSprites();
            loading.bypass();
            digitImage = Gfx.loadImage(digitImage, "/tactical/num.png");
            tabImage = Gfx.loadImage(tabImage, "/tactical/tabicon.png");
            loading.bypass();
            loadTactics(SoldierSprites.readResource("/tactical/tactic.dat"));
            loading.bypass();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the campaign level Game.getCurrentLevel(), or, when the main menu's stored-level list
     * (state 7) chose one, that stored level's data.
     */
    public final void start() {
        // The level number is kept even for a stored level, but win and afterScore treat that case
        // apart.
        level = Game.getCurrentLevel();
        // The stored level is picked at index levelCursor + levelScroll of the menu's list.
        loadStage(MainMenuScreen.levelOpPending
                ? ((PackedEntry) MainMenuScreen.localLevels.get(MainMenuScreen.levelCursor + MainMenuScreen.levelScroll)).data
                : SoldierSprites.readResource("/data/stage" + level + ".dat"));
    }

    /**
     * Reads one stage: the map, its goals and entries, lives, gold, the tactic it unlocks and the
     * waves, then sets the battle up to play it.
     */
    public final void loadStage(byte[] data) {
        // Fields are read in a fixed order: columns, rows, map mode, the tiles, the goals, the
        // entries, lives, gold, the unlocked tactic and the waves. Gold is the only value read two
        // wide.
        ByteCursor r = new ByteCursor(data);
        colCount = r.readInt(1);
        rowCount = r.readInt(1);
        mapMode = r.readInt(1);
        mapInfo = new byte[colCount * rowCount];
        for (int i = 0; i < mapInfo.length; i++) {
            mapInfo[i] = r.readByte();
        }
        keyX = new int[r.readInt(1)];
        keyY = new int[keyX.length];
        for (int i = 0; i < keyX.length; i++) {
            keyX[i] = r.readInt(1);
            keyY[i] = r.readInt(1);
        }
        entryX = new int[r.readInt(1)];
        entryY = new int[entryX.length];
        entryDir = new int[entryX.length];
        for (int i = 0; i < entryX.length; i++) {
            entryX[i] = r.readInt(1);
            entryY[i] = r.readInt(1);
            entryDir[i] = r.readInt(1);
        }
        // Lives is saved as startLives too, so win can compare against it.
        startLives = lives = r.readInt(1);
        gold = r.readInt(2);
        unlockTactic = r.readInt(1);
        waves = new Wave[r.readInt(1)];
        for (int i = 0; i < waves.length; i++) {
            waves[i] = new Wave(3);
            waves[i].read(r);
        }
        // Loads the sprites the waves' soldiers need before any of them spawns.
        Soldier.loadSprites(waves);
        // Tower stats are re-read for every stage, so upgrades are applied to fresh values and
        // never stack.
        towerTypes = loadTowers(SoldierSprites.readResource("/data/towers.dat"));
        startLevel();
    }

    private void startLevel() {
        // Recycles whatever the previous battle left on the board before new cells and timers are
        // set.
        clearBattle();
        cells = new TileMark[colCount * rowCount];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new TileMark();
        }
        // For example, a 240 px wide screen with 10 columns gives (240 - 200) / 2 = 20.
        offsetX = (ScreenConfig.screenWidth - colCount * tileSize) / 2;
        offsetY = (ScreenConfig.screenHeight - rowCount * tileSize) / 2;
        moveCursor(colCount / 2, rowCount / 2);
        score = 0;
        waveIndex = 0;
        spawned = 0;
        towerChoice = 0;
        tacticChoice = 0;
        alarm = false;
        // The clock is refreshed first so both timers count from the real start.
        SysTimer.refresh();
        // The first soldier enters WAVE_BREAK ms, that is 3 s, after the level starts.
        nextSpawn = SysTimer.now() + WAVE_BREAK;
        lastResearch = SysTimer.now();
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setState(0);
        }
        setState(0);
    }

    private void clearBattle() {
        // Setting state to 0 clears any corpse timer before the soldiers go back to their pool.
        for (int i = 0; i < monsterList.size(); i++) {
            ((Soldier) monsterList.get(i)).state = 0;
        }
        Soldier.resetAll();
        MissileEffect.resetPool();
        monsterList.clear();
        towerList.clear();
        backgroundLayer.clear();
        hitQueue.clear();
    }

    /**
     * Leaving the battle drops its sprites and soldiers.
     */
    public final void onLeave() {
        clearBattle();
        Tower.releaseImages();
        tabImage = null;
    }

    /**
     * Each record holds a Unit followed by its UnitKind, read one after the other.
     */
    private void loadUnits(byte[] data) {
        ByteCursor r = new ByteCursor(data);
        int count = r.readInt(1);
        UnitKind.typeCount = count;
        unitTypes = new Unit[count];
        unitKinds = new UnitKind[count];
        for (int i = 0; i < count; i++) {
            unitTypes[i] = new Unit();
            unitTypes[i].read(r);
            unitKinds[i] = new UnitKind();
            unitKinds[i].read(r);
        }
    }

    /**
     * Fresh tower stats for each level, with the unlocked technologies applied once, limited to
     * the types the campaign has opened so far.
     */
    private TowerType[] loadTowers(byte[] data) {
        // Only types whose unlockLevel is at most Game.maxLevel are kept; the rest are read and
        // dropped.
        ByteCursor r = new ByteCursor(data);
        int count = r.readInt(1);
        LevelList open = new LevelList(count);
        for (int i = 0; i < count; i++) {
            TowerType type = new TowerType();
            type.read(r);
            if (type.unlockLevel <= Game.maxLevel) {
                upgradeTree.applyUpgradeEffects(type, -1);
                open.add(type);
            }
        }
        // Copies into an array of exactly the number kept, so towerTypes.length counts buildable
        // types only.
        TowerType[] types = new TowerType[open.size];
        System.arraycopy(open.items, 0, types, 0, types.length);
        return types;
    }

    private void loadTactics(byte[] data) {
        ByteCursor r = new ByteCursor(data);
        // The table is read first and gives the number of tactic records that follow.
        TacticTable table = new TacticTable();
        table.read(r);
        buttons = new Tactic[table.count];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new TimerTactic(this);
            buttons[i].read(r);
        }
    }

    /**
     * One sprite per tower kind (0 to 8), shared by all towers.
     */
    public final void loadTowerSprites() {
        // The sprites are static, so later battles reuse them while Tower.frames is set.
        if (Tower.frames != null) {
            return;
        }
        TiledSprite[] frames = new TiledSprite[9];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new TiledSprite("/tower", "tower" + i, true);
        }
        Tower.frames = frames;
    }

    public final boolean isPlacing() {
        return state == 1 || state == 2;
    }

    /** Pausing (4, also when the phone hides the screen) remembers the state to resume. */
    public final void setState(int state) {
        // Guarded so a second pause can't overwrite resumeState with 4 and leave the game stuck
        // paused.
        if (state == 4 && this.state != 4) {
            resumeState = this.state;
        }
        this.state = state;
    }

    /**
     * A wave of lane type 6 turns the alarm on at half its count and off when it is beaten.
     */
    public final void setEnabled(boolean enabled) {
        alarm = enabled;
    }

    /**
     * An area tower marks the road tiles within radius tiles of its own; each marked tile hurts
     * the next ground soldier that steps on it.
     */
    public final void updateTilesAround(Tower tower, int col, int row, int radius) {
        // Covers a square, not a circle: radius 1 marks up to 3x3 tiles, clipped at the map's
        // edges, and skips tiles that aren't road.
        for (int y = row - radius; y <= row + radius; y++) {
            for (int x = col - radius; x <= col + radius; x++) {
                if (x >= 0 && y >= 0 && x < colCount && y < rowCount && isRoad(mapInfo[y * colCount + x])) {
                    cells[y * colCount + x].loadFrom(tower);
                }
            }
        }
    }

    public final Tower findTowerAt(int x, int y) {
        // Turns the pixel point into a tile by dividing its offset from the map origin by
        // tileSize.
        int col = (x - offsetX) / tileSize;
        int row = (y - offsetY) / tileSize;
        for (int i = 0; i < towerList.size(); i++) {
            Tower tower = (Tower) towerList.get(i);
            if (tower.gridY == col && tower.gridX == row) {
                return tower;
            }
        }
        return null;
    }

    /** Tile type 3 is a raised site: towers there stand on a seat. */
    public final boolean isSpecialTileAt(int x, int y) {
        int col = (x - offsetX) / tileSize;
        int row = (y - offsetY) / tileSize;
        // Bounds are checked before mapInfo is indexed, so a point off the map gives false.
        return col >= 0 && row >= 0 && col < colCount && row < rowCount && mapInfo[row * colCount + col] == 3;
    }

    /**
     * The air strike's damage: every soldier on the map takes it.
     */
    public final void addProgress(int amount) {
        // Zero or negative amounts do nothing, and soldiers still waiting are skipped.
        if (amount <= 0) {
            return;
        }
        for (int i = 0; i < monsterList.size(); i++) {
            Soldier soldier = (Soldier) monsterList.get(i);
            if (!soldier.waiting) {
                soldier.takeHit(amount, null);
            }
        }
    }

    /** Icons are 20 px squares in one row, one per tactic type. */
    public final void drawTabIcon(Graphics g, int type, int x, int y) {
        if (tabImage != null) {
            // Type 2 takes the source square that starts at x 40; the white outline is drawn even
            // when the image is missing.
            Gfx.drawCell(g, x, y, tabImage, type * 20, 0, 20, 20, 20);
        }
        g.setColor(0xFFFFFF);
        g.drawRect(x, y, 20, 20);
    }

    private static boolean isRoad(int tile) {
        // Only the low four bits decide, so for example 0x15 has kind 5 and counts as road.
        int kind = tile & 0xF;
        return kind == 1 || kind == 5 || kind == 10;
    }

    private boolean isFreeSite(int col, int row) {
        int tile = mapInfo[row * colCount + col];
        // The whole byte must be 0 or 3, so a tile with any upper bit set is never a build site;
        // the tile's top-left pixel is used to look for a tower.
        return (tile == 0 || tile == 3) && findTowerAt(offsetX + col * tileSize, offsetY + row * tileSize) == null;
    }

    private void moveCursor(int col, int row) {
        // Wraps at the edges: column -1 becomes colCount - 1, and colCount becomes 0.
        cursorCol = col < 0 ? colCount - 1 : col >= colCount ? 0 : col;
        cursorRow = row < 0 ? rowCount - 1 : row >= rowCount ? 0 : row;
        // Centre of the tile: with tileSize 20, column 3 gives offsetX + 60 + 10.
        cursorX = offsetX + cursorCol * tileSize + (tileSize >> 1);
        cursorY = offsetY + cursorRow * tileSize + (tileSize >> 1);
    }

    // ------------------------------------------------------------------ keys

    public final void handleKey(int key) {
        // Keys -5 and 53 ('5') act as fire and -6/-7 are the soft keys; states not listed here,
        // such as 12, ignore keys.
        switch (state) {
            case 0:
                playKey(key);
                break;
            case 1:
                buildKey(key);
                break;
            case 2:
                towerKey(key);
                break;
            case 4:
                // Fire, '5' or the left soft key resume play; the right soft key leaves for page
                // 7.
                if (key == -5 || key == 53 || key == -6) {
                    setState(resumeState);
                } else if (key == -7) {
                    view.setScene(1, 7, 0);
                }
                break;
            case 5:
                if (key == -5 || key == 53 || key == -6 || key == -7) {
                    // The score is handed to the overlay before its result view opens, with
                    // BattleReturn as the way back.
                    OnlineOverlay.getInstance().setScore(score);
                    OnlineOverlay.getInstance().showResult(new BattleReturn(this));
                }
                break;
            case 6:
                if (key == -5 || key == 53 || key == -6 || key == -7) {
                    view.setScene(1, 7, 0);
                }
                break;
        }
    }

    /** Arrow keys and 2/4/6/8 move the cursor; true when the key was one of them. */
    private boolean cursorKey(int key) {
        // The arrow keys -1 to -4 and the digits '2', '8', '4', '6' (codes 50, 56, 52, 54) move
        // one tile.
        switch (key) {
            case -1:
            case 50:
                moveCursor(cursorCol, cursorRow - 1);
                return true;
            case -2:
            case 56:
                moveCursor(cursorCol, cursorRow + 1);
                return true;
            case -3:
            case 52:
                moveCursor(cursorCol - 1, cursorRow);
                return true;
            case -4:
            case 54:
                moveCursor(cursorCol + 1, cursorRow);
                return true;
        }
        return false;
    }

    private void playKey(int key) {
        if (cursorKey(key)) {
            return;
        }
        switch (key) {
            case -5:
            case 53:
                // Fire on a tower selects it; on a free site it opens the build bar, but only when
                // some tower type can be built.
                Tower tower = findTowerAt(cursorX, cursorY);
                if (tower != null) {
                    towerList.setCurrent(tower);
                    setState(2);
                } else if (isFreeSite(cursorCol, cursorRow) && towerTypes.length > 0) {
                    setState(1);
                }
                break;
            case 42:
                if (buttons.length > 0) {
                    // Adding length - 1 instead of subtracting 1 keeps the value non-negative:
                    // with 3 tactics, 0 goes to 2.
                    tacticChoice = (tacticChoice + buttons.length - 1) % buttons.length;
                }
                break;
            case 35:
                if (buttons.length > 0) {
                    tacticChoice = (tacticChoice + 1) % buttons.length;
                }
                break;
            case 48:
                // Key '0' fires the chosen tactic.
                if (buttons.length > 0) {
                    buttons[tacticChoice].run();
                }
                break;
            case -6:
            case -7:
                setState(4);
                break;
        }
    }

    private void buildKey(int key) {
        if (cursorKey(key)) {
            // Moving the cursor closes the build bar, since the bar belongs to the tile it opened
            // on.
            setState(0);
            return;
        }
        switch (key) {
            case 42:
                // The modulo is safe here because state 1 is entered only when towerTypes is
                // non-empty.
                towerChoice = (towerChoice + towerTypes.length - 1) % towerTypes.length;
                break;
            case 35:
                towerChoice = (towerChoice + 1) % towerTypes.length;
                break;
            case 48:
            case -5:
            case 53:
                build(towerTypes[towerChoice]);
                break;
            case -6:
            case -7:
                setState(0);
                break;
        }
    }

    private void build(TowerType type) {
        // Building costs the level-0 entry of the cost row; without enough gold nothing happens
        // and the build bar stays open.
        int cost = type.stats[TowerType.COST_ROW][0];
        if (gold >= cost) {
            gold -= cost;
            // The tower is placed at the pixel centre of the cursor's tile.
            towerList.add(new Tower(this, new Placement(cursorX, cursorY, tileSize), type));
            setState(0);
        }
    }

    private void towerKey(int key) {
        Tower tower = (Tower) towerList.current();
        // Moving the cursor, or having no chosen tower, drops the selection and returns to play.
        if (tower == null || cursorKey(key)) {
            setState(0);
            return;
        }
        switch (key) {
            case 42:
            case -5:
            case 53:
                // An upgrade needs no upgrade already running, a next level in the cost row, and
                // gold for that level's cost.
                if (!tower.upgrading && tower.level + 1 < tower.towerData.stats[TowerType.COST_ROW].length
                        && gold >= tower.towerData.stats[TowerType.COST_ROW][tower.level + 1]) {
                    tower.startUpgrade();
                    setState(0);
                }
                break;
            case 35:
                // The selection is cleared after selling so no later frame draws or upgrades the
                // sold tower.
                tower.sell();
                towerList.setCurrent(null);
                setState(0);
                break;
            case 48:
            case -6:
            case -7:
                setState(0);
                break;
        }
    }

    // ------------------------------------------------------------------ one frame

    public final void tick() {
        // afterScore sets state 0 and clears mapInfo, so this branch runs once and later ticks do
        // nothing.
        if (state == 12) {
            afterScore();
            return;
        }
        // Pause, win, loss or no loaded stage freeze the battle entirely.
        if (state == 4 || state == 5 || state == 6 || mapInfo == null) {
            return;
        }
        frameCounter++;
        effectClock++;
        SysTimer.refresh();
        // Order each frame: spawn, move, apply hits, towers, missiles, tactics, and the end check
        // last.
        spawn();
        moveSoldiers();
        // Everything queued since the last clear is applied once, after the soldiers have moved.
        for (int i = 0; i < hitQueue.size; i++) {
            ((HitEvent) hitQueue.get(i)).apply();
        }
        hitQueue.clear();
        // Research runs at most once per 1000 ms; lastResearch is reset to now rather than
        // advanced, so a long frame doesn't cause catch-up runs.
        boolean research = SysTimer.now() - lastResearch >= 1000;
        if (research) {
            lastResearch = SysTimer.now();
        }
        for (int i = 0; i < towerList.size(); i++) {
            Tower tower = (Tower) towerList.get(i);
            if (research) {
                tower.applyResearch();
            }
            tower.updateTarget(tower.towerData);
            tower.update();
        }
        for (int i = 0; i < backgroundLayer.size(); i++) {
            MissileEffect missile = (MissileEffect) backgroundLayer.get(i);
            missile.update();
        }
        dropSpentMissiles();
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].tick();
        }
        // Loss is checked first, so a soldier taking the last life ends the battle lost even if
        // the waves are done. Winning also waits for corpses to leave monsterList.
        if (lives <= 0) {
            lose();
        } else if (waveIndex >= waves.length && monsterList.size() == 0) {
            win();
        }
    }

    private void dropSpentMissiles() {
        for (int i = 0; i < backgroundLayer.size(); i++) {
            if (((MissileEffect) backgroundLayer.get(i)).free) {
                backgroundLayer.removeItem(backgroundLayer.get(i));
                // Steps back after removing, so the item that moved into slot i is not skipped.
                i--;
            }
        }
    }

    /**
     * Soldiers of the current wave enter one by one, each after the step of the one before (in
     * tenths of a second); the next wave starts WAVE_BREAK ms after the map is clear.
     */
    private void spawn() {
        if (waveIndex >= waves.length) {
            return;
        }
        Wave wave = waves[waveIndex];
        long now = SysTimer.now();
        // wave.duration is the number of soldiers in the wave.
        if (spawned < wave.duration) {
            if (now < nextSpawn) {
                return;
            }
            // Within the wave's row for this soldier, column 0 is the unit type, 4 the entry index
            // and 6 the delay.
            int type = wave.valueAt(spawned, 0);
            int entry = wave.valueAt(spawned, 4);
            Soldier soldier = Soldier.acquire(this, new Placement(offsetX + entryX[entry] * tileSize + (tileSize >> 1),
                    offsetY + entryY[entry] * tileSize + (tileSize >> 1), tileSize), wave, type, unitKinds[type], spawned);
            soldier.tileX = entryX[entry];
            soldier.tileY = entryY[entry];
            soldier.setAnimState(entryDir[entry]);
            soldier.markTime();
            monsterList.add(soldier);
            // The delay is in tenths of a second: a value of 15 holds the next soldier back 1500
            // ms.
            nextSpawn = now + wave.valueAt(spawned, 6) * 100;
            spawned++;
        } else if (monsterList.size() == 0) {
            waveIndex++;
            spawned = 0;
            nextSpawn = now + WAVE_BREAK;
        }
    }

    private void moveSoldiers() {
        for (int i = 0; i < monsterList.size(); i++) {
            Soldier soldier = (Soldier) monsterList.get(i);
            if (soldier.dead) {
                // state holds the frame at which the corpse goes; 0 until the kill is counted
                if (soldier.state == 0) {
                    // For example, a kill at frame 100 is removed at frame 112; the score gains
                    // maxHp only when the timer is first set.
                    soldier.state = frameCounter + CORPSE_FRAMES;
                    score += soldier.maxHp;
                } else if (frameCounter >= soldier.state) {
                    soldier.state = 0;
                    // Removing shifts the list down, so i steps back and no soldier is skipped.
                    monsterList.removeItem(soldier);
                    soldier.reset();
                    i--;
                }
                continue;
            }
            // A true result means the soldier reached a goal: a life is lost, no score is given,
            // and the soldier goes back to its pool.
            if (soldier.move(mapInfo, colCount, rowCount, keyX, keyY)) {
                lives--;
                monsterList.removeItem(soldier);
                soldier.reset();
                i--;
                continue;
            }
            // a burning soldier loses its fire damage every ten phases until the fire ends
            if (soldier.onFire && effectClock % 10 == 0) {
                soldier.takeHit(soldier.fireDamage, null);
            }
            // Only medics on a layer refresh their target and buffs each frame.
            if (soldier.kind.medic && soldier.layer != null) {
                soldier.updateTarget(soldier.kind);
                soldier.refreshBuffs();
            }
        }
    }

    /**
     * A won campaign level opens the next one, keeps its flags (passed, and nothing let through)
     * and may open a tactic; the score joins the total and all of it is saved.
     */
    private void win() {
        // Each remaining life adds 100, so finishing with 3 lives adds 300.
        score += lives * 100;
        // A stored level never touches campaign flags, unlocks or achievements.
        if (!MainMenuScreen.levelOpPending) {
            Game.setLevelFlag(level, 1);
            Game.setStageFlag(level, 0, (byte) 1);
            // The second stage flag is set only when no life was lost.
            if (lives == startLives) {
                Game.setStageFlag(level, 1, (byte) 1);
            }
            Game.updateMaxLevel(level + 1);
            if (unlockTactic < 12) {
                Game.setAchievement(unlockTactic);
            }
        }
        // The score is added to the total and saved for both campaign and stored levels.
        Game.totalScore += score;
        Game.saveProgress();
        setState(5);
    }

    private void lose() {
        // A loss saves nothing; its keys simply lead back to page 7.
        setState(6);
    }

    /**
     * After the score page: the next chapter's story, or after the last level the end story; a
     * played download goes back to the menu.
     */
    private void afterScore() {
        // Resetting the state and clearing mapInfo stops tick and render until another stage is
        // loaded.
        setState(0);
        mapInfo = null;
        if (MainMenuScreen.levelOpPending) {
            view.setScene(1, 4, 0);
        } else if (level + 1 >= CampaignListScreen.CAMPAIGNS) {
            view.setScene(1, 9, 1);
        } else {
            // Otherwise the dialog page plays the next chapter and then goes on to page 7.
            DialogScreen.chapter = level + 1;
            DialogScreen.nextScreen = 7;
            view.setScene(1, 8, 0);
        }
    }

    // ------------------------------------------------------------------ painting

    public final void render(Graphics g) {
        g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        ScreenConfig.fillScreen(g, 0);
        // With no stage loaded only the blank screen is drawn.
        if (mapInfo == null) {
            return;
        }
        drawMap(g);
        scene.paint(g, 1, mapMode);
        scene.paint(g, 2, mapMode);
        scene.paint(g, 3, mapMode);
        drawCursor(g);
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].paint(g);
        }
        // Restores the full-screen clip after the tactics paint, so the HUD and toolbar are drawn
        // whole whatever clip they leave behind.
        g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        drawHud(g);
        drawToolbar(g);
        // The red frame blinks, shown for two frames and hidden for two while the alarm is on.
        if (alarm && effectClock % 4 < 2) {
            g.setColor(0xFF0000);
            g.drawRect(0, 0, ScreenConfig.screenWidth - 1, ScreenConfig.screenHeight - 1);
            g.drawRect(1, 1, ScreenConfig.screenWidth - 3, ScreenConfig.screenHeight - 3);
        }
        if (state == 4 || state == 5 || state == 6) {
            drawBanner(g, state == 4 ? "游戏暂停" : state == 5 ? "胜利！得分 " + score : "失败");
        }
    }

    private void drawMap(Graphics g) {
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
                int tile = mapInfo[row * colCount + col];
                int color;
                if (isRoad(tile)) {
                    // Road kind 10 is drawn darker than kinds 1 and 5.
                    color = (tile & 0xF) == 10 ? 0x806040 : 0xA08050;
                } else if (tile == 2) {
                    color = 0x505050;
                } else if (tile == 3) {
                    color = 0x6A8A40;
                } else {
                    color = 0x4A7A3A;
                }
                int x = offsetX + col * tileSize;
                int y = offsetY + row * tileSize;
                g.setColor(color);
                g.fillRect(x, y, tileSize, tileSize);
                TileMark cell = cells[row * colCount + col];
                // A marked tile shows an inner square, coloured by its mode.
                if (cell.isValid()) {
                    g.setColor(cell.mode == 0 ? 0xFF6020 : 0x60C0FF);
                    g.fillRect(x + 4, y + 4, tileSize - 8, tileSize - 8);
                }
            }
        }
        g.setColor(0xFF0000);
        for (int i = 0; i < keyX.length; i++) {
            g.drawRect(offsetX + keyX[i] * tileSize, offsetY + keyY[i] * tileSize, tileSize - 1, tileSize - 1);
        }
    }

    private void drawCursor(Graphics g) {
        int x = offsetX + cursorCol * tileSize;
        int y = offsetY + cursorRow * tileSize;
        // Blinks between yellow and white every three frames.
        g.setColor(frameCounter % 6 < 3 ? 0xFFFF00 : 0xFFFFFF);
        g.drawRect(x, y, tileSize - 1, tileSize - 1);
        if (state == 2 && towerList.current() != null) {
            Tower tower = (Tower) towerList.current();
            g.setColor(0xFFFFFF);
            // The bounding box is 2 * range wide and centred on the tower, so the circle shows its
            // reach.
            g.drawArc(tower.getX() - tower.range, tower.getY() - tower.range, tower.range << 1, tower.range << 1, 0, 360);
        }
    }

    private void drawHud(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ScreenConfig.screenWidth, 18);
        g.setFont(GameConfig.font);
        g.setColor(0xFFD040);
        g.drawString("金 " + gold, 2, 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFF6060);
        g.drawString("守 " + lives, 80, 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFFFFFF);
        // The wave shown is capped at the total: after the last of 3 waves it reads 3/3.
        g.drawString("波 " + (waveIndex < waves.length ? waveIndex + 1 : waves.length) + "/" + waves.length, 150, 1,
                Graphics.TOP | Graphics.LEFT);
    }

    private void drawToolbar(Graphics g) {
        // The toolbar is a 24 px strip at the bottom; the build and tower views replace the tactic
        // icons.
        int top = ScreenConfig.screenHeight - 24;
        g.setColor(0);
        g.fillRect(0, top, ScreenConfig.screenWidth, 24);
        g.setColor(0xFFFFFF);
        if (state == 1) {
            TowerType type = towerTypes[towerChoice];
            // '*' and '#' at x 52 and 188 show which keys cycle the tower types around the name
            // and cost.
            g.drawString("*", 52, top + 2, Graphics.TOP | Graphics.HCENTER);
            g.drawString(type.name + " " + type.stats[TowerType.COST_ROW][0], 120, top + 2, Graphics.TOP | Graphics.HCENTER);
            g.drawString("#", 188, top + 2, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        if (state == 2 && towerList.current() != null) {
            Tower tower = (Tower) towerList.current();
            int[] costs = tower.towerData.stats[TowerType.COST_ROW];
            // Shows the next level's upgrade cost, or the max-level text when the cost row has no
            // next entry.
            g.drawString(tower.level + 1 < costs.length ? "*升级 " + costs[tower.level + 1] : "*满级", 52, top + 2,
                    Graphics.TOP | Graphics.HCENTER);
            g.drawString(tower.towerData.name + " " + (tower.level + 1), 120, top + 2, Graphics.TOP | Graphics.HCENTER);
            g.drawString("#出售", 188, top + 2, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        for (int i = 0; i < buttons.length; i++) {
            // Icons sit 24 px apart, centred on x 120: with 3 tactics they start at 84, 108 and
            // 132.
            int x = 120 - buttons.length * 12 + i * 24;
            buttons[i].paintIcon(g, x, top + 2);
            if (i == tacticChoice) {
                g.setColor(0xFFFF00);
                g.drawRect(x - 1, top + 1, 22, 22);
            }
        }
        g.setColor(0xFFFFFF);
        g.drawString("暂停", ScreenConfig.screenWidth - 2, ScreenConfig.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    private void drawBanner(Graphics g, String text) {
        // The banner is one text line tall plus 10 px of padding, centred vertically with 20 px
        // side margins.
        int h = GameConfig.lineHeight + 10;
        int y = (ScreenConfig.screenHeight - h) / 2;
        g.setColor(0);
        g.fillRect(20, y, ScreenConfig.screenWidth - 40, h);
        g.setColor(0xFFFFFF);
        g.drawRect(20, y, ScreenConfig.screenWidth - 41, h - 1);
        g.drawString(text, ScreenConfig.screenWidth / 2, y + 5, Graphics.TOP | Graphics.HCENTER);
    }
}
