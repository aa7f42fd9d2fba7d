package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.bll;

/**
 * ITeamPKAction
 */
public interface ITeamPKAction {

    void setTeamPKEnergyProgress(int arg0, int arg1);

    void onModeChange(java.lang.String oldMode, java.lang.String mode, boolean isPresent);

    void onDestroy();
}
