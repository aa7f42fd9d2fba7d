/*
 * Records click events from the settings panel. Each method builds a StableLogHashMap tagged
 * "click" and sends its data through log2SnoClick under a fixed event key, and does nothing when
 * the logger is null; the steering-lock pair follows a direction lock toggle and the third uses
 * key projection_guide.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class MoresetLog {


    /**
     * click-打开方向锁
     */
    private static final String OPEN_STEERINGLOCK = "open_steeringlock";
    /**
     * click-关闭方向锁
     */
    private static final String SECURE_STEERINGLOCK = "secure_steeringlock";
    public static void openSteeringLock(ILiveLogger logger) {
        if(logger != null){
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logger.log2SnoClick(OPEN_STEERINGLOCK,logHashMap.getData());
        }
    }
    public static void secureSteeringLock(ILiveLogger logger) {
        if(logger != null){
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logger.log2SnoClick(SECURE_STEERINGLOCK,logHashMap.getData());
        }
    }
    public static void clickProjectionGuide(ILiveLogger logger) {
        if(logger != null){
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logger.log2SnoClick("projection_guide",logHashMap.getData());
        }
    }
}
