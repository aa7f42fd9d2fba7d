/*
 * Shows the combined search results page: a load-more list built from a merge adapter, with an
 * optional channel module placed at the top of that list. The first `addData` call creates the
 * adapter from one result entity, and later calls append pages to it. A presenter drives the page:
 * it is handed this view, is asked to search again on retry or load more, and receives analytics
 * events when items appear or are clicked. Each `addData` also rebuilds comma-joined course and
 * creator id strings for callers. `initListener` uses views assigned in `initView`, so `initView`
 * must have run before the constructors call it.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.ISearchIndexCallback;
import com.evrirex.parentsmeeting.modules.contentcenter.search.adapter.SearchResultAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.header.TemplateHeaderLayout;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultChannelEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultCreatorEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.coursepackage.CoursePackageEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.searchbrand.SearchBrandEntity;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部tab页面
 */
public class SearchResultMergePager extends BasePager implements SearchResultContract.ISearchResultMergeView<SearchResultMergeEntity> {

    private SmartRefreshLayout smartRefreshLayout;
    private DataLoadView dataLoadView;
    private ISearchIndexCallback iSearchIndex;
    LayoutInflater layoutInflater;
    SearchResultContract.ISearchResultMergePresenter mPresenter;
    /**
     * Template entities of the channel last shown. `getTypeSpecial` and `getSearchMold` scan this
     * list when a module item becomes visible, so it must match what `moduleAdapter` displays.
     */
    public List<TemplateEntity> channelList = new ArrayList<>();
    private ViewGroup container;
    /**
     * Rebuilt on every `addData` from the stored entity. Each id is followed by a comma, so ids
     * "a" and "b" give "a,b,", and an empty result gives "".
     */
    String courseList = new String();
    String creatorList = new String();

    /**
     * Null until a non-empty first page has been shown; `addData` uses this to choose between
     * building a new adapter and appending to the current one.
     */
    SearchResultMergeAdapter mergeAdapter;
    SearchResultAdapter moduleAdapter;
    TemplateHeaderLayout mHeaderLayout;

    RecyclerView recyMerge;
    /**
     * Created in code rather than inflated, and inserted into `mergeAdapter` as its subject
     * header. Whether it has a parent tells `showChannelView` if it is currently attached.
     */
    RecyclerView rvMergeModule;

    /**
     * Set only when the merge adapter is created, so it keeps the first page; later pages do not
     * replace it.
     */
    private SearchResultMergeEntity entity;

    private String keyWord;

    /**
     * Registers this page as the presenter's view before the listeners are wired up; a null
     * presenter is allowed and just skips registration.
     */
    public SearchResultMergePager(Context context, LayoutInflater layoutInflater, ViewGroup container, SearchResultContract.ISearchResultMergePresenter<SearchResultMergePager> mPresenter) {
        super(context);
        this.container = container;
        this.layoutInflater = layoutInflater;
        this.mPresenter = mPresenter;
        if (mPresenter != null) {
            mPresenter.setView(this);
        }
        initData();
        initListener();
    }

    /**
     * Leaves the inflater and container null, so `initView` falls back to
     * `LayoutInflater.from(mContext)` and inflates with a null parent.
     */
    public SearchResultMergePager(Context mContext, SearchResultContract.ISearchResultMergePresenter<SearchResultMergePager> presenter) {
        super(mContext);
        this.mPresenter = presenter;
        if (presenter != null) {
            presenter.setView(this);
        }
        initData();
        initListener();
    }

