package com.evrirex.parentsmeeting.modules.contentcenter.home.mvp;

import com.evrirex.parentsmeeting.modules.contentcenter.home.cut.CutMsg;

/**
 * The contract between the content centre's home page and its presenter.
 */
public interface HomeFragmentContact {

    interface Presenter {

        /** The page this presenter serves, or null once it is gone. */
        View getView();
    }

    interface View {

        /** The server asked to move the home to another page. */
        void onMarkStartCutToPage(CutMsg cutMsg);
    }
}
