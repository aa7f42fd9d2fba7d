/*
 * Once live info arrives, builds a NewTitleBll with 0 as its last argument and registers it with
 * ProxUtil under the activity context. This mirrors the playback driver, which passes 1 instead.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll.NewTitleBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class NewTitleDriver extends LiveBaseBll {
    private NewTitleBll newTitleBll;

    public NewTitleDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        initTitleBll();
    }

    /**
     * Builds the helper from mGetInfo only on the first call, and registers it again on every
     * call, so ProxUtil keeps a single instance.
     */
    private void initTitleBll() {
        if (newTitleBll == null) {
            newTitleBll = new NewTitleBll(mContext, getLiveViewAction(), getLiveHttpAction(), mGetInfo, 0);
        }
        ProxUtil.getProxUtil().put(mContext, NewTitleBll.class, newTitleBll);
    }
}
