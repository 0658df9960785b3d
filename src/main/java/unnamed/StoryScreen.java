package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Story/cutscene screen implementation.
 */
public final class StoryScreen extends Panel {

    private Image backgroundImage;
    /**
     * The title image sits 20 px down on 320-pixel-high screens and 5 px down otherwise; the text
     * origin is placed below it.
     */
    private static int titleY = ScreenConfig.screenHeight == 320 ? 20 : 5;
    private String[] lines;
    private final int[] textOrigin = new int[2];
    private final int[] textArea = new int[2];
    private int phase;
    private int[] palette;
    private int lineIndex;
    private int pageIndex;
    private int charIndex;
    private int visibleLines;
    private int linesPerPage;
    private int mode;
    private Image menuImage;

    static {
        Logger.getInstance();
    }

    public StoryScreen(Game game) {
        super(game);
        textOrigin[0] = 10;
        // Text starts 116 px under the title top plus a 5 px gap, so with titleY 20 the first line
        // is at y = 141.
        textOrigin[1] = titleY + 116 + 5;
        textArea[0] = ScreenConfig.screenWidth - (2 * textOrigin[0]);
        // Leaves a 25 px strip at the bottom, where the menu sprite is drawn in mode 0.
        textArea[1] = ScreenConfig.screenHeight - textOrigin[1] - 25;
        phase = 1;
        palette = new int[]{
            0x000000, 0x111111, 0x222222, 0x333333, 0x444444,
            0x555555, 0x666666, 0x777777, 0x888888, 0x999999,
            0xAAAAAA, 0xBBBBBB
        };
    }

    @Override
    public int getLoadSteps() {
        return 5;
    }

    @Override
    public void start() {
        phase = 1;
        charIndex = 0;
        lineIndex = 0;
        pageIndex = 0;
        if (mode == 0) {
            lines = Gfx.wrapText("第二次世界大战（World War II，简称二战）。1939年9月1日—1945年8月15日，以德国、意大利、日本法西斯轴心国( 及芬兰、匈牙利、罗马尼亚等国）为一方，以反法西斯同盟和全世界反法西斯力量为另一方进行的第二次全球规模的战争。从欧洲到亚洲，从大西洋到太平洋，先后有61个国家和地区、20亿以上的人口被卷入战争，作战区域面积2200万平方千米。", GameConfig.font, textArea[0]);
        } else if (mode == 1) {
            lines = Gfx.wrapText("我们的力量是无穷无尽的。骄横的敌人很快就一定会相信这一点。 同人民军队一道奋起对进犯我国的敌人作战的，有成千成万的工人、农民和知识分子。我国千百万人民群众都将奋起作战。全世界范围内的人民已经开始成立成千上万的正义之师，来抗击法西斯侵略者。在我们反对德国法西斯主义的残酷战争中，在每一个遭到敌人侵犯危险的城市里，我们都应当成立这样的军队，发动全体国民起来斗争，挺身捍卫自己的自由、自己的荣誉、自己的祖国。", GameConfig.font, textArea[0]);
        }
        // Example: a text area 154 px high with 20 px lines gives 7 lines per page.
        linesPerPage = textArea[1] / GameConfig.lineHeight;
        // Lines on the current page: a full page, or whatever remains on the last page.
        visibleLines = linesPerPage < (lines.length - (pageIndex * linesPerPage)) ? linesPerPage : (lines.length - (pageIndex * linesPerPage));
    }

    @Override
    public void handleKey(int i1) {
        // right soft key skips the intro story
        if (Game.flags[0] == 0 && mode == 0 && i1 == -7) {
            view.setScene(1, 7, 0);
        }
    }

    @Override
    public void setOption(int i1) {
        // This stores the story selector read by start and onEnter: 0 picks the first text and
        // /cg.png, 1 picks the second text and /endstory.png.
        mode = i1;
    }

