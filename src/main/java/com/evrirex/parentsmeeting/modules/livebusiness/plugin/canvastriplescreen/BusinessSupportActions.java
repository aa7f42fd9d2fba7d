/*
 * Keeps a fixed set of integer message types, filled once in a static block, and support reports
 * whether a given type is in that set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen;

import java.util.HashSet;

/**
 * desc: 配置哪些业务需要使用画板三分屏
 */
public class BusinessSupportActions {

    private static final HashSet<Integer> supportMessageTypes = new HashSet<>();

    static {
        supportMessageTypes.add(6);
        supportMessageTypes.add(17);
        supportMessageTypes.add(20);
        supportMessageTypes.add(1000);
    }

    public static boolean support(int type) {
        return supportMessageTypes.contains(type);
    }
}
