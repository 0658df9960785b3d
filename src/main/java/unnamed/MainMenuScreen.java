/*
 * Runs the game's main menu as a small state machine. handleKey changes the int state and render
 * draws the current state, and both switch on the same codes. The title sprite plays once, and
 * until it reaches its last frame the main menu ignores keys. Confirming an entry maps
 * selectedIndex through menuActions to an action: change scene, open an overlay, or move to a
 * sub-screen, with setOption preparing the local and remote level lists first. While the Dialog is
 * visible it takes every key, and its answers return through onChange, which deletes a stored
 * level or starts a download through LevelDownloader.
 */
package unnamed;

import game.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 动画版主菜单，负责背景、标题动画播放、按键选择分发，以及帮助/设置/退出/关卡列表等子界面的按键处理与渲染。
 * <p>
 * 状态：0=主菜单 1=帮助 2=关于 3=设置 4=退出确认 5=退出推广 6=更多游戏 7=本地关卡 8=服务器关卡 9=积分
 */
public final class MainMenuScreen extends Panel implements ChangeListener {

	private Image backImage = null;
	private Image menuWordSheet = null; // 动作字图
	private int wordRowHeight; // 字图每行的高度
	private int wordSheetWidth; // 字图的宽度
	private int barHeight; // 条图的高度
	private Image buttonSheet = null; // 左右键图
	private Image borderImage = null;
	private Image arrowImage = null;
	/**
	 * Signed pixel shift of the left (negative) or right (positive) menu arrow. handleKey sets it
	 * to -10 or 10, and tick moves it 2 toward zero per call, so it reaches exactly 0 after five
	 * ticks.
	 */
	private int arrowOffset = 0;
	private TiledSprite titleAnimation;
	private boolean animationDone = false; // 标题动画已经播放完毕
	private Image lastImage = null;
	/**
	 * Index into menuActions, not an action code itself. handleKey wraps it so it stays within
	 * 0..menuActions.length-1.
	 */
	private int selectedIndex;
	/**
	 * Each value is both the action code switched on when confirming and the row of menuWordSheet
	 * drawn for that entry; the array order is the left-to-right cycling order. Values stay within
	 * 0..10, matching the 11 rows start assumes.
	 */
	private int[] menuActions = { 0, 1, 2, 3, 4, 9, 6, 7, 8, 10 };
	private static String[] introText = null; // 帮助文字
	private static String[] creditsText = null; // 关于文字
	/**
	 * [0] is the fixed x of the scrolling text. [1] is the y of its first line, which
	 * drawScrollText lowers by 2 on each call. The start value screenHeight - 2*lineHeight places
	 * the first line near the bottom.
	 */
	private int[] scrollPos = { 10, ScreenConfig.screenHeight - (GameConfig.lineHeight << 1) }; // 说明、关于的滚动位置
	private int state = 0;
	private Image barImage;
	private int settingsIndex;
	/**
	 * True while the settings screen shows the reset question; handleKey then reacts only to -6
	 * and -7.
	 */
	private boolean confirmInit = false;
	private String[] settingsLabels = { "声音", "初始化" };
	/**
	 * Static, so only the first start in the whole run skips the menu music, even if new instances
	 * are created.
	 */
	private static boolean firstLoad = true;
	/** 下载关卡数据器 */
	private LevelDownloader levelDownloader;
	private int titleFrame = 0;
	private GameMIDlet midlet;
	public Dialog messageBox;
	/**
	 * Counts down once per main-menu render and is clamped at 0. While it is between 1 and 38 the
	 * frame is translated by (Gfx.random(0, 3) - 1) * fadeTimer / 10 on each axis. For example, at
	 * 38 with a random factor of 1 the shift is 38/10 = 3 px. Confirming a menu entry sets it to
	 * 0, ending the shake.
	 */
	private static int fadeTimer = 40; // 标题摇晃计时
	// 二级弹框
	private int dialogWidth = 176;
	private int dialogHeight = 150;
	// ---------关卡下载弹框----------//
	public static String lastMessage = "";
	// -----------------------------//
	// ---------关卡相关 --------//
	public static boolean levelOpPending = false;
	/**
	 * Loaded by initLevels so that entry i matches record 11+i of the level record store; addLevel
	 * appends and onChange removes in step with the records.
	 */
	public static LevelList localLevels = new LevelList(); // 本地关卡列表
	public static LevelList remoteLevels = new LevelList();
	/**
	 * levelCursor is the highlighted row on screen and levelScroll is the list index of the top
	 * row, so the selected entry is levelCursor + levelScroll. Both lists share these two values.
	 */
	public static int levelCursor = 0;
	public static int levelScroll = 0;
	/**
	 * List rows that fit in 264 px at lineHeight + 4 each; with a lineHeight of 16 that is 264 /
	 * 20 = 13 rows.
	 */
	private int visibleRows = 264 / (GameConfig.lineHeight + 4);
	private int frameCounter;

	public MainMenuScreen(Game host) {
		super(host);

		int[] regions = new int[] { 16, 20, 208, 280 };

		// 对话框
		messageBox = new Dialog();
		settingsIndex = 0;
		levelDownloader = new LevelDownloader(this);
	}

