package com.evrirex.parentsmeeting.modules.groupclass.business.game.view.base;

public class MyWebChromeClient {
}
