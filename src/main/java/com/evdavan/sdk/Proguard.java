package com.evdavan.sdk;

/**
 * Marks the SDK classes whose names and members a shrinker must keep: the API a game calls and the
 * beans stored or serialised by field name.
 */
public interface Proguard {
}
