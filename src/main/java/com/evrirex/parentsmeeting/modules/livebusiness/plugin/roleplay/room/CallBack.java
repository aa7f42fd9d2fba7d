package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.room;

/**
 * CallBack
 */
public interface CallBack {

    void pmDataError();

    void getDataSuccess(java.lang.String arg0);
}
