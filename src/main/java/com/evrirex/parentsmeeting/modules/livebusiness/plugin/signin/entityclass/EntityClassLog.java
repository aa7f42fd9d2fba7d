package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * Shows and clicks of the entity class (the seated class) page, logged through the room's logger
 * under {@link LogConfig#LIVE_BUSINESS_ENTITY_CLASS}.
 */
public class EntityClassLog {

    /** The page shows before class. */
    public static void beforeClass(ILiveRoomProvider provider) {
        log(provider, "beforeClass", "1", false);
    }

    /** The page shows after class began. */
    public static void afterClass(ILiveRoomProvider provider) {
        log(provider, "afterClass", "2", false);
    }

    /** The pupil took a seat. */
    public static void seated(ILiveRoomProvider provider) {
        log(provider, "seated", "3", true);
    }

    public static void switchToMyClass(ILiveRoomProvider provider) {
        log(provider, "switchToMyClass", "4", true);
    }

    public static void clickMyClass(ILiveRoomProvider provider) {
        log(provider, "clickMyClass", "7", true);
    }

    private static void log(ILiveRoomProvider provider, String type, String sno, boolean click) {
        if (provider == null) {
            return;
        }
        StableLogHashMap map = new StableLogHashMap(type);
        map.addSno(sno).addStable("1");
        if (click) {
            provider.getDLLogger().log2SnoClick(LogConfig.LIVE_BUSINESS_ENTITY_CLASS, map.getData());
        } else {
            provider.getDLLogger().log2SnoPv(LogConfig.LIVE_BUSINESS_ENTITY_CLASS, map.getData());
        }
    }
}
