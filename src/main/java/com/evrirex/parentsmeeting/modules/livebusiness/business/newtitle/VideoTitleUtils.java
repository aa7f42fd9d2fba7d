/*
 * Looks up the registered VideoTitleBll for a context and asks it for the frame drawable of a
 * title name; returns null when no bll is found or the name is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll.VideoTitleBll;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class VideoTitleUtils {
    public static Drawable getTitleDrawable(Context mApplicationContext, String myTitleName) {
        VideoTitleBll videoTitleBll = ProxUtil.getProvide(mApplicationContext, VideoTitleBll.class);
        if (videoTitleBll == null) return null;
        if (myTitleName == null) {
            return null;
        }
        return videoTitleBll.getTitleDrawable(mApplicationContext, myTitleName);
    }
}
