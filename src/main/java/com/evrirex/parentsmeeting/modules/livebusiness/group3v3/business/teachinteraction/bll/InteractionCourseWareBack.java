package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;
import org.json.JSONObject;

/**
 * What an interaction courseware page tells its business: the answer was submitted, the result
 * page closed, the group data, PK end and single/group mode changed.
 */
public interface InteractionCourseWareBack {
    void onH5ResultClose();

    void submitSuccess(JSONObject jSONObject, int force);

    void updateGroups3v3data(Groups3v3 groups3v3);

    void updatePkFinish(Boolean pkFinish);

    void updateSingleModel(Boolean singleMode);
}
