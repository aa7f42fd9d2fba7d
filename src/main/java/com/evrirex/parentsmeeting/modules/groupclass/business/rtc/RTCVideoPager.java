package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

public interface RTCVideoPager {
}
