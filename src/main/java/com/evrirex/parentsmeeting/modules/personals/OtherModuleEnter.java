package com.evrirex.parentsmeeting.modules.personals;

// @gen
public class OtherModuleEnter {
}
