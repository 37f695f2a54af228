/*
 * Stand-in for the carrier one-click login SDK (China Mobile quick login, obfuscated build): its token listener.
 * The SDK cannot be had; see c.b.a.a.c.a.
 */
package c.b.a.a.c;

import org.json.JSONObject;

public interface b {
    void onGetTokenComplete(int requestCode, JSONObject result);
}
