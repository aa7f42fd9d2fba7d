package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room;

public class CallBack {
    public void pmDataError() {
    }
}
