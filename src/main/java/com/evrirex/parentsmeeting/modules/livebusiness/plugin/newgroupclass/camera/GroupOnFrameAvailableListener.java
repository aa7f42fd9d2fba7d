package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

/**
 * GroupOnFrameAvailableListener
 */
public class GroupOnFrameAvailableListener {

    public GroupOnFrameAvailableListener(androidx.fragment.app.FragmentActivity arg0) {
    }
}
