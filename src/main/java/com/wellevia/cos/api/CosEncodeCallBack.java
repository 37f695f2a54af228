package com.wellevia.cos.api;

/**
 * Result of a content digest (getFileInfo).
 */
public abstract class CosEncodeCallBack<T> implements CosCallback<T> {
}
