/*
 * Gives empty bodies for all four GeneralPageClickCallBack methods, so a subclass overrides only
 * the taps it handles and the others do nothing.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

import android.view.View;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;

/** {@link GeneralPageClickCallBack} that ignores every tap; override the ones you need. */
public class SimpleGeneralPageClickCallBack implements GeneralPageClickCallBack {
    @Override
    public void showViewCallback(View v, int viewType, Object obj) {
    }

    @Override
    public void onErrorRetryClick() {
    }

    @Override
    public void onHasCourseClick() {
    }

    @Override
    public void onAdvertisementClick(StudyCenterResponse.Advert advert) {
    }
}
