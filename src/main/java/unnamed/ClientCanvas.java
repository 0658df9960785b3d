package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Drives the game loop. Each frame turns the latched key into actions, advances the scene,
 * repaints, then sleeps to reach about 100 ms per frame.
 */
public final class ClientCanvas extends Canvas implements Runnable {
    public static int keyLeft = -6;
    public static int keyRight = -7;
    /**
     * The frame budget in milliseconds, about ten frames a second.
     */
    private static int targetFrameTime = 100;
    private static BaseScreen currentScene;
    public static short screenWidth;
    public static short screenHeight;
    public static short initialHeight;
    public static boolean paused;
    public static boolean stopped;
    public static Graphics graphics;
    public static long frameStartTime;
    public static long frameDuration;
    public static int frameCount;
    public static int holdAction;
    public static int pressAction;
    public static int repeatAction;
    public static int action;
    // The same actions under the names the alternate and primary widgets read.
    public static int altKeyCode;
    public static int keyPrimary;
    public static int primaryKeyAction;
    public static int primaryHeldKeyAction;
    public static boolean pointerPressedFlag;
    public static boolean pointerHeld;
    public static boolean pointerReleasedFlag;
    public static int pointerX;
    public static int pointerY;
    public static int lastPointerX;
    public static int lastPointerY;
    // A list's pointer y in content coordinates, for the item it hands the press to; -1 when none.
    public static int pendingPointerY = -1;
    public static int lastKey = -1;
    public static boolean dragging;
    private static int dragX;
    public static int dragLastY;
    public static int dragStartX;
    public static int dragStartY;
    public static int prevDragX;
    public static int prevDragY;
    private static int prevKey;
    private static int keyCode;
    public static short repeatCount;

    public ClientCanvas() {
        // Read before full screen mode. sizeChanged only accepts a new size while screenHeight
        // still equals this value.
        initialHeight = (short) (getHeight());
        setFullScreenMode(true);
        screenWidth = (short) (getWidth());
        screenHeight = (short) (getHeight());
    }

    public final void run() {
        while (!stopped) {
            frameCount++;
            try {
                frameStartTime = System.currentTimeMillis();
                // Every action is reset first, so a frame without a key reads 0 everywhere.
                pressAction = 0;
                holdAction = 0;
                repeatAction = 0;
                action = 0;
                // pressAction is set only on the frame the key code changes.
                if (prevKey != keyCode) {
                    prevKey = keyCode;
                    pressAction = mapKeyCodeRepeat(keyCode);
                    repeatCount = 0;
                } else {
                    if (keyCode != 0) {
                        repeatCount++;
                    } else {
                        repeatCount = 0;
                    }
                }
                // Soft keys give 99 (left) and 98 (right) in every action field; other keys give
                // their getGameAction value.
                action = mapKeyCodeRepeat(keyCode);
                repeatAction = mapKeyCode(keyCode);
                // holdAction is nonzero only on a frame where pressAction is.
                if (pressAction != 0) {
                    holdAction = mapKeyCode(keyCode);
                } else {
                    holdAction = 0;
                }
                altKeyCode = keyPrimary = repeatAction;
                primaryKeyAction = action;
                primaryHeldKeyAction = holdAction;
                // Both are cleared after every frame, so each keyPressed event counts as a new
                // press for one frame.
                keyCode = prevKey = 0;
                if (currentScene != null) {
                    // The scene advances before the pointer flags are cleared and before the
                    // repaint. It sees this frame's input, and the paint shows the result.
                    currentScene.advance();
                }
                // Pointer press and release flags stay visible to the scene for a single frame.
                if (pointerPressedFlag) {
                    pointerPressedFlag = false;
                }
                if (pointerReleasedFlag) {
                    pointerReleasedFlag = false;
                }
                // While hidden the scene still advances each frame, but nothing is painted.
                if (!paused) {
                    repaint();
                    serviceRepaints();
                }
                // wait out the rest of the frame
                if ((frameDuration = System.currentTimeMillis() - frameStartTime) < targetFrameTime) {
                    // For example, a frame that took 30 ms sleeps 70.
                    ClientHelpers.sleep(targetFrameTime - frameDuration);
                }
                // Measured again so the duration includes the sleep.
                frameDuration = System.currentTimeMillis() - frameStartTime;
            } catch (Exception ex) {
                // An exception ends only this frame; the loop carries on.
                ex.printStackTrace();
            }
        }
    }

