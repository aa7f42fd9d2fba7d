/*
 * Single-method callback passing a JSONObject result, a CourseWarePageResponseEntity, and int
 * loadType and time values to its implementer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher;

import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import org.json.JSONObject;

public interface ISwitchToOther {
    void switchToOther(JSONObject result, CourseWarePageResponseEntity entity, int loadType, int time);
}