    @Override
    public View initView() {
        if (layoutInflater == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.page_search_result_merge, container, false);
        } else {
            mView = layoutInflater.inflate(R.layout.page_search_result_merge, container, false);
        }
        recyMerge = mView.findViewById(R.id.recyclerView_search_result_merge);
        // Given `RecyclerView.LayoutParams` because it is shown as an item inside `recyMerge`, not
        // placed in a plain view group.
        rvMergeModule = new RecyclerView(mContext);
        rvMergeModule.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        smartRefreshLayout = mView.findViewById(R.id.smart_refresh_layout_recyclerview_search_result);
        // Pull-to-refresh is turned off; this layout is used only for loading more pages.
        smartRefreshLayout.setEnableRefresh(false);
        dataLoadView = mView.findViewById(R.id.dlv_search_result_merge);
        dataLoadView.setShowLoadingBackground(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvMergeModule.setLayoutManager(linearLayoutManager);
        // Reports an exposure each time a module item is attached to the window. The item view
        // type is matched against the codes 20001–20005, and each code is sent as its own event.
        // For example, a course package item (20003) sends subject "4" together with the package
        // type from `getTypeSpecial`. `mPresenter` is used here without a null check.
        moduleAdapter = new SearchResultAdapter() {
            @Override
            public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
                super.onViewAttachedToWindow(holder);

                int position = holder.getAdapterPosition();
                int itemViewType = getItemViewType(position);
                switch (itemViewType) {
                    case 20001:
                        Loger.d(TAG, "发现教师风采");
                        mPresenter.buryShowSearchSubject("2", "");
                        break;
                    case 20002:
                        Loger.d(TAG, "发现搜索课程轮播");
                        mPresenter.buryShowSearchSubject("3" , "");
                        break;
                    case 20003:
                        Loger.d(TAG, "发现搜索课包");
                        mPresenter.buryShowSearchSubject("4" , getTypeSpecial());
                        break;
                    case 20004:
                        mPresenter.buryShowSearchSubject("5" , "");
                        Loger.d(TAG, "发现搜索推荐视频");
                        break;
                    case 20005:
                        mPresenter.buryShowSearchChannelBrand(getSearchMold());
                        Loger.d(TAG, "发现搜索专题品牌");
                        break;
                    default:
                        break;

                }
            }
        };

