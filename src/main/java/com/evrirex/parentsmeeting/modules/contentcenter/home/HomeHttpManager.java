/*
 * Builds and sends the app's POST requests for the home feed, subject and course lists, creator
 * pages, reader works, addresses, likes, follows, emoji and teacher lists. Each public method
 * creates a fresh HttpRequestParams, adds the caller's values as body fields, and hands a host
 * constant plus a path to the inherited sendPost together with the caller's HttpCallBack. In most
 * methods the response goes straight to that callback. getLiveStatus is the exception: it parses
 * the reply itself and reports through the nested ILiveStatusCallBack. The only state shared
 * between calls is the cached screen-size string that the home feed sends.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.common.widget.navigation.NewHostRequest;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.LiveStatusBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.search.DefCreatorHttpUrl;

import java.util.Map;

/**
 * Extends BaseHttpBusiness, which supplies the mContext and sendPost that every method here relies
 * on.
 */
public class HomeHttpManager extends BaseHttpBusiness {
    /**
     * 首页 主站的
     */
    public String DEFAULT_MAIN_PAGE_URL = AppConfig.HTTP_HOST_MALL + "/app/home/index";

    /**
     * Stays null until the first getScreenInfo call, then holds the size as "width*height", for
     * example "1080*2340".
     */
    private String screenInfo;
    /**
     * Built once per manager, in the constructor, from the base class context.
     */
    private NewHostRequest newHostRequest;

    /**
     * super(context) must run first so that mContext is set before NewHostRequest receives it.
     */
    public HomeHttpManager(Context context) {
        super(context);
        newHostRequest = new NewHostRequest(mContext);
    }

    /**
     * Measures the screen lazily and caches the result. TextUtils.isEmpty treats both null and ""
     * as not yet measured, so the first measured size is reused for the rest of this instance's
     * life.
     */
    private String getScreenInfo() {
        if (!TextUtils.isEmpty(screenInfo))
            return screenInfo;
        Point screenMetrics = XesScreenUtils.getScreenMetrics(mContext);
        // The assignment expression stores and returns the string in one step. A 1080×1920 screen
        // gives "1080*1920".
        return screenInfo = screenMetrics.x + "*" + screenMetrics.y;
    }

    /**
     * The body is empty, so calling this at teardown has no effect on this manager.
     */
    public void onDestory() {

    }




    /**
     * Requests one page of the home feed. gradeId, provinceId, dataSource, page, isForce and
     * screen are always sent, and userType only when it is non-empty. The target URL depends on
     * the page number, as traced below.
     */
    public void getHomeList(String url, int page, String selectedGradeId, String dataSource, String provinceId, String userType,
                            String isForce, final HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("gradeId", selectedGradeId);
        requestParams.addBodyParam("provinceId", provinceId);
        requestParams.addBodyParam("dataSource", dataSource);
        // The int page travels as text, so page 3 is sent as "3".
        requestParams.addBodyParam("page", String.valueOf(page));

        if (!TextUtils.isEmpty(userType)) {
            requestParams.addBodyParam("userType", userType);
        }
        requestParams.addBodyParam("isForce", isForce);
        // Reuses the cached screen string, so only the first request from this instance measures
        // the display.
        requestParams.addBodyParam("screen", getScreenInfo());
        // Page 1 always goes to DEFAULT_MAIN_PAGE_URL and ignores url. A later page uses the
        // supplied url, or falls back to the default when url is null or empty. For example, page
        // 2 with url "" still posts to the default.
        if (page == 1) {
            sendPost(DEFAULT_MAIN_PAGE_URL, requestParams, httpCallBack);
        } else {
            sendPost(TextUtils.isEmpty(url) ? DEFAULT_MAIN_PAGE_URL : url, requestParams, httpCallBack);
        }

    }


