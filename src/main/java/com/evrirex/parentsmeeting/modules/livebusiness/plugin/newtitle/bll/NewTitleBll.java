/*
 * Holds the student's honour title state for a live room as a process-wide singleton. Construction
 * parses the title icon table from the plugin's init JSON, queues downloads for icons not yet on
 * disk, then requests the student's current title from the server. getTitleDrawable later maps a
 * title count to the downloaded icon file or, failing that, a bundled drawable. clearInstance
 * drops the singleton so the next getNewTitleBll builds a fresh one from new provider data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.bll;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.HonourRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.Entity.ShowTitleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.Entity.TitleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.Parser.TitleParser;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTitleBll {
    public static final String LIVE_BUSINESS_TITLE_GET = "honourGet";
    private LiveHttpAction liveHttpAction;
    private ILiveRoomProvider mILiveRoomProvider;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    /**
     * Volatile so the double-checked creation in getNewTitleBll publishes a fully built object.
     * getInstance returns it as is: null before creation or after clearInstance.
     */
    public static volatile NewTitleBll instance = null;
    /**
     * Icon table from the init data; each entry's count is the title id it serves.
     */
    private List<TitleEntity> titleEntities;
    private ShowTitleEntity showTitleEntity;
    /**
     * Stays -1 until a server response with an entry of id 1 supplies its subId.
     */
    private int myTitleId;
    private int isPlayBack;
    public static final String MODULE_HONOUR = "55";
    private String baseUrl;
    private TitleParser titleParser;


    public static final NewTitleBll getInstance() {
        return instance;
    }

    /**
     * Only the first call's provider, driver and playback flag are used; later calls return the
     * existing instance unchanged.
     */
    public static final NewTitleBll getNewTitleBll(ILiveRoomProvider provider, BaseLivePluginDriver driver, int isPlayBack) {
        if (instance == null) {
            synchronized (NewTitleBll.class) {
                if (instance == null) {
                    instance = new NewTitleBll(provider, driver, isPlayBack);
                }
            }
        }
        return instance;
    }

    public NewTitleBll(ILiveRoomProvider provider, BaseLivePluginDriver driver, int isPlayBack) {
        this.isPlayBack = isPlayBack;
        showTitleEntity = new ShowTitleEntity();
        titleEntities = new ArrayList<>();
        liveHttpAction = provider.getHttpManager();
        mILiveRoomProvider = provider;
        mBaseLivePluginDriver = driver;
        // Order matters: initModuleData fills the baseUrl and titleEntities that
        // checkAndDownloadFile reads. myTitleId is reset before getMyTitle so the reset cannot
        // overwrite a response.
        initModuleData();
        checkAndDownloadFile();
        myTitleId = -1;
        getMyTitle();
    }

    /**
     * 初始化模块数据
     */
    public void initModuleData() {
        // With no init JSON the icon table stays empty, so no downloads are queued and
        // getTitleDrawable returns null for every id.
        if (mBaseLivePluginDriver.getInitModuleJsonStr() == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(mBaseLivePluginDriver.getInitModuleJsonStr());
            baseUrl = jsonObject.optString("baseUrl");
            // get throws when title1 is missing. Any parse failure is caught below, keeping the
            // entries added before it and the baseUrl already read.
            String tile1 = jsonObject.get("title1").toString();
            JSONArray tile1jsonArray = new JSONArray(tile1);
            for (int i = 0; i < tile1jsonArray.length(); i++) {
                JSONObject jsonObject1 = tile1jsonArray.optJSONObject(i);
                TitleEntity titleEntity = new TitleEntity();
                titleEntity.setCount(jsonObject1.optInt("count"));
                titleEntity.setIconName(jsonObject1.optString("icon"));
                titleEntity.setMd5(jsonObject1.optString("md5"));
                titleEntity.setName(jsonObject1.optString("name"));
                titleEntities.add(titleEntity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验用户下载文件
     */
    private void checkAndDownloadFile() {
        if (titleEntities == null || titleEntities.size() <= 0) {
            return;
        }
        ArrayList<TaskEntity> taskEntities = new ArrayList<>();
        for (TitleEntity titleEntity : titleEntities) {

            // The local path is derived from each icon's md5, so an existing file at that path
            // counts as already downloaded.
            File downloadFile = new File(DownloadFiler.getCorrectDownloaded(titleEntity.getMd5()));
            if (!downloadFile.exists()) {
                TaskEntity taskEntity = new TaskEntity();
                // The download URL is the init baseUrl followed by the icon name.
                taskEntity.setFileUrl(baseUrl + titleEntity.getIconName());
                taskEntity.setDstPath(DownloadFiler.getCorrectDownloaded(titleEntity.getMd5()));
                taskEntity.setFileLen(1L);
                taskEntities.add(taskEntity);
            }
        }

        if (taskEntities.size() > 0) {
            // Downloads start only when something is missing. Results are only logged; later
            // lookups simply find the file or not.
            DownloadHelper.getInstance(mILiveRoomProvider.getWeakRefContext().get()).downloadBatchDelay(taskEntities, new DownloadHelper.Observer() {
                @Override
                public void onSuccess() {
                    XesLog.i("图片下载成功了");
                }

                @Override
                public void onFailure() {
                    XesLog.i("失败了");
                }

                @Override
                public void onPercent(int percent, long downloaded, long total) {
                }
            });
        }

    }

    /**
     * 获取当前用户的头衔数
     */
    private void getMyTitle() {
        // The endpoint comes from the honourGet key of module 55's JSON config. A missing config,
        // bad JSON or empty value falls back to the default honour path on
        // LivePluginHttpConfig.baseUrl.
        String liveUrl = mILiveRoomProvider.getModule(MODULE_HONOUR);
        String url = "";

        if (liveUrl != null) {
            try {
                url = new JSONObject(liveUrl).optString(LIVE_BUSINESS_TITLE_GET);
            } catch (JSONException e) {

            }
        }

        if (TextUtils.isEmpty(url)) {
            url = LivePluginHttpConfig.baseUrl + "/v1/student/honour/get";
        }


        titleParser = new TitleParser();
        HonourRequestParams honourRequestParams = new HonourRequestParams();
        PlanInfoProxy proxy = mILiveRoomProvider.getDataStorage().getPlanInfo();
        // No plan info means no request is sent, leaving myTitleId as it was.
        if (proxy == null) {
            return;
        }
        // Integer.parseInt throws NumberFormatException for a non-numeric plan id, while the
        // student id falls back to 0 when it cannot be parsed.
        int planId = Integer.parseInt(proxy.getId());
        int bizId = proxy.getBizId();
        int classId = mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
        honourRequestParams.setBizId(bizId);
        honourRequestParams.setClassId(classId);
        honourRequestParams.setPlanId(planId);
        honourRequestParams.setIsPlayback(isPlayBack);
        honourRequestParams.setStuId(XesConvertUtils.tryParseInt(mILiveRoomProvider.getDataStorage().getUserInfo().getId(), 0));
        liveHttpAction.sendJsonPost(url, honourRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The parser returns null when the response has no JSON object, which leaves the
                // list null and skips the scan. Among entries with id 1, the last one's subId
                // wins.
                showTitleEntity.setListTitle(titleParser.parseTitleInfo(responseEntity));
                if (showTitleEntity != null && showTitleEntity.getListTitle() != null) {
                    for (int i = 0; i < showTitleEntity.getListTitle().size(); i++) {
                        if (showTitleEntity.getListTitle().get(i).getId() == 1) {
                            myTitleId = showTitleEntity.getListTitle().get(i).getSubId();
                        }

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

    /**
     * Sends a fresh request, then returns the id held at this moment. The new response updates
     * myTitleId only when its callback runs.
     */
    public int getTitleId() {
        getMyTitle();
        return myTitleId;

    }

    /**
     * 根据头衔 id 获取对应头衔的图片资源
     */
    public Drawable getTitleDrawable(Context mContext, int titleid) {
        // A downloaded icon file is decoded at full size. Otherwise the icon name is matched
        // against five bundled drawables, and null is returned when neither applies.
        String path = getIconPath(titleid);
        Bitmap bitmap;
        if (TextUtils.isEmpty(path)) {
            Resources r = mContext.getResources();
            int resId = 0;
            String icon = "";
            if (titleEntities != null) {
                icon = getIconName(titleid);
            }
            resId = getPsRightLabel(icon, titleid);
            if (resId > 0) {
                return r.getDrawable(resId);
            }
        } else {
            bitmap = BitmapFactory.decodeFile(path, getBitmapOption(1));
            Drawable bd = new BitmapDrawable(mContext.getResources(), bitmap);
            return bd;
        }
        return null;
    }


    public String getIconPath(int titleId) {
        String path = "";
        TitleEntity titleEntity = null;
        if (titleEntities == null) {
            return path;
        }
        // No early exit, so when several entries share a count the last one is used, whereas
        // getIconName returns the first match.
        for (int i = 0; i < titleEntities.size(); i++) {
            if (titleEntities.get(i).getCount() == titleId) {
                titleEntity = titleEntities.get(i);
            }
        }

        if (titleEntity != null) {
            File downloadFile = new File(DownloadFiler.getCorrectDownloaded(titleEntity.getMd5()));
            // A missing file triggers a new download pass for all missing icons and returns the
            // empty path. This call then falls back to bundled drawables, while a later one can
            // find the file.
            if (!downloadFile.exists()) {
                checkAndDownloadFile();
                return path;
            } else {
                return DownloadFiler.getCorrectDownloaded(titleEntity.getMd5());
            }
        }

        return path;
    }


    /**
     * 通过不同的头衔 获取对应的icon名字
     */
    public String getIconName(int titleId) {
        String path = "";
        if (titleEntities == null) {
            return path;
        }
        for (int i = 0; i < titleEntities.size(); i++) {
            if (titleEntities.get(i).getCount() == titleId) {
                return titleEntities.get(i).getIconName();
            }
        }

        return path;
    }

    /**
     * Compares the exact icon name against five known names. Any other name, including an empty
     * one, gives 0, which getTitleDrawable treats as no drawable.
     */
    public int getPsRightLabel(String name, int rightlabel) {
        int resId = 0;
        if (name.equals("铜蒜")) {
            resId = R.drawable.icon_live_business_ps_tongsuan;
        } else if (name.equals("银蒜")) {
            resId = R.drawable.icon_live_business_ps_yinsuan;
        } else if (name.equals("金蒜")) {
            resId = R.drawable.icon_live_business_ps_jinsuan;
        } else if (name.equals("钻蒜")) {
            resId = R.drawable.icon_live_business_ps_zuansuan;
        } else if (name.equals("神蒜")) {
            resId = R.drawable.icon_live_business_ps_shensuan;
        }
        return resId;
    }

    private static BitmapFactory.Options getBitmapOption(int inSampleSize) {
        // Requests garbage collection before each decode; an inSampleSize of 1 decodes the bitmap
        // without downscaling.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * Only clears the reference. The next getNewTitleBll call builds a new object, which runs its
     * download check and title request again.
     */
    public static void clearInstance() {
        instance = null;

    }


}
