package com.evrirex.parentsmeeting.modules.downLoad.business.local;

public class PrepareCall {
}
