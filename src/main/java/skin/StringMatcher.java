/*
 * Tests whether a value equals any trimmed candidate, skipping null entries; a null or empty
 * candidate array matches everything. Example: "color" matches { " color " }.
 */
package skin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StringMatcher {
    public static boolean matchesAny(@NonNull String value, @Nullable String[] candidates){
        if (candidates == null || candidates.length == 0) {
            return true;
        }
        for (String candidate : candidates) {
            if (candidate != null && candidate.trim().equals(value)){
                return true;
            }
        }
        return false;
    }
}
