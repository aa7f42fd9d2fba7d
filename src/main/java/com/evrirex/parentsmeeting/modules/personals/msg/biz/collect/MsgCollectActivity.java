package com.evrirex.parentsmeeting.modules.personals.msg.biz.collect;

// @gen
public class MsgCollectActivity {
}
