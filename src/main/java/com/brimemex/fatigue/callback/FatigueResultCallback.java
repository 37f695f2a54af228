package com.brimemex.fatigue.callback;

/**
 * Pass or reject decided from a role login answer.
 */
public interface FatigueResultCallback extends FatigueDecisionCallback {
}
