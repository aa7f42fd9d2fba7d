/*
 * Holds a fixed set of supported integer business message types; support reports whether a type is
 * in the set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import java.util.HashSet;

/**
 * 支持的业务消息类型的管理类
 * * com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.BusinessSupportActions
 */
public class BusinessSupportActions {

    /**
     * 支持的业务消息类型
     */
    private static final HashSet<Integer> supportMessageTypes = new HashSet<>();

    static {
        supportMessageTypes.add(6);
        supportMessageTypes.add(17);
        supportMessageTypes.add(20);
        supportMessageTypes.add(1000);
    }

    /**
     * Only exact matches count, and the set is filled once in the static block.
     */
    public static boolean support(int type) {
        return supportMessageTypes.contains(type);
    }
}
