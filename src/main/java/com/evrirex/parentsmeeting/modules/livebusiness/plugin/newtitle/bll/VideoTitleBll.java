/*
 * Turns a module JSON string into a static list of title entries (icon, md5 and name) plus an icon
 * base URL, and maps a title name to a drawable. getVideoTitleBl creates the single instance
 * lazily, and only when it is given a non-empty string. getInstance never creates one: it returns
 * null until that has happened. The static getters read the shared list directly. getTitleDrawable
 * tries the downloaded file located through the md5 first, then a bundled resource, and otherwise
 * returns null. clearInstance resets both the instance and the list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.bll;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.cyranor.uitls.utils.StringUtils;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.Entity.TitleEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoTitleBll {

    /**
     * Shared across callers; it is set only inside getVideoTitleBl and reset by clearInstance.
     */
    public static VideoTitleBll instance;

    private String mInitModuleJsonStr;
    /**
     * This list is static, and clearInstance empties it. Building a new instance appends
     * its entries after any that are already here.
     */
    private static List<TitleEntity> titleEntities = new ArrayList<>();
    private String baseUrl;

    public static final VideoTitleBll getInstance() {
        // getVideoTitleBl("") returns at its empty check before building anything, so this path
        // yields null whenever no instance exists yet.
        if (instance == null) {
            getVideoTitleBl("");
        }
        return instance;
    }

    public static final VideoTitleBll getVideoTitleBl(String initModuleJsonStr) {
        // A null or empty string returns null even when an instance already exists, so callers
        // that pass an empty string cannot read the singleton this way.
        if (TextUtils.isEmpty(initModuleJsonStr)){
            return null;
        }
        if (instance == null) {
            synchronized (VideoTitleBll.class) {
                // The second check under the lock lets only one of two threads that both passed
                // the outer check build the instance.
                if (instance == null) {
                    instance = new VideoTitleBll(initModuleJsonStr);
                }
            }
        }
        return instance;
    }

    /**
     * 清除instance
     */
    public static void clearInstance() {
        instance = null;
        // Emptying the list here keeps the next instance from appending its entries after stale
        // ones.
        titleEntities.clear();
    }
    /**
     * Calling the constructor directly also appends to the static list, but it leaves the instance
     * field untouched.
     */
    public VideoTitleBll(String initModuleJsonStr) {
        this.mInitModuleJsonStr = initModuleJsonStr;
        initModuleData(initModuleJsonStr);
    }

    /**
     * 初始化模块数据
     */
    public void initModuleData(String initModuleJsonStr) {
        // With null or empty input nothing is parsed, and baseUrl stays null.
        if (initModuleJsonStr != null && !initModuleJsonStr.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(initModuleJsonStr);
                baseUrl = jsonObject.optString("continueIconBaseUrl");
                // get throws if "continueTitle" is missing, and the catch below ends parsing.
                // toString turns an array value back into JSON text, which is parsed again below.
                String titleJson = jsonObject.get("continueTitle").toString();
                if (StringUtils.isEmpty(titleJson)){
                    return;
                }
                JSONArray jsonArray =new JSONArray(titleJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject gives null for an element that is not an object. The next call
                    // then throws, the catch stops the loop, and entries added before that element
                    // are kept.
                    JSONObject jsonzz = jsonArray.optJSONObject(i);
                    TitleEntity entity = new TitleEntity();
                    entity.setIconName(jsonzz.optString("icon"));
                    entity.setMd5(jsonzz.optString("md5"));
                    entity.setName(jsonzz.optString("name"));
                    titleEntities.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live static list rather than a copy, so changes made by a caller affect
     * getIconPath lookups.
     */
    public List<TitleEntity> getTitleConfigs(){
        return titleEntities;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 根据名字获取图标，优先使用已下载的文件，否则使用默认图标
     * @param context
     * @param titleName
     * @return
     */
    public static Drawable getTitleDrawable(Context context, String titleName){
        String mPath = getIconPath(titleName);
        // An empty path means no entry matched or its file is not downloaded yet, so the bundled
        // icon is used instead.
        if (TextUtils.isEmpty(mPath)) {
            //获取P&S默认图标
            Resources resources = context.getResources();
            int drawableId = getPsTitle(titleName);
            if (drawableId > 0) {
                return resources.getDrawable(drawableId);
            }
            return null;
        }
        // decodeFile returns null for a missing or undecodable file. A sample size of 1 decodes
        // the image at full resolution.
        Bitmap bitmap = BitmapFactory.decodeFile(mPath, getBitmapOption(1));
        if (bitmap == null) {
            int drawableId = getPsTitle(titleName);
            if (drawableId > 0) {
                return context.getResources().getDrawable(drawableId);
            }
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 根据名字获取图片路径
     * @param titleName
     * @return
     */
    public static String getIconPath(String titleName) {
        if (titleEntities == null){
            return "";
        }
        TitleEntity entityx = null;
        for (int i = 0;i < titleEntities.size();i++){
            // The first matching name wins. When entries are appended twice, the earlier copy is
            // used. A null titleName never matches.
            if (titleEntities.get(i).getName().equals(titleName)){
                entityx = titleEntities.get(i);
                break;
            }
        }
        if (entityx != null) {
            // The download path is derived from the entry's md5, and the existence check makes an
            // icon that is not yet downloaded fall back to the default.
            if (new File(DownloadFiler.getCorrectDownloaded(entityx.getMd5())).exists()) {
                return DownloadFiler.getCorrectDownloaded(entityx.getMd5());
            }else {
                return "";
            }
        }
        return "";
    }

    /**
     * 获取称号对应的默认图标资源id，没有则返回0
     *
     * @param tegType
     * @return
     */
    public static int getPsTitle(String tegType) {
        // Returns 0 for any unlisted name, and callers treat that as no icon through their
        // drawableId > 0 check. A null tegType throws NullPointerException here.
        if (tegType.equals("学萌")) {
            return R.drawable.icon_live_business_new_title_xuemeng;
        } else if (tegType.equals("学徒")) {
            return R.drawable.icon_live_business_new_title_xuetu;
        } else if (tegType.equals("学者")) {
            return R.drawable.icon_live_business_new_title_xuezhe;
        } else if (tegType.equals("荣耀")) {
            return R.drawable.icon_live_business_new_title_rongyao;
        } else if (tegType.equals("大师")) {
            return R.drawable.icon_live_business_new_title_dashi;
        } else if (tegType.equals("至尊")) {
            return R.drawable.icon_live_business_new_title_zhizun;
        } else if (tegType.equals("未来星")) {
            return R.drawable.icon_live_business_new_title_weilaixing;
        }
        return 0;
    }

    /**
     * Requests garbage collection before every decode. imageScale becomes inSampleSize, so 2 would
     * halve the width and height and 1 keeps the full size.
     */
    private static BitmapFactory.Options getBitmapOption(int imageScale) {
        //Bitmap的处理
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = imageScale;
        return options;
    }
}
