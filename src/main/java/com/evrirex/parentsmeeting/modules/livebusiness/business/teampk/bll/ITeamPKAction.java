package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.bll;

public interface ITeamPKAction {
    void setTeamPKEnergyProgress(int myEnergy, int opponentEnergy);
}
