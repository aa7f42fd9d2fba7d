package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

/**
 * SendMsg
 */
public class SendMsg {

    public void sendMessage(java.lang.String arg0, java.lang.String arg1, java.util.Map<java.lang.String,java.lang.String> arg2) {
    }
}
