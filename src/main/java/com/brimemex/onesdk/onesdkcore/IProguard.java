package com.brimemex.onesdk.onesdkcore;

/**
 * Marks classes whose names must survive obfuscation (public API and reflection targets).
 */
public interface IProguard {
}
