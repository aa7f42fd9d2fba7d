package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp;

import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.bll.GIftsBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;

public interface IGiftsView {
    void bindData(GiftsEntity data);

    default void bindPresenter(GIftsBll gIftsBll) {
    }

    View getRootView();

    void updataData(GiftsEntity data);
}