    public static void attach(BaseScreen scene) {
        currentScene = scene;
    }

    protected final void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        // Once a change moves screenHeight away from initialHeight, later changes are ignored. A
        // change that keeps the initial height leaves it open.
        if (initialHeight == screenHeight) {
            screenHeight = (short) height;
            screenWidth = (short) width;
        }
    }

    public final void paint(Graphics graphics) {
        if (paused) {
            return;
        }
        if (currentScene == null) {
            return;
        }
        // Kept in a static so code outside paint can reach the Graphics of the latest paint.
        ClientCanvas.graphics = graphics;
        currentScene.paintGuarded(graphics);
        // The notice appears whenever testPhoneNumber is non-empty.
        if (CommunityClient.testPhoneNumber != null && !CommunityClient.testPhoneNumber.equals("")) {
            graphics.setColor(0);
            graphics.drawString("去掉测试号码设置接口后", 0, 20, 0);
            graphics.drawString("此提示自动消失", 0, 40, 0);
        }
    }

    public final void hideNotify() {
        // Keys are dropped so that a press made while hidden does not act on return.
        paused = true;
        keyCode = prevKey = action = 0;
    }

    public final void showNotify() {
        paused = false;
        // Cleared again on return, so a key counts only when it is pressed anew.
        keyCode = prevKey = action = 0;
    }

    public final void keyPressed(int key) {
        // Only the latest press is latched. Two presses within one frame keep the second.
        keyCode = key;
    }

    /**
     * Soft keys become 99 and 98 before any lookup through getGameAction.
     */
    private int mapKeyCode(int key) {
        if (key == 0) {
            return 0;
        }
        if (key == keyRight) {
            return 98;
        }
        if (key == keyLeft) {
            return 99;
        }
        return getGameAction(key);
    }

    public final void keyReleased(int key) {
        // Only the key currently latched is cleared on release.
        if (key == keyCode) {
            keyCode = 0;
            prevKey = 0;
        }
    }

    private int mapKeyCodeRepeat(int key) {
        if (key == 0) {
            return 0;
        }
        if (key == keyRight) {
            return 98;
        }
        if (key == keyLeft) {
            return 99;
        }
        return getGameAction(key);
    }

    public final void keyRepeated(int key) {
    }

    protected final void pointerPressed(int x, int y) {
        pointerPressedFlag = true;
        pointerHeld = true;
        pointerX = x;
        pointerY = y;
        // The press point is kept in lastPointerX/Y, which the next drag uses as its anchor.
        lastPointerX = pointerX;
        lastPointerY = pointerY;
        System.out.println(new StringBuffer(")))pressed... x:").append(pointerX).append(" y:").append(pointerY).toString());
    }

    protected final void pointerReleased(int x, int y) {
        pointerReleasedFlag = true;
        pointerHeld = false;
        // A release that ends a drag clears the release flag, so the drag is not also taken as a
        // tap.
        if (dragging) {
            dragging = false;
            pointerReleasedFlag = false;
        }
        System.out.println(new StringBuffer("released... x:").append(x).append(" y:").append(y).toString());
        pointerX = x;
        pointerY = y;
        lastPointerX = pointerX;
        lastPointerY = pointerY;
    }

    protected final void pointerDragged(int x, int y) {
        if (!dragging) {
            // The first drag event anchors the drag at the last press point.
            dragStartX = lastPointerX;
            prevDragX = dragStartX;
            dragStartY = lastPointerY;
            prevDragY = dragStartY;
            System.out.println(new StringBuffer(")))dragStartX... x:").append(dragStartX).append(" dragStartY:").append(dragStartY).append(" pointX:").append(pointerX).append("  pointY:").append(pointerY).toString());
        } else {
            // prevDrag holds the previous drag point, so prevDrag to dragX/dragLastY is the
            // movement of the latest event.
            prevDragX = dragX;
            prevDragY = dragLastY;
        }
        dragX = x;
        dragLastY = y;
        // leaving the area around the press point turns it into a drag
        if (!dragging && !ClientHelpers.isNear(x, y, lastPointerX, lastPointerY)) {
            // dragging stays true until pointerReleased clears it.
            dragging = true;
        }
    }
}
