package com.alibaba.cloudgame.service.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Callbacks for exposure, click and custom tracking events, plus a builder for UT custom event
 * parameters.
 */
public interface CGUTProtocol {

    /**
     * 曝光埋点
     *
     * @param pageName        页面名称
     * @param controlName     控件名称
     * @param trackParamsMap  其他埋点参数
     */
    void trackExposure(String pageName, String controlName,
                                HashMap<String, String> trackParamsMap);
    /**
     * 点击埋点
     *
     * @param pageName        页面名称
     * @param controlName     控件名称
     * @param trackParamsMap  其他埋点参数
     */
    void trackClick(String pageName, String controlName,
                                HashMap<String, String> trackParamsMap);

    /**
     * 自定义埋点
     *
     * @param pageName        页面名称
     * @param exceptionCode   事件码
     * @param params          扩展属性
     */
    void trackCustomEvent(String pageName, int exceptionCode, String exceptionArg1,
                                      String exceptionMessage, String exceptionArg3, Map<String, String> params, String exceptionArg);

    /**
     * UT自定义事件，统计参数
     *
     * @param utParamMap  自定义参数
     */
    void utCustomEvent(Map<String, String> utParamMap);


    /**
     * UT自定义事件的参数
     */
    class StatisticsBuild {
        private Map<String, String> mParamMap = new HashMap<>();

        /**
         * Returns this so calls can chain. A repeated param overwrites its earlier value.
         */
        public StatisticsBuild addParamWith(String param, String value) {
            mParamMap.put(param, value);
            return this;
        }

        /**
         * Returns the builder's own map, so later addParamWith calls also change a map already
         * built.
         */
        public Map<String, String> build() {
            return mParamMap;
        }
    }
}