        rvMergeModule.setAdapter(moduleAdapter);
        mHeaderLayout = new TemplateHeaderLayout(mContext);
        // Forwards creator clicks in the channel header to the presenter as an analytics event.
        mHeaderLayout.setCreatorClickListener(new TemplateHeaderLayout.CreatorClickListener() {
            @Override
            public void onCreatorClickBury(String creatorId) {
                mPresenter.buryTypeCreatorClick(creatorId);
            }
        });
        return mView;
    }

    /**
     * Returns the type of the first entity whose template id is 20003, cast to
     * `CoursePackageEntity`. It returns "" at once if that type is empty, and also returns "" when
     * there is no such entity or the list is empty. Only the first match is checked.
     */
    private String getTypeSpecial() {
        if (XesEmptyUtils.isNotEmpty(channelList)) {
            for (int i = 0; i < channelList.size(); i++) {
                TemplateEntity templateEntity = channelList.get(i);
                if (templateEntity.getTemplateId() == 20003) {
                    CoursePackageEntity coursePackageEntity = (CoursePackageEntity) templateEntity;
                    if(!TextUtils.isEmpty(coursePackageEntity.getType())){
                        return coursePackageEntity.getType();
                    }
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Returns the type from the first list item of a 20005 brand entity. Unlike `getTypeSpecial`,
     * if a matching entity has no items or no item message, the loop moves on to later 20005
     * entities. It returns "" if none of them qualifies.
     */
    private String getSearchMold() {
        if (XesEmptyUtils.isNotEmpty(channelList)) {
            for (int i = 0; i < channelList.size(); i++) {
                TemplateEntity templateEntity = channelList.get(i);
                if (templateEntity.getTemplateId() == 20005) {
                    SearchBrandEntity searchBrandEntity = (SearchBrandEntity) templateEntity;
                    if (searchBrandEntity != null && XesEmptyUtils.isNotEmpty(searchBrandEntity.getItemList())) {
                        SearchBrandEntity.ItemListBean temBean = searchBrandEntity.getItemList().get(0);
                        if (temBean != null && temBean.getItemMsg() != null) {
                            SearchBrandEntity.ItemListBean.ItemMsgBean itemMsg = temBean.getItemMsg();
                            return itemMsg.getType();
                        }
                    }
                }
            }
        }

        return "";
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // On a tap of the error or empty view, runs the whole search again with the current
        // keyword, then reports the click to the Sensors analytics helper.
        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.search(keyWord);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Asks for the next page only while the stored entity's `contentIsBottom` is 0. The
        // load-more event is still reported when no request is made.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (entity != null) {
                    if (entity.getContentIsBottom() == 0) {
                        if (mPresenter != null) {
                            mPresenter.search(keyWord, false, true);
                        }
                    }
                }
                if (mPresenter != null) {
                    mPresenter.buryClickLoadMore();
                }
            }
        });
    }

    /**
     * Called by the presenter to stop the load-more spinner, for example after a request fails; it
     * does nothing before the refresh layout exists.
     */
    @Override
    public void finishLoadMore() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void setPresenter(SearchResultContract.ISearchResultMergePresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void destory() {
        mPresenter = null;
        iSearchIndex = null;
        mView = null;
    }

    public void setSearchIndexCallback(ISearchIndexCallback iSearchIndex) {
        this.iSearchIndex = iSearchIndex;
    }

    public SearchResultMergeEntity getEntity() {
        return entity;
    }

    @Override
    public void addData(final SearchResultMergeEntity _entity, boolean isLoadMore) {
        hideLoading();
        if (mergeAdapter == null) {
            this.entity = _entity;
            recyMerge.setLayoutManager(new LinearLayoutManager(mContext));
            //展示列表
            SearchResultMergeAdapter searchResultMergeAdapter = new SearchResultMergeAdapter(mContext, _entity, this.keyWord, new SearchResultMergeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                    if (mPresenter != null) {
                        // Looks up `pos` in the creator list of the captured first-page entity, so
                        // the positions passed by the adapter must index that list.
                        SearchResultCreatorEntity.ItemEntity item = _entity.getSearchResultCreatorEntity().getList().get(pos);
                        mPresenter.clickCreatorItem(view, item.getCreatorId(), item.getCreatorName(), "", "", pos + "");
                    }
                }
            }, new SearchResultMergeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                    if (mPresenter != null) {
                        // Looks up `pos` in the first page's course list and sends it, as text,
                        // with the course id to the presenter.
                        CourseListItemEntity item = _entity.getCourseList().get(pos);
                        mPresenter.clickCourseItem(view, pos + "", item.getCourseId(), "");
                    }
                }
            }, new SearchResultMergeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                }
            }, mPresenter);

            // An empty list still counts as a result when a channel is present, because the
            // channel module is shown on top of it.
            if (searchResultMergeAdapter.getItemCount() == 0 && !hasChannelData(_entity)) {
                onDataIsEmpty("抱歉，没有找到相关资源");
                return;
            }
            mergeAdapter = searchResultMergeAdapter;
            recyMerge.setAdapter(mergeAdapter);
        } else {
            int startIndex = mergeAdapter.getItemCount();
            mergeAdapter.addEntity(_entity);
            mergeAdapter.notifyItemRangeInserted(startIndex, mergeAdapter.getItemCount() - startIndex);

        }

        //加载分页状态
        if (!isLoadMore) {
            // Only a first-page load refreshes the channel module; load-more pages leave it as it
            // is.
            logger.d("搜索结果页加载第一页");
            //如果不是加载更多，则可能是第一页数据，此时需要加载渠道信息
            showChannelView(_entity);
        }

        // A value of 1 shows the no-more-data footer. Any other value clears the no-more-data flag
        // first, so loading more works again after a new search.
        if (_entity.getContentIsBottom() == 1) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            smartRefreshLayout.setNoMoreData(false);
            smartRefreshLayout.finishLoadMore();
        }

        // Ids come from the stored first-page entity, not from `_entity`. Creators "c1" and "c2"
        // give `{"c1","c2"}` and a `creatorList` of "c1,c2,".
        String[] creators;
        if (entity.getSearchResultCreatorEntity() == null || entity.getSearchResultCreatorEntity().getList() == null
                || entity.getSearchResultCreatorEntity().getList().size() <= 0) {
            creators = new String[]{};
            creatorList = new String();
        } else {
            creators = new String[entity.getSearchResultCreatorEntity().getList().size()];
            creatorList = new String();
            for (int i = 0; i < entity.getSearchResultCreatorEntity().getList().size(); i++) {
                creators[i] = entity.getSearchResultCreatorEntity().getList().get(i).getCreatorId();
                creatorList = creatorList + creators[i] + ",";
            }
        }
        String[] course;
        courseList = new String();
        if (entity.getCourseList() == null || entity.getCourseList().size() == 0) {
            course = new String[]{};
        } else {
            course = new String[entity.getCourseList().size()];
            for (int i = 0; i < entity.getCourseList().size(); i++) {
                course[i] = entity.getCourseList().get(i).getCourseId();
                courseList = courseList + course[i] + ",";
            }
        }
        // Sends the page exposure with the keyword and both id arrays; `mPresenter` is used here
        // without a null check.
        mPresenter.buryShowResultMergePager("", keyWord, course,
                creators);

    }

    /**
     * A channel counts as present only when its entity exists and its id is neither empty nor "0".
     */
    private boolean hasChannelData(SearchResultMergeEntity _entity) {
        if (_entity == null) {
            return false;
        }
        SearchResultChannelEntity searchResultChannelEntity = _entity.getSearchResultChannelEntity();
        if (searchResultChannelEntity == null || TextUtils.isEmpty(searchResultChannelEntity.id)
                || TextUtils.equals("0", searchResultChannelEntity.id))
            return false;
        return true;
    }

    /**
     * With no channel, detaches the module header and hides it, but only if it is attached and the
     * adapter exists. Otherwise it reports exposure "0", attaches the module if it is detached,
     * loads the templates, and adds the header layout once, using its parent check to avoid adding
     * it twice. Then it fills the header and reports exposure "1".
     */
    public void showChannelView(SearchResultMergeEntity _entity) {
        if (_entity == null) {
            return;
        }

        SearchResultChannelEntity channelEntity = _entity.getSearchResultChannelEntity();
        //当channelId不存在或者空字符串，不添加
        if (!hasChannelData(_entity)) {
            if (rvMergeModule.getParent() != null) {
                if (mergeAdapter != null) {
                    mergeAdapter.setSubjectHeader(null);
                    rvMergeModule.setVisibility(View.GONE);
                }
            }
            return;
        }
        mPresenter.buryShowSearchSubject("0", "");
        rvMergeModule.setVisibility(View.VISIBLE);
        //渠道信息展示
        if (rvMergeModule.getParent() == null) {
            if (mergeAdapter != null) {
                mergeAdapter.setSubjectHeader(rvMergeModule);
            }
        }
        if (moduleAdapter != null) {
            moduleAdapter.setNewData(channelEntity.templateEntities);
            // Replaces the list with the one just shown, so the lookups in
            // `onViewAttachedToWindow` see the current channel's templates.
            channelList = channelEntity.templateEntities;
            if (mHeaderLayout.getParent() == null) {
                moduleAdapter.addHeaderView(mHeaderLayout);
            }
            mHeaderLayout.setViewType(channelEntity.type);
            mHeaderLayout.setHeadData(channelEntity);
            mPresenter.buryShowSearchSubject("1", "");
        }
    }


    @Override
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public void showLoading() {
        if (dataLoadView != null) {
            dataLoadView.showLoadingView();
        }
        if (recyMerge != null) {
            // `INVISIBLE` rather than `GONE`, so the list keeps its layout space while the loading
            // view covers it.
            recyMerge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (dataLoadView != null) {
            dataLoadView.hideLoadingView();
        }
        if (recyMerge != null) {
            recyMerge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadDataFailure(String errorTip) {
        // `hideLoading` makes the list visible first, so the list is set back to `INVISIBLE`
        // below, after the error view is shown.
        hideLoading();
        if (dataLoadView != null) {
            dataLoadView.setWebErrorTipResource(errorTip);
            dataLoadView.showErrorView(1, 1);
        }
        if (recyMerge != null) {
            recyMerge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void clear() {
        if (recyMerge != null) {
            mergeAdapter = null;
            entity = null;
            recyMerge.setAdapter(null);
        }
    }


    /**
     * Shows the empty-result state with the given tip and hides the list; this is also reached
     * from `addData` when a first page has neither items nor a channel.
     */
    public void onDataIsEmpty(String tip) {
        if (dataLoadView != null) {
            dataLoadView.setDataIsEmptyTipResource(tip);
            dataLoadView.showErrorView(1, 2);
        }
        if (recyMerge != null) {
            recyMerge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the ids from the last `addData` call, each followed by a comma, or "" before any
     * data has arrived.
     */
    public String getCourseList() {
        return courseList;
    }

    public String getCreatorList() {
        return creatorList;
    }
}
