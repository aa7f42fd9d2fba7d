/*
 * Shows the search results for the keyword passed in the fragment's arguments, with a search edit
 * bar on top and a load view that shows progress, errors and a tap to retry. On view creation it
 * reads the keyword, builds the edit bar and its presenter, and starts a search through a lazily
 * created merge presenter, which reports back through getData or onLoadDataFailure. getData picks
 * a grouped result pager when the entity's rec type is 0 and a recommendation pager otherwise, and
 * puts that pager's view into the result frame. Edit bar actions go to the host through the
 * activity bridge, and click analytics go to the merge presenter. onPause reports the page end
 * with the pager's lists, and onDestroyView destroys the presenter and pager.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseSearchEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge.SearchResultMergePager;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge.SearchResultMergePresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.recommond.NewSearchResultRecmdPager;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.recommond.SearchResultRecmdPresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.searcheditpage.SearchEditVoicePage;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.searcheditpage.SearchEditVoicePresenter;
import com.evrirex.ui.dataload.DataLoadView;

public class SearchResultFragment extends Fragment implements SearchResultContract.ISearchResultFragmentCallBack<SearchResultMergeEntity>, SearchResultContract.ISearchVoiceBar {
    /**
     * Created by the first search call or by createMergePage and kept until onDestroyView; every
     * bury and page-view call is skipped while it is null.
     */
    SearchResultMergePresenter searchResultMergePresenter;
    /**
     * Built on the first result with rec type 0 and then reused, so its view goes into the result
     * frame only once.
     */
    SearchResultMergePager searchResultMergePager;
    DataLoadView dataLoadView;
    /**
     * Read from the "keyword" argument and used as the query, the edit bar text and the key handed
     * to presenters and pagers.
     */
    String keyWord;

    private Activity mActivity;
    /**
     * Set in onCreateView and cleared in onDestroyView; the loading and error helpers and the
     * retry tap read it.
     */
    ViewGroup rootView;
    private FrameLayout resultFrame;
    SearchEditVoicePage searchEditVoicePage;// 搜索编辑框

    /**
     * May be null: each callback that uses it checks first, so without a bridge those actions do
     * nothing, while createNoResultRecmdPage passes it on as it is.
     */
    SearchResultContract.IActivityFragmentBridge iActivityFragmentBridge;

    public static final int FROM_SEARCH_EDIT = 1;//从搜索编辑页面过来
    public static final int FROM_SEARCH_RESULT = 2;//从搜索结果页跳转而来



    /**
     * The bundle must be non-null and should hold the "keyword" string, because
     * parseDataFromBundle reads the arguments with no null check.
     */
    public static SearchResultFragment getInstance(Bundle _bundle) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(_bundle);
        return fragment;
    }

    public void setiActivityFragmentBridge(SearchResultContract.IActivityFragmentBridge _iActivityFragmentBridge) {
        iActivityFragmentBridge = _iActivityFragmentBridge;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; the stored activity is handed to
        // the edit bar, presenters and pagers.
        mActivity = (Activity) context;
    }

    @Override
    public void clickEditText() {
        if (iActivityFragmentBridge != null) {
            iActivityFragmentBridge.softKeyBoardPopup();
        }
    }

    @Override
    public void getHotWord(String item, boolean isReplace) {
        if (iActivityFragmentBridge != null) {
            iActivityFragmentBridge.clickEdit(item);
        }
    }

    /**
     * A no-op, as are clear, both search overloads that take no view, and simulatedClick; the
     * getters below return null or false.
     */
    @Override
    public void clickHistoryTag(View view, String item) {

    }

    @Override
    public void clickBack() {
        if (iActivityFragmentBridge != null) {
            iActivityFragmentBridge.onUserBack();
        }
    }

    @Override
    public void changeEditText(String content) {
        if (iActivityFragmentBridge != null) {
            iActivityFragmentBridge.clickEdit(content);
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void search(String key) {

    }

    @Override
    public void hideVoiceView() {
        if (iActivityFragmentBridge != null) {
            iActivityFragmentBridge.hideKeyBoard();
        }
    }

    @Override
    public IBinder getEditTextWindowToken() {
        return null;
    }

    @Override
    public String searchText() {
        return null;
    }

    @Override
    public void simulatedClick(View view, String str) {

    }

    @Override
    public void search(String _text, boolean showSug) {

    }

    @Override
    public boolean searchResult(CourseSearchEntity entity, String tagId) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is stored in rootView before initDataAndView so the helpers and the retry tap
        // can reach it.
        View view = inflater.inflate(R.layout.fragment_content_voice_search_result_merge, container, false);
        rootView = (ViewGroup) view;
        initDataAndView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts an FPS monitor under the same name that onPause ends, so the pair brackets each
        // period the page is resumed.
        XesMonitor.startMonitor("searchListPage", new XesMonitorConfig().addFps(this));
        if (searchResultMergePresenter != null){
            searchResultMergePresenter.buryPvResultPageStart(this.getClass());
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        XesMonitor.endMonitor("searchListPage", new XesMonitorConfig().addFps(this));
        // Page-end reporting needs both the presenter and the pager, since it sends the pager's
        // course and creator lists with the keyword; if only recommendation pages were shown, the
        // pager is null and nothing is reported.
        if (searchResultMergePresenter != null) {
            if (searchResultMergePager !=null){
                searchResultMergePresenter.buryPvResultPageEnd(this.getClass(),"",keyWord,"","",searchResultMergePager.getCourseList(),
                    searchResultMergePager.getCreatorList(),"","" ,"");
            }
        }
    }

    void parseDataFromBundle() {
        keyWord = getArguments().getString("keyword");
    }

    void initDataAndView(View rootView) {
        // Must run first, because every later step uses keyWord.
        parseDataFromBundle();
        resultFrame = rootView.findViewById(R.id.xesmall_search_result_merge_include_merge_page);
        dataLoadView = rootView.findViewById(R.id.xesmall_search_result_merge_loading_view);
        if (dataLoadView != null) {
            // Retry repeats the search using the field rootView, read at click time because the
            // parameter shadows it; after onDestroyView that field is null.
            dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
                @Override
                public void onClick(View v) {
                    search(keyWord, SearchResultFragment.this.rootView);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dataLoadView.setShowLoadingBackground(false);
        }
        // The edit bar is marked as opened from the results page and starts with the keyword
        // filled in; its actions come back through this fragment's ISearchVoiceBar callbacks.
        searchEditVoicePage = new SearchEditVoicePage(mActivity, this, rootView, keyWord, FROM_SEARCH_RESULT);
        searchEditVoicePage.setEditText(keyWord);
        new SearchEditVoicePresenter(mActivity, this, searchEditVoicePage, keyWord, "", null);
        if (searchEditVoicePage != null) {
            // Sets the bar's initial controls and hides the soft keyboard before the first search
            // starts.
            searchEditVoicePage.showVoiceOrDelete(false);
            searchEditVoicePage.showBackOrCancel(true);
            searchEditVoicePage.hideSoftInput();
        }
        search(keyWord, rootView);
    }

    public void showLoadingView(View rootView) {
        // Finds the load view from the given root if it was not found yet; unlike hideLoadingView,
        // this does not check rootView.
        if (dataLoadView == null) {
            dataLoadView = rootView.findViewById(R.id.xesmall_search_result_merge_loading_view);
        }
        dataLoadView.showLoadingView();
    }

    void hideLoadingView() {
        if (rootView != null) {
            if (dataLoadView == null) {
                dataLoadView = rootView.findViewById(R.id.xesmall_search_result_merge_loading_view);
            }
            dataLoadView.hideLoadingView();
        }
    }

    @Override
    public void getData(SearchResultMergeEntity entity, boolean isCreator) {
        // Hides the loader first, so it is gone whichever pager is shown.
        hideLoadingView();
        // A non-empty mission toast from the entity is shown centred before the results are drawn.
        if (!TextUtils.isEmpty(entity.getMissionToast())) {
            XesToastUtils.showToastCenterWithDuration(entity.getMissionToast(), R.drawable.player_shape_mid_toast_bg,
                0);
        }
        View contentView = null;
        // Rec type 0 gives the grouped result page; any other value, for example 1, gives the
        // empty-result recommendation page.
        if (entity.getRecType() == 0) {
            SearchResultMergePager mergePager = createMergePage(entity);
            contentView = mergePager.getRootView();
            // Same object as mergePager, since createMergePage stores it in the field.
            searchResultMergePager.addData(entity, isCreator);
        } else {
            // A fresh presenter and pager are built on each such call, so this view always starts
            // without a parent.
            NewSearchResultRecmdPager newSearchResultRecmdPager = createNoResultRecmdPage(entity);
            contentView = newSearchResultRecmdPager.getRootView();
            newSearchResultRecmdPager.addData(entity);
        }
        //结果页渲染.
        if (contentView.getParent() == null) {
            // The merge pager's view is reused, so it is added only on the first result; later
            // results reach it through addData.
            resultFrame.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onLoadDataFailure(String msg) {
        // The message is not shown; the error state offers the retry tap set up in
        // initDataAndView.
        showLoadingError();
    }

    void showLoadingError() {
        // Skipped once rootView is cleared; otherwise the loader is hidden before the error view
        // is shown.
        if (rootView != null) {
            if (dataLoadView == null) {
                dataLoadView = rootView.findViewById(R.id.xesmall_search_result_merge_loading_view);
            }
            dataLoadView.hideLoadingView();
            dataLoadView.showErrorView();
        }
    }

    @Override
    public void buryChannelCreatorClick(String creatorId) {
        // Each bury method forwards to the merge presenter and is dropped while that is null,
        // which is before the first search or after onDestroyView.
        if (searchResultMergePresenter != null) {
            searchResultMergePresenter.buryChannelCreatorClick(creatorId);
        }
    }

    @Override
    public void buryChannelCourseClick(String itemId, String contentType) {
        if (searchResultMergePresenter != null) {
            searchResultMergePresenter.buryChannelCourseClick(itemId, contentType);
        }
    }

    @Override
    public void buryChannelVideoClick(String itemId, String contentType) {
        if (searchResultMergePresenter != null) {
            searchResultMergePresenter.buryChannelVideoClick(itemId, contentType);
        }
    }

    @Override
    public void buryChannelPackageClick(String packageId, String hot_special) {
        if (searchResultMergePresenter != null) {
            searchResultMergePresenter.buryChannelPackageClick(packageId, hot_special);
        }
    }

    @Override
    public void buryChannelBrandClick(String item_id) {
        if (searchResultMergePresenter != null) {
            searchResultMergePresenter.buryChannelBrandClick(item_id);
        }
    }

    /**
     * Same forwarding for "more" clicks and title shows, which are not part of the callback
     * interface.
     */
    public void buryChannelMoreClick(String title, String name) {
        if (searchResultMergePresenter != null) {
            searchResultMergePresenter.buryChannelMoreClick(title, name);
        }
    }

    public void buryTitleMoreShow(String showCase, String title) {
        if (searchResultMergePresenter != null) {
            searchResultMergePresenter.buryTitleMoreShow(showCase, title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clear rootView first so that loading and error callbacks arriving later do nothing. The
        // presenter and pager are destroyed and cleared, so a new view builds new ones.
        rootView = null;
        if (searchResultMergePresenter != null) {
            searchResultMergePresenter.destory();
            searchResultMergePresenter = null;
        }
        if (searchResultMergePager != null) {
            searchResultMergePager.destory();
            searchResultMergePager = null;
        }
    }

    //创建非空结果页面(分组).
    SearchResultMergePager createMergePage(SearchResultMergeEntity entity) {
        // Reuses the existing pager; the presenter is created here only if no search has made one,
        // and entity is not used.
        if (searchResultMergePager == null) {
            if (searchResultMergePresenter == null) {
                searchResultMergePresenter = new SearchResultMergePresenter(mActivity, keyWord, this);
            }
            searchResultMergePager = new SearchResultMergePager(mActivity, searchResultMergePresenter);
            searchResultMergePager.setKeyWord(keyWord);
        }
        return searchResultMergePager;
    }

    //空结果推荐页面
    NewSearchResultRecmdPager createNoResultRecmdPage(SearchResultMergeEntity entity) {
        // Uses the bridge, not this fragment, as the recommendation presenter's callback.
        SearchResultRecmdPresenter searchResultRecmdPresenter = new SearchResultRecmdPresenter(mActivity, keyWord, iActivityFragmentBridge);
        NewSearchResultRecmdPager searchResultRecmdPager = new NewSearchResultRecmdPager(mActivity, searchResultRecmdPresenter);
        return searchResultRecmdPager;
    }

    public void search(String _text, View view) {
        // Shows the loader before the request, so it covers the wait until getData or
        // onLoadDataFailure.
        showLoadingView(view);
        if (searchResultMergePresenter == null) {
            // Built once with the first text searched; later searches reuse it and pass their text
            // only to search.
            searchResultMergePresenter = new SearchResultMergePresenter(mActivity, _text, this);
        }
        searchResultMergePresenter.search(_text,true);
    }

    public void showVoiceSearch() {
        // Has no effect until initDataAndView has built the edit bar.
        if (searchEditVoicePage != null) {
            searchEditVoicePage.showVoiceSearch();
        }
    }

    /**
     * This override and the two below only pass lifecycle events on to the Sensors tracking helper
     * after the super call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
