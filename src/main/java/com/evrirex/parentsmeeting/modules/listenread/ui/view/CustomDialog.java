package com.evrirex.parentsmeeting.modules.listenread.ui.view;

public class CustomDialog {
    public interface IOnCancelListener {
    }

    public interface IOnConfirmListener {
    }

}
