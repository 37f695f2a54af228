/*
 * Callbacks for the fatigue functions: a check ends in continueGame or forbidGame with the same
 * FatigueBaseInfo type, pre-login hands over base info, and certification calls report a code.
 */
package com.brimemex.onefunction.open.callback;

import com.brimemex.onefunction.open.bean.FatigueBaseInfo;

public interface IFatigueCallback {
    interface IFatigueCheckCallback {
        void continueGame(FatigueBaseInfo fatigueBaseInfo);

        void forbidGame(FatigueBaseInfo fatigueBaseInfo);
    }

    interface IPreLoginCallback {
        void getFatigueManageBaseInfo(FatigueBaseInfo fatigueBaseInfo);
    }

    interface IGetCertifyInfoCallback {
        void getCertifyInfo(int code, String message);
    }

    interface ISetCertifyIntentCallback {
        void setCertifyIntent(int code);
    }
}
