package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

public class MyWebChromeClient {
}