	public final void handleKey(int code) {
		// The dialog consumes the key, so nothing on the screen below it changes while it is
		// shown.
		if (messageBox.isVisible()) {
			messageBox.handleKey(code);
			return;
		}
		switch (state) {
			case 0: // -------------------------- 主菜单
				// Until render marks the title animation finished, every main-menu key is dropped.
				if (!animationDone) {
					break;
				}
				switch (code) {
					// 52, 54 and 53 are the MIDP key codes for number keys 4, 6 and 5, so the
					// keypad mirrors the direction and fire keys.
					case -3:
					case 52: { // 左移选项
						// Moving left or right wraps around menuActions. arrowOffset kicks the
						// matching arrow 10 px outward, and tick then eases it back.
						selectedIndex--;
						if (selectedIndex < 0) {
							selectedIndex = menuActions.length - 1;
						}
						arrowOffset = -10;
					}
						break;
					case -4:
					case 54: { // 右移选项
						selectedIndex++;
						if (selectedIndex >= menuActions.length) {
							selectedIndex = 0;
						}
						arrowOffset = 10;
					}
						break;
					case -5:
					case 53: {
						// Skips the remaining shake and parks the title on its final frame, so
						// returning to state 0 shows the finished title at once.
						fadeTimer = 0;
						titleFrame = titleAnimation.frameCount(0) - 1;
						switch (menuActions[selectedIndex]) {
							case 0: { // 游戏
								levelOpPending = false;
								view.setScene(1, 9, 0);
								// 菜单背景音乐
								MusicPlayer.getInstance().playTrack("bg", -1);
								// playing is the same flag the settings screen shows as sound on
								// or off; playback starts only when it is set.
								if (MusicPlayer.getInstance().playing) {
									MusicPlayer.getInstance().startPlayback();
								}
							}
								break;
							case 1: { // 挑战
								// Challenge mode needs Game.maxLevel of at least 9. The refusal
								// dialog uses id -1, which onChange does not act on.
								if (Game.maxLevel < 9) {
									messageBox.init(-1, "完成所有战役才能开启挑战模式",
											4, this, dialogWidth, dialogHeight);
								} else {
									// setOption(code) loads or resets what the sub-screen needs
									// and then sets state = code. Going through it keeps that
									// preparation in one place.
									setOption(7);
								}
							}
								break;
							case 2: { // 下载关卡
								setOption(8);
							}
								break;
							case 3:
								OnlineOverlay.getInstance().showMenu(null);
								break;
							case 4:
								OnlineOverlay.getInstance().showSubmit(null);
								break;
							case 5: // 积分
								setOption(9);
								break;
							case 6: { // 设置
								// Clears any pending reset question so settings opens on its
								// option list.
								confirmInit = false;
								state = 3;
							}
								break;
							case 7: { // 帮助
								// Help and about restart their scroll from the bottom each time
								// they are entered.
								scrollPos[1] = ScreenConfig.screenHeight - (GameConfig.lineHeight << 1);
								state = 1;
							}
								break;
							case 8: { // 关于
								scrollPos[1] = ScreenConfig.screenHeight - (GameConfig.lineHeight << 1);
								state = 2;
							}
								break;
							case 9: { // 更多游戏
								state = 6;
							}
								break;
							case 10: { // 退出
								state = 4;
							}
								break;
						}
					}
						break;
				}
				break;
			case 1: // ----------------------------- 帮助
			case 2: { // -----------------------------关于
				switch (code) {
					// Only -7 leaves help and about; every other key is ignored there.
					case -7: {
						state = 0;
					}
						break;
				}
			}
				break;
			case 3: { // -----------------------------设置
				if (confirmInit) {
					switch (code) {
						case -7: {
							confirmInit = false;
						}
							break;
						// -6 accepts the reset question. The progress reset runs before the info
						// dialog, whose id -1 needs no callback.
						case -6: {
							confirmInit = false;
							Game.resetProgress();
							messageBox.init(-1, "初始化成功。", 4, this, dialogWidth, dialogHeight);
						}
							break;
					}
				} else {
					switch (code) {
						case -7: {
							state = 0;
						}
							break;
						// Up and down both flip settingsIndex between 0 and 1 (1 - settingsIndex),
						// because there are only two options.
						case -1:
						case -2: {
							// 上下键切换选项
							settingsIndex = 1 - settingsIndex;
						}
							break;
						case -5: {
							switch (settingsIndex) {
								case 0: // 声音开关
								{
									// Toggles sound through pause or resume; render reads the
									// resulting playing flag to show on or off.
									if (MusicPlayer.getInstance().playing) {
										MusicPlayer.getInstance().pause();
									} else {
										MusicPlayer.getInstance().resume();
									}
								}
									break;
								case 1: // 游戏初始化
								{
									confirmInit = true;
								}
									break;
							}
						}
							break;
					}
				}
			}
				break;
			case 4: {
				// -----------------------退出--------------------
				switch (code) {
					case -7: {
						// 返回
						state = 0;
						// Drops lastImage, which the state 5 render loads.
						lastImage = null;
					}
						break;
					case -6: {
						System.out.println("keyIsExitGame");
						// 退出
						midlet = host.getScreen().getMidlet();
						midlet.exit();
					}
						break;
				}
			}
				break;
			case 5: {
				// ----------------------- 退出推广
				switch (code) {
					// In this state -7 ends the game through view, while -6 opens the website and
					// then exits through the midlet.
					case -7: {
						// 返回
						view.exitGame();
					}
						break;
					case -6: {
						// 前往官网
						midlet = host.getScreen().getMidlet();
						midlet.openWebsite();
						midlet.exit();
					}
						break;
				}
			}
				break;
			case 6: {
				// -----------------------更多--------------------
				switch (code) {
					case -7: {
						// 返回
						state = 0;
					}
						break;
					// State returns to 0 before the website opens, so the menu is shown if control
					// comes back.
					case -6: {
						// 下载更多
						state = 0;
						midlet = host.getScreen().getMidlet();
						midlet.openWebsite();
					}
						break;
				}
			}
				break;
			case 7: { // -------------------本地关卡列表
				// localRenderCount is min(visibleRows, levelCount). singleScreen means every level
				// fits, in which case the cursor wraps on its own and levelScroll stays 0.
				int localRenderCount = visibleRows < Game.levelCount ? visibleRows : Game.levelCount;
				boolean singleScreen = visibleRows >= Game.levelCount;
				switch (code) {
					case -7: {
						// Back resets the cursor and scroll. setOption(0) then only sets state,
						// because 0 has no preparation case.
						levelCursor = 0;
						levelScroll = 0;
						setOption(0);
					}
						break;
					case -1:
					case 50: {
						// Moving above the top row scrolls up instead of moving the cursor, and
						// scrolling past the top wraps to the last page. Example: 20 levels, 13
						// rows, cursor 0, scroll 0: the cursor becomes 12 and the scroll 7, which
						// selects index 19, the last level.
						if (--levelCursor < 0) { // 上移选项
							if (singleScreen) {
								levelCursor = localRenderCount - 1;
							} else {
								levelCursor = 0;
								if (--levelScroll < 0) {
									levelCursor = localRenderCount - 1;
									levelScroll = Game.levelCount - visibleRows;
								}
							}
						}
					}
						break;
					case -2:
					case 56: { // 下移选项
						// The second test stops the cursor from passing the last level. Example:
						// 20 levels, 13 rows, cursor 12, scroll 7 (index 19): the cursor goes to
						// 13, so it stays at 12 and the scroll goes to 8 > 7, which wraps both to
						// 0.
						if (++levelCursor > localRenderCount - 1 || levelCursor + levelScroll > Game.levelCount - 1) {
							if (singleScreen) {
								levelCursor = 0;
							} else {
								levelCursor = localRenderCount - 1;
								if (++levelScroll > Game.levelCount - visibleRows) {
									levelScroll = 0;
									levelCursor = 0;
								}
							}
						}
					}
						break;
					case -5:
					case 53: {
						// With no levels the confirm key does nothing. state is set to 0 so the
						// main menu, not this list, is shown on return.
						if (Game.levelCount > 0) {
							levelOpPending = true;
							view.setScene(1, 5, 0);
							state = 0;
						}
					}
						break;
					case -6: { // 删除
						// Delete only asks here. The dialog uses id 0, so the confirmed answer
						// arrives in onChange, which removes the entry at levelCursor +
						// levelScroll.
						if (Game.levelCount > 0) {
							/* 询问是否真的要删除 */
							String lastMessage = ((PackedEntry) localLevels.get(levelCursor + levelScroll)).name;
							messageBox.init(
									0,
									"删除关卡《" + lastMessage + "》？",
									24,
									this, dialogWidth, dialogHeight);
						}
					}
						break;
				}
			}
				break;
			case 8: { // -------------------服务器关卡列表
				// While a list fetch or download runs, every key except -7 is dropped.
				if (levelDownloader.busy && code != -7) { // 下载时除取消其他键无效
					break;
				}
				int remoteRenderCount = visibleRows < remoteLevels.size ? visibleRows : remoteLevels.size;
				boolean singleScreen = visibleRows >= remoteLevels.size;
				switch (code) {
					case -7: {
						// Cursor and scroll are not reset here; initLevels resets them the next
						// time either list is opened.
						setOption(0);
					}
						break;
					case -1:
					case 50: { // 上移选项
						if (--levelCursor < 0) {
							if (singleScreen) {
								levelCursor = remoteRenderCount - 1;
							} else {
								levelCursor = 0;
								if (--levelScroll < 0) {
									levelCursor = remoteRenderCount - 1;
									levelScroll = remoteLevels.size - visibleRows;
								}
							}
						}
					}
						break;
					case -2:
					case 56: { // 下移选项
						if (++levelCursor > remoteRenderCount - 1) {
							if (singleScreen) {
								levelCursor = 0;
							} else {
								levelCursor = remoteRenderCount - 1;
								if (++levelScroll > remoteLevels.size - visibleRows) {
									levelScroll = 0;
									levelCursor = 0;
								}
							}
						}
					}
						break;
					case -6: { // 下载
						// Entries already marked loaded only get an info dialog (id -1). Others
						// get a confirmation with id 1, which onChange turns into a mode 2
						// download.
						if (remoteLevels.size > 0) {
							PackedEntry lvlData = ((PackedEntry) remoteLevels.get(levelCursor + levelScroll));
							if (lvlData.loaded) {
								messageBox.init(-1, "此关卡已经下载！", 4, this, dialogWidth, dialogHeight);
							} else {
								String lvlName = lvlData.name;
								messageBox.init(1, "确认下载《" + lvlName + "》？", 24, this,
										dialogWidth, dialogHeight);
							}
						}
					}
						break;
				}
			}
				break;
		}
	}

