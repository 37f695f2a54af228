/*
 * Tracks one plugin install as a sequence of setStep calls, each of which closes the timing of the
 * step before it. finish turns the time since the first step into the total init time. setError
 * ends the run the same way, while setException only records the error. Step and timing updates
 * are synchronized on the instance, and clear rewinds it for a fresh run.
 */
package com.calbetra.agileplugin.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * State of one plugin install: the step reached, the time each step took and the error, if any.
 */
public class InstallResult {
    private final String mPluginName;
    private final String mVersionCode;
    private boolean mFirstInstall;
    private InstallStep mStep = InstallStep.INSTALL_NONE;
    private int mErrorCode = 0;
    private Exception mException;
    private long mStartTime;
    private long mStepTime;
    private long mInitTime;
    /**
     * LinkedHashMap keeps steps in the order their cost was first recorded, so getTimeDetail lists
     * them in run order; a repeated step overwrites its time but keeps its place.
     */
    private final Map<InstallStep, Long> mStepCost = new LinkedHashMap<>();

    public InstallResult(String pluginName, String versionCode) {
        this.mPluginName = pluginName;
        this.mVersionCode = versionCode;
    }

    public void setFirstInstall(boolean firstInstall) {
        this.mFirstInstall = firstInstall;
    }

    public synchronized InstallStep getStep() {
        return mStep;
    }

    /**
     * Records the time spent in the previous step; reaching INSTALL_COMPLETE ends the install.
     */
    public synchronized void setStep(InstallStep step) {
        long now = System.currentTimeMillis();
        // The first step after construction or clear only starts the clock: e.g. PRE_INIT at 1000
        // ms records nothing, then APK at 1250 ms stores PRE_INIT:250.
        if (mStep == InstallStep.INSTALL_NONE || mStartTime == 0) {
            mStartTime = now;
        } else {
            mStepCost.put(mStep, now - mStepTime);
        }
        mStepTime = now;
        mStep = step;
        if (step == InstallStep.INSTALL_COMPLETE) {
            finish();
        }
    }

    public synchronized void setError(int errorCode, Exception e) {
        mErrorCode = errorCode;
        mException = e;
        finish();
    }

    public synchronized void setException(int errorCode, Exception e) {
        mErrorCode = errorCode;
        mException = e;
    }

    public synchronized void finish() {
        // Zero if no step was ever set, otherwise the elapsed time since the first step; calling
        // it again recomputes from the same start.
        mInitTime = mStartTime == 0 ? 0 : System.currentTimeMillis() - mStartTime;
    }

    /**
     * Back to the start, so the next install runs every step again. The error stays readable.
     */
    public synchronized void clear() {
        mStep = InstallStep.INSTALL_NONE;
        mStartTime = 0;
        mStepCost.clear();
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public Exception getException() {
        return mException;
    }

    public String getPluginName() {
        return mPluginName;
    }

    public long getInitTime() {
        return mInitTime;
    }

    /**
     * "STEP:ms,STEP:ms..." for the steps finished so far.
     */
    public synchronized String getTimeDetail() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<InstallStep, Long> e : mStepCost.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getKey().name()).append(':').append(e.getValue());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "InstallResult{plugin=" + mPluginName + ", version=" + mVersionCode + ", step=" + mStep
                + ", errorCode=" + mErrorCode + ", initTime=" + mInitTime + ", firstInstall=" + mFirstInstall + "}";
    }
}
