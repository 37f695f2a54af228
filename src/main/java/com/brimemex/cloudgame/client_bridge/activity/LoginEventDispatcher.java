/*
 * Keeps two keyed registries, one of login callbacks and one of logout callbacks, and passes each
 * login or logout outcome to every callback in the matching registry. A single shared instance is
 * used. In this document the OneSDK callbacks set up in OneSdkBridge.initSdk call its notify
 * methods, and callers register and unregister callbacks by a relation id string.
 */
package com.brimemex.cloudgame.client_bridge.activity;

import com.brimemex.cloudgame.client_bridge.LoginCallback;
import com.brimemex.cloudgame.client_bridge.LogoutCallback;

import java.util.HashMap;
import java.util.Map;

public class LoginEventDispatcher {

    public static final LoginEventDispatcher INSTANCE = new LoginEventDispatcher();

    /**
     * Keyed by relation id. Because this is a HashMap, the order in which listeners are notified
     * is unspecified.
     */
    private final Map<String, LoginCallback> loginListeners = new HashMap<>();

    private final Map<String, LogoutCallback> logoutListeners = new HashMap<>();

    public static LoginEventDispatcher getInstance() {
        return INSTANCE;
    }

    public boolean hasLoginListener(String key) {
        return loginListeners.containsKey(key);
    }

    public boolean hasLogoutListener(String key) {
        return logoutListeners.containsKey(key);
    }

    public void notifyLoginCancelled() {
        // Every registered login callback is invoked in turn. A callback that adds or removes a
        // login listener during this loop makes the HashMap iterator throw
        // ConcurrentModificationException.
        for (Map.Entry<String, LoginCallback> listener : loginListeners.entrySet()) {
            listener.getValue().onLoginCancelled();
        }
    }

    public void notifyLoginFailed(String errMsg) {
        for (Map.Entry<String, LoginCallback> listener : loginListeners.entrySet()) {
            listener.getValue().onLoginFailed(errMsg);
        }
    }

    public void notifyLoginSucceed(String userId, String token) {
        for (Map.Entry<String, LoginCallback> listener : loginListeners.entrySet()) {
            listener.getValue().onLoginSucceed(userId, token);
        }
    }

    public void notifyLogoutFailed(String errMsg) {
        for (Map.Entry<String, LogoutCallback> listener : logoutListeners.entrySet()) {
            listener.getValue().onLogoutFailed(errMsg);
        }
    }

    public void notifyLogoutSucceed() {
        for (Map.Entry<String, LogoutCallback> listener : logoutListeners.entrySet()) {
            listener.getValue().onLogoutSucceed();
        }
    }

    public void addLoginListener(String relationId, LoginCallback loginCallback) {
        // The first registration for a relation id wins. A second add with the same id is ignored
        // rather than replacing the callback, so re-registering needs removeLoginListener first.
        if (!loginListeners.containsKey(relationId)) {
            loginListeners.put(relationId, loginCallback);
        }
    }

    public void addLogoutListener(String relationId, LogoutCallback logoutCallback) {
        if (!logoutListeners.containsKey(relationId)) {
            logoutListeners.put(relationId, logoutCallback);
        }
    }

    /**
     * Removing an id that is not registered does nothing.
     */
    public void removeLoginListener(String relationId) {
        loginListeners.remove(relationId);
    }

    public void removeLogoutListener(String relationId) {
        logoutListeners.remove(relationId);
    }
}
