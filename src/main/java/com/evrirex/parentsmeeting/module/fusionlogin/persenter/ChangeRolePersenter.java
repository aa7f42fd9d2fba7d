package com.evrirex.parentsmeeting.module.fusionlogin.persenter;

/**
 * 角色切换逻辑
 */
public interface ChangeRolePersenter {

    /**
     * Checks for a notice first and switches only when there is none.
     */
    void changeRole(int role);

    /**
     * Switches without checking for a notice.
     */
    void changeRoleSilence(int role);
}
