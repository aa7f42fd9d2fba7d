package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import java.util.List;
import org.json.JSONObject;

public interface SendMsg {
    void sendFirstResult(int VoteOption, AbstractBusinessDataCallBack callBack);

    void sendMessage(List<String> toStu, JSONObject sendObj, int value);
}
