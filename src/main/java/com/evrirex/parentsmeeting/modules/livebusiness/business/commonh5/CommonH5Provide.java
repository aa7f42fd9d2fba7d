package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import org.json.JSONObject;

/** The common H5 page of the room, registered in ProxUtil by the live and playback drivers. */
public interface CommonH5Provide {
    CommonH5Entity getCurrent();

    boolean onUserBackPressed();

    void showH5(JSONObject jsonObject, BaseSubBll baseSubBll);
}
