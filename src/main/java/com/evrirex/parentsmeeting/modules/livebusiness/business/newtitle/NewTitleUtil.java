/*
 * Static helpers that look up the registered NewTitleBll for a context and forward calls to it.
 * When the lookup yields null, they return null or -1, so callers need no lookup of their own.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll.NewTitleBll;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 称号的头像框效果util
 */

public class NewTitleUtil {
    public static Drawable getTitleDrawable(Context mApplicationContext, int myTitleId) {
        NewTitleBll newTitleBll = ProxUtil.getProvide(mApplicationContext, NewTitleBll.class);
        if (newTitleBll == null) {
            return null;
        }
        // -1 is the value getStudentTitleId returns when no bll is found; it yields null without a
        // lookup.
        if (myTitleId == -1) {
            return null;
        }
        return newTitleBll.getTitleDrawable(mApplicationContext, myTitleId);
    }

    /**
     * 获取自己号牌id
     */
    public static int getStudentTitleId(Context context) {
        NewTitleBll newTitleBll = ProxUtil.getProvide(context, NewTitleBll.class);
        if (newTitleBll == null) {
            return -1;
        }
        return newTitleBll.getTitleId();
    }

}
