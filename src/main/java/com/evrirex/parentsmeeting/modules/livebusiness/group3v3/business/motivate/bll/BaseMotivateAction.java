package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;

public class BaseMotivateAction {
    public void showEnergyTip(SmoothAddView tvMyGroupEnergy, int value, int incrEnergy) {
    }
}
