package com.evrirex.base.live.framework.http.gson;

public class GsonStore {
}
