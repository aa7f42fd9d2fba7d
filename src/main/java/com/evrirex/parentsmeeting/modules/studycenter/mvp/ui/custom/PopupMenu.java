package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

public class PopupMenu {
}
