package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;

/** A gift view (list, sent gift, thumbs-up): bound to the gift data and to its presenter. */
public interface IGiftsView {
    void bindData(GiftsEntity data);

    void bindPresenter(IGiftsPresenter presenter);

    View getRootView();

    void updataData(GiftsEntity data);
}
