/*
 * Callbacks a team PK controller takes: both teams' energy counts, a change of room mode, and
 * teardown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.bll;

/**
 * ITeamPKAction
 */
public interface ITeamPKAction {

    void setTeamPKEnergyProgress(int myTeamEnergy, int otherTeamEnergy);

    void onModeChange(String oldMode, String mode, boolean isPresent);

    void onDestroy();
}
