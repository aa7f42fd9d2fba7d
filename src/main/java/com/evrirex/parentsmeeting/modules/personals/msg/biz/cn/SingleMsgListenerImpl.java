package com.evrirex.parentsmeeting.modules.personals.msg.biz.cn;

// @gen
public class SingleMsgListenerImpl {
}
