package com.evrirex.parentsmeeting.modules.downLoad.widget.warningdialog;

public class WarningDialog {
}
