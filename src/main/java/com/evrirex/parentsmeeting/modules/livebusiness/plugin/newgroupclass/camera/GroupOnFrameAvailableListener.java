package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

/**
 * GroupOnFrameAvailableListener
 */
public interface GroupOnFrameAvailableListener {
}
