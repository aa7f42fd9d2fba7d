package com.evrirex.parentsmeeting.modules.studycenter.mvp.manager;

public class UIDataMgr {
}
