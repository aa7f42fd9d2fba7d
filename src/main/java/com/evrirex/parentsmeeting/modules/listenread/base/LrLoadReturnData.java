package com.evrirex.parentsmeeting.modules.listenread.base;

public class LrLoadReturnData {
}
