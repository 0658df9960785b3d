package unnamed;

public final class Boot {
    private static Boot instance;

    public static Boot getInstance() {
        if (instance == null) {
            instance = new Boot();
        }

        return instance;
    }

    /**
     * A null source prints "null" as the class name. A null message throws NullPointerException.
     */
    public final void log(Object source, Object message) {
        String className = source == null ? null : source.getClass().getName();
        System.out.println(new StringBuffer().append(className).append(" :  ").append(message.toString()).toString());
    }

    private Boot() {
    }
}
