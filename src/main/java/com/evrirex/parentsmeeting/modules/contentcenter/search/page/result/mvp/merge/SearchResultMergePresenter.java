/*
 * Runs paged searches through SearchHttpManager and routes each answer by kind: a first page goes
 * to the fragment callback, a further page to the pager view set with setView. A sequence counter
 * lets only the newest request deliver its answer, and a loading flag keeps load-more calls from
 * overlapping. Clicks on creators and courses send an analytics event and open the detail route
 * with the id in a JSON parameter. Every event map starts from base(), which adds the current key
 * word, and null values are sent as empty text. After destory, searches and opening routes do
 * nothing.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.contentcenter.home.banner.SearchHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.xrs.bury.xrsbury.XrsBury;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Searches and pages through the grouped results, opens creators and courses, and sends the
 * analytics events of the result page. First pages go to the fragment, later pages to the pager.
 */
public class SearchResultMergePresenter implements SearchResultContract.ISearchResultMergePresenter<SearchResultMergePager> {

    public static final String ROUTE_COURSE_DETAIL = "/courseDetail/xrsmodule";
    public static final String ROUTE_CREATOR_DETAIL = "/creator/detail/xrsmodule";

    private Activity activity;
    private String keyWord;
    private final SearchResultContract.ISearchResultFragmentCallBack<SearchResultMergeEntity> callBack;
    private final SearchHttpManager httpManager;
    private SearchResultMergePager view;
    /**
     * Current page number: reset to 1 by a new search, raised by each load more and lowered again
     * when that load fails.
     */
    private int page = 1;
    /**
     * True while a request runs; it blocks only load-more calls, not new searches.
     */
    private boolean loading;
    /**
     * Bumped for each request; every callback compares its captured value with it and drops
     * answers from older requests.
     */
    private int requestSeq;
    /**
     * Start of the timed page view in milliseconds, 0 when nothing is being timed.
     */
    private long pvStart;

    public SearchResultMergePresenter(Activity activity, String keyWord,
                                      SearchResultContract.ISearchResultFragmentCallBack<SearchResultMergeEntity> callBack) {
        this.activity = activity;
        this.keyWord = keyWord;
        this.callBack = callBack;
        this.httpManager = new SearchHttpManager(activity);
    }

    @Override
    public void setView(SearchResultMergePager view) {
        this.view = view;
    }

    @Override
    public void search(String keyWord) {
        search(keyWord, false, false);
    }

    /** A new search of text, from its first page. */
    public void search(String text, boolean showSug) {
        search(text, showSug, false);
    }

    @Override
    public void search(String text, boolean showSug, final boolean isLoadMore) {
        // A new search may start while another runs and supersedes it through requestSeq; a load
        // more is ignored while any request is running.
        if (activity == null || (loading && isLoadMore)) {
            return;
        }
        // A null or empty text keeps the previous key word, so the request repeats the last query.
        if (!TextUtils.isEmpty(text)) {
            keyWord = text;
        }
        // Example: after pages 1 and 2, a load more asks for page 3, while a new search goes back
        // to page 1.
        page = isLoadMore ? page + 1 : 1;
        loading = true;
        final int seq = ++requestSeq;
        httpManager.search(keyWord, page, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // A newer request has started, so loading is left set because that request still
                // owns it.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                Object json = responseEntity.getJsonObject();
                // A missing body, or one that parses to null, becomes an empty entity, so
                // receivers never get null.
                SearchResultMergeEntity entity = json == null ? new SearchResultMergeEntity()
                        : JsonUtil.getEntityFromJson(json.toString(), SearchResultMergeEntity.class);
                if (entity == null) {
                    entity = new SearchResultMergeEntity();
                }
                // A load more that arrives with no view attached falls through to the fragment
                // callback as if it were a first page.
                if (isLoadMore && view != null) {
                    view.addData(entity, true);
                    view.finishLoadMore();
                } else if (callBack != null) {
                    callBack.getData(entity, false);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (seq == requestSeq) {
                    fail(responseEntity == null ? null : responseEntity.getErrorMsg(), isLoadMore);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (seq == requestSeq) {
                    fail(msg, isLoadMore);
                }
            }
        });
    }

    /**
     * Example: a failed load more of page 3 sets page back to 2, so the next load more asks for 3
     * again, and the max keeps it from going below 1. A failed first page is reported to the
     * fragment instead.
     */
    private void fail(String msg, boolean isLoadMore) {
        loading = false;
        if (isLoadMore) {
            page = Math.max(1, page - 1);
            if (view != null) {
                view.finishLoadMore();
            }
        } else if (callBack != null) {
            callBack.onLoadDataFailure(msg);
        }
    }

    @Override
    public void clickCreatorItem(View v, String creatorId, String creatorName, String tagId, String type, String pos) {
        Map<String, String> map = base();
        map.put("creator_id", nonNull(creatorId));
        map.put("position", nonNull(pos));
        XrsBury.clickBury4id("click_04_05_002", map);
        open(ROUTE_CREATOR_DETAIL, "creatorId", creatorId);
    }

