/*
 * Receives the user's answer to the terms: agree or disagree.
 */
package com.brimemex.userterm.net.callback;

public interface IUserTermCallback {
    void agree();

    void disagree();
}
