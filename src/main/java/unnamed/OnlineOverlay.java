/*
 * A single full-screen overlay that runs an online login and score-submit flow as a small state
 * machine. State 0 asks to connect, 1 offers to submit the score, 2 shows moving progress text
 * while a StartupTask or ScoreSubmitTask thread runs, and 3 shows a result or timeout message.
 * updateMessage sets the state and wraps its text, paint draws it, and keyPressed moves between
 * states on the two soft keys. Mode 1, opened by showResult, can go back to the battle screen
 * through the given BattleReturn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class OnlineOverlay implements OverlayFont {
    private static OnlineOverlay instance = null;
    private BattleReturn navigator;
    private MIDlet midlet = null;
    private RequestTimer sessionTimer;
    private boolean initialized = false;
    /**
     * Fixed at 240 by 320 in init. All layout reads these, so init must run before paint.
     */
    protected static int screenWidth;
    protected static int screenHeight;
    /**
     * Key codes -6 and -7, compared with incoming keys in keyPressed.
     */
    private int softKeyLeft;
    private int softKeyRight;
    private int fontHeight;
    private boolean scoreSubmitted = false;
    private boolean running = true;
    /**
     * Set by changeState and cleared when the user leaves the flow with the right key.
     */
    static boolean active = false;
    private int actionCode = 0;
    private int mode = 0;
    private int score = 0;
    /**
     * -1 until the first updateMessage. In that state paint draws only the black fill, and
     * keyPressed throws.
     */
    private int state = -1;
    /**
     * Holds a three-character label followed by up to three dots.
     */
    private StringBuffer loadingDots;
    private String[] messageLines;
    private String pendingText = null;
    OnlineOverlay self;
    /**
     * Parallel to levelThresholds. A name gains a trailing '#' once a submitted score reaches its
     * threshold.
     */
    private String[] levelNames = null;
    private int[] levelThresholds = null;
    private long startTime = 0L;
    /**
     * When true during state 2, the next paint switches to state 3 instead of drawing progress.
     */
    protected static boolean requestTimedOut = false;
    String[] resultMessages;

    private OnlineOverlay() {
        this.loadingDots = new StringBuffer();
        this.sessionTimer = new RequestTimer();
        this.self = this;
    }

    public static OnlineOverlay getInstance() {
        if (instance == null) {
            instance = new OnlineOverlay();
        }
        return instance;
    }

    /**
     * Passes a fixed game id and key strings to NetService and registers the soft key codes.
     * lineHeight sets the spacing in drawLines.
     */
    public final void init(MIDlet midlet, int x, int y, int width, int height, int lineHeight) {
        this.midlet = midlet;
        screenWidth = 240;
        screenHeight = 320;
        this.softKeyLeft = -6;
        this.softKeyRight = -7;
        this.fontHeight = lineHeight;
        String appKey = "YOUR_APP_KEY";
        String appId = "YOUR_APP_ID";
        int gameId = 10653;
        NetService.init(gameId, appId, appKey);
        NetService.setSoftKeys(this.softKeyLeft, this.softKeyRight);
    }

    /**
     * Each entry is a name and a decimal threshold. A non-numeric threshold throws
     * NumberFormatException and leaves both arrays partly filled.
     */
    public final void setLevels(String[][] entries) {
        this.levelNames = new String[entries.length];
        this.levelThresholds = new int[entries.length];

        for(int i = 0; i < entries.length; ++i) {
            this.levelNames[i] = entries[i][0];
            this.levelThresholds[i] = Integer.parseInt(entries[i][1]);
        }

        System.out.println("成就列表设置成功！");
    }

    /**
     * Mode 0 stores a null navigator. State 1 is only reached in mode 1, and state 3 navigates
     * only in mode 1, so this path never calls navigate.
     */
    public final void showMenu(BattleReturn navigator) {
        this.changeState(0, 0, null);
    }

    public final void showSubmit(BattleReturn navigator) {
        this.changeState(0, 1, null);
    }

    public final void showResult(BattleReturn navigator) {
        this.changeState(1, -1, navigator);
    }

    /**
     * For mode 0, an earlier submission skips the prompt and starts login at once. Mode 1 shows
     * the score prompt.
     */
    private void changeState(int newMode, int action, BattleReturn target) {
        requestTimedOut = false;
        this.navigator = target;
        this.mode = newMode;
        this.actionCode = action;
        active = true;
        switch(newMode) {
        case 0:
            if (this.scoreSubmitted) {
                this.updateMessage(2);
                this.startLogin();
            } else {
                this.updateMessage(0);
            }
            break;
        case 1:
            this.updateMessage(1);
        }

    }

    public final void paint(Graphics graphics) {
        // font and charWidth come from OverlayFont.
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        switch(this.state) {
        case 0:
        case 1:
        case 3:
            this.drawLines(graphics, this.messageLines);
            this.drawSoftKeys(graphics);
            break;
        case 2:
            // The timeout is only checked here, so the result screen appears on the paint after
            // the flag is set.
            if (requestTimedOut) {
                this.updateMessage(3);
                return;
            }

            this.loadingDots.append('.');
            // The label is three characters, so at seven characters the dots are cut back to none:
            // three, four, five or six characters, then the bare label again.
            if (this.loadingDots.length() > 6) {
                this.loadingDots.delete(3, this.loadingDots.length());
            }

            String dots;
            if ((dots = this.loadingDots.toString()) == null) {
                break;
            }

            graphics.setColor(16777215);
            if (this.state == 3) {
                graphics.drawString(dots, (screenWidth - charWidth * dots.length()) / 2, screenHeight / 2, 20);
            } else {
                // Centred as if four characters wide, so the text does not shift as dots are
                // added.
                graphics.drawString(dots, (screenWidth - (charWidth << 2)) / 2, screenHeight / 2, 20);
            }
        }

    }

    public final void keyPressed(int key) {
        switch(this.state) {
        case 0:
            if (key == this.softKeyLeft) {
                this.updateMessage(2);
                this.startLogin();
            }

            if (key == this.softKeyRight) {
                this.running = false;
                active = false;
            }
            break;
        case 1:
            // scoreSubmitted is set as soon as the thread starts, before any reply. The score is
            // copied first, so setScore during the upload does not change what is sent.
            if (key == this.softKeyLeft) {
                this.updateMessage(2);
                int submittedScore = this.score;
                this.resultMessages = new String[2];
                requestTimedOut = false;
                this.startTime = System.currentTimeMillis();

                // Mark every level whose threshold the score reaches
                for(int i = 0; i < this.levelNames.length; ++i) {
                    if (submittedScore >= this.levelThresholds[i] && !this.levelNames[i].endsWith("#")) {
                        this.levelNames[i] = new StringBuffer().append(this.levelNames[i]).append("#").toString();
                    }
                }

                this.sessionTimer.begin(this.startTime);
                ScoreSubmitTask task = new ScoreSubmitTask(this, submittedScore);
                (new Thread(task)).start();
                this.scoreSubmitted = true;
            }

            // The right key returns to the battle screen and clears active, skipping the upload.
            if (key == this.softKeyRight) {
                this.navigator.navigate();
                active = false;
                return;
            }
            break;
        case 2:
            break;
        case 3:
            // Leaves the result screen. running goes false, and only mode 1 also navigates back.
            if (key == this.softKeyRight) {
                active = false;
                this.running = false;
                if (this.mode == 1) {
                    this.navigator.navigate();
                }
            }
            break;
        default:
            // Any other state, including -1 before the first updateMessage, throws.
            throw new RuntimeException("灵异事件出现！");
        }

    }

    public final void setScore(int score) {
        this.score = score;
    }

    /**
     * state is set before the text is built. '#' marks forced line breaks for wrapText, and lines
     * are kept 10 pixels narrower than the screen.
     */
    public final void updateMessage(int newState) {
        int maxWidth = screenWidth - 10;
        this.state = newState;
        switch(newState) {
        case 0:
            this.messageLines = TextWrapper.wrapText("需要联网才能使用互动功能，是否立刻联网？",
                    font, '#', maxWidth);
            break;
        case 1:
            String prefix = "";
            // After an earlier submission the prompt leaves out the lines about going online.
            if (this.scoreSubmitted) {
                this.messageLines = TextWrapper.wrapText(new StringBuffer().append(prefix).append("您当前得分为 ").append(this.score).append("#").append("是否提交成绩？#选择 是 提交成绩#选择 否 继续游戏").toString(), font, '#', maxWidth);
            } else {
                this.messageLines = TextWrapper.wrapText(new StringBuffer().append(prefix).append("您当前得分为 ").append(this.score).append("#").append("是否提交成绩？#选择 是 进行联网并提交成绩#选择 否 继续游戏#互动功能需要联网").toString(), font, '#', maxWidth);
            }
            break;
        case 2:
            this.loadingDots.delete(0, this.loadingDots.length());
            if (this.mode == 0) {
                this.loadingDots.append("登录中");
            } else {
                this.loadingDots.append("上传中");
            }
            break;
        // Mode 0 always shows a login timeout. In mode 1, resultMessages[1] is shown if the submit
        // task filled it, and a timeout text if it is still null. If no submission ever made the
        // array, an error text is shown.
        case 3:
            this.messageLines = null;
            this.loadingDots.delete(0, this.loadingDots.length());
            if (this.mode == 0) {
                this.messageLines = TextWrapper.wrapText("登录超时", font, '#', maxWidth);
            } else if (this.resultMessages != null) {
                if (this.resultMessages[1] != null) {
                    this.messageLines = TextWrapper.wrapText(this.resultMessages[1], font, '#', maxWidth);
                } else {
                    this.messageLines = TextWrapper.wrapText("成绩提交超时，请稍后再试", font, '#', maxWidth);
                }
            } else {
                this.messageLines = TextWrapper.wrapText("成绩提交异常，请稍后再试", font, '#', maxWidth);
            }
        }

    }

    private void drawLines(Graphics canvas, String[] lines) {
        if (lines == null) {
            return;
        }

        // Centres the block vertically above one soft-key row. With fontHeight 16 and 3 lines, y =
        // (320 - 21 - 54) / 2 = 122. Anchor 65 is horizontal centre with baseline.
        int y = (screenHeight - (this.fontHeight + 5) - lines.length * (this.fontHeight + 2)) / 2;
        canvas.setColor(16777215);
        for (int i = 0; i < lines.length; ++i) {
            canvas.drawString(lines[i], screenWidth >> 1, y + i * (this.fontHeight + 2), 65);
        }

    }

    /**
     * Anchor 40 pins a label to the bottom-right corner and 36 to the bottom-left. State 3 shows
     * only the back label.
     */
    private void drawSoftKeys(Graphics graphics) {
        graphics.setColor(16777215);
        if (this.state == 3) {
            graphics.drawString("返回", screenWidth - 3, screenHeight - 3, 40);
        } else {
            graphics.drawString("是", 3, screenHeight - 3, 36);
            graphics.drawString("否", screenWidth - 3, screenHeight - 3, 40);
        }

    }

    public static boolean isActive() {
        return active;
    }

    public final boolean isRunning() {
        return this.running;
    }

    /**
     * Records the start time, passes it to the session timer and shows the login progress before
     * the StartupTask thread starts.
     */
    private void startLogin() {
        requestTimedOut = false;
        this.startTime = System.currentTimeMillis();
        this.sessionTimer.begin(this.startTime);
        this.updateMessage(2);
        StartupTask task = new StartupTask(this);
        (new Thread(task)).start();
    }

    /**
     * Sets state 12 directly, as navigate does, so navigator must be non-null here.
     */
    public final void onChallengeDone() {
        System.out.println("挑战关卡回调");
        this.navigator.canvas.setState(12);
    }

    /**
     * Static accessors expose private fields to helpers that are given this overlay.
     */
    static boolean setScoreSubmitted(OnlineOverlay overlay, boolean value) {
        overlay.scoreSubmitted = true;
        return true;
    }

    static long getStartTime(OnlineOverlay overlay) {
        return overlay.startTime;
    }

    static int getActionCode(OnlineOverlay overlay) {
        return overlay.actionCode;
    }

    static boolean isRunningFor(OnlineOverlay overlay) {
        return overlay.running;
    }

    static MIDlet getMidlet(OnlineOverlay overlay) {
        return overlay.midlet;
    }

    static boolean setRunning(OnlineOverlay overlay, boolean value) {
        return overlay.running = false;
    }

    static String getPendingText(OnlineOverlay overlay) {
        return overlay.pendingText;
    }

    static String[] getLevelNames(OnlineOverlay overlay) {
        return overlay.levelNames;
    }
}
