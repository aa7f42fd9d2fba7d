/*
 * Declares per-uid energy bookkeeping plus three room-wide flags: showing energy, on-stage round
 * and praise energy. Every value lives in the implementation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

/** The energy each user has won, in all and in the current round. */
public interface IUserEnergy {
    void clearAllUserTempRoundEnergy();

    void clearUserEnergyMap(long uid);

    void setShowEnergyEnable(boolean showEnergyEnable);

    boolean isShowEnergyEnable();

    void setUserEnergy(long uid, int energyNum);

    int getUserEnergy(long uid);

    void setUserRoundEnergy(long uid, int energyNum);

    int getUserRoundEnergy(long uid);

    void setOnStageRound(boolean isOnStageRound);

    /**
     * Reads the flag that setOnStageRound writes, although the two names spell Onstage
     * differently.
     */
    boolean isOnstageRoundState();

    void setInPraiseEnergyState(boolean praiseEnergy);

    boolean isInPraiseEnergyState();
}
