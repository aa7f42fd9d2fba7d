package com.evrirex.parentsmeeting.modules.livepublic.liveLog.busiLog;

public class LiveBusiLogEntity {
}
