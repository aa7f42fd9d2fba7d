package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

public class Pk3v3EnergyLayout {
    public void setEnergy(int rivalEnergy, int selfEnergy) {
    }
}
