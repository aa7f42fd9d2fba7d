/*
 * Closes the H5 pager at once when the user goes back, skipping the confirmation dialog the base
 * class would show. The back event is consumed only when a pager is attached; otherwise it passes
 * on to other handlers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager;

public class BackCloseBll extends NewBaseSubBll {
    public BackCloseBll(Context context, NewCommonH5Pager commonH5Pager, ILiveRoomProvider iLiveRoomProvider) {
        super(context, commonH5Pager, iLiveRoomProvider);
    }

    @Override
    public boolean onUserBackPressed() {
        if (commonH5Pager != null) {
            commonH5Pager.onDestroy();
            return true;
        }
        return false;
    }
}
