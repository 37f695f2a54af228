/*
 * Base class for tagged loggers. create() returns an AndroidLogger when android.util.Log can be
 * loaded and a ConsoleLogger otherwise. The public debug, error and warn methods pass the global
 * debugEnabled flag down as shouldLog. All output, errors included, is therefore silent until
 * setDebugEnabled(true) is called.
 */
package crash.log;

public abstract class Logger {
    /**
     * Volatile, so a change made on one thread is seen by loggers on every other thread.
     */
    private static volatile boolean debugEnabled;//是否启用打印
    /**
     * Set once when the class loads, by checking whether android.util.Log is present.
     */
    private static boolean androidLogAvailable;

    private String tag;

    static
    {
        try {
            Class.forName("android.util.Log");
            androidLogAvailable = true;
        } catch (ClassNotFoundException exc) {
            androidLogAvailable = false;
        }
    }

    Logger(String tag) {
        // A null tag is stored as an empty string, so getTag() never returns null.
        this.tag = tag == null ? "" : tag;
    }

    /**
     * Returns appropriate <code>Logger</code> instance based on
     * circumstances.
     *
     * @param tag this Logger's tag (name or category)
     * @return initialized <code>Logger</code> instance
     */
    public static Logger create(String tag) {
        return (androidLogAvailable)
                ? (Logger) new AndroidLogger(tag)
                : (Logger) new ConsoleLogger(tag);
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;

    }
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public String getTag() {
        return tag;
    }


    /**
     * Prints the message with {@code debug} level.
     *
     * @param message message to be logged; may be null
     */
    public void debug(CharSequence message) {
        printDebug(debugEnabled, message);
    }

    abstract void printDebug(boolean shouldLog, CharSequence message);

    public void error(CharSequence message) {
        printError(debugEnabled, message);
    }

    public void error(CharSequence message, Throwable throwable) {
        printError(debugEnabled, message, throwable);
    }

    abstract void printError(boolean shouldLog, CharSequence message);

    abstract void printError(boolean shouldLog, CharSequence message, Throwable throwable);

    public void warn(CharSequence message) {
        printWarn(debugEnabled, message);
    }

    public void warn(CharSequence message, Throwable throwable) {
        printWarn(debugEnabled, message, throwable);
    }


    abstract void printWarn(boolean shouldLog, CharSequence message);

    abstract void printWarn(boolean shouldLog, CharSequence message, Throwable throwable);



}
