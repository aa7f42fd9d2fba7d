package com.evrirex.parentsmeeting.modules.personals.msg.biz.set;

// @gen
public class MsgSettingActivity {
}
