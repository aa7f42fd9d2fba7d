package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp;

import android.os.IBinder;
import android.view.View;

import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseSearchEntity;

/**
 * Contract of the search result page: the fragment, its search bar, the grouped result pager
 * and its presenter, and the bridge to the hosting search activity.
 */
public interface SearchResultContract {

    /** What the result presenter tells the result fragment. */
    interface ISearchResultFragmentCallBack<T> {
        void getData(T entity, boolean isCreator);

        void onLoadDataFailure(String msg);

        void buryChannelCreatorClick(String creatorId);

        void buryChannelCourseClick(String itemId, String contentType);

        void buryChannelVideoClick(String itemId, String contentType);

        void buryChannelPackageClick(String packageId, String hotSpecial);

        void buryChannelBrandClick(String itemId);
    }

    /** What the search bar asks of the page that hosts it. */
    interface ISearchVoiceBar {
        void clickEditText();

        void getHotWord(String item, boolean isReplace);

        void clickHistoryTag(View view, String item);

        void clickBack();

        void changeEditText(String content);

        void clear();

        void search(String key);

        void hideVoiceView();

        IBinder getEditTextWindowToken();

        String searchText();

        void simulatedClick(View view, String str);

        void search(String text, boolean showSug);

        boolean searchResult(CourseSearchEntity entity, String tagId);
    }

    /** The hosting search activity. */
    interface IActivityFragmentBridge {
        void softKeyBoardPopup();

        void clickEdit(String keyWord);

        void onUserBack();

        void hideKeyBoard();
    }

    /** The grouped result list. */
    interface ISearchResultMergeView<T> {
        void setPresenter(ISearchResultMergePresenter presenter);

        void addData(T entity, boolean isLoadMore);

        void finishLoadMore();

        void setKeyWord(String keyWord);

        void showLoading();

        void hideLoading();

        void onLoadDataFailure(String errorTip);

        void clear();

        void destory();
    }

    /** The presenter of the grouped result list. */
    interface ISearchResultMergePresenter<V> {
        void setView(V view);

        void search(String keyWord);

        void search(String keyWord, boolean showSug, boolean isLoadMore);

        void clickCreatorItem(View view, String creatorId, String creatorName, String tagId, String type, String pos);

        void clickCourseItem(View view, String pos, String courseId, String tagId);

        void buryShowSearchSubject(String subject, String typeSpecial);

        void buryShowSearchChannelBrand(String searchMold);

        void buryTypeCreatorClick(String creatorId);

        void buryClickLoadMore();

        void buryShowResultMergePager(String tagId, String keyWord, String[] courses, String[] creators);
    }
}
