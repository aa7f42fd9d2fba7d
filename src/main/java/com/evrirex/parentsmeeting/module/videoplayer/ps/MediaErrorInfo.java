package com.evrirex.parentsmeeting.module.videoplayer.ps;

/** Why opening or playing a stream failed. */
public class MediaErrorInfo {
    /** The app's error category. */
    public int mErrorCode;
    /** The player's own error code (what / extra of the decoder). */
    public int mPlayerErrorCode;
    public String mErrorMsg;

    public MediaErrorInfo() {
    }

    public MediaErrorInfo(int errorCode, int playerErrorCode, String errorMsg) {
        mErrorCode = errorCode;
        mPlayerErrorCode = playerErrorCode;
        mErrorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "MediaErrorInfo{" + mErrorCode + "," + mPlayerErrorCode + "," + mErrorMsg + "}";
    }
}
