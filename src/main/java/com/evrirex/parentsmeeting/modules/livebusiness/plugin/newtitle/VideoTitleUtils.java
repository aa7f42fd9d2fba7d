/*
 * Looks up a title image by name through VideoTitleBll's static method, returning null for an
 * empty name or when no VideoTitleBll instance exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.bll.VideoTitleBll;

public class VideoTitleUtils {

    public static Drawable getTitleDrawable(Context mContext, String titleName) {
        if (TextUtils.isEmpty(titleName)){
            return null;
        }

        if(VideoTitleBll.getInstance() != null){
            return VideoTitleBll.getTitleDrawable(mContext, titleName);
        }
        return null;
    }
}
