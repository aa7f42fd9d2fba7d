/*
 * Loads the home feed for the home screen's view and turns the server JSON into a list of template
 * entities for display. A request goes out through HomeHttpManager. On success the audit switch is
 * stored and marketing and user-type data are dispatched. The section list is then parsed through
 * AsyncDataParserManager with a chain of decorators, and the accumulated mTemplateData is handed
 * to the caller's ICallBack. Two volatile flags track the normal request and the silent page-one
 * refresh, so a silent refresh is skipped while either is in flight, and mMainPageUrl carries the
 * server's requestUri into each later request. Side requests fetch search hot words, page-one ad
 * data and a high-school dialog entity, and onDestroy drops the view so later responses no longer
 * reach it.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home;

import android.content.Context;
import android.text.TextUtils;

import com.garrora.evrirex.hybrid.net.request.HybridWebOpenReq;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.BizPushDataManager;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.contentcommon.entity.HighSchoolAppEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.event.UserTypeUpdateEvent;
import com.evrirex.parentsmeeting.modules.contentcenter.home.banner.SearchHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.home.banner.bean.BannerDataResponse;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.data.IDataDecorator;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.data.IDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.data.ParseCallback;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.HomeParseEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.cut.CutMsg;
import com.evrirex.parentsmeeting.modules.contentcenter.home.floatingwindow.FloatingWindowEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content.TeacherSectionEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher.TeacherAndCourseSectionEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.servecontent.ServeContentDataDecorator;
import com.evrirex.parentsmeeting.modules.contentcenter.home.mvp.HomeFragmentContact;
import com.evrirex.parentsmeeting.modules.contentcenter.home.search.HomeSearchWordContract;
import com.evrirex.parentsmeeting.modules.contentcenter.home.search.HomeSearchWordViewModel;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content.ContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content.ContentItemMsg;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content.ContentSectionDataDecorator;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.header.HeaderSectionEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.ParseFilter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.home.HomeTemplate;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.AsyncDataParserManager;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter side of HomeFragmentContact; getView returns the view passed to the constructor until
 * onDestroy clears it.
 */
public class HomePresenter implements HomeFragmentContact.Presenter {

    private final CompositeDisposable compositeDisposable;
    final HomeHttpManager homeHttpManager;
    private final SearchHttpManager searchHttpManager;
    private Logger logger = LoggerFactory.getLogger("HomePresenter");
    /**
     * Accumulates parsed entities across pages: page one clears it and later pages append. The
     * same instance is passed to ICallBack.onLoadSuccess, so the caller holds a live list, and
     * being copy-on-write, any iteration over it sees a snapshot even if a parse appends
     * meanwhile.
     */
    private final List<TemplateEntity> mTemplateData = new CopyOnWriteArrayList<>(new ArrayList<TemplateEntity>(30));
    // 用于分页
    private String mMainPageUrl = null;
    private HomeFragmentContact.View iView;
    /**
     * Set from the parsed entity in the parse callback, or by parseFloatingData when the section
     * list is empty; null when the response has no floating window or it does not parse to a
     * FloatingWindowEntity.
     */
    private FloatingWindowEntity floatingWindowEntity;
    /**
     * Last value read by getHomeUserType before a request; sent with that request and overwritten
     * on each call.
     */
    private String userType = "";
    /**
     * True from the start of requestData until its response callback finishes;
     * requestHomeFeedBySilent will not start while it is set.
     */
    private volatile boolean isRequestingHomeFeed = false;
    /**
     * Prevents overlapping silent refreshes; it is cleared in each of the silent request's
     * response callbacks.
     */
    private volatile boolean isRequestingHomeFeedBySilent = false;
    /**
     * Taken from the response's topBg in the parse callback, then returned with onLoadSuccess and
     * with the second-floor ad result.
     */
    private String saleImgUrl;
    private Context mContext = null;

    public HomePresenter(Context context, HomeFragmentContact.View homeView) {
        this.mContext = context;
        this.compositeDisposable = new CompositeDisposable();
        this.searchHttpManager = new SearchHttpManager(context);
        this.homeHttpManager = new HomeHttpManager(context);
        this.iView = homeView;
    }