    @Override
    public void render(Graphics g) {
        ScreenConfig.fillScreen(g, 0);
        g.drawImage(backgroundImage, ScreenConfig.screenWidth / 2, titleY, Graphics.HCENTER | Graphics.TOP);

        // Phase 1 shows earlier lines in white and the current line in the palette shade at
        // charIndex; the other phase draws the whole page in one shade.
        if (phase == 1) {
            for (int i = 0; i < visibleLines; i++) {
                if (i < lineIndex) {
                    g.setColor(0xFFFFFF);
                    g.drawString(lines[i + (pageIndex * linesPerPage)], textOrigin[0], textOrigin[1] + (i * GameConfig.lineHeight), Graphics.TOP | Graphics.LEFT);
                } else if (i == lineIndex) {
                    // charIndex stays within 0..palette.length-1 here because tick wraps it to 0
                    // before it can reach the length.
                    g.setColor(palette[charIndex]);
                    g.drawString(lines[i + (pageIndex * linesPerPage)], textOrigin[0], textOrigin[1] + (i * GameConfig.lineHeight), Graphics.TOP | Graphics.LEFT);
                }
            }
        } else if (charIndex != 0) {
            for (int i = 0; i < visibleLines; i++) {
                g.setColor(palette[charIndex]);
                g.drawString(lines[i + (pageIndex * linesPerPage)], textOrigin[0], textOrigin[1] + (i * GameConfig.lineHeight), Graphics.TOP | Graphics.LEFT);
            }
        }

        // The menu sprite only shows while the first story is playing and flags[0] is 0, the same
        // case in which handleKey accepts the skip key.
        if (Game.flags[0] == 0 && mode == 0) {
            Gfx.drawCell(g, 237, 315, menuImage, 0, 150, 30, 15, 40);
        }
    }

    @Override
    public void onEnter() {
        LoadingPage pm = host.getLoadingPage();
        try {
            pm.bypass();
            if (mode == 0) {
                backgroundImage = Gfx.loadImage("/cg.png");
            } else if (mode == 1) {
                backgroundImage = Gfx.loadImage("/endstory.png");
            }
            pm.bypass();
            menuImage = Gfx.loadImage("/menu_word.png");
            MusicPlayer.getInstance().playTrack("bg", -1);
            if (MusicPlayer.getInstance().playing) {
                MusicPlayer.getInstance().startPlayback();
            }
            pm.bypass();
            pm.bypass();
            pm.bypass();
        } catch (Exception e) {
            // A failed load leaves any image not yet loaded as null, so render then draws with a
            // null image.
            return;
        }
    }

    @Override
    public void tick() {
        // This advances the animation one step per call: fade in line by line, then fade the page
        // out.
        if (phase == 1) {
            // The page switches to fade-out once lineIndex has gone past the last visible line,
            // one full palette pass after that line finished.
            if (lineIndex > visibleLines) {
                phase = 0;
                // Fade-out starts from the brightest shade and counts down to 0.
                charIndex = palette.length - 1;
                return;
            }
            charIndex++;
            if (charIndex >= palette.length) {
                charIndex = 0;
                lineIndex++;
            }
        } else {
            charIndex--;
            if (charIndex < 0) {
                phase = 1;
                lineIndex = 0;
                pageIndex++;
                visibleLines = linesPerPage < (lines.length - (pageIndex * linesPerPage)) ? linesPerPage : (lines.length - (pageIndex * linesPerPage));
                charIndex = 0;
                // visibleLines only goes negative once pageIndex * linesPerPage passes
                // lines.length, so a page that is exactly empty (0 lines) still runs its fade
                // cycle before the story ends.
                if (visibleLines < 0) {
                    if (mode == 0) {
                        // Leaving the first story saves progress and goes to screen 7; the end
                        // story goes back to the main menu (screen 3 is no page: Game.getPage
                        // gives null for it).
                        Game.flags[0] = 0;
                        Game.saveProgress();
                        view.setScene(1, 7, 0);
                    } else if (mode == 1) {
                        view.setScene(1, 4, 0);
                    }
                }
            }
        }
    }

    @Override
    public void onLeave() {
        // Releases the images and text so they can be collected; start and onEnter must run again
        // before the next render.
        backgroundImage = null;
        lines = null;
        menuImage = null;
    }
}
