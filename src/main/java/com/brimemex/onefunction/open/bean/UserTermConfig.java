package com.brimemex.onefunction.open.bean;

import com.brimemex.onefunction.open.callback.IExtensionCallback;

/**
 * Privacy panel options: orientation, the agree / disagree callbacks, and the game activity to start
 * on agree when no agree callback is set.
 */
public class UserTermConfig {
    public boolean isPortrait;
    public IExtensionCallback.IAgreeUserTermCallback iAgreeUserTermCallback;
    public IExtensionCallback.IDisAgreeUserTermCallback iDisAgreeUserTermCallback;
    public Class<?> gameActivityClass;
}
