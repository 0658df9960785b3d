package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Runs one MIDlet in MicroEmulator's headless host inside the test JVM (one MIDlet per JVM, as the
 * emulator keeps static state) and drives it with keys and taps.
 */
public final class Emulator {
    public interface Condition {
        boolean holds() throws Exception;
    }

    private Emulator() {
    }

    /** The stand-in server's port: 5084, or the system property standin.port. */
    public static final int PORT = Integer.getInteger("standin.port", server.StandInServer.PORT).intValue();

    /**
     * Points the MIDlet's HTTP at the stand-in server's port on this machine, then starts it. Its classes
     * come from the test's own class loader, so a test sees the same classes and static fields.
     */
    public static MIDlet start(final String midletClass) throws Exception {
        // The proxy settings send the MIDlet's HTTP to the server's port on this machine.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + PORT);
        Thread host = new Thread(new Runnable() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
                        "--appclassloader", "system", midletClass});
            }
        }, "emulator");
        // A daemon thread, so the emulator does not keep the JVM alive after the tests.
        host.setDaemon(true);
        host.start();
        // Headless.main gives no ready signal, so poll until a MIDlet, its display and a current
        // screen all exist.
        waitFor(new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != null && display() != null && current() != null;
            }
        }, 20000);
        return MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    public static void key(int code) throws InterruptedException {
        // Hold for 120 ms, then wait 250 ms after release so the MIDlet handles the key before the
        // next one.
        display().keyPressed(code);
        Thread.sleep(120);
        display().keyReleased(code);
        Thread.sleep(250);
    }

    public static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        Thread.sleep(120);
        display().pointerReleased(x, y);
        Thread.sleep(250);
    }

    /** Fails the test with message when the condition does not hold within the time. */
    public static void waitFor(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Throwable last = null;
        while (System.currentTimeMillis() < end) {
            try {
                // An exception from the condition counts as not yet and is retried every 50 ms.
                // The last one is reported on timeout.
                if (condition.holds()) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in " + millis + " ms" + (last == null ? "" : ": " + last));
    }
}
