/*
 * Turns a "gold" message from an exam page into the gold fly-and-update animation, with the
 * message's num as the gold count.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.subbll;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

public class ExamH5Bll extends BaseSubBll {
    /**
     * Created on the first positive gold message and reused for later ones.
     */
    private AnimationBusiness animationBusiness;
    public ExamH5Bll(Context context, LiveCommonH5Pager commonH5Pager, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context, commonH5Pager, liveViewAction, liveGetInfo);
    }

    @Override
    public void onMessageFromH5(String tag, JSONObject data, String type) {
        // A null message and any type other than "gold" are ignored.
        if(data==null){
            return;
        }
        String actionType = data.optString("type");
        JSONObject actionData = data.optJSONObject("data");
        if("gold".equals(actionType) && actionData!=null){
            int num = actionData.optInt("num");
            // A zero, negative, missing or non-numeric num (optInt gives 0) shows no animation.
            if(num>0){
                if(animationBusiness==null){
                    animationBusiness = new AnimationBusiness(mContext);
                }
                AchievementEntity achievementEntity = new AchievementEntity();
                achievementEntity.setGold(num);
                // The count goes in through an AchievementEntity holding only the gold value.
                animationBusiness.goldFlyAndUpdate(mContext,achievementEntity,liveViewAction,null);
            }
        }
    }
}
