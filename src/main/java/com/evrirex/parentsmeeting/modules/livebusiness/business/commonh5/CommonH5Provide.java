package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.DivideGroup1V6Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.PkEvent;
import org.json.JSONObject;

public interface CommonH5Provide {
    CommonH5Entity getCurrent();

    boolean onUserBackPressed();

    default Object showH5(JSONObject jsonObject, BaseSubBll baseSubBll) {
        return null;
    }

    default void showH5(JSONObject ceremony, DivideGroup1V6Bll.DivideGroupSubBll divideGroupSubBll) {
    }

    default void showH5(JSONObject jsonObject, Object object) {
    }

    default void showH5(JSONObject jsonObject, PkEvent.GroupCeremonySubBll groupCeremonySubBll) {
    }
}
