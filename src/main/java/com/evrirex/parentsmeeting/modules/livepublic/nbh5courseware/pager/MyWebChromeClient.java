package com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.pager;

public class MyWebChromeClient {
}
