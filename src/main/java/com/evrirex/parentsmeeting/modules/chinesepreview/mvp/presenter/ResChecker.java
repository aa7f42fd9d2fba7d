package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter;

public class ResChecker {
}
