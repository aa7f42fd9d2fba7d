package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.pager;

import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.DivideGroupBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;

public interface DivideGroupPager {
    View getRootView();

    void onDestroy();

    void onPause();

    void onResume();

    void setDivideGroupListener(DivideGroupBll divideGroupListener);

    void setDivideGroupListener(Object divideGroupListener);

    void startTeamCeremony(Groups3v3 groups3v3);


    public interface DivideGroupListener {
    }
}
