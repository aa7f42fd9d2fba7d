/*
 * Sub-handler for the common H5 pager that keeps all base behaviour and changes only the
 * back-press answer, which is always true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 不需要点击返回的H5
 */
public class NewBackEntityH5Bll extends NewBaseSubBll {


    public NewBackEntityH5Bll(Context context, NewCommonH5Pager commonH5Pager, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context, commonH5Pager, liveViewAction, liveGetInfo);
    }

    @Override
    public boolean onUserBackPressed() {
        // No dialog is shown and nothing is closed here; the caller decides what true means.
        return true;
    }
}
