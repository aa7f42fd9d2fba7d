/*
 * Declares how results go out: a first result carrying a vote option, answered through a callback,
 * and a JSON message sent to a list of students with an int value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import java.util.List;
import org.json.JSONObject;

public interface SendMsg {
    /** The codes a failed report gives the gesture's callback. */
    int HTTP_ERROR_FAIL = com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig.HTTP_ERROR_FAIL;
    /**
     * Both codes are the LiveHttpConfig values, so either name compares equal.
     */
    int HTTP_ERROR_ERROR = com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig.HTTP_ERROR_ERROR;

    void sendFirstResult(int VoteOption, AbstractBusinessDataCallBack callBack);

    void sendMessage(List<String> toStu, JSONObject sendObj, int value);
}
