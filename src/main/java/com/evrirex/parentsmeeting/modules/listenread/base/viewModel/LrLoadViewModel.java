/*
 * Base view model for paged list loading. It tracks the current page, whether more pages exist,
 * whether a request is in flight and whether the last load succeeded, and turns each request
 * outcome into UI-change events. Refresh resets to the first page, and load-more advances the page
 * only after a success; both go through loadData with a source type. loadData builds the request
 * from graId, stuId and the subclass's own params, then passes it to the data model. The callback
 * parses the JSON into the subclass's result class and lets handResult classify it as success,
 * empty or error. Only a normal load shows page-level loading, empty and error states; refresh and
 * load-more only finish their gestures.
 */
package com.evrirex.parentsmeeting.modules.listenread.base.viewModel;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonParseException;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.listenread.base.LrLoadReturnData;
import com.evrirex.parentsmeeting.modules.listenread.base.dataModel.LrLoadDataModel;
import com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData.LrIUIChangeLiveData;
import com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData.LrLoadUiChangeLiveData;
import com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData.SingleLiveEvent;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LrPageError;

/**
 * @Description: 下啦加载要使用 ViewModel。
 */
public abstract class LrLoadViewModel<DM extends LrLoadDataModel, LRD extends LrLoadReturnData>
        extends LrPageViewModel<DM>{

    /**
     * Source type passed through loadData into the callback, where it picks which UI events fire:
     * a first or reset load, a pull-down refresh, or the next page.
     */
    public static final int LOAD_DATA_FROM_NORMAL = 1;
    public static final int LOAD_DATA_FROM_REFRESH = 2;
    public static final int LOAD_DATA_FROM_LOADMORE = 3;

    /**
     * Starts at getFirstPage(); loadNextNetData increments it only when the previous load
     * succeeded.
     */
    protected int curPage = 1;

    /**
     * Default for hasMore; refreshData and resetPage restore hasMore from it before loading.
     */
    protected boolean canLoadMore;

    /**
     * Replaced by result.hasMore() on each successful result; when false, load-more sends no
     * request.
     */
    protected boolean hasMore;

    /**
     * loadData clears this when a request starts, and only handResultSuccess or refreshData sets
     * it again. Example: page 2 fails, curPage stays 2, and the next load-more requests page 2
     * again rather than 3.
     */
    protected boolean isLastLoadSuccess = true;

    /**
     * Guards against overlapping requests: loadData, refreshData and loadNextNetData all check it,
     * and each callback path clears it.
     */
    protected boolean isLoading;


    /**
     * Sent as the "graId" body param on every request, turned into text by concatenation.
     */
    protected int graId;

    /**
     * Receives each successful result after handCustomSuccessResult has run, so observers see
     * state the subclass has already updated.
     */
    public SingleLiveEvent<LRD> resultSuccessUiEvent = new SingleLiveEvent<>();

    public LrLoadViewModel(Application application) {
        super(application);
    }

    /**
     * The vmuc methods below cast mUiChangeLiveData to LrLoadUiChangeLiveData, so they rely on
     * this override.
     */
    @Override
    public LrIUIChangeLiveData createUiChangeLiveData() {
        return new LrLoadUiChangeLiveData();
    }


    /**
     * Sets the current hasMore as well, so load-more follows this setting before any result has
     * arrived.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        hasMore = canLoadMore;
    }

    /**
     * @Description: 刷新
     */
    public void refreshData(int curSubject,int curEdition) {
        // A pull-down made while a request is in flight is ended at once as failed, so the refresh
        // indicator does not stay open.
        if(isLoading) {
            vmucFinishRefresh(false);
            return;
        }
        curPage = getFirstPage();
        isLastLoadSuccess = true;
        // 恢复是否还有更多数据的初始值
        hasMore = canLoadMore;

        // 刷新由于是手动下拉，不直接显示内部 loading
        loadData(curSubject,curEdition,LOAD_DATA_FROM_REFRESH);
    }

    /**
     * @Description: 加载更多
     */
    public void loadMoreData(int curSubject,int curEdition) {
        loadNextNetData(curSubject,curEdition);
    }

    /**
     * @Description: 判断加载数据是否还有下一页，有则请求，没有则结束刷新
     */
    protected void loadNextNetData(int curSubject,int curEdition) {
        // 只要在加载中，会阻止下一页的请求
        if(isLoading) {
            return;
        }

        // With no more pages no request is sent, and the UI is told loading finished with nothing
        // more.
        if(hasMore) {
            // Example: page 1 succeeded, so curPage goes from 1 to 2; if page 2 then failed, the
            // flag is false and page 2 is asked for again.
            if(isLastLoadSuccess) {
                curPage ++;
            }
            loadData(curSubject,curEdition,LOAD_DATA_FROM_LOADMORE);
        } else {
            // hasMore = false,直接设置加载完成
            vmucFinishLoadMoreWithNoMoreAndSuccess();
        }
    }

    /**
     * @Description: 判断下一页是否有数据，false没有
     */
    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * @Description: 请求分页数据默认初始页
     */
    public void loadData(int curSubject,int curEdition) {
        loadData(curSubject,curEdition,LOAD_DATA_FROM_NORMAL);
    }

    /**
     * 请求分页数据
     */
    public void loadData(final int curSubject,int curEdition,final int loadDataFromType) {
        if(isLoading) {
            return;
        }

        // Set before the request is sent, so refresh and load-more calls made in the meantime are
        // blocked.
        isLoading = true;
        // 如果是重新刷新，不显示 loading
        if(isCurPageFirst() && loadDataFromType != LOAD_DATA_FROM_REFRESH) {
            // Full-page loading shows only on the first page and never for a pull-down. Example:
            // resetPage followed by loadData shows it; a load-more for page 3 does not.
            vmucShowLoading(curSubject,curEdition);

        }

        // Assumes failure until handResultSuccess sets it back to true; the error, empty and
        // failure paths leave it false.
        isLastLoadSuccess = false;

        HttpCallBack callBack = new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                isLoading = false;

                if(responseEntity == null){
                    return;
                }

                boolean isSuccess;
                try {
                    // Parses the raw JSON object string with fastjson into the subclass's result
                    // class; handResult then classifies the result and reports success.
                    LRD loadReturnData = JSON.parseObject(responseEntity.getJsonObject().toString(),getLoadDataClass());
                    isSuccess = handResult(loadReturnData, loadDataFromType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    if(loadDataFromType == LOAD_DATA_FROM_REFRESH) {
                        vmucFinishRefresh(false);
                        vmucSetNoMoreData(hasMore);
                    }
                    else if(loadDataFromType == LOAD_DATA_FROM_LOADMORE) {
                        vmucFinishLoadMoreWithHasMoreAndFail();
                    } else {
                        vmucSetNoMoreData(hasMore);
                    }
                    return;
                } catch (Throwable e) {
                    // 其他异常先结束 UI 状态再抛出
                    if(loadDataFromType == LOAD_DATA_FROM_REFRESH) {
                        vmucFinishRefresh(false);
                        vmucSetNoMoreData(hasMore);
                    }
                    else if(loadDataFromType == LOAD_DATA_FROM_LOADMORE) {
                        vmucFinishLoadMoreWithHasMoreAndFail();
                    } else {
                        vmucSetNoMoreData(hasMore);
                    }
                    throw e;
                }

                // handResultSuccess has already updated hasMore from the new first page, so the
                // no-more flag sent here matches the fresh data.
                if(loadDataFromType == LOAD_DATA_FROM_REFRESH) {
                    vmucFinishRefresh(isSuccess);
                    vmucSetNoMoreData(hasMore);
                }
                else if(loadDataFromType == LOAD_DATA_FROM_LOADMORE) {
                    // On success the footer shows "no more" once the last page is reached; on
                    // failure more stays available so the user can retry.
                    if(isSuccess) {
                        if(hasMore) {
                            vmucFinishLoadMoreWithHasMoreAndSuccess();
                        } else {
                            vmucFinishLoadMoreWithNoMoreAndSuccess();
                        }
                    } else {
                        vmucFinishLoadMoreWithHasMoreAndFail();
                    }
                } else {
                    // A normal load only updates the no-more flag here; its loading, empty and
                    // error page states come from loadData and handResult.
                    vmucSetNoMoreData(hasMore);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                isLoading = false;

                if(loadDataFromType == LOAD_DATA_FROM_REFRESH) {
                    vmucFinishRefresh(false);
                }
                else if(loadDataFromType == LOAD_DATA_FROM_LOADMORE) {
                    vmucFinishLoadMoreWithHasMoreAndFail();
                } else { // 只有第一次网络请求才显示页面错误UI（网络错误，网络无数据）
                    // LrPageError code 1 is used when the network is unavailable and 2 otherwise;
                    // only normal loads reach this page-level error.
                    if(!NetWorkHelper.isNetworkAvailable(application.getApplicationContext())) {
                        handResultError(new LrPageError(application.getApplicationContext(), 1));
                    } else {
                        handResultError(new LrPageError(application.getApplicationContext(), 2));
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                isLoading = false;

                if(loadDataFromType == LOAD_DATA_FROM_REFRESH) {
                    vmucFinishRefresh(false);
                }
                else if(loadDataFromType == LOAD_DATA_FROM_LOADMORE) {
                    vmucFinishLoadMoreWithHasMoreAndFail();
                } else {
                    // 只有第一次网络请求界面错误 UI
                    handResultError(new LrPageError(application.getApplicationContext(),2));
                }
            }
        };

        // graId and the logged-in student's stuId are added first; initHttpParams runs afterwards,
        // so subclasses can add more params.
        HttpRequestParams httpParams = new HttpRequestParams();
        httpParams.addBodyParam("graId",graId+"");
        httpParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        initHttpParams(httpParams);
        mDataModel.obtainNetData(getUrl(), httpParams, callBack);
    }


    /**
     * 处理分页返回结果，并通知 观察者
     */
    protected boolean handResult(LRD result, int loadDataFromType) {
        // Starts true, so an empty result counts as success: a refresh that comes back empty still
        // finishes as successful.
        boolean isResultSuccess = true;

        // A null result, or one reporting an error, counts as failure; only a normal load also
        // shows the error page.
        if(result == null || result.checkResultError() != null){
            if(loadDataFromType == LOAD_DATA_FROM_REFRESH || loadDataFromType == LOAD_DATA_FROM_LOADMORE) {
                isResultSuccess = false;
            }else {
                handResultError(new LrPageError(application.getApplicationContext(),2));

                isResultSuccess = false;
            }
        } else {
            // Empty is checked before success. For refresh and load-more nothing is shown, and
            // hasMore and isLastLoadSuccess keep their values.
            if(result.checkResultEmpty()) {
                if(loadDataFromType != LOAD_DATA_FROM_REFRESH && loadDataFromType != LOAD_DATA_FROM_LOADMORE) {
                    handResultEmpty();
                }
            } else if(result.checkResultSuccess()){
                handResultSuccess(result);
            } else {
                // Neither empty nor successful: reported as a failure, with no page UI for any
                // source type.
                isResultSuccess = false;
            }
        }

        return isResultSuccess;
    }

    /**
     * Flags are updated before the hook and the event, so both already see the new hasMore.
     */
    protected void handResultSuccess(LRD result) {
        isLastLoadSuccess = true;
        hasMore = result.hasMore();
        handCustomSuccessResult(result);
        resultSuccessUiEvent.setValue(result);
    }

    /**
     * 处理自定义自己的请求成功的逻辑
     * @param result
     */
    protected void handCustomSuccessResult(LRD result) {

    }

    protected void handResultError(LrPageError pageError) {
        vmucShowError(pageError);
    }

    protected void handResultEmpty() {
        vmucShowEmpty();
    }


    protected abstract Class<LRD> getLoadDataClass();

    protected abstract String getUrl();

    protected abstract void initHttpParams(HttpRequestParams httpRequestParams);

    protected boolean isCurPageFirst() {
        return curPage == getFirstPage();
    }

    /**
     * Pushes the restored hasMore to the UI, then starts a normal load, which shows full-page
     * loading because the page is now the first one. If a request is already in flight, the page
     * is still reset but loadData returns without sending.
     */
    protected void resetPage(int curSubject,int curEdition) {
        curPage = getFirstPage();
        hasMore = canLoadMore;
        vmucSetNoMoreData(hasMore);
        loadData(curSubject,curEdition);
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    // 顶层UI变化事件的通知
    public void vmucAutoRefresh() {
        ((LrLoadUiChangeLiveData)mUiChangeLiveData).mAutoRefreshLiveEvent.call();
    }

    public void vmucFinishRefresh(boolean success) {
        ((LrLoadUiChangeLiveData)mUiChangeLiveData).mFinishRefreshLiveEvent.setValue(success);
    }

    public void vmucFinishLoadMoreWithHasMoreAndSuccess(){
        ((LrLoadUiChangeLiveData)mUiChangeLiveData).mFinishLoadMoreWithHasMoreAndSuccessLiveEvent.call();
    }

    public void vmucFinishLoadMoreWithHasMoreAndFail() {
        ((LrLoadUiChangeLiveData)mUiChangeLiveData).mFinishLoadMoreWithHasMoreAndFailLiveEvent.call();
    }

    public void vmucFinishLoadMoreWithNoMoreAndSuccess() {
        ((LrLoadUiChangeLiveData)mUiChangeLiveData).mFinishLoadMoreWithNoMoreAndSuccessLiveEvent.call();
    }

    // 通知 UI 是否已没有更多数据
    public void vmucSetNoMoreData(boolean hasMore) {
        ((LrLoadUiChangeLiveData)mUiChangeLiveData).mNoMoreDataLiveEvent.setValue(!hasMore);
    }

    /**
     * curPage resets to this value and isCurPageFirst compares against it.
     */
    public int getFirstPage(){
        return 1;
    }
}
