package com.evrirex.base.live.framework.live.controller;

public class LiveUIManager {
}
