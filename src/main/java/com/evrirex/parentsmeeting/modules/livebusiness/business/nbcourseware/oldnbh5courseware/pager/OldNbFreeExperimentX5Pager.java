/*
 * Old-courseware variant of the NB free experiment X5 page. It loads the courseware straight from
 * the entity it was built with, and after the parent's setup it swaps in a web chrome client for
 * custom (full-screen) views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.oldnbh5courseware.pager;

import android.content.Context;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll.INbCourseWarePresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager.NbFreeExperimentX5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.page.BaseWebviewX5Pager;

/**
 * 旧课件
 */
public class OldNbFreeExperimentX5Pager extends NbFreeExperimentX5Pager {
    public OldNbFreeExperimentX5Pager(Context context, NbExperimentEntity experimentEntity,
                                      LivePagerBack livePagerBack, INbCourseWarePresenter nbCourseWarePresenter) {
        super(context, experimentEntity, livePagerBack, nbCourseWarePresenter);
    }

    @Override
    protected void getNbTestInfo() {
        // No info request is made; the page loads from mCourseWareEntity.
        loadNbCourseWare(mCourseWareEntity);
    }

    @Override
    public void initData() {
        super.initData();
        // Set after super.initData() so this client replaces whichever one the parent set.
        wvSubjectWeb.setWebChromeClient(new OldMyWebChromeClient());
    }

    class OldMyWebChromeClient  extends BaseWebviewX5Pager.MyWebChromeClient {
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // The web content is told at once that the custom view is hidden, before the parent
            // handles the view.
            customViewCallback.onCustomViewHidden();
            super.onShowCustomView(view, customViewCallback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // The orientation variant gets no such call and just delegates.
            super.onShowCustomView(view, requestedOrientation, customViewCallback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }
    }
}