	/**
	 * Fills the screen with one colour and draws barImage along the top and bottom. At each edge
	 * it is drawn once as is at x 0 and once through Gfx.drawRegion with transform 2 at x = its
	 * width. Anchor 20 is TOP | LEFT.
	 */
	private void drawBackdrop(Graphics g) {
		// 清屏
		int bgH = barImage.getHeight();
		int bgW = barImage.getWidth();
		ScreenConfig.fillScreen(g, 0x453828);
		// 顶部
		g.drawImage(barImage, 0, 0, 20);
		// y of the bottom bar, so the bar's lower edge meets the screen's lower edge.
		int libH = ScreenConfig.screenHeight - bgH;
		Gfx.drawRegion(g, barImage, 0, 0, bgW, bgH, 2, bgW, 0, 20);
		// 底部
		g.drawImage(barImage, 0, libH, 20);
		Gfx.drawRegion(g, barImage, 0, 0, bgW, bgH, 2, bgW, libH, 20);
	}

	/**
	 * Draws the scrolling help or about text and moves it on by 2 px per call, so the scroll speed
	 * follows the render rate. With null or empty text it returns before moving the scroll.
	 */
	private void drawScrollText(Graphics g, String[] text) {
		// 根据指定的文字进行位移
		drawBackdrop(g);
		// 左右键
		Gfx.drawCell(g, 237, 315, buttonSheet, 0, 30, 30, 15,
				Graphics.BOTTOM | Graphics.RIGHT);
		if (text == null || text.length == 0) {
			return;
		}
		// 绘文字
		g.setClip(0, 32, ScreenConfig.screenWidth, ScreenConfig.screenHeight - 64);
		// The clip set just above keeps text between the top and bottom bars, 32 px each.
		g.setColor(0xffffff);
		g.setFont(GameConfig.font);

		// 根据文本位置判断
		int start = Math.abs(scrollPos[1] / GameConfig.lineHeight);
		// When the text has moved above the top, -y/lineHeight lines are off screen. Example:
		// lineHeight 16 and y -50 give start 3, whose line at -50 + 48 = -2 is still partly
		// visible. A positive y means no line is above, so start is 0.
		if (scrollPos[1] > 0) {
			start = 0;
		}

		int len = ScreenConfig.screenHeight / GameConfig.lineHeight + 1; // 多绘一行
		int end = start + len > text.length ? text.length : start + len;
		// 自左向右 自上向下
		for (int i = start; i < end; i++) {
			g.drawString(text[i], scrollPos[0], scrollPos[1] + i * GameConfig.lineHeight, 0);
		}
		// 恢复
		g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
		// 增量
		scrollPos[1] -= 2;
		// Once the bottom of the last line rises above y 30, the text restarts from near the
		// bottom of the screen.
		if (scrollPos[1] + text.length * GameConfig.lineHeight < 30) {
			scrollPos[1] = ScreenConfig.screenHeight - (GameConfig.lineHeight << 1);
		}
	}

