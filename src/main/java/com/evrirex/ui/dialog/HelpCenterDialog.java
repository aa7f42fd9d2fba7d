package com.evrirex.ui.dialog;

public class HelpCenterDialog {
}
