package com.evrirex.parentsmeeting.module.videoplayer.ps;

public class MediaErrorInfo {
    public String mErrorCode;
    public String mPlayerErrorCode;
    public , mErrorMsg;
}
