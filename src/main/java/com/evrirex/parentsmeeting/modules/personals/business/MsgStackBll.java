package com.evrirex.parentsmeeting.modules.personals.business;

// @gen
public class MsgStackBll {
}
