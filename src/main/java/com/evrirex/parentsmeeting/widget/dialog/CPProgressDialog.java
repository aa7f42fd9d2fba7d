package com.evrirex.parentsmeeting.widget.dialog;

public class CPProgressDialog {
}
