package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.http;

/**
 * GroupCourseCache
 */
public class GroupCourseCache extends com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.NewCourseCache {

    public GroupCourseCache(android.content.Context arg0, com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg1, java.lang.String arg2, java.lang.String arg3, boolean arg4) {
        super(arg0, arg1, arg2, arg3, arg4);
    }
}
