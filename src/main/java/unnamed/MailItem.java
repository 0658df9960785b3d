package unnamed;

/**
 * One message of the mailbox: its id on the server, the sender's name, the send time and the text.
 */
public final class MailItem {
    public int id;
    public String sender;
    public long time;
    public String content;

    /**
     * MailItem keeps equals from Object, so removeElement in MailboxScreen only removes this very
     * object.
     */
    public MailItem(int id, String sender, long time, String content) {
        this.id = id;
        this.sender = sender;
        this.time = time;
        this.content = content;
    }
}
