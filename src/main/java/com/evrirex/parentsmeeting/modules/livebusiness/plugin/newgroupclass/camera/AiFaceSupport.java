/*
 * isSuport always returns false, so callers take the unsupported path.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

/**
 * AiFaceSupport
 */
public class AiFaceSupport {

    public static boolean isSuport() {
        return false;
    }
}
