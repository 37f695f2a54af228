package com.wellevia.activity.open.sub;

/**
 * Voice rooms of the pages. The voice engine is not part of this app: no room can be joined.
 */
public class VoiceAPI {
    private static final class InstanceHolder {
        private static final VoiceAPI INSTANCE = new VoiceAPI();
    }

    public static VoiceAPI getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isAvailable() {
        return false;
    }
}
