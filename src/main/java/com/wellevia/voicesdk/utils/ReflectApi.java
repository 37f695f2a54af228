package com.wellevia.voicesdk.utils;

/**
 * Marks the voice SDK's reflection helper.
 */
public interface ReflectApi {
}
