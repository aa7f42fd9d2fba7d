package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page;

import android.content.Context;
import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.TitleInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.http.ClassPKHttpManager;
import java.util.ArrayList;

public class ClassPkTreasureChestPager {
    public ArrayList<TitleInfo> arrayList;
    public ClassPKHttpManager classPKHttpManager;
    public Context context;
    public boolean flag;
    public View rootView;
    public String string;
    public TreasureChestListener treasureChestListener;
    public int value;

    public ClassPkTreasureChestPager() {
    }

    public ClassPkTreasureChestPager(Context context, int value, String string, ArrayList<TitleInfo> arrayList, ClassPKHttpManager classPKHttpManager, boolean flag, TreasureChestListener treasureChestListener) {
        this.context = context;
        this.value = value;
        this.string = string;
        this.arrayList = arrayList;
        this.classPKHttpManager = classPKHttpManager;
        this.flag = flag;
        this.treasureChestListener = treasureChestListener;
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
        void closeTreasureChest(boolean isPkBoxPkContributionResultClick);
    }
}
