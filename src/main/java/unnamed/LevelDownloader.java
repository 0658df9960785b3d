package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * One worker thread polls once a second for a request and hands each one to a DownloadThread.
 */
public final class LevelDownloader implements Runnable {
    LevelDownloader self;
    boolean requestPending;
    private Thread workerThread;
    private boolean useImsiHeader = true;
    String url;
    int imageWidth = 176;
    int imageHeight = 150;
    MainMenuScreen owner;
    public boolean busy = false;
    public int requestType;

    public LevelDownloader(MainMenuScreen owner) {
        this.self = this;
        this.owner = owner;
        this.workerThread = new Thread(this);
        this.workerThread.start();
    }

    public final void request(String url, int type) {
        this.url = url;
        this.requestPending = true;
        // busy stays true until the worker finishes waiting.
        this.busy = true;
        this.requestType = type;
    }

    /**
     * Type 3 requests carry no extra headers, while other types send imsi and plat. Returns null
     * if opening the connection fails.
     */
    HttpConnection openConnection(String address) {
        HttpConnection connection = null;
        if (this.useImsiHeader) {
            try {
                System.out.println("getHttpConnection");
                if (this.requestType == 3) {
                    connection = (HttpConnection)Connector.open(address);
                } else {
                    connection = (HttpConnection)Connector.open(address);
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
                    (new DownloadThread(this)).start();
                    // Wait for the download thread, at most 90 seconds
                    synchronized(this) {
                        // Returns when notified on this object or after 90 s. Either way the
                        // request is then cleared, so a download still running after the timeout
                        // is no longer tracked.
                        this.self.wait(90000L);
                    }

                    this.busy = false;
                    this.requestPending = false;
                    continue;
                }

                Thread.sleep(1000L);
            } catch (Exception e) {
            }
        }
    }
}
