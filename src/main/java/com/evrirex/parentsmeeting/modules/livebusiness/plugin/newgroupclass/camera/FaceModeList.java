package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

import com.cyranor.filter.glfilter.resource.ResourceHelper;
import com.cyranor.filter.glfilter.resourcest.FaceMode;
import com.cyranor.uitls.utils.ContextManager;

import java.util.List;

/**
 * The face stickers the group-class camera can switch between: those in the app's assets.
 */
public class FaceModeList {

    public static void getFaceModeList(List<FaceMode> faceModeList) {
        faceModeList.clear();
        faceModeList.addAll(ResourceHelper.getFaceModeList(ContextManager.getApplication()));
    }
}
