package com.evrirex.contentcommon.entity;

public class HighSchoolAppEntity {
    private boolean dialogShow;

    public boolean isDialogShow() {
        return dialogShow;
    }
}
