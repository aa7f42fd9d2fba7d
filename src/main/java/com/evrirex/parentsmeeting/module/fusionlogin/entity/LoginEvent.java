package com.evrirex.parentsmeeting.module.fusionlogin.entity;

import com.garrora.user.fusion.entity.TalAccResp;

/**
 * Event posted by the quick login to the login screen.
 */
public class LoginEvent {

    /**
     * Show the dialog for an error code (type, msg).
     */
    public static final int SHOW_DIALOG = 1;
    /**
     * Ask whether to go on with the login (tokenResp carries the notice and the code).
     */
    public static final int SHOW_CONTINUE = 2;
    /**
     * The login is done; close the login screen.
     */
    public static final int FINISH = 3;

    public int what;
    public int type;
    public String msg;
    public TalAccResp.TokenResp tokenResp;

    public LoginEvent(int what) {
        this.what = what;
    }
}
