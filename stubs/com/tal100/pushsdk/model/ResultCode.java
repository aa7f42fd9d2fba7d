// Stand-in for ResultCode: the maker's push SDK (not served).
package com.tal100.pushsdk.model;

/** Outcome codes of push calls. */
public enum ResultCode {
    Result_OK(0), Result_Fail(1), Result_NotInit(2), Result_NetError(3);

    private final int value;

    ResultCode(int value) {
        this.value = value;
    }

    public int getIntValue() {
        return value;
    }
}
