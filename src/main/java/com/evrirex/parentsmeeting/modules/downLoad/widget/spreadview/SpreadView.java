package com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview;

public class SpreadView {
}
