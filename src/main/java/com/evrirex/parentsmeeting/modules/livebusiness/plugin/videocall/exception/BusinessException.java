package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.exception;

/**
 * BusinessException
 */
public class BusinessException extends java.lang.Throwable {

    public BusinessException(int arg0, java.lang.String arg1) {
        super(arg0, arg1);
    }
}
