/*
 * Logger backend that writes to android.util.Log through reflection rather than a direct
 * reference. A static block looks up Log's v, d, i, w and e methods into a table, once per class
 * load. Each print method returns immediately when shouldLog is false and turns a null message
 * into an empty string. It then calls the matching static Log method with the tag and wraps any
 * reflection failure in a RuntimeException. When the error and warn overloads get a null
 * throwable, they hand off to the public error() and warn() methods.
 */
package crash.log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class AndroidLogger extends Logger {
    /**
     * The android.util.Log class object, kept only for the method lookups below.
     */
    private static Class logClass;
    /**
     * Indexed as [level][form]. Rows 0 to 4 are v, d, i, w and e. Column 0 takes (tag, message)
     * and column 1 takes (tag, message, Throwable).
     */
    private static Method[][] logMethods;

    static {
        // If the class or a method cannot be found, the failure is only printed. The table then
        // stays null or partly filled, and a later print reaching a missing entry throws
        // NullPointerException.
        try {
            logClass = Class.forName("android.util.Log");
            logMethods = new Method[5][2];

            logMethods[0][0] = logClass.getDeclaredMethod("v", new Class[]{String.class, String.class});
            logMethods[0][1] = logClass.getDeclaredMethod("v", new Class[]{String.class, String.class, Throwable.class});

            logMethods[1][0] = logClass.getDeclaredMethod("d", new Class[]{String.class, String.class});
            logMethods[1][1] = logClass.getDeclaredMethod("d", new Class[]{String.class, String.class, Throwable.class});

            logMethods[2][0] = logClass.getDeclaredMethod("i", new Class[]{String.class, String.class});
            logMethods[2][1] = logClass.getDeclaredMethod("i", new Class[]{String.class, String.class, Throwable.class});

            logMethods[3][0] = logClass.getDeclaredMethod("w", new Class[]{String.class, String.class});
            logMethods[3][1] = logClass.getDeclaredMethod("w", new Class[]{String.class, String.class, Throwable.class});

            logMethods[4][0] = logClass.getDeclaredMethod("e", new Class[]{String.class, String.class});
            logMethods[4][1] = logClass.getDeclaredMethod("e", new Class[]{String.class, String.class, Throwable.class});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    AndroidLogger(String tag) {
        super(tag);
    }

    @Override
    void printDebug(boolean shouldLog, CharSequence info) {
        if (!shouldLog) {
            return;
        }
        try {
            if (info == null) {
                info = "";
            }
            // The receiver is null because the Log methods are static. Row 1, column 0 is
            // Log.d(tag, message).
            logMethods[1][0].invoke(null, new Object[]{getTag(), info.toString()});
        } catch (IllegalArgumentException e) {
            // Checked reflection exceptions, and exceptions thrown inside Log itself (delivered as
            // InvocationTargetException), are rethrown unchecked, so a logging failure propagates
            // to the caller.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    void printError(boolean shouldLog, CharSequence info) {
        if (!shouldLog) {
            return;
        }
        try {
            if (info == null) {
                info = "";
            }
            // Row 4, column 0 is Log.e(tag, message).
            logMethods[4][0].invoke(null, new Object[]{getTag(), info.toString()});
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    void printError(boolean shouldLog, CharSequence info, Throwable throwable) {
        if (!shouldLog) {
            return;
        }
        if (throwable == null) {
            // Passes through error(), which supplies the current global debug flag rather than the
            // shouldLog given here.
            error(info);
        } else {
            try {
                if (info == null) {
                    info = "";
                }
                // Row 4, column 1 is Log.e(tag, message, throwable).
                logMethods[4][1].invoke(null, new Object[]{getTag(), info.toString(), throwable});
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }

        }
    }

    @Override
    void printWarn(boolean shouldLog, CharSequence info) {
        if (!shouldLog) {
            return;
        }
        try {
            if (info == null) {
                info = "";
            }
            // Row 3, column 0 is Log.w(tag, message).
            logMethods[3][0].invoke(null, new Object[]{getTag(), info.toString()});
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    void printWarn(boolean shouldLog, CharSequence info, Throwable throwable) {
        if (!shouldLog) {
            return;
        }
        if (throwable == null) {
            // Passes through warn(), which supplies the current global debug flag rather than the
            // shouldLog given here.
            warn(info);
        } else {
            try {
                if (info == null) {
                    info = "";
                }
                // Row 3, column 1 is Log.w(tag, message, throwable).
                logMethods[3][1].invoke(null, new Object[]{getTag(), info.toString(), throwable});
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }

        }
    }


}
