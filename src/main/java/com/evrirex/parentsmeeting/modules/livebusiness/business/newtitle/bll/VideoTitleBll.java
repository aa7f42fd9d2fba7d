/*
 * Resolves title names to frame drawables using the download-and-fallback scheme of NewTitleBll,
 * configured from the continueTitle property and keyed by name instead of count. The constructor
 * parses the entries, then queues downloads of any icon missing from the md5-keyed cache.
 * getTitleDrawable prefers the cached file. It uses a bundled drawable picked by name when the
 * file is absent or fails to decode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.cyranor.uitls.utils.StringUtils;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.Entity.TitleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoTitleBll extends BusinessBaseBll {


    /**
     * Prefix, read from continueIconBaseUrl, that each icon name is appended to for the download
     * URL.
     */
    private String baseUrl;
    /**
     * 称号
     */
    private List<TitleEntity> titleEntities = new ArrayList<>();
    private LiveHttpAction liveHttpAction;

    public VideoTitleBll(Context context, LiveViewAction liveViewAction, LiveHttpAction liveHttpAction, LiveGetInfo getInfo, int isPlayBack) {
        super(context, liveViewAction, getInfo);
        this.liveHttpAction = liveHttpAction;
        // Must run before checkAndDownloadFile so that baseUrl and the entries are set.
        initModuleData();
        checkAndDownloadFile();
    }

    public void initModuleData() {
        // When the plugin, its properties or continueTitle are missing, the list stays empty and
        // nothing is downloaded.
        LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(140);
        if (livePlugin != null && livePlugin.properties != null) {
            baseUrl = livePlugin.properties.get("continueIconBaseUrl");
            try {
                String titleProperty= livePlugin.properties.get("continueTitle");
                if (StringUtils.isEmpty(titleProperty)) {
                    return;
                }
                // A string that does not parse as a JSON array is caught and leaves the list
                // empty.
                JSONArray jsonArray = new JSONArray(titleProperty);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    TitleEntity titleEntity = new TitleEntity();
                    // No count is read; entries are matched by name alone.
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
            // An existing file at the md5-derived path counts as already downloaded and is
            // skipped.
            File file = new File(DownloadFiler.getCorrectDownloaded(titleEntity.getMd5()));
            if (!file.exists()) {
                TaskEntity taskEntity = new TaskEntity();
                taskEntity.setFileUrl(baseUrl + titleEntity.getIconName());
                taskEntity.setDstPath(DownloadFiler.getCorrectDownloaded(titleEntity.getMd5()));
                taskEntity.setFileLen(1);
                taskList.add(taskEntity);
            }

        }
        // The observer only logs; a later getIconPath call notices the finished file.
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
     * 获取对应的头像框
     */
    public Drawable getTitleDrawable(Context mApplicationContext, String myTitleName) {
        Drawable drawable = null;
        String iconPath = getIconPath(myTitleName);
        if (TextUtils.isEmpty(iconPath)) {
            int psRightLabel = 0;
            Resources resources = mApplicationContext.getResources();

            // Reached when no entry has this name or its icon is not yet downloaded; a name
            // without a bundled drawable yields null.
            psRightLabel = getPsTitle(myTitleName);
            if (psRightLabel > 0) {
                drawable = resources.getDrawable(psRightLabel);
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(iconPath, getBitmapOption(1));
            // decodeFile returns null for a file it cannot decode, such as a partial download; the
            // bundled drawable for the name is used instead, or null if there is none.
            if (bitmap == null) {
                int psTitle = getPsTitle(myTitleName);
                return psTitle > 0 ? mApplicationContext.getResources().getDrawable(psTitle) : null;
            }
            drawable = new BitmapDrawable(mApplicationContext.getResources(), bitmap);
        }
        return drawable;
    }

    /**
     * 获取对应的标签icon的path
     *
     * @param myTitleName 称号名字
     * @return iconPath
     */
    public String getIconPath(String myTitleName) {
        if (titleEntities == null) {
            return "";
        }
        TitleEntity titleEntity = null;
        for (int i = 0; i < titleEntities.size(); i++) {
            // The break makes the first entry with that name win; equals is called on the stored
            // name, not on the argument.
            if (titleEntities.get(i).getName().equals(myTitleName)) {
                titleEntity = titleEntities.get(i);
                break;
            }
        }
        if (titleEntity != null) {
            File file = new File(DownloadFiler.getCorrectDownloaded(titleEntity.getMd5()));
            // A missing file queues a new batch download and returns empty, so the caller falls
            // back to the bundled drawable for now.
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
     * Maps the seven bundled title names to resource ids; any other name gives 0, which
     * getTitleDrawable treats as no drawable. It calls equals on the argument, so the name must
     * not be null.
     */
    public static int getPsTitle(String myTitleName) {
        int id = 0;
        if (myTitleName.equals("学萌")) {
            id = R.drawable.icon_live_business_new_title_xuemeng;
        } else if (myTitleName.equals("学徒")) {
            id = R.drawable.icon_live_business_new_title_xuetu;
        } else if (myTitleName.equals("学者")) {
            id = R.drawable.icon_live_business_new_title_xuezhe;
        } else if (myTitleName.equals("荣耀")) {
            id = R.drawable.icon_live_business_new_title_rongyao;
        } else if (myTitleName.equals("大师")) {
            id = R.drawable.icon_live_business_new_title_dashi;
        } else if (myTitleName.equals("至尊")) {
            id = R.drawable.icon_live_business_new_title_zhizun;
        } else if (myTitleName.equals("未来星")) {
            id = R.drawable.icon_live_business_new_title_weilaixing;
        }
        return id;
    }

    private static BitmapFactory.Options getBitmapOption(int inSampleSize) {
        // Same options as in NewTitleBll: a garbage collection request, then full-resolution
        // decoding with the purgeable hint.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }
}