    /**
     * Asks whether an item is live or playback, with isHome fixed to "1". Only onPmSuccess is
     * overridden here, so callBack is reached on the success path alone. It receives the same
     * itemId it was called with, so the caller can match the reply to the right item.
     */
    public void getLiveStatus(final String itemId, final ILiveStatusCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("itemId", itemId);
        //是否首页调用
        requestParams.addBodyParam("isHome", "1");
        sendPost(AppConfig.HOST_MAIN_STANDARD_XUE + "/galaxyapi/Feed/Feed/checkIsPlayBack", requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Serialises the response's JSON object back to text and maps it onto
                // LiveStatusBean with GSON. Any exception thrown here leaves onPmSuccess, because
                // that method declares throws Exception.
                LiveStatusBean liveStatusBean = GSONUtil.GsonToBean(responseEntity.getJsonObject().toString(), LiveStatusBean.class);
                // With a null callBack, the response is still parsed but then dropped.
                if (callBack != null)
                    callBack.onLoadSuccess(itemId, liveStatusBean);
            }
        });
    }

    /**
     * Fetches the home grade sift data. gradeId is omitted when empty, while provinceId and
     * isNewGuest are always sent as given.
     */
    public void getAppHomeGrade(String gradeId, String provinceId, String isNewGuest, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        if (!TextUtils.isEmpty(gradeId)) {
            requestParams.addBodyParam("gradeId", gradeId);
        }
        requestParams.addBodyParam("provinceId", provinceId);
        requestParams.addBodyParam("isNewGuest", isNewGuest);
        sendPost(AppConfig.HTTP_HOST_MALL + "/app/home/sift", requestParams, httpCallBack);
    }

    /**
     * The editionId argument is sent under the body key "versionId".
     */
    public void getSubjectHomeList(String gradeId, String provinceId, String channelId, String editionId,
                                   final HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("gradeId", gradeId);
        requestParams.addBodyParam("provinceId", provinceId);
        requestParams.addBodyParam("channelId", channelId);
        requestParams.addBodyParam("versionId", editionId);
        sendPost(AppConfig.HTTP_HOST_MALL + "/app/redisign/subop", requestParams, httpCallBack);
    }

    /**
     * 课程难度列表
     *
     * @param gradeId
     * @param provinceId 省份ID
     * @param channelId  频道id
     * @param columnId   栏目id
     * @param versionId  版本ID
     * @param type
     * @param subjectId  科目id
     * @param httpCallBack
     */
    public void getCouseDifficultyList(String gradeId, String provinceId, String channelId, String columnId,
                                       String versionId, String type, String subjectId,
                                       final HttpCallBack httpCallBack) {
        // Delegates to the full overload with params set to "", so both entry points share one
        // request builder.
        getCouseDifficultyList(gradeId, provinceId, channelId, columnId, versionId, type, subjectId, "", httpCallBack);
    }

    /**
     * Sends all eight values unconditionally, including empty ones, to the pkgInfos path on the
     * mall host.
     */
    public void getCouseDifficultyList(String gradeId, String provinceId, String channelId, String columnId,
                                       String versionId, String type, String subjectId, String params,
                                       final HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("gradeId", gradeId);
        requestParams.addBodyParam("provinceId", provinceId);
        requestParams.addBodyParam("channelId", channelId);
        requestParams.addBodyParam("columnId", columnId);
        requestParams.addBodyParam("versionId", versionId);
        requestParams.addBodyParam("type", type);
        requestParams.addBodyParam("subjectId", subjectId);
        requestParams.addBodyParam("params", params);
        sendPost(AppConfig.HTTP_HOST_MALL + "/app/redisign/pkgInfos", requestParams, httpCallBack);
    }

    /**
     * 获取模块更多正文内容的列表
     *
     * @param frameId
     * @param selectedProvinceId
     * @param selectedGradeId
     * @param page
     * @param httpCallBack
     */
    public void getHomeContentMore(String frameId, String selectedProvinceId, String selectedGradeId, int page,
                                   final HttpCallBack httpCallBack) {
        // Pages through a module's extra content. It differs from getHomeCreatorMore only in the
        // path and in not sending rankId.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("frameId", frameId);
        requestParams.addBodyParam("gradeId", selectedGradeId);
        requestParams.addBodyParam("provinceId", selectedProvinceId);
        requestParams.addBodyParam("page", String.valueOf(page));
        sendPost(AppConfig.HTTP_GALAXY + "/Home/frame/contentMore", requestParams, httpCallBack);
    }

    /**
     * 获取模块更多老师的列表
     *
     * @param frameId
     * @param selectedProvinceId
     * @param selectedGradeId
     * @param page
     * @param httpCallBack
     */
    public void getHomeCreatorMore(String frameId, String selectedProvinceId, String selectedGradeId, int page, String rankId,
                                   final HttpCallBack httpCallBack) {
        // Adds rankId to the same frame, grade, province and page fields that the content variant
        // sends.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("frameId", frameId);
        requestParams.addBodyParam("rankId", rankId);
        requestParams.addBodyParam("gradeId", selectedGradeId);
        requestParams.addBodyParam("provinceId", selectedProvinceId);
        requestParams.addBodyParam("page", String.valueOf(page));
        sendPost(AppConfig.HTTP_GALAXY + "/Home/frame/creatorMore", requestParams, httpCallBack);
    }

    /**
     * 获取更多正文列表
     *
     * @param topicId
     * @param page
     * @param selectdGradeId
     * @param provinceId
     * @param httpCallBack
     */
    public void getTopicList(String topicId, int page, String selectdGradeId, String provinceId,
                             final HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("topicId", topicId);
        requestParams.addBodyParam("page", String.valueOf(page));
        requestParams.addBodyParam("gradeId", selectdGradeId);
        requestParams.addBodyParam("provinceId", provinceId);
        // The page size is fixed at 20 on the client. Only the page index comes from the caller.
        requestParams.addBodyParam("pagenum", "20");
        sendPost(AppConfig.HTTP_GALAXY + "/feed/topic/feedList", requestParams, httpCallBack);
    }

    /**
     * 获取团读作品详情
     *
     * @param itemId
     * @param topicId
     * @param commentId
     * @param isMyReciter
     * @param httpCallBack
     */
    public void getReaderWorkDetail(String itemId, String topicId, String commentId, int isMyReciter,
                                    final HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("itemId", itemId);
        requestParams.addBodyParam("topicId", topicId);
        requestParams.addBodyParam("commentId", commentId);
        // The int flag travels as text, so 1 becomes "1" and 0 becomes "0".
        requestParams.addBodyParam("isMyReciter", String.valueOf(isMyReciter));
        sendPost(AppConfig.HTTP_HOST_MALL + "/readers/detail", requestParams, httpCallBack);
    }

    /**
     * 获取地址信息
     */
    public void getReaderAddressInfo(String code, final HttpCallBack httpCallBack) {
        // Looks up address data with a single code field on the logistics path.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("code", code);
        sendPost(AppConfig.HTTP_HOST_MALL + "/logistics/addrs", requestParams, httpCallBack);
    }

    /**
     * 增加点赞
     *
     * @param topicId
     * @param commentId
     * @param httpCallBack
     */
    public void addReaderLike(String topicId, String commentId, final HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("topicId", topicId);
        requestParams.addBodyParam("commentId", commentId);
        // Like and unlike send identical fields. Only the final path segment differs between them.
        sendPost(AppConfig.HTTP_HOST_APP + "/commentapi/api/v1/like/like", requestParams, httpCallBack);
    }

    /**
     * 取消点赞
     *
     * @param topicId
     * @param commentId
     * @param httpCallBack
     */
    public void cancelReaderLike(String topicId, String commentId, final HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("topicId", topicId);
        requestParams.addBodyParam("commentId", commentId);
        // Mirrors addReaderLike, but uses the unlike path.
        sendPost(AppConfig.HTTP_HOST_APP + "/commentapi/api/v1/like/unlike", requestParams, httpCallBack);
    }

    /**
     * 保存地址数据
     */
    public void saveReaderAddress(String id, String name, String phone, String province, String city,
                                  String county, String detail, String code, String isUpdate,
                                  final HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // id is sent only when non-empty. is_update and the other address fields are always sent
        // exactly as passed.
        if (!TextUtils.isEmpty(id)) {
            requestParams.addBodyParam("id", id);
        }
        requestParams.addBodyParam("name", name);
        requestParams.addBodyParam("phone", phone);
        requestParams.addBodyParam("province", province);
        requestParams.addBodyParam("city", city);
        requestParams.addBodyParam("county", county);
        requestParams.addBodyParam("detail", detail);
        requestParams.addBodyParam("code", code);
        requestParams.addBodyParam("is_update", isUpdate);
        sendPost(AppConfig.HTTP_HOST_MALL + "/logistics/addrs/save", requestParams, httpCallBack);
    }

    /**
     * 获取名片分享内容
     *
     * @param creatorId
     * @param httpCallBack
     */
    public void getBusinessCard(String creatorId, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("creatorId", creatorId);
        // The endpoint comes from DefCreatorHttpUrl rather than being built from an AppConfig host
        // here.
        sendPost(DefCreatorHttpUrl.SHARE_CREATE_BUSINESS_CARD, requestParams, httpCallBack);
    }

    /**
     * 关注
     *
     * @param creatorId
     * @param type
     * @param httpCallBack
     */
    public void getFollowed(String creatorId, String type, String channel, final HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("creatorId", creatorId);
        requestParams.addBodyParam("type", type);
        // The channel argument goes out under the key "follow_channel".
        requestParams.addBodyParam("follow_channel", channel);
        sendPost(AppConfig.HTTP_GALAXY + "/Follow/Follow/follow", requestParams, httpCallBack);
    }

    /**
     * 获取关注列表
     *
     * @param url
     * @param page
     * @param httpCallBack
     */
    public void getFollowedList(String url, int page, final HttpCallBack httpCallBack) {
        // The caller supplies the full URL. Grade and province are not arguments: they are read
        // from XesGradeUtils and XesProvinceUtils at call time, so the request reflects whatever
        // is selected at that moment. The page size is fixed at "10".
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("page", String.valueOf(page));
        requestParams.addBodyParam("size", "10");
        requestParams.addBodyParam("gradeId", XesGradeUtils.getSelectGradeId());
        requestParams.addBodyParam("provinceId", XesProvinceUtils.getSelectProvinceId());
        sendPost(url, requestParams, httpCallBack);
    }


    /**
     * 创作者头部
     *
     * @param creatorId
     * @param httpCallBack
     */
    public void getCreatorBaseInfo(int creatorId, int teacherId, final HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Concatenating with "" turns the ints into text, so creatorId 0 is sent as "0".
        requestParams.addBodyParam("creatorId", "" + creatorId);
        requestParams.addBodyParam("teacherId", "" + teacherId);
        sendPost(AppConfig.HTTP_GALAXY + "/Creator/Header/getHeaderInfo", requestParams, httpCallBack);
    }

    /**
     * 学习中心老师信息
     *
     * @param teacherId
     * @param httpCallBack
     */
    public void getStudyCenterBaseInfo(int teacherId, String courseId, final HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("teacherId", "" + teacherId);
        requestParams.addBodyParam("courseId", courseId);
        // The study-center host is resolved through AppHostInfo on every call, not taken from an
        // AppConfig constant.
        sendPost(AppHostInfo.getHostStudyCenter() + "/icenter-go/App/StudyCenter/teacherInfo", requestParams, httpCallBack);
    }

    /**
     * 创作者动态
     *
     * @param creatorId
     * @param category
     * @param page
     * @param httpCallBack
     */
    public void getCreatorDynamic(String creatorId, String category, int page, final HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // creatorId is already a String. A null value becomes the text "null" through the
        // concatenation.
        requestParams.addBodyParam("creatorId", "" + creatorId);
        // category is omitted when empty, while page and the fixed size "10" are always sent.
        if (!TextUtils.isEmpty(category)) {
            requestParams.addBodyParam("category", category);
        }
        requestParams.addBodyParam("page", "" + page);
        requestParams.addBodyParam("size", "10");
        sendPost(AppConfig.HTTP_GALAXY + "/Creator/Feed/getFeedList", requestParams, httpCallBack);
    }

    /**
     * 创作者课程
     *
     * @param teacherId
     * @param page
     * @param httpCallBack
     */
    public void getCreatorCourse(String teacherId, String creatorId, int page, final HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Like creatorId below, a null teacherId would be sent as the text "null", because of the
        // concatenation.
        requestParams.addBodyParam("teacherId", "" + teacherId);
        requestParams.addBodyParam("creatorId", "" + creatorId);
        requestParams.addBodyParam("page", "" + page);
        sendPost(AppConfig.HTTP_GALAXY + "/Creator/Course/getCourseList", requestParams, httpCallBack);
    }

    /**
     * 创作者评论
     *
     * @param teacherId
     * @param httpCallBack
     */
    public void getCreatorEvaluate(String teacherId, final HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Uses the array-style key "teacherIds[]" but carries a single teacher id.
        requestParams.addBodyParam("teacherIds[]", teacherId);
        sendPost(AppConfig.HTTP_HOST_BFF_HOME + "/evaluationentrance", requestParams, httpCallBack);
    }

    /**
     * 获取热词
     *
     * @param httpCallBack
     */
    public void getHotWords(final HttpCallBack httpCallBack) {
        // Sends an empty parameter set, so the reply depends only on the endpoint and on whatever
        // the base class adds.
        HttpRequestParams requestParams = new HttpRequestParams();
        sendPost(AppConfig.HTTP_HOST_MALL + "/search/homehotwords", requestParams, httpCallBack);
    }



    /**
     * 获取地区列表
     *
     * @param httpCallBack
     */
    public void getProvinceList(final HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        sendPost(AppConfig.HTTP_HOST_MALL + "/app/base/province", requestParams, httpCallBack);
    }

    /**
     * 获取家长的年级信息  account
     *
     * @param modifyTime
     * @param callBack
     */
    public void getAccountGradeList(String modifyTime, final HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // The caller's modifyTime is passed under the snake_case key "modify_time".
        requestParams.addBodyParam("modify_time", modifyTime);
        sendPost(AppConfig.HTTP_HOST_ACCOUNT + "/Profile/grade", requestParams, callBack);
    }

    /**
     * 获取班组列表
     *
     * @param provinceId
     * @param selectedGradeId
     * @param callBack
     */
    public void getBZList(String provinceId, final String selectedGradeId, final HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        HttpRequestParams requestParams = new HttpRequestParams();
        // gradeId is left out when empty, while provinceId is always sent.
        if (!TextUtils.isEmpty(selectedGradeId)) {
            requestParams.addBodyParam("gradeId", selectedGradeId);
        }
        requestParams.addBodyParam("provinceId", provinceId);
        sendPost(AppConfig.HTTP_HOST_BFF_HOME + "/app/bz/list", requestParams, callBack);
    }

    /**
     * 首页反馈内容接口
     *
     * @param provinceId
     * @param selectedGradeId
     * @param callBack
     */
    public void unlikeHomeContent(String url, String provinceId, final String selectedGradeId, final String itemId, boolean isAd, boolean isRevoke, final HttpCallBack callBack) {
        // Posts feedback on a home item to a caller-supplied url. The two booleans become "1" or
        // "0": isAd true with isRevoke false sends isAd=1 and isRevoke=0.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        HttpRequestParams requestParams = new HttpRequestParams();
        if (!TextUtils.isEmpty(selectedGradeId)) {
            requestParams.addBodyParam("gradeId", selectedGradeId);
        }
        requestParams.addBodyParam("provinceId", provinceId);
        requestParams.addBodyParam("itemId", itemId);
        requestParams.addBodyParam("isAd", "" + (isAd ? 1 : 0));
        requestParams.addBodyParam("isRevoke", "" + (isRevoke ? 1 : 0));
        sendPost(url, requestParams, callBack);
    }

    /**
     * 获取表情包列表
     *
     * @param creatorId
     * @param httpCallBack
     */
    public void getCreatorEmojiList(int creatorId, final HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("creatorId", "" + creatorId);
        sendPost(AppConfig.HTTP_HOST_APP + "/commentapi/api/v2/memecreator/getList", requestParams, httpCallBack);
    }

    /**
     * 收藏表情
     *
     * @param memId
     * @param httpCallBack
     */
    public void addCreatorEmoji(int memId, final HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // The memId argument is sent under the key "memeId".
        requestParams.addBodyParam("memeId", "" + memId);
        sendPost(AppConfig.HTTP_HOST_APP + "/commentapi/api/v2/memeuser/add", requestParams, httpCallBack);
    }

    /**
     * 获取雨露名师列表（获取老师列表）
     *
     * @param curPage
     * @param pageSize
     * @param httpCallBack
     */
    public void getPopularTeacherList(Map<String, Object> inParams, int curPage, int pageSize, HttpCallBack httpCallBack) {
        // Copies each map entry with a non-null value as its String.valueOf text, so {"subjectId":
        // 2} sends subjectId="2". Null values are skipped, and a null map adds nothing. curpage
        // and perpage are added after the map entries.
        HttpRequestParams requestParams = new HttpRequestParams();
        if (inParams != null) {
            for (Map.Entry<String, Object> entry : inParams.entrySet()) {
                if (entry.getValue() != null) {
                    requestParams.addBodyParam(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        requestParams.addBodyParam("curpage", String.valueOf(curPage));
        requestParams.addBodyParam("perpage", String.valueOf(pageSize));
        sendPost(AppConfig.HTTP_HOST_BFF_HOME + "/app/redisign/tealist", requestParams, httpCallBack);
    }

    /**
     * 获取雨露名师排行榜列表
     *
     * @param curPage
     * @param pageSize
     * @param httpCallBack
     */
    public void getMostPopularSpeakerList(Map<String, Object> inParams, int curPage, int pageSize, HttpCallBack httpCallBack) {
        // Builds the same body as getPopularTeacherList but posts to the teacher rank path.
        HttpRequestParams requestParams = new HttpRequestParams();
        if (inParams != null) {
            for (Map.Entry<String, Object> entry : inParams.entrySet()) {
                if (entry.getValue() != null) {
                    requestParams.addBodyParam(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        requestParams.addBodyParam("curpage", String.valueOf(curPage));
        requestParams.addBodyParam("perpage", String.valueOf(pageSize));
        sendPost(AppConfig.HTTP_HOST_BFF_HOME + "/teacher/rank", requestParams, httpCallBack);
    }

    /**
     * 获取高中学生信息弹框
     *
     * @param selectedGradeId
     * @param callBack
     */
    public void getHighSchoolDialogInfo(final String selectedGradeId, final HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // With an empty grade the popup request carries no body fields at all.
        if (!TextUtils.isEmpty(selectedGradeId)) {
            requestParams.addBodyParam("gradeId", selectedGradeId);
        }
        sendPost(AppConfig.HTTP_HOST_MALL + "/app/home/sift/popup", requestParams, callBack);
    }

    /**
     * 高中是否需要学校信息
     *
     * @param callBack
     */
    public void getNeedAddressInfo(final HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Sends no parameters and uses the OCENTER host.
        sendPost(AppConfig.HTTP_HOST_OCENTER + "/App/MyInfos/needAddress", requestParams, callBack);
    }
    /**
     * 明星老师列表
     *
     */
    public void getTeacherWonderfulInfo(final HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Sends no parameters. The host comes from AppHostInfo at call time.
        sendPost(AppHostInfo.getHostXWAPI() +"/mall/v1/teacher/teacherList", requestParams, callBack);
    }

    /**
     * Receives getLiveStatus results. The itemId is echoed back so that one listener can serve
     * several pending items.
     */
    public interface ILiveStatusCallBack {
        /**
         * 状态获取成功
         *
         * @param itemId
         */
        void onLoadSuccess(String itemId, LiveStatusBean liveStatusBean);
    }
}
