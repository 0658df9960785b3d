/*
 * A lazily created single instance that prints the source's class name and the message on one
 * line. A null source prints "null", and a null message throws.
 */
package unnamed;

public final class Logger {
    private static Logger instance;

    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }

        return instance;
    }

    public final void log(Object source, Object message) {
        String className = source == null ? null : source.getClass().getName();
        System.out.println(new StringBuffer().append(className).append(" :  ").append(message.toString()).toString());
    }

    private Logger() {
    }
}
