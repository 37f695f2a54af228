/*
 * Stand-in for the carrier one-click login SDK (China Mobile quick login, obfuscated build): its log switch.
 */
package c.b.a.a.c;

public final class e {
    static boolean debug;

    private e() {
    }

    /** Turns the SDK's debug log on or off. */
    public static void j(boolean enabled) {
        debug = enabled;
    }
}
