package com.evrirex.parentsmeeting.modules.livevideo.dispatcher;

public class DispatcherHttpResponseParser {
}
