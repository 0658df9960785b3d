/*
 * A worker thread, started in the constructor, checks every second for a request left by download.
 * When it finds one it starts a DownloadThread and waits on this object for up to 90 seconds. It
 * then clears busy and requestPending whether or not the download finished. openConnection opens
 * the HTTP connection and, outside mode 3, adds request headers.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class LevelDownloader implements Runnable {
    /**
     * Always this object. run waits on it, and the DownloadThread is given this same instance.
     */
    LevelDownloader lock;
    boolean waiting;
    boolean requestPending;
    private Thread workerThread;
    private boolean useImsiHeader = true;
    String url;
    int dialogWidth = 176;
    int dialogHeight = 150;
    MainMenuScreen screen;
    public boolean busy = false;
    public int mode;

    public LevelDownloader(MainMenuScreen owner) {
        this.lock = this;
        this.screen = owner;
        this.workerThread = new Thread(this);
        this.workerThread.start();
    }

    /**
     * Only records the request, which the worker picks up on its next check, up to a second later.
     * busy stays true until the wait in run ends.
     */
    public final void download(String url, int type) {
        this.url = url;
        this.mode = type;
        this.requestPending = true;
        this.busy = true;
    }

    /**
     * Returns null if Connector.open or a header call throws, and only prints the exception. With
     * useImsiHeader false no headers are set at all.
     */
    HttpConnection openConnection(String address) {
        HttpConnection connection = null;
        if (this.useImsiHeader) {
            try {
                System.out.println("getHttpConnection");
                if (this.mode == 3) {
                    connection = (HttpConnection)Connector.open(address);
                } else {
                    connection = (HttpConnection)Connector.open(address);
                    // The imsi header carries MainMenuScreen.lastMessage.
                    connection.setRequestProperty("imsi", MainMenuScreen.lastMessage);
                    connection.setRequestProperty("plat", "-178");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                connection = (HttpConnection)Connector.open(address);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return connection;
    }

    public final void run() {
        while(true) {
            try {
                if (this.requestPending) {
                    // Wait for the download thread, at most 90 seconds
                    synchronized(this) {
                        // Started while this lock is held, so its notify cannot come before the wait.
                        this.waiting = true;
                        (new DownloadThread(this)).start();
                        this.lock.wait(90000L);
                        this.waiting = false;
                    }

                    this.busy = false;
                    this.requestPending = false;
                    continue;
                }

                // Idle check interval. Exceptions from this sleep or from the wait are swallowed,
                // so the loop never exits.
                Thread.sleep(1000L);
            } catch (Exception e) {
            }
        }
    }
}
