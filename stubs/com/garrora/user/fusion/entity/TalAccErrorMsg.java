// Stand-in for TalAccErrorMsg: the maker's account SDK (not served). No account service is reachable: requests report failure and no user is ever logged in.
package com.garrora.user.fusion.entity;

/** An error of the account SDK: a code and a message. */
public class TalAccErrorMsg {
    public static final int CODE_SERVICE_UNAVAILABLE = -1;

    private final int code;
    private final String msg;

    public TalAccErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "TalAccErrorMsg{code=" + code + ", msg='" + msg + "'}";
    }
}
