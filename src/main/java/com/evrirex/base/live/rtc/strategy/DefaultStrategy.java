package com.evrirex.base.live.rtc.strategy;

import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;

/**
 * The strategy used when a caller sets none: broadcaster, default video and audio. The
 * configured form reads the group-class settings (audio bitrate, screenshots) from the plugin
 * configuration.
 */
public class DefaultStrategy extends GroupClassStrategy {

    public DefaultStrategy() {
        super(null, new PlanInfoProxy(), new CourseInfoProxy());
    }

    public DefaultStrategy(String pluginConfigJson, PlanInfoProxy planInfoProxy, CourseInfoProxy courseInfoProxy) {
        super(pluginConfigJson, planInfoProxy != null ? planInfoProxy : new PlanInfoProxy(),
                courseInfoProxy != null ? courseInfoProxy : new CourseInfoProxy());
    }
}
