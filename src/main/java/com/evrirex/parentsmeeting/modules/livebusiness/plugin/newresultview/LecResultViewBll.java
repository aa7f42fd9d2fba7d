/*
 * Extends ResultViewBll so a result is still produced when the base parser returns null. In that
 * case it builds a ResultDataEntity from answerStat and gold, with page style 1, a single gold
 * item and the complete flag set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 游洞业务
 */
public class LecResultViewBll extends ResultViewBll{

    public LecResultViewBll(Context mContext, ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, boolean isPlayBack) {
        super(mContext, liveRoomProvider, baseLivePluginDriver, isPlayBack);
    }

    @Override
    protected ResultDataEntity parseResultData(JSONObject resultData) {
        ResultDataEntity entity = super.parseResultData(resultData);
        // A non-null result from the base parser is returned unchanged; only a null result gets
        // the fallback.
        if (entity == null){
            entity =new ResultDataEntity();
            // answerStat 2 gives isRight 0. Any other value, including a missing key (optInt gives
            // 0), gives 1. For example, {"answerStat":2} gives 0 and {} gives 1.
            entity.setIsRight(resultData.optInt("answerStat" ) == 2 ? 0:1);//答案错误：2
            entity.setPageStyle(1);
            ResultDataEntity.ResultItem data1 = new ResultDataEntity.ResultItem();
            data1.setId(1);
            // optInt gives 0 when gold is missing or not a number, so item 1 then shows 0 coins.
            data1.setNum(resultData.optInt("gold"));//金币
            List<ResultDataEntity.ResultItem> resultItems =new ArrayList<>();
            resultItems.add(data1);
            entity.setResultItems(resultItems);
            entity.setIsComplete(1);
        }
        return entity;
    }
}
