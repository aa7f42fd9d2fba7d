/*
 * Sub-handler whose back press finishes the hosting Activity outright when the pager is open and
 * shows its back control; otherwise it falls back to the base answer of false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll;

import android.app.Activity;
import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 直接支持点击Activity返回的H5
 */
public class NewBackH5Bll extends NewBaseSubBll {

    public NewBackH5Bll(Context context, NewCommonH5Pager commonH5Pager, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context, commonH5Pager, liveViewAction, liveGetInfo);
    }

    @Override
    public boolean onUserBackPressed() {
        // mContext is cast to Activity without a type check, so this handler needs an Activity
        // context. All three conditions must hold, or the base result is returned.
        if (mContext != null && commonH5Pager.isOpen && commonH5Pager.showBack) {
            //点击返回键直接关闭Activity
            ((Activity) mContext).finish();
            return false;
        }
        return super.onUserBackPressed();
    }
}
