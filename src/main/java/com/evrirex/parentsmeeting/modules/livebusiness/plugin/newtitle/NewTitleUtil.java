/*
 * Static entry points for title images and the student's title id that go through the NewTitleBll
 * singleton, returning null or -1 when it has not been created. A title id of -1 yields no
 * drawable without touching the singleton.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.bll.NewTitleBll;

public class NewTitleUtil {

    public static Drawable getTitleDrawable(Context mContext, int titleid) {
        if (titleid == -1) {
            return null;
        }
        NewTitleBll newTitleBll = NewTitleBll.getInstance();
       if (newTitleBll != null){
          return newTitleBll.getTitleDrawable(mContext, titleid);
       }
        return null;
    }




    public static int getStudentTitleId(Context mContext) {
        NewTitleBll newTitleBll = NewTitleBll.getInstance();
        if (newTitleBll == null) {
            return -1;
        }

        return newTitleBll.getTitleId();
    }
}
