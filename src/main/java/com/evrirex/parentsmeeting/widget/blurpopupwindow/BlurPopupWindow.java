package com.evrirex.parentsmeeting.widget.blurpopupwindow;

public class BlurPopupWindow {
}
