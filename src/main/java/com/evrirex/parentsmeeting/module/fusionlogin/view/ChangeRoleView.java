package com.evrirex.parentsmeeting.module.fusionlogin.view;

/**
 * View of the role (student / parent) switch.
 */
public interface ChangeRoleView {

    void changeRoleError(String msg);

    /**
     * The switch succeeded; role is the new role (2 parent, otherwise student).
     */
    void changeRole(int role);

    /**
     * The target role has reached its device limit; asks before switching anyway.
     */
    void showMaxDeviceDialog(int role);
}
