package com.evrirex.base.live.framework.http.response;

public class InitModuleEntity {
}
