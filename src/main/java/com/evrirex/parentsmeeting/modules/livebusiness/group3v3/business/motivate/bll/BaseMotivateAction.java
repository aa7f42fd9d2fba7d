package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll;

import android.view.View;

/** Shows the "+energy" tip of the group class beside an anchor view; registered in ProxUtil by the motivate blls. */
public interface BaseMotivateAction {
    void showEnergyTip(View anchorView, int gravity, int incrEnergy);
}
