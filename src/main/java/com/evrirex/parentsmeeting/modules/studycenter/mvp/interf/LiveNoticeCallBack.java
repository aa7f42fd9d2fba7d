package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.LiveNoticeEntity;

import java.util.List;

/** Delivers the notices of upcoming lives; null when there are none or the request failed. */
public interface LiveNoticeCallBack {
    void callBackData(List<LiveNoticeEntity> list);
}
