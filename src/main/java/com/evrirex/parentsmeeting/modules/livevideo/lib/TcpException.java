/*
 * A checked exception for the TCP code that wraps an underlying cause, with or without an extra
 * message.
 */
package com.evrirex.parentsmeeting.modules.livevideo.lib;

/**
 * 描述：用于 Tcp 协议的自定义异常 类
 *
 */

public class TcpException extends Exception {

    public TcpException(Throwable throwable) {
        super(throwable);
    }

    public TcpException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