	/**
	 * Each branch draws one state. The dialog is painted last so it covers whatever state is
	 * showing.
	 */
	public final void render(Graphics g) {
		switch (state) {
			case 0: { // ---------------------- 主菜单
				// 震动偏移
				if (fadeTimer > 0 && fadeTimer < 39) {
					// Note that this translate is applied before the background, title and menu
					// are drawn, so they all shake together.
					g.translate((Gfx.random(0, 3) - 1) * fadeTimer / 10, (Gfx.random(0, 3) - 1) * fadeTimer / 10);
				}
				if (--fadeTimer < 0) {
					fadeTimer = 0;
				}

				g.drawImage(backImage, 0, 0, 20);
				// 标题动画
				if (titleFrame >= titleAnimation.frameCount(0) - 1) {
					// Clamps to the last frame, so once the animation ends the title stays on that
					// frame.
					titleFrame = titleAnimation.frameCount(0) - 1; // 停在此帧
				}
				titleAnimation.drawCells(g, 0, titleFrame, 120, 80);
				// titleFrame advances after each draw, and the animation counts as done when it
				// reaches the last index. With 5 frames, frames 0 to 3 are drawn, titleFrame
				// becomes 4 and animationDone is set; later renders keep drawing frame 4.
				titleFrame++;
				if (!animationDone) {
					if (titleFrame == titleAnimation.frameCount(0) - 1) {
						animationDone = true; // 标题动画播放完毕
					}
				}
				// -------------------------------------文字+箭头-------------------------------------
				if (animationDone) {
					// arrowImage holds four equal cells side by side; cells 2 and 3 are used as
					// the left and right arrows.
					int arrowWidth = arrowImage.getWidth() >> 2;
					int arrowHeight = arrowImage.getHeight();
					int barWidth = borderImage.getWidth();
					// This local barHeight is the border's height and shadows the field barHeight
					// used by the sub-screens.
					int barHeight = borderImage.getHeight();

					// 边框
					g.drawImage(borderImage, 120, 320 - (wordRowHeight << 2) - 9, Graphics.TOP | Graphics.HCENTER);
					// 动作选项
					Gfx.drawRegion(g, menuWordSheet, 0, menuActions[selectedIndex] * wordRowHeight, wordSheetWidth, wordRowHeight, 0, 120, 320
							- (wordRowHeight << 2), Graphics.TOP | Graphics.HCENTER);
					// 箭头
					Gfx.drawRegion(
							g,
							arrowImage,
							arrowWidth << 1,
							0,
							arrowWidth,
							arrowHeight,
							0,
							(240 - barWidth >> 1) - 5 + (arrowOffset < 0 ? arrowOffset : 0),
							320 - (wordRowHeight << 2) - 9 + (barHeight >> 1),
							Graphics.VCENTER | Graphics.RIGHT);
					// The border sits at y = 320 - 4*wordRowHeight - 9, and the action's word row
					// is drawn 9 px below that. The arrows sit 5 px outside the border, pushed
					// further out only by an arrowOffset of their own sign. The >> binds after
					// +/-, so with a border 160 wide the right arrow's left edge is (240+160)/2 +
					// 5 = 205 and the left arrow's right edge is 35.
					Gfx.drawRegion(g, arrowImage, arrowWidth * 3, 0, arrowWidth, arrowHeight, 0,
							(240 + barWidth >> 1) + 5 + (arrowOffset > 0 ? arrowOffset : 0), 320 - (wordRowHeight << 2) - 9 + (barHeight >> 1),
							Graphics.VCENTER | Graphics.LEFT);
				}
			}
				break;
			case 1: { // -----------------------------帮助
				drawScrollText(g, introText);
				g.setColor(0xfaf890);
				// The word sheet row matches the action code: help uses row 7, about row 8,
				// settings row 6. Each title is centred vertically within the top bar.
				Gfx.drawRegion(g, menuWordSheet, 0, wordRowHeight * 7, wordSheetWidth, wordRowHeight, 0, 120, (barHeight - wordRowHeight) >> 1, Graphics.TOP | Graphics.HCENTER);
			}
				break;
			case 2: { // -----------------------------关于
				drawScrollText(g, creditsText);
				g.setColor(0xfaf890);
				Gfx.drawRegion(g, menuWordSheet, 0, wordRowHeight * 8, wordSheetWidth, wordRowHeight, 0, 120, (barHeight - wordRowHeight) >> 1, Graphics.TOP | Graphics.HCENTER);
			}
				break;
			case 3: { // -----------------------------设置
				// 根据选项显示文字选项
				// 各个选项显示位置
				drawBackdrop(g);

				g.setFont(GameConfig.font);
				if (!confirmInit) {
					// 左右键
					Gfx.drawCell(g, 237, 315, buttonSheet, 0, 30,
							30, 15, Graphics.BOTTOM | Graphics.RIGHT);
					// Option i is drawn at screenHeight/2 + (i-1)*40, so sound sits 40 px above
					// centre and reset at centre. The selected option is white with a "<  >"
					// marker around it.
					g.setClip(0, 0, 240, 320);
					for (int i = 0; i < settingsLabels.length; i++) {
						// 根据选项显示位置
						if (settingsIndex == i) {
							g.setColor(0xffffff);
							g.drawString("<                 >", ScreenConfig.screenWidth >> 1,
									(ScreenConfig.screenHeight >> 1) + (i - 1) * 40, Graphics.TOP
											| Graphics.HCENTER);
						} else {
							g.setColor(0xfaf890);
						}
						// 绘文字
						if (i == 0) {
							// The sound label shows on or off from the live playing flag, so it
							// follows toggles made with the fire key.
							if (MusicPlayer.getInstance().playing) {
								g.drawString(settingsLabels[i] + ":开", ScreenConfig.screenWidth >> 1,
										(ScreenConfig.screenHeight >> 1) - 40, Graphics.TOP | Graphics.HCENTER);
							} else {
								g.drawString(settingsLabels[i] + ":关", ScreenConfig.screenWidth >> 1,
										(ScreenConfig.screenHeight >> 1) - 40, Graphics.TOP | Graphics.HCENTER);
							}
						} else {
							g.drawString(settingsLabels[i], ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1,
									Graphics.TOP | Graphics.HCENTER);
						}
					}
				} else {
					// The two 15 px cells drawn below are the accept and cancel hints for the -6
					// and -7 keys that handleKey checks.
					g.setColor(0xfaf890);
					g.setFont(GameConfig.font);
					g.drawString("是否初始化?", ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1,
							Graphics.TOP | Graphics.HCENTER);
					// 左右键
					Gfx.drawCell(g, 3, 315, buttonSheet, 0, 75, 15, 15, Graphics.BOTTOM
							| Graphics.LEFT);
					Gfx.drawCell(g, 237, 315, buttonSheet, 15, 75, 15,
							15, Graphics.BOTTOM | Graphics.RIGHT);
				}

				g.setColor(0xfaf890);
				Gfx.drawRegion(g, menuWordSheet, 0, wordRowHeight * 6, wordSheetWidth, wordRowHeight, 0,
						120, (barHeight - wordRowHeight) >> 1, Graphics.TOP | Graphics.HCENTER);
			}
				break;
			case 4: { // -----------------------退出
				drawBackdrop(g);

				g.setColor(0xd9dc9a);
				g.drawString("确定要退出么?", ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, Graphics.BOTTOM
						| Graphics.HCENTER);

				// 左右键
				g.setColor(0xff0000);
				// The left label means exit (-6 in handleKey) and the right label means return
				// (-7).
				g.drawString("确定", 3, ScreenConfig.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
				g.setColor(0xd9dc9a);
				g.drawString("取消", ScreenConfig.screenWidth - 3, ScreenConfig.screenHeight - 5, Graphics.BOTTOM
						| Graphics.RIGHT);
			}
				break;
			case 5: { // -----------------------退出推广
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 320);

				try {
					// A failed load is only printed; the texts and labels below are still drawn.
					lastImage = Gfx.loadImage(lastImage, "/logo/last.png");
					g.drawImage(lastImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
				} catch (Exception e) {
					e.printStackTrace();
				}

				g.setColor(0xffffff);
				g.drawString("更多精彩游戏", ScreenConfig.screenWidth >> 1, 110, Graphics.TOP
						| Graphics.HCENTER);
				g.drawString("尽在游戏频道", ScreenConfig.screenWidth >> 1, 140,
						Graphics.TOP | Graphics.HCENTER);
				g.drawString("wap.games.example", ScreenConfig.screenWidth >> 1, 170,
						Graphics.TOP | Graphics.HCENTER);
				// 左右键
				g.setColor(0xff0000);
				g.drawString("确定", 3, ScreenConfig.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
				g.setColor(0xffffff);
				g.drawString("退出", ScreenConfig.screenWidth - 3, ScreenConfig.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			}
				break;
			case 6: { // -----------------------更多
				drawBackdrop(g);

				g.setColor(0xd9dc9a);
				g.drawString("是否进入", ScreenConfig.screenWidth >> 1, 110, Graphics.TOP
						| Graphics.HCENTER);
				g.drawString("更多游戏?", ScreenConfig.screenWidth >> 1, 140,
						Graphics.TOP | Graphics.HCENTER);
				// 左右键
				g.setColor(0xff0000);
				g.drawString("确认", 3, ScreenConfig.screenHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
				g.setColor(0xd9dc9a);
				g.drawString("返回", ScreenConfig.screenWidth - 3, ScreenConfig.screenHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
			}
				break;
			case 7: {
				// ----------------------- 关卡列表
				drawLocalLevels(g);
			}
				break;
			case 8: {
				// ----------------------- 服务器关卡列表
				drawDownloadList(g);
			}
				break;
			case 9: { // -----------------------积分
				drawBackdrop(g);

				g.setColor(0xffffff);
				Image bgImg = null;
				int bgWidth = bgImg.getWidth();
				int bgHeight = bgImg.getHeight() / 4;
				arrowImage.getWidth();
				arrowImage.getHeight();

				Image miaoMap = null;
				int miaoWidth = miaoMap.getWidth();
				int miaoHeight = miaoMap.getHeight() / 4;
				Image numberImg = null;
				int numberWidth = numberImg.getWidth();
				int numberHeight = numberImg.getHeight() / 10;

				frameCounter++;
				Gfx.drawCell(g, 120, 7, bgImg, 0, bgHeight, bgWidth, bgHeight, Graphics.TOP | Graphics.HCENTER);

				// ----左右键----//
				Gfx.drawCell(g, 237, 315, buttonSheet, 0, 30, 30, 15, Graphics.BOTTOM | Graphics.RIGHT);
				Gfx.drawCell(g, 3, 315, buttonSheet, 0, 195, 30, 15, Graphics.BOTTOM | Graphics.LEFT);
				// ----------------------- 中
				Gfx.drawCell(g, 60, 140, miaoMap, 0, miaoHeight * 3, miaoWidth, miaoHeight, Graphics.BOTTOM | Graphics.HCENTER);
				Gfx.drawCell(g, 180, 140, miaoMap, 0, miaoHeight, miaoWidth, miaoHeight, Graphics.BOTTOM | Graphics.HCENTER);

				// ----------------------- 金币
				Image coin = null;
				g.drawImage(coin, 60, 150, Graphics.TOP | Graphics.HCENTER);

				String jinbiStr = "" + Game.totalScore;
				Gfx.drawDigits(g, numberImg, jinbiStr, 180 - (jinbiStr.length() * (numberWidth + 1)) / 2,
						((320 + numberImg.getHeight() - numberHeight) >> 1) - 10, numberWidth, numberHeight);
			}
				break;
		}

		// messageBox owns its own drawing; it is painted on top whenever visible, regardless of
		// state.
		if (messageBox.isVisible()) {
			messageBox.paint(g);// 提示框
		}
	}

	public final int getLoadSteps() {
		return 5;
	}

	/** 绘制关卡下载列表界面 */
	private void drawDownloadList(Graphics g) {
		// The title uses word row 2, the same code as the download action in menuActions.
		drawBackdrop(g);

		g.setColor(0xffffff);
		Gfx.drawRegion(g, menuWordSheet, 0, wordRowHeight << 1, wordSheetWidth, wordRowHeight, 0,
				120, (barHeight - wordRowHeight) >> 1, Graphics.TOP | Graphics.HCENTER);
		Gfx.drawCell(g, 237, 315, buttonSheet, 0, 30, 30, 15, Graphics.BOTTOM | Graphics.RIGHT);

		// ----------------------- 关卡文件列表
		if (levelDownloader.busy) {
			// mode 1 is the list fetch started in setOption(8); mode 2 is the single-level
			// download started in onChange.
			if (levelDownloader.mode == 1) {
				g.drawString("关卡读取中...", 120, 160, Graphics.HCENTER
						| Graphics.BASELINE);
			} else if (levelDownloader.mode == 2) {
				g.drawString("关卡下载中...", 120, 160, Graphics.HCENTER
						| Graphics.BASELINE);
			}
		} else { // 闲置
			if (remoteLevels.size <= 0) {
				// 无文件
				g.drawString("现在没有可用关卡", 120, 160, Graphics.HCENTER
						| Graphics.BASELINE);
			} else {
				Gfx.drawCell(g, 3, 315, buttonSheet, 0, 120, 30, 15, Graphics.BOTTOM | Graphics.LEFT);
				// 绘制菜单选项
				int num = (visibleRows + 1) < remoteLevels.size ? (visibleRows + 1) : remoteLevels.size;
				// Draws up to visibleRows + 1 entries, one more than the cursor can reach, so the
				// next entry shows partly below the last full row. Indices past the list end are
				// skipped.
				for (int i = 0; i < num; i++) {
					if (levelScroll + i < remoteLevels.size) {
						PackedEntry entry = (PackedEntry) remoteLevels.get(i + levelScroll);
						String tempTxt = entry.name;
						// 已下载的关卡显示为灰色，否则为白色
						if (entry.loaded) {
							g.setColor(0x777777);
						} else {
							g.setColor(0xffffff);
						}
						// 选中项文字超出屏宽时绘制滚动字
						if (i == levelCursor && GameConfig.font.stringWidth(tempTxt) >= 240) {
							// Only the selected entry uses the marquee, and only when its text is
							// at least 240 px wide. Other entries are clipped to the area between
							// the bars.
							Gfx.drawMarquee(g, 0, barHeight + (GameConfig.lineHeight + 4) * i + 2, 240, GameConfig.lineHeight, tempTxt);
						} else {
							// The clip spans barHeight to 320 - barHeight and is reset to the full
							// 240x320 screen straight after the draw.
							g.setClip(0, barHeight, 240, 320 - (barHeight << 1));
							g.drawString(tempTxt, 120, 2 + barHeight + i * (GameConfig.lineHeight + 4), Graphics.TOP | Graphics.HCENTER);
							g.setClip(0, 0, 240, 320);
						}
						// 焦点
						if (i == levelCursor) {
							g.setColor(0xff0000);
							g.drawRect(0, barHeight + i * (GameConfig.lineHeight + 4), 239,
									GameConfig.lineHeight + 4);
						}
					}
				}

			}
		}
	}

	// ---------------------------关卡列表绘制与操作----------------------------
	/** 读取本地关卡列表文件 */
	private void initLevels() {
		// Cursor and scroll reset on every entry. The records are read only while localLevels is
		// empty, so later calls reuse the list that addLevel and onChange keep in step.
		levelCursor = 0;
		levelScroll = 0;
		if (localLevels.size > 0) {
			return;
		}
		// Level i is read from record 11 + i, the same numbering that addLevel writes and onChange
		// shifts.
		for (int fileRecId = 0; fileRecId < Game.levelCount; fileRecId++) {
			byte[] map = null;
			map = SaveManager.readRecord("mapInforJunHun4", 10 + 1 + fileRecId, 0, 0);
			PackedEntry level = new PackedEntry(map);
			Logger.getInstance().log(this, "初始化关卡 ------- " + level.name);
			localLevels.add(level);
		}
	}

	/**
	 * 添加一条新的关卡
	 */
	public static void addLevel(byte[] map) {
		// Any exception is only printed, and if it happens before Game.levelCount is raised the
		// new level is neither listed nor counted.
		try {
			if (map == null) {
				return;
			}
			PackedEntry lvlData = new PackedEntry(map);
			String lvlName = lvlData.name;

			if (lvlData.name != null) {
				RecordStore tempRs = RecordStore.openRecordStore("mapInforJunHun4", true);
				// If the store already holds more than 10 + levelCount records, slot 11 +
				// levelCount still exists, for example after a delete left a stale last record,
				// and it is overwritten. Otherwise a new record is added.
				if (tempRs.getNumRecords() > 10 + Game.levelCount) {
					SaveManager.writeRecord("mapInforJunHun4", 10 + Game.levelCount + 1, map);
				} else {
					tempRs.addRecord(map, 0, map.length);
				}
				tempRs.closeRecordStore();

				Logger.getInstance().log(null, "添加关卡------- " + lvlName);
				localLevels.add(lvlData);
				// The count is raised only after the record is written, so the slot id above uses
				// the old count. A level without a name is not written, listed or counted.
				Game.levelCount += 1;
				Game.saveLevels();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 绘制本地关卡列表 */
	private void drawLocalLevels(Graphics g) {
		// The empty check uses Game.levelCount, while the row count below uses localLevels.size.
		drawBackdrop(g);

		g.setColor(0xffffff);
		// 绘制标题
		Gfx.drawRegion(g, menuWordSheet, 0, wordRowHeight, wordSheetWidth, wordRowHeight, 0, 120,
				(barHeight - wordRowHeight) >> 1, Graphics.TOP | Graphics.HCENTER);

		// 绘制返回左右键
		Gfx.drawCell(g, 237, 315, buttonSheet, 0, 30, 30, 15, Graphics.BOTTOM | Graphics.RIGHT);
		// With no levels only the back hint and a message are drawn, matching handleKey, which
		// ignores confirm and delete when levelCount is 0.
		if (Game.levelCount <= 0) {
			g.drawString("无关卡文件，请下载", 120, 160, Graphics.HCENTER
					| Graphics.BASELINE);
			return;
		}

		Gfx.drawCell(g, 3, 315, buttonSheet, 0, 180, 30, 15, Graphics.BOTTOM | Graphics.LEFT);
		Gfx.drawCell(g, 120, 320 - ((barHeight - wordRowHeight) >> 1), buttonSheet, 0,
				105, 30, 15, Graphics.BOTTOM | Graphics.HCENTER);
		// As in the download list, one extra entry beyond visibleRows is drawn so that the next
		// level shows partly.
		int num = (visibleRows + 1) < localLevels.size ? (visibleRows + 1) : localLevels.size;
		for (int i = 0; i < num; i++) {
			if (levelScroll + i < localLevels.size) {
				String tempTxt = ((PackedEntry) localLevels.get(i + levelScroll)).name;
				g.setColor(0xd9dc9a);
				if (i == levelCursor && GameConfig.font.stringWidth(tempTxt) >= 240) {
					Gfx.drawMarquee(g, 0, barHeight + (GameConfig.lineHeight + 4) * i + 2, 240, GameConfig.lineHeight, tempTxt);
				} else {
					g.setClip(0, barHeight, 240, 320 - (barHeight << 1));
					g.drawString(tempTxt, 120, 2 + barHeight + i * (GameConfig.lineHeight + 4), Graphics.TOP | Graphics.HCENTER);
					g.setClip(0, 0, 240, 320);
				}
				// 焦点
				if (i == levelCursor) {
					g.setColor(0xff0000);
					g.drawRect(0, barHeight + i * (GameConfig.lineHeight + 4), 239, GameConfig.lineHeight + 4);
				}
			}
		}
	}

	public final void onEnter() {
		// 加载帮助内容
		if (introText == null) {
			// Both texts are static and wrapped to 200 px only once, so later entries reuse the
			// wrapped lines.
			introText = Gfx.wrapText("游戏中，你将代表盟军、苏联、中国三大阵营，9大战役，" + "英勇抗击法西斯侵略者。$" + "一、技巧提示：$" + "【1】游戏回字形的道路伏击敌人成效大。$" + "【2】低级别的塔数目越多，对付小兵越有效。$"
					+ "【3】敌人首领要用高级别的塔对抗较有效。$" + "【4】通过指定关卡可开启各种防御塔。$" + "【5】通过指定关卡可开启战术，战术有冷却时间，"
					+ "要活用。$" + "【6】通过关卡可获得科技点，科技点可激活科技"
					+ "树的科技，科技分为进攻进和防守2个分支。$" + "【7】通过关卡可获得荣誉值，荣誉值越高，"
					+ "玩家军衔越高。$" + "【8】科技树可以重置，重置一次消耗荣誉值200，"
					+ "玩家消耗荣誉值，会导致军衔降低。$" + "二、操作说明：$" + "【方向键】移动光标/选项。$"
					+ "【左软键】对应当前界面左侧功能。$" + "【右软键】对应当前界面右侧功能。$" + "【确定键】确定/建造/升级。$"
					+ "【*键】游戏界面中，下方功能条战术选单向左切换。$" + "【#键】游戏界面中，下方功能条战术选单向右切换。$"
					+ "【0键】使用当前战术。注：战术有冷却时间。$" + "【2/4/6/8键】同方向键，移动光标/选项", GameConfig.font, 200);
		}

		// 加载关于内容
		if (creditsText == null) {
			creditsText = Gfx.wrapText("游戏名称：军魂5横扫千军$" + "公司名称：示例游戏工作室$" + "公司网址：www.studio.example$"
					+ "客服电话：000-0000-0001,000-0000-0002,400-000-0000$" + "客服E-mail：service@studio.example$" + "版本号:1.0.0$ $"
					+ "示例游戏工作室为《军魂5横扫千军》游戏的软件著作权人。" + "示例游戏工作室在中国大陆从事本游戏的商业运营。"
					+ "示例游戏工作室同时负责处理本游戏运营的相关客户服务及技术支持。", GameConfig.font, 200);
		}
	}

	/**
	 * Drops every image and releases the title sprite. start must run before the next render,
	 * which reads these fields.
	 */
	public final void onLeave() {
		backImage = null;
		menuWordSheet = null;
		barImage = null;
		buttonSheet = null;
		borderImage = null;
		arrowImage = null;
		// A failed start can leave titleAnimation unset, so release is called only on an existing
		// sprite.
		if (titleAnimation != null) {
			titleAnimation.release();
		}
		titleAnimation = null;
	}

	public final void start() {
		try {
			backImage = Gfx.loadImage("/main/menuBack.png");
			menuWordSheet = Gfx.loadImage("/main/menu_word.png");
			buttonSheet = Gfx.loadImage(buttonSheet, "/menu_word.png");
			barImage = Gfx.loadImage("/bar.png");
			borderImage = Gfx.loadImage("/main/border.png");
			arrowImage = Gfx.loadImage("/techtree/techarrow.png");
			titleAnimation = new TiledSprite("/main", "title", true);
			// 动作字图共 11 行
			wordRowHeight = menuWordSheet.getHeight() / 11;
			wordSheetWidth = menuWordSheet.getWidth();
			barHeight = barImage.getHeight();
			// 首次进入不播放菜单背景音乐
			if (firstLoad) {
				// Returning here skips only the music; every image and size above is already
				// loaded. An exception in any load is only printed and leaves the later fields
				// unset.
				firstLoad = false;
				return;
			}
			MusicPlayer.getInstance().playTrack("bg", -1);
			if (MusicPlayer.getInstance().playing) {
				MusicPlayer.getInstance().startPlayback();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void tick() {
		// 菜单切换界面动画
		if (state == 0) {
			// Steps of 2 from -10 or 10 land exactly on 0, so the arrow settles without
			// overshooting.
			if (arrowOffset > 0) {
				arrowOffset -= 2;
			} else if (arrowOffset < 0) {
				arrowOffset += 2;
			} else {
				arrowOffset = 0;
			}
		}
	}

	public final void setOption(int code) {
		// 进入子菜单前的准备
		switch (code) {
			// Only codes 7 and 8 need preparation; any other code just becomes the new state.
			case 7: // 进入本地关卡列表
			{
				initLevels();
			}
				break;
			case 8: { // 进入下载关卡列表
				try {
					initLevels();
					// The old remote list is cleared before the mode 1 fetch, so drawDownloadList
					// shows the loading text rather than stale entries. If an exception is
					// printed, state still becomes 8.
					remoteLevels.clear();
					levelDownloader.download("http://levels.example:5084/Default.aspx?id=5108&type=1",
							1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
		}
		state = code;
	}

	// - 二级弹框回调 0-删除确认 1-下载确认 -
	public final void onChange(int id, int action) {
		// - 根据id进行判断 -
		switch (id) {
			// Only action 8 (confirm) deletes; any other answer leaves the list and the records
			// unchanged.
			case 0: {// - 删除 -
				if (action == 8) {// - 删除 -
					// 后面的记录依次前移
					for (int i = levelCursor + levelScroll; i < Game.levelCount - 1; i++) {
						// Copies each later record one slot down, so record 11 + i takes the
						// contents of 12 + i. Example: 4 levels, delete index 1: 12←13, 13←14.
						// Record 14 keeps a stale copy, which addLevel later overwrites through
						// its record-count check.
						SaveManager.writeRecord("mapInforJunHun4", 10 + 1 + i, SaveManager.readRecord("mapInforJunHun4", 10 + 2 + i, 0, 0));
					}
					localLevels.removeAt(levelCursor + levelScroll);
					Game.levelCount -= 1;
					Game.saveLevels();
					// If the deleted entry was the last one, the cursor moves up one row, or the
					// scroll moves up when the cursor is already at 0. Example: 5 levels, cursor
					// 4, scroll 0: after deleting, 4 levels remain and the cursor becomes 3.
					if (levelCursor + levelScroll >= Game.levelCount) {
						if (--levelCursor < 0) {
							levelCursor = 0;
							if (--levelScroll < 0) {
								levelScroll = 0;
							}
						}
					}
				}
			}
				break;
			case 1: { // 下载
				switch (action) {
					case 8: {
						// 下载指定的关卡
						new RecordWriter();
						try {
							// The request uses the selected entry's title field rather than its
							// displayed name, and mode 2 makes drawDownloadList show the
							// downloading text.
							String url = "http://levels.example:5084/Default.aspx?id=5108&type=2&fname="
									+ ((PackedEntry) remoteLevels.get(levelCursor + levelScroll)).title;

							levelDownloader.download(url, 2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
						break;
				}
			}
				break;
		}

	}

}
