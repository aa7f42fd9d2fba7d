/*
 * Static factory for RTC strategies; both methods return a new GroupClassStrategy built from the
 * same three arguments, so callers get identical settings from either.
 */
package com.evrirex.base.live.rtc.strategy;

import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;

public class StrategyFactory {

    public static BaseStrategy createGroupClassStrategy(String pluginConfigJson, PlanInfoProxy planInfoProxy, CourseInfoProxy courseInfoProxy) {
        return new GroupClassStrategy(pluginConfigJson,planInfoProxy,courseInfoProxy);
    }

    public static BaseStrategy createDefaultStrategy(String pluginConfigJson,PlanInfoProxy planInfoProxy, CourseInfoProxy courseInfoProxy) {
        return new GroupClassStrategy(pluginConfigJson,planInfoProxy,courseInfoProxy);
    }
}
