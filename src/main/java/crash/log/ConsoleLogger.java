/*
 * Fallback Logger used when android.util.Log cannot be loaded; it writes each message as one line
 * to System.err. The callers pass level strings that already carry brackets, so a debug line reads
 * "[[debug]]--Tag-- text". Messages with a throwable print the line followed by the stack trace.
 */
package crash.log;

class ConsoleLogger extends Logger {
    ConsoleLogger(String tag) {
        super(tag);
    }

    /**
     * A null message is printed as empty text, never as "null".
     */
    private void print(boolean shouldLog, String level, CharSequence info) {
        if (!shouldLog) {
            return;
        }
        if (info == null) {
            info = "";
        }
        StringBuilder buffer = new StringBuilder("[");
        buffer.append(level).append("]--").append(getTag()).append("-- ").append(info);
        System.err.println(buffer);
    }
    private void printWithThrowable(boolean shouldLog, String level, CharSequence info, Throwable throwable) {
        if (!shouldLog) {
            return;
        }
        if (throwable == null) {
            print(shouldLog, level, info);
        } else {
            // Holding the System.err lock keeps the message line and the stack trace together
            // against other writers that lock the same stream. printStackTrace() with no argument
            // also writes to System.err.
            synchronized (System.err) {
                print(shouldLog, level, info == null ? "" : info);
                throwable.printStackTrace();
            }
        }
    }

    @Override
    void printDebug(boolean shouldLog, CharSequence info) {
        print(shouldLog, "[debug]", info);
    }

    @Override
    void printError(boolean shouldLog, CharSequence info) {
        print(shouldLog, "[error]", info);
    }

    @Override
    void printError(boolean shouldLog, CharSequence info, Throwable throwable) {
        printWithThrowable(shouldLog, "[error]", info, throwable);
    }

    @Override
    void printWarn(boolean shouldLog, CharSequence info) {
        print(shouldLog, "[warn]", info);
    }

    @Override
    void printWarn(boolean shouldLog, CharSequence info, Throwable throwable) {
        printWithThrowable(shouldLog, "[warn]", info, throwable);
    }



}
