/*
 * Reads title frame icons from a live plugin's properties, downloads any icon file missing from
 * the md5-keyed download cache, and fetches the student's current title from the server. The
 * constructor runs these three steps in order. initModuleData must come first, because it fills
 * the baseUrl and titleEntities that the download uses. getTitleDrawable resolves a count to a
 * downloaded icon file, or falls back to a bundled drawable chosen by icon name and queues the
 * download again when the file is missing. The HTTP callback writes myTitleId, and getTitleId
 * reads it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.HonourRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.Entity.ShowTitleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.Entity.TitleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.Parser.TitleParser;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTitleBll extends BusinessBaseBll {


    /**
     * Prefix that each entry's icon name is appended to when building the download URL.
     */
    private String baseUrl;
    private TitleParser titleParser;
    public static final String LIVE_BUSINESS_TITLE_GET = "honourGet";

    /**
     * 称号
     */
    private List<TitleEntity> titleEntities;
    /**
     * Created once in the constructor; each successful response replaces its list with the parsed
     * showTitle entries.
     */
    private ShowTitleEntity showTitleEntity;
    private LiveHttpAction liveHttpAction;
    /**
     * Sent unchanged as the isPlayback request parameter.
     */
    private int isPlayBack;
    /**
     * subId of the showTitle entry with id 1 from the latest successful response; stays 0 until
     * such a response arrives.
     */
    private int myTitleId;

    public NewTitleBll(Context context, LiveViewAction liveViewAction, LiveHttpAction liveHttpAction, LiveGetInfo getInfo, int isPlayBack) {
        super(context, liveViewAction, getInfo);
        this.isPlayBack = isPlayBack;
        showTitleEntity = new ShowTitleEntity();
        titleEntities = new ArrayList<>();
        this.liveHttpAction = liveHttpAction;
        // Order matters: checkAndDownloadFile reads titleEntities and baseUrl, which
        // initModuleData fills.
        initModuleData();
        checkAndDownloadFile();
        getMyTitle();
    }

    public void initModuleData() {
        // When the plugin or its properties are missing, titleEntities stays empty and baseUrl
        // stays null.
        LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(139);
        if (livePlugin != null && livePlugin.properties != null) {
            baseUrl = livePlugin.properties.get("baseUrl");
            try {
                // "title1" holds a JSON array of entries with count, icon, md5 and name; a string
                // that does not parse as an array is caught and leaves the list empty.
                JSONArray jsonArray = new JSONArray(livePlugin.properties.get("title1"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    TitleEntity titleEntity = new TitleEntity();
                    // count is the key that getIconPath and getIconName match against the id a
                    // caller passes.
                    titleEntity.setCount(jsonObject.optInt("count"));
                    titleEntity.setIconName(jsonObject.optString("icon"));
                    titleEntity.setMd5(jsonObject.optString("md5"));
                    titleEntity.setName(jsonObject.optString("name"));
                    titleEntities.add(titleEntity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void checkAndDownloadFile() {
        if (titleEntities == null ||titleEntities.size()<=0) {
            return;
        }
        List<TaskEntity> taskList = new ArrayList<>();
        for (TitleEntity titleEntity : titleEntities) {
            // Each icon is cached at a path derived from its md5, so an existing file there counts
            // as already downloaded and is skipped.
            File file = new File(DownloadFiler.getCorrectDownloaded(titleEntity.getMd5()));
            if (!file.exists()) {
                TaskEntity taskEntity = new TaskEntity();
                taskEntity.setFileUrl(baseUrl + titleEntity.getIconName());
                taskEntity.setDstPath(DownloadFiler.getCorrectDownloaded(titleEntity.getMd5()));
                taskEntity.setFileLen(1);
                taskList.add(taskEntity);
            }

        }
        // Only missing files are queued. The observer only logs the outcome; a later getIconPath
        // call is what finds the new file and uses it.
        if (taskList.size() > 0) {
            DownloadHelper.getInstance(mContext.getApplicationContext()).downloadBatchDelay(taskList, new DownloadHelper.Observer() {
                @Override
                public void onSuccess() {
                    XesLog.i("图片下载成功了");
                }

                @Override
                public void onFailure() {
                    XesLog.i("失败了");
                }

                @Override
                public void onPercent(int percent, long received, long filesize) {

                }
            });
        }

    }

    /**
     * 获取当前称号
     */
    private void getMyTitle() {
        // Takes the URL from the properties of config module 55 under honourGet, with a fixed path
        // on the integrated host as fallback.
        String url = mGetInfo.getProperties(55, LIVE_BUSINESS_TITLE_GET);
        if (TextUtils.isEmpty(url)) {
            url = LiveIntegratedCfg.HTTP_HOST + "/v1/student/honour/get";
        }
        titleParser = new TitleParser();
        HonourRequestParams requestParams = new HonourRequestParams();
        // These ids arrive as strings; a non-numeric or null value makes parseInt throw out of the
        // constructor before the request is sent.
        int planId = Integer.parseInt(mGetInfo.getId());
        int bizID = Integer.parseInt(mGetInfo.getBizId());
        int classID = Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId());
        requestParams.setBizId(bizID);
        requestParams.setClassId(classID);
        requestParams.setPlanId(planId);
        requestParams.setIsPlayback(isPlayBack);
        requestParams.setStuId(Integer.parseInt(mGetInfo.getStuId()));
        liveHttpAction.sendJsonPost(url, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A response without a JSON object sets the list to null, and the check below then
                // leaves myTitleId unchanged.
                showTitleEntity.setListTitle(titleParser.parseTitleInfo(responseEntity));
                if (showTitleEntity != null && showTitleEntity.getListTitle() != null) {
                    for (int i = 0; i < showTitleEntity.getListTitle().size(); i++) {
                        // The entry with id 1 supplies the title. For example, entries {id 2,
                        // subId 5} and {id 1, subId 3} give myTitleId 3. If several entries have
                        // id 1, the last one wins.
                        if (showTitleEntity.getListTitle().get(i).getId() == 1) {
                            myTitleId = showTitleEntity.getListTitle().get(i).getSubId();
                        }
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Failures and errors only defer to the base callback, so myTitleId keeps its
                // previous value.
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }

    /**
     * Starts a new request, then returns whatever the field holds at once. The new response
     * updates the field only when its callback runs, so the result reflects an earlier response,
     * or 0 if none has arrived.
     */
    public int getTitleId() {
        getMyTitle();
        return myTitleId;
    }

    /**
     * 获取称号对应的头像框
     *
     * @param context mApplicationContext
     * @param id      称号count
     * @return drawable 头像框
     */
    public Drawable getTitleDrawable(Context context, int id) {
        // Prefers the downloaded icon file. When getIconPath returns empty (no entry has that
        // count, or its file is not yet present), it picks a bundled drawable by the entry's icon
        // name. It returns null if that name is not one of the bundled ones.
        Drawable drawable = null;
        String iconPath = getIconPath(id);
        if (TextUtils.isEmpty(iconPath)) {
            int psRightLabel = 0;
            Resources resources = context.getResources();
            if (titleEntities != null) {
                psRightLabel = getPsRightLabel(getIconName(id), id);
            }
            if (psRightLabel > 0) {
                drawable = resources.getDrawable(psRightLabel);
            }
        } else {
            // Sample size 1 decodes the file at full resolution.
            Bitmap bitmap = BitmapFactory.decodeFile(iconPath, getBitmapOption(1));
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return drawable;
    }

    /**
     * 获取对应的标签icon的path
     *
     * @param id 称号count
     * @return iconPath
     */
    public String getIconPath(int id) {
        if (titleEntities == null) {
            return "";
        }
        TitleEntity titleEntity = null;
        for (int i = 0; i < titleEntities.size(); i++) {
            // There is no break here, so when several entries share a count the last one wins.
            if (titleEntities.get(i).getCount() == id) {
                titleEntity = titleEntities.get(i);
            }
        }
        if (titleEntity != null) {
            File file = new File(DownloadFiler.getCorrectDownloaded(titleEntity.getMd5()));
            // A missing file queues a new batch download of every missing icon and returns empty
            // for now; the caller uses the bundled drawable until the file lands.
            if (!file.exists()) {
                checkAndDownloadFile();
                return "";
            } else {
                return DownloadFiler.getCorrectDownloaded(titleEntity.getMd5());
            }
        } else {
            return "";
        }

    }

    /**
     * 获取对应的标签icon的名字
     *
     * @param id 称号count
     * @return iconName
     */
    public String getIconName(int id) {
        if (titleEntities == null) {
            return "";
        }
        // Unlike getIconPath, this returns the first entry with a matching count.
        for (int i = 0; i < titleEntities.size(); i++) {
            if (titleEntities.get(i).getCount() == id) {
                return titleEntities.get(i).getIconName();
            }
        }
        return "";
    }

    /**
     * Maps the bundled icon names to resource ids. Any other name, including the empty string
     * getIconName returns when nothing matches, gives 0, which getTitleDrawable treats as no
     * drawable.
     */
    public int getPsRightLabel(String iconName, int myTitleId) {
        int id = 0;
        if (iconName.equals("铜蒜")) {
            id = R.drawable.icon_live_business_ps_tongsuan;
        } else if (iconName.equals("银蒜")) {
            id = R.drawable.icon_live_business_ps_yinsuan;
        } else if (iconName.equals("金蒜")) {
            id = R.drawable.icon_live_business_ps_jinsuan;
        } else if (iconName.equals("钻蒜")) {
            id = R.drawable.icon_live_business_ps_zuansuan;
        } else if (iconName.equals("神蒜")) {
            id = R.drawable.icon_live_business_ps_shensuan;
        }
        return id;
    }
    private static BitmapFactory.Options getBitmapOption(int inSampleSize) {
        // Requests a garbage collection before each decode. inPurgeable marks the decoded pixels
        // as reclaimable by the system, a hint that later Android versions ignore.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }
}
