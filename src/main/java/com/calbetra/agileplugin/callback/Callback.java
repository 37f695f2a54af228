/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.calbetra.agileplugin.callback;

public interface Callback {
}
