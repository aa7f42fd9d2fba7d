package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.TitleInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.http.ClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager.TeamTreasureChestPager;

import java.util.List;

/**
 * 班级pk宝箱: the team PK's treasure chest at the end of the class PK. A tap opens it with the gold
 * of the box answer and the box's message; the winning class's chest (its first title of type 1)
 * asks the server to open the PK box with that title.
 */
public class ClassPkTreasureChestPager extends TeamTreasureChestPager {
    private final String message;
    private final List<TitleInfo> titleInfos;
    private final ClassPKHttpManager classPKHttpManager;

    public ClassPkTreasureChestPager(Context context, int goldNum, String message, List<TitleInfo> titleInfos,
                                     ClassPKHttpManager classPKHttpManager, boolean isPresent,
                                     TreasureChestListener treasureChestListener) {
        super(context, goldNum, null, isPresent, treasureChestListener);
        this.message = message;
        this.titleInfos = titleInfos;
        this.classPKHttpManager = classPKHttpManager;
    }

    @Override
    protected void openBoxAnimation() {
        super.openBoxAnimation();
        if (!TextUtils.isEmpty(message)) {
            ((TextView) getRootView().findViewById(R.id.tv_treasure_chest_warning)).append("\n" + message);
        }
        if (classPKHttpManager != null && titleInfos != null && !titleInfos.isEmpty() && titleInfos.get(0).type == 1) {
            classPKHttpManager.openPkBox(titleInfos.get(0).type, titleInfos.get(0).style, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) {
                    XesLog.e(responseEntity.toString());
                }
            });
        }
    }
}
