/*
 * Holds the temporary storage key parsed from the cosCredential string of the start answer: a
 * validity window plus the nested secret id, secret key and session token. All of it is read
 * through getters only.
 */
package com.brimemex.android.library.crashsdk.net.json;

/**
 * Temporary COS key from the start call; startTime and expiredTime are in seconds.
 */
public class CosCredentialsJSON {
    private long startTime;
    /**
     * Together with startTime this bounds the key's validity, so compare it with the current time
     * in seconds, not milliseconds.
     */
    private long expiredTime;
    private Credentials credentials;

    public long getStartTime() {
        return startTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public static class Credentials {
        private String tmpSecretId;
        private String tmpSecretKey;
        private String sessionToken;

        public String getTmpSecretId() {
            return tmpSecretId;
        }

        public String getTmpSecretKey() {
            return tmpSecretKey;
        }

        public String getSessionToken() {
            return sessionToken;
        }
    }
}
