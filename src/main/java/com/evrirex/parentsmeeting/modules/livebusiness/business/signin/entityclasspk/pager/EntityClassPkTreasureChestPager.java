package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.TitleInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.http.EntityClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class EntityClassPkTreasureChestPager {
    public EntityClassPKHttpManager classPKHttpManager;
    public Context context;
    public String downBoxMsg;
    public int goldNum;
    public boolean halfAndInClass;
    public View rootView;
    public ArrayList<TitleInfo> titleInfos;
    public TreasureChestListener treasureChestListener;

    public EntityClassPkTreasureChestPager() {
    }

    public EntityClassPkTreasureChestPager(Context context, int goldNum, String downBoxMsg, ArrayList<TitleInfo> titleInfos, EntityClassPKHttpManager classPKHttpManager, boolean halfAndInClass, TreasureChestListener treasureChestListener) {
        this.context = context;
        this.goldNum = goldNum;
        this.downBoxMsg = downBoxMsg;
        this.titleInfos = titleInfos;
        this.classPKHttpManager = classPKHttpManager;
        this.halfAndInClass = halfAndInClass;
        this.treasureChestListener = treasureChestListener;
    }

    public void closeTreasureChest(boolean isClose) {
    }

    public View getRootView() {
        return rootView;
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }


    public interface TreasureChestListener {
    }
}
