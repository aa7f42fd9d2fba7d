package com.evrirex.parentsmeeting.modules.livepublic.liveLog;

public class LiveLogEntity {
}
