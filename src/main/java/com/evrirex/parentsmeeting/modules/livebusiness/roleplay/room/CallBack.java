package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room;

public class CallBack {
    public void getDataSuccess(String token) {
    }

    public void pmDataError() {
    }
}