    /**
     * Requests one page of the feed; page 1 also asks for quick links and, when adCallback is
     * given, starts the ad request after a non-empty section list arrives. The flag is raised
     * before the call and cleared in a finally in every callback, so an exception while handling
     * the response still lets a silent refresh run later.
     */
    public void requestData(final int page, final int count, String gradeId, String provinceId, final ICallBack
            iCallBack, final SecondFloorDataCallBack adCallback) {
        isRequestingHomeFeed = true;
        // Example: page 1 sends "quickLink,feedList", page 2 sends only "feedList".
        String jumps = page == 1 ? "quickLink,feedList" : "feedList";
        userType = getHomeUserType();
        System.out.println("oneaddtwo requestData " + userType);
        homeHttpManager.getHomeList(mMainPageUrl, page, gradeId, jumps, provinceId, userType, "1",
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        try {
                            if (responseEntity == null) {
                                if (iCallBack != null) {
                                    iCallBack.onLoadFail();
                                }
                                return;
                            }
                            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                            // Defaults to 1 when the key is absent, so a missing audit_switch is
                            // stored as 1 rather than optInt's 0.
                            int tabSwitch = 1;
                            if (jsonObject.has("audit_switch")) {
                                tabSwitch = jsonObject.optInt("audit_switch");
                            }
                            ShareDataManager.getInstance().put("tab_switch", tabSwitch, 2);
                            JSONArray jsonArray = jsonObject.optJSONArray("sectionList");
                            // Only a non-empty section list goes through the parser. Otherwise
                            // just the floating window is read and an empty page with isBottom
                            // false and an empty top background is reported.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                parseDataByAsync(jsonObject, page, iCallBack);
                                // 营销信息解析
                                handleCutMsg(jsonObject);
                                // 更新用户关系
                                handleRelationshipChanged(jsonObject);
                                if (page == 1) {
                                    if (adCallback != null) {
                                        requestAdData(adCallback);
                                    }
                                }
                            } else {
                                parseFloatingData(jsonObject);
                                iCallBack.onLoadSuccess(new ArrayList(), false, "");
                            }
                        } finally {
                            isRequestingHomeFeed = false;
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        try {
                            if (iCallBack != null) {
                                iCallBack.onLoadFail();
                            }
                        } finally {
                            isRequestingHomeFeed = false;
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        try {
                            if (iCallBack != null) {
                                iCallBack.onLoadFail();
                            }
                        } finally {
                            isRequestingHomeFeed = false;
                        }
                    }
                });
    }


    /**
     * Forwards only second-floor results; banner success and failure are ignored. A second-floor
     * failure is reported through the success method with a null response, so the caller gets one
     * callback either way, paired with whatever saleImgUrl holds when the ad response arrives.
     */
    private void requestAdData(final SecondFloorDataCallBack iCallBack) {
        searchHttpManager.getAdData(new SearchHttpManager.IBannerCallBack() {
            @Override
            public void onFailure(int errCode, String error) {
            }

            @Override
            public void onLoadSuccess(BannerDataResponse bannerDataResponse) {
            }

            @Override
            public void onLoadSecondFloorSuccess(BannerDataResponse bannerDataResponse) {
                iCallBack.onLoadSecondFloorSuccess(bannerDataResponse, saleImgUrl);
            }

            @Override
            public void onLoadSecondFloorFail() {
                iCallBack.onLoadSecondFloorSuccess(null, saleImgUrl);
            }
        });
    }

    /**
     * Refreshes page one in the background without reporting failures. Nothing runs unless the
     * user is logged in and neither request flag is set, and the failure and error callbacks only
     * clear the silent flag.
     */
    public void requestHomeFeedBySilent(String gradeId, String provinceId, final ICallBack iCallBack) {
        boolean alreadyLogin = AppBll.getInstance().isAlreadyLogin();
        if (isRequestingHomeFeed == false && isRequestingHomeFeedBySilent == false && alreadyLogin) {
            isRequestingHomeFeedBySilent = true;
            userType = getHomeUserType();
            homeHttpManager.getHomeList(mMainPageUrl, 1, gradeId, "quickLink,feedList", provinceId, userType, "2",
                    new HttpCallBack() {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            try {
                                // A null response ends the refresh without any callback; the
                                // finally still clears the flag.
                                if (responseEntity == null) {
                                    return;
                                }
                                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                                // The section list is read here but checked only after the shared
                                // handlers below, so audit switch, marketing, global user type and
                                // relationship updates apply even to an empty response.
                                JSONArray jsonArray = jsonObject.optJSONArray("sectionList");

                                int tabSwitch = 1;
                                if (jsonObject.has("audit_switch")) {
                                    tabSwitch = jsonObject.optInt("audit_switch");
                                }
                                ShareDataManager.getInstance().put("tab_switch", tabSwitch, 2);
                                // 营销信息解析
                                handleCutMsg(jsonObject);
                                // 保存全局用户类型
                                saveGlobalUserType(jsonObject);
                                // 更新用户关系
                                handleRelationshipChanged(jsonObject);

                                // Parsing and delivery to iCallBack happen only with sections; an
                                // empty list updates just the floating window and leaves iCallBack
                                // uncalled.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    parseDataByAsync(jsonObject, 1, iCallBack);
                                } else {
                                    parseFloatingData(jsonObject);
                                }
                            } finally {
                                isRequestingHomeFeedBySilent = false;
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            isRequestingHomeFeedBySilent = false;
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            isRequestingHomeFeedBySilent = false;
                        }
                    });
        }

    }

    /**
     * 重置红点数据，返回被修改的位置
     */
    public Set<Integer> clearRedDotInfo(List<TemplateEntity> entityList) {
        // A TreeSet keeps the returned positions sorted and unique. Example: entries
        // [ContentCardEntity with id 40003 and an item msg, any other entity, TeacherSectionEntity
        // with id 501 and a footer msg] yield {0, 2}.
        Set<Integer> badgePositionSet = new TreeSet<>();
        // The index advances for every entry, matched or not, so returned positions line up with
        // entityList.
        int index = 0;
        for (TemplateEntity entity : entityList) {
            //讲师模版
            if (entity instanceof TeacherAndCourseSectionEntity) {
                TeacherAndCourseSectionEntity teacherCardEntity = (TeacherAndCourseSectionEntity) entity;
                // For this template the position is recorded whenever the item list is non-null,
                // even if no item had a message to clear.
                if (teacherCardEntity.getItemList() != null && teacherCardEntity.getTemplateId() == 502002) {
                    for (BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg> itemMsgItemListBean : teacherCardEntity.getItemList()) {
                        if (itemMsgItemListBean.getItemMsg() != null) {
                            itemMsgItemListBean.getItemMsg().setToast("");
                        }
                    }
                    badgePositionSet.add(index);
                }
                //内容模版
            } else if (entity instanceof ContentCardEntity) {
                if (entity.getTemplateId() == 40003) {
                    ContentCardEntity contentCardEntity = (ContentCardEntity) entity;
                    if (contentCardEntity.getContentItemMsg() != null) {
                        contentCardEntity.getContentItemMsg().setToast("");
                        badgePositionSet.add(index);
                    }
                }
            } else if (entity instanceof TeacherSectionEntity) {
                //小节模版
                if (entity.getTemplateId() == 501) {
                    TeacherSectionEntity teacherSectionEntity = (TeacherSectionEntity) entity;
                    if (teacherSectionEntity.teacherFooter != null) {
                        ContentItemMsg contentItemMsg = teacherSectionEntity.teacherFooter.getItemMsg();
                        if (contentItemMsg != null) {
                            contentItemMsg.setToast("");
                            badgePositionSet.add(index);
                        }
                    }
                }
            }
            index++;
        }
        return badgePositionSet;
    }

    /**
     * Builds a HomeSearchWordViewModel from the hot-word response: each content entry becomes a
     * WordContent with name, jumpType and jump, a missing content array gives an empty list, and
     * missing time fields become 0 through optInt. A null response, or an entry that is not a JSON
     * object, ends handling without calling bannerCallBack, and the failure and error overrides
     * only defer to the base class.
     */
    public void getHomeSearchHotWord(final HomeSearchWordContract.HomeSearchWordBannerCallBack<HomeSearchWordViewModel> bannerCallBack) {
        homeHttpManager.getHotWords(new HttpCallBack(AppConfig.DEBUG) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (responseEntity != null) {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    JSONArray contentsArray = jsonObject.optJSONArray("content");
                    HomeSearchWordViewModel mHomeSearchWordViewModel = new HomeSearchWordViewModel();
                    List<HomeSearchWordViewModel.WordContent> wordContentList = new ArrayList<>();
                    if (contentsArray != null) {
                        for (int i = 0; i < contentsArray.length(); i++) {
                            JSONObject itemJson = contentsArray.getJSONObject(i);
                            HomeSearchWordViewModel.WordContent bean = new HomeSearchWordViewModel.WordContent();
                            bean.setName(itemJson.optString("name"));
                            bean.setJumpType(itemJson.optString("jumpType"));
                            bean.setJump(itemJson.optString("jump"));
                            wordContentList.add(bean);
                        }
                    }
                    mHomeSearchWordViewModel.setContents(wordContentList);
                    mHomeSearchWordViewModel.setRefreshTime(jsonObject.optInt("refreshTime"));
                    mHomeSearchWordViewModel.setServiceTime(jsonObject.optInt("serviceTime"));
                    mHomeSearchWordViewModel.setTime(jsonObject.optInt("time"));

                    if (bannerCallBack != null) {
                        bannerCallBack.dataSuccess(mHomeSearchWordViewModel);
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }


    private void parseDataByAsync(final JSONObject jsonObject, final int page, final ICallBack iCallBack) {
        // user_type 7, 8 or 9 stores true and any other value stores false. A missing public
        // object throws inside the try, which also stores false.
        try {
            int userType = jsonObject.optJSONObject("public").optInt("user_type");
            boolean is_new_suer = userType == 7
                    || userType == 8
                    || userType == 9;
            ShareDataManager.getInstance().put("sp_is_new_suer", is_new_suer, 1);
        } catch (Exception e) {
            ShareDataManager.getInstance().put("sp_is_new_suer", false, 1);
        }
        hybridPreLoad(jsonObject);
        IDataParser<HomeParseEntity> parser = new IDataParser<HomeParseEntity>() {
            @Override
            public HomeParseEntity parse(JSONObject jsonData) throws IllegalArgumentException {
                // The filter returns 1 for templates HomeTemplate supports on the home page and -1
                // otherwise.
                return HomeTemplate.parseDatas(jsonData, new ParseFilter() {
                    @Override
                    public int accept(int templateId) {
                        return HomeTemplate.isSupportTemplateForHome(templateId) ? 1 : -1;
                    }
                });
            }

        };
        List<IDataDecorator<HomeParseEntity>> decorators = new ArrayList<>();
        decorators.add(new IDataDecorator<HomeParseEntity>() {
            @Override
            public HomeParseEntity decorate(HomeParseEntity input) throws IllegalArgumentException {
                if (input != null && XesEmptyUtils.isNotEmpty(input.list)) {
                    // When page 1 arrives while old data exists and its first entity has template
                    // id 101, the old list is already cleared here; the success callback clears
                    // page-1 data again in any case.
                    if (page == 1 && mTemplateData.size() > 0
                            && input.list.get(0).getTemplateId() == 101) {
                        mTemplateData.clear();
                    }
                }
                return input;
            }
        });
        decorators.add(new ContentSectionDataDecorator());
        decorators.add(new ServeContentDataDecorator());
        decorators.add(new IDataDecorator<HomeParseEntity>() {
            @Override
            public HomeParseEntity decorate(HomeParseEntity input) throws IllegalArgumentException {
                if (input != null && !XesEmptyUtils.isEmpty(input.list)) {
                    List<TemplateEntity> templateEntities = input.list;
                    // Header insertion, traced: [101, A] has the fast link, so the header gets the
                    // quick navigator and the list becomes [header, 101, A]. [20000, A] drops its
                    // first entry and becomes [header, A] without the navigator, while a lone
                    // [20000] ends empty and gets no header.
                    if (page == 1) {
                        // 第一页在列表顶部插入头部模块
                        HeaderSectionEntity headerSectionEntity = new HeaderSectionEntity();
                        if (isHaveFastLink(templateEntities)) {
                            headerSectionEntity.setHasQuickNavigator(true);
                        } else {
                            TemplateEntity entity = templateEntities.get(0);
                            if (entity.getTemplateId() == 20000) {
                                templateEntities.remove(0);
                            }
                            // No entry has id 101 in this branch, so the flag ends up false here.
                            headerSectionEntity.setHasQuickNavigator(entity.getTemplateId() == 101);
                        }
                        if (!templateEntities.isEmpty()) {
                            headerSectionEntity.setTemplateId(40005);
                            headerSectionEntity.setSpanSize(2);
                            templateEntities.add(0, headerSectionEntity);
                        }
                    }
                }
                return input;
            }
        });

        // Runs after parsing and decoration. It rebuilds mTemplateData, records paging and display
        // values from the raw JSON rather than the parsed entity, and chooses between success and
        // failure.
        ParseCallback<HomeParseEntity> callback = new ParseCallback<HomeParseEntity>() {
            @Override
            public void onSuccess(int updateFlags, HomeParseEntity entity) {
                logger.d("首页数据解析成功");
                if (page == 1 && !mTemplateData.isEmpty()) {
                    mTemplateData.clear();
                }
                if (entity != null && !XesEmptyUtils.isEmpty(entity.list)) {
                    mTemplateData.addAll(entity.list);
                }
                // 存储mainPageUrl 分页查询需要用到
                mMainPageUrl = jsonObject.optString("requestUri", null);
                // isBottom of 1 tells the caller there are no more pages; an absent key reads as
                // 0.
                int isBottom = jsonObject.optInt("isBottom", 0);
                saleImgUrl = jsonObject.optString("topBg");
                // Stores the response's userType under the student's key, so the next
                // getHomeUserType call sends it with the request.
                saveHomeUserType(jsonObject.optString("userType"));
                saveGlobalUserType(jsonObject);
                floatingWindowEntity = entity.floatingWindow;
                // An empty accumulated list counts as failure only on page 1; a later page that
                // adds nothing still reports success with the existing list.
                if (XesEmptyUtils.isEmpty(mTemplateData) && page == 1) {
                    iCallBack.onLoadFail();
                } else {
                    // Passes mTemplateData itself, not a copy, together with the top background
                    // URL.
                    iCallBack.onLoadSuccess(mTemplateData, isBottom == 1, saleImgUrl);
                    iCallBack.onDataRendered();
                }
            }

            @Override
            public void onError(final String error) {
                logger.d("首页数据解析失败");
                if (iCallBack != null) {
                    iCallBack.onLoadFail();
                }
            }
        };
        AsyncDataParserManager.parse(jsonObject, parser, decorators, callback);
    }


    /**
     * 解析首页浮窗
     */
    private void parseFloatingData(JSONObject jsonObject) {
        // Every path that does not yield a FloatingWindowEntity resets the field to null, so a
        // window from an earlier response is not kept; only a null argument leaves it as it was.
        if (jsonObject == null) {
            return;
        }
        try {
            JSONObject floatingWindow = jsonObject.optJSONObject("floatingWindow");
            if (floatingWindow == null) {
                floatingWindowEntity = null;
                return;
            }
            // The window is parsed with the response's public object converted to a map and with
            // the same home filter the feed parser uses.
            TemplateEntity templateEntity = HomeTemplate.praseTemplate(floatingWindow,
                    GSONUtil.GsonToMapsObj(jsonObject.optString("public")), new ParseFilter() {
                @Override
                public int accept(int templateId) {
                    return HomeTemplate.isSupportTemplateForHome(templateId) ? 1 : -1;
                }
            });
            if (templateEntity != null && templateEntity instanceof FloatingWindowEntity) {
                floatingWindowEntity = (FloatingWindowEntity) templateEntity;
            } else {
                floatingWindowEntity = null;
            }
            logger.d("首页数据解析成功");
        } catch (Exception e) {
            floatingWindowEntity = null;
            logger.e("首页数据解析失败", e);
        }
    }

    /**
     * After this, getView returns null, so handleCutMsg stops forwarding; callbacks already handed
     * to HTTP requests still hold their ICallBack.
     */
    public void onDestroy() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        this.mContext = null;
        this.iView = null;
    }

    /**
     * 是否包含快捷导航 trick模块
     */
    private boolean isHaveFastLink(List<TemplateEntity> templateDataList) {
        if (templateDataList == null || templateDataList.size() == 0) {
            return false;
        }
        for (TemplateEntity tentity : templateDataList) {
            if (tentity.getTemplateId() == 101) {
                return true;
            }
        }
        return false;
    }

    /**
     * 营销信息
     */
    private void handleCutMsg(JSONObject jsonObject) {
        // Deserializes cutMsg with GSON and forwards it to the view only when a view is attached
        // and the message carries a cut type; otherwise nothing happens.
        CutMsg cutMsg = null;
        if (jsonObject != null) {
            JSONObject cutMsgJson = jsonObject.optJSONObject("cutMsg");
            if (cutMsgJson != null) {
                cutMsg = GSONUtil.fromJson(cutMsgJson.toString(), CutMsg.class);
            }
        }
        if (this.getView() != null && cutMsg != null && cutMsg.getCutType() != null) {
            this.getView().onMarkStartCutToPage(cutMsg);
        }
    }

    /**
     * Scans the accumulated list and returns true at the first template id HomeTemplate treats as
     * home content; an empty list gives false.
     */
    public boolean hasContent() {
        if (!XesEmptyUtils.isEmpty(mTemplateData)) {
            for (Object data : mTemplateData) {
                if (data instanceof TemplateEntity) {
                    if (isContent(((TemplateEntity) data).getTemplateId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isContent(int templateId) {
        return HomeTemplate.isSupportContentTemplateForHome(templateId);
    }


    /**
     * Reads the home user type that saveHomeUserType stored under the student id; returns an empty
     * string when logged out or when nothing was stored.
     */
    public static String getHomeUserType() {
        if (AppBll.getInstance().isAlreadyLogin() == false) {
            return "";
        }
        String key = "sp_nine_home_user_type" + UserBll.getInstance().getMyUserInfoEntity().getStuId();
        String style = ShareDataManager.getInstance().getString(key, "", 2);
        if (!TextUtils.isEmpty(style)) {
            return style;
        }
        return "";
    }

    /**
     * Copies public.user_type into the user's extended type and calls
     * BizPushDataManager.updateBuryPublicParams, but only when it is non-empty and differs from
     * the stored value. A silent refresh calls this twice for the same response, and the second
     * call does nothing.
     */
    public static void saveGlobalUserType(JSONObject jsonObject) {
        JSONObject publicOb = jsonObject.optJSONObject("public");
        if (publicOb != null) {
            String style = publicOb.optString("user_type");
            if (!TextUtils.isEmpty(style)) {
                if (!TextUtils.equals(style, UserBll.getInstance().getMyUserInfoEntity().getUserTypeExt())) {
                    UserBll.getInstance().saveUserInfoExt(style);
                    BizPushDataManager.updateBuryPublicParams(style);
                }
            }
        }
    }

    /**
     * Does nothing when logged out; the key is built the same way as in getHomeUserType, so the
     * two must change together.
     */
    public static void saveHomeUserType(String style) {
        if (AppBll.getInstance().isAlreadyLogin() == false) {
            return;
        }
        String key = "sp_nine_home_user_type" + UserBll.getInstance().getMyUserInfoEntity().getStuId();
        ShareDataManager.getInstance().put(key, style, 2);
    }

    @Override
    public HomeFragmentContact.View getView() {
        return iView;
    }

    /**
     * Posts a UserTypeUpdateEvent with public.user_type from a light thread-pool worker, so it is
     * posted off the calling thread. A missing user_type posts an empty string, and a missing
     * public object is swallowed with no event posted.
     */
    private void handleRelationshipChanged(final JSONObject jsonObject) {
        // 更新用户關係
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String userType = jsonObject.optJSONObject("public").optString("user_type");
                    EventBus.getDefault().post(new UserTypeUpdateEvent(userType));
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Collects rawUrl values from every item that has an itemMsg, both those in
     * itemMsg.mainImgList and the one in the item's jumpMsg, dropping empty and repeated strings,
     * then sends the whole list in one HybridWebOpenReq.requestDatas call. An exception inside a
     * section abandons that section's remaining items, but later sections are still scanned.
     */
    private void hybridPreLoad(JSONObject jsObject) {
        JSONArray jsonArray = jsObject.optJSONArray("sectionList");
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        } else {
            List<String> hybridPreLoadUrlList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (null == jsonObject) {
                        continue;
                    }

                    JSONArray items = jsonObject.optJSONArray("itemList");
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject item = items.getJSONObject(j);
                        if (item == null) {
                            continue;
                        }

                        JSONObject itemMsg = item.optJSONObject("itemMsg");
                        if (itemMsg != null) {
                            getArrayUrl(itemMsg, hybridPreLoadUrlList);
                            // Items without an itemMsg contribute neither URL, even if their
                            // jumpMsg has one.
                            getObjectUrl(item, hybridPreLoadUrlList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
            }
            if (!hybridPreLoadUrlList.isEmpty()) {
                HybridWebOpenReq.requestDatas(hybridPreLoadUrlList);
            }
        }
    }

    //rawUrl在jumpMsg里面的取得方式
    private void getObjectUrl(JSONObject jsonObject, List<String> hybridPreLoadUrlList) {
        if (jsonObject == null) {
            return;
        }
        // A missing jumpMsg or an empty rawUrl adds nothing; the contains check keeps each URL
        // once, in first-seen order.
        JSONObject jumpMsg = jsonObject.optJSONObject("jumpMsg");
        if (jumpMsg == null) {
            return;
        }
        String hybridUrl = jumpMsg.optString("rawUrl");
        if (!TextUtils.isEmpty(hybridUrl) && !hybridPreLoadUrlList.contains(hybridUrl)) {
            hybridPreLoadUrlList.add(hybridUrl);
        }
    }

    //rawUrl在mainImgList里面的取得方式
    private void getArrayUrl(JSONObject jsonObject, List<String> hybridPreLoadUrlList) {
        try {
            if (jsonObject == null) {
                return;
            }

            // An entry that is not a JSON object throws JSONException, which stops the scan of the
            // remaining images but keeps the URLs already added.
            JSONArray mainImgList = jsonObject.optJSONArray("mainImgList");
            if (mainImgList != null) {
                for (int i = 0; i < mainImgList.length(); i++) {
                    JSONObject item = mainImgList.getJSONObject(i);
                    String hybridUrl = item.optString("rawUrl");

                    if (!TextUtils.isEmpty(hybridUrl) && !hybridPreLoadUrlList.contains(hybridUrl)) {
                        hybridPreLoadUrlList.add(hybridUrl);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the whole response JSON to a HighSchoolAppEntity through JsonUtil and hands it to the
     * callback. A transport failure reports code 0 with the message, and onPmError is left to the
     * base class.
     */
    public void getHighSchoolAppDialogInfo(String gradeId, final AbstractBusinessDataCallBack businessDataCallback) {
        homeHttpManager.getHighSchoolDialogInfo(gradeId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                HighSchoolAppEntity highSchoolAppEntity = JsonUtil.jsonToObject(
                        responseEntity.getJsonObject().toString(), HighSchoolAppEntity.class);
                if (businessDataCallback != null) {
                    businessDataCallback.onDataSucess(highSchoolAppEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (businessDataCallback != null) {
                    businessDataCallback.onDataFail(0, msg);
                }
            }
        });
    }

    public FloatingWindowEntity getFloatingWindowEntity() {
        return floatingWindowEntity;
    }

    /**
     * onLoadSuccess receives the presenter's live template list, the bottom flag and the top
     * background URL. In this class, onDataRendered follows it only in the parse path, not after
     * an empty section list.
     */
    public interface ICallBack {
        void onLoadSuccess(List mList, boolean isBottom, String saleImgUrl);

        void onLoadFail();

        void onDataRendered();
    }

    /**
     * This class reports both outcomes through onLoadSecondFloorSuccess, using a null response for
     * failure.
     */
    public interface SecondFloorDataCallBack {
        void onLoadSecondFloorSuccess(BannerDataResponse bannerDataResponse, String topBg);

        void onLoadSecondFloorFail();
    }
}
