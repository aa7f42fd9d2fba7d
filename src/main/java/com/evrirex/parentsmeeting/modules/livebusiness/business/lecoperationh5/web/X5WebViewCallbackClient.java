package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web;

public class X5WebViewCallbackClient {
}
