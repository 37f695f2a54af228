/*
 * Contract for an environment snapshot: collect() gathers the values, isCollected() reports
 * whether collection happened, and toJson() serializes them.
 */
package crash.env;

import org.json.JSONObject;

public interface CrashEnvironment {

    void collect();

    boolean isCollected();

    JSONObject toJson();
}
