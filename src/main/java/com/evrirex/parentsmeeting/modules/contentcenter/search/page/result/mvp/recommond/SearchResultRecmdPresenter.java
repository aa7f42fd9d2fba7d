package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.recommond;

import android.app.Activity;

import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;

/**
 * Presenter of the "nothing found" page: opens a recommended item, or goes back to the search
 * bar to try other words.
 */
public class SearchResultRecmdPresenter {

    private final Activity activity;
    private final String keyWord;
    private final SearchResultContract.IActivityFragmentBridge bridge;

    public SearchResultRecmdPresenter(Activity activity, String keyWord, SearchResultContract.IActivityFragmentBridge bridge) {
        this.activity = activity;
        this.keyWord = keyWord;
        this.bridge = bridge;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void openRecommend(String jumpUrl) {
        if (activity != null) {
            StartPath.start(activity, jumpUrl);
        }
    }

    /** Lets the user edit the key word again. */
    public void searchAgain() {
        if (bridge != null) {
            bridge.clickEdit(keyWord);
        }
    }
}