    @Override
    public void clickCourseItem(View v, String pos, String courseId, String tagId) {
        Map<String, String> map = base();
        map.put("course_id", nonNull(courseId));
        map.put("position", nonNull(pos));
        XrsBury.clickBury4id("click_04_05_003", map);
        open(ROUTE_COURSE_DETAIL, "courseId", courseId);
    }

    /**
     * Does nothing without an activity or an id; the id travels as a one-key JSON object string,
     * for example {"courseId":"12"}.
     */
    private void open(String route, String key, String id) {
        if (activity == null || TextUtils.isEmpty(id)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put(key, id);
            StartPath.start(activity, route, params.toString());
        } catch (JSONException ignored) {
            // a string value cannot fail
        }
    }

    @Override
    public void buryShowSearchSubject(String subject, String typeSpecial) {
        Map<String, String> map = base();
        map.put("subject", nonNull(subject));
        map.put("type_special", nonNull(typeSpecial));
        XrsBury.showBury4id("show_04_05_001", map);
    }

    @Override
    public void buryShowSearchChannelBrand(String searchMold) {
        Map<String, String> map = base();
        map.put("search_mold", nonNull(searchMold));
        XrsBury.showBury4id("show_04_05_002", map);
    }

    @Override
    public void buryTypeCreatorClick(String creatorId) {
        Map<String, String> map = base();
        map.put("creator_id", nonNull(creatorId));
        XrsBury.clickBury4id("click_04_05_004", map);
    }

    @Override
    public void buryClickLoadMore() {
        XrsBury.clickBury4id("click_04_05_005", base());
    }

    @Override
    public void buryShowResultMergePager(String tagId, String keyWord, String[] courses, String[] creators) {
        Map<String, String> map = base();
        // Arrays are sent comma-joined, for example {"a","b"} as "a,b", and a null array as empty
        // text.
        map.put("course_list", courses == null ? "" : TextUtils.join(",", courses));
        map.put("creator_list", creators == null ? "" : TextUtils.join(",", creators));
        XrsBury.showBury4id("show_04_05_003", map);
    }

    public void buryPvResultPageStart(Class<?> page) {
        pvStart = System.currentTimeMillis();
    }

    /** Sends the page view with its duration and what it showed. */
    public void buryPvResultPageEnd(Class<?> page, String tagId, String keyWord, String gradeId, String subjectId,
                                    String courseList, String creatorList, String videoList, String packageList,
                                    String brandList) {
        Map<String, String> map = base();
        // Duration is 0 when the start was never recorded or was already used; resetting pvStart
        // after sending makes a second end without a new start also report 0.
        map.put("duration", String.valueOf(pvStart == 0 ? 0 : System.currentTimeMillis() - pvStart));
        map.put("course_list", nonNull(courseList));
        map.put("creator_list", nonNull(creatorList));
        map.put("page", page == null ? "" : page.getSimpleName());
        XrsBury.showBury4id("pv_04_05", map);
        pvStart = 0;
    }

    public void buryChannelCreatorClick(String creatorId) {
        click("click_04_05_010", "creator_id", creatorId, null, null);
    }

    public void buryChannelCourseClick(String itemId, String contentType) {
        click("click_04_05_011", "item_id", itemId, "content_type", contentType);
    }

    public void buryChannelVideoClick(String itemId, String contentType) {
        click("click_04_05_012", "item_id", itemId, "content_type", contentType);
    }

    public void buryChannelPackageClick(String packageId, String hotSpecial) {
        click("click_04_05_013", "package_id", packageId, "hot_special", hotSpecial);
    }

    public void buryChannelBrandClick(String itemId) {
        click("click_04_05_014", "item_id", itemId, null, null);
    }

    public void buryChannelMoreClick(String title, String name) {
        click("click_04_05_015", "title", title, "name", name);
    }

    public void buryTitleMoreShow(String showCase, String title) {
        Map<String, String> map = base();
        map.put("show_case", nonNull(showCase));
        map.put("title", nonNull(title));
        XrsBury.showBury4id("show_04_05_015", map);
    }

    /**
     * Builds a click event with one or two keys; the second key is left out when k2 is null.
     */
    private void click(String id, String k1, String v1, String k2, String v2) {
        Map<String, String> map = base();
        map.put(k1, nonNull(v1));
        if (k2 != null) {
            map.put(k2, nonNull(v2));
        }
        XrsBury.clickBury4id(id, map);
    }

    /**
     * A fresh map per event keeps the keys of one event out of the next.
     */
    private Map<String, String> base() {
        Map<String, String> map = new HashMap<>();
        map.put("keyword", nonNull(keyWord));
        return map;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public String getKeyWord() {
        return keyWord;
    }

    /**
     * An answer still pending can arrive afterwards; a load-more one then goes to the fragment
     * callback because the view is null.
     */
    public void destory() {
        activity = null;
        view = null;
    }
}
