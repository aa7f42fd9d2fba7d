package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

import android.view.View;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;

/** Taps on the study centre's general pages (empty, error, not signed in, advertisement). */
public interface GeneralPageClickCallBack {
    void showViewCallback(View v, int viewType, Object obj);

    void onErrorRetryClick();

    void onHasCourseClick();

    void onAdvertisementClick(StudyCenterResponse.Advert advert);
}
