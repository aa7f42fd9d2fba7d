/*
 * Holds the lecturer badge state for one live room as a process-wide singleton. The constructor
 * parses the module's init JSON into switch, search and image settings. If the feature is open and
 * the room's plan info exists, it then asks the search endpoint for the student's badge and stores
 * the result. Callers read that result with getIsOpen, isHasBadge and getSearchBadgeId, and
 * getLecturerDrawable loads a badge image from the downloaded files, matched by badge id and then
 * md5. clearInstance must run before getLecturerBll for a new room, because getLecturerBll returns
 * any existing instance and ignores its arguments.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.bll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity.ImageInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity.LecturerConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity.StuBadgeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.http.LecturerHttpManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LecturerBll {
    private LecturerHttpManager mLecturerHttpManager;
    /**
     * 徽章Id
     */
    private String badgeIds;
    /**
     * 徽章信息
     */
    StuBadgeEntity stuBadgeEntity;
    /**
     * 是否开启（"1" 为开启）
     */
    private String isOpen;
    /**
     * Badge id from the last successful search response; stays null until the asynchronous request
     * returns one.
     */
    private String searchBadgeId;
    /**
     * 搜索接口Url
     */
    private String searchUrl;
    /**
     * 图片信息
     */
    private String imgInfo;
    /**
     * 查询条件
     */
    private String filter;
    private ILiveRoomProvider mLiveRoomProvider;
    private DataStorage mDataStorage;

    /**
     * volatile, together with the synchronized block in getLecturerBll, keeps two threads from
     * both constructing an instance.
     */
    private static volatile LecturerBll instance;
    private LecturerConfig lecturerConfig;
    private String mInitModuleJsonStr;


    /**
     * With no instance this builds one from a null provider and empty JSON, which parses nothing
     * and skips the search, so the result is closed and has no config.
     */
    public static LecturerBll getInstance() {
        if (instance == null) {
            getLecturerBll(null, "");
        }
        return instance;
    }

    /**
     * The arguments only matter when no instance exists; otherwise the existing one is returned
     * unchanged.
     */
    public static LecturerBll getLecturerBll(ILiveRoomProvider mLiveRoomProvider,
                                             String initModulejsonStr) {
        if (instance == null) {
            synchronized (LecturerBll.class) {
                if (instance == null) {
                    instance = new LecturerBll(mLiveRoomProvider, initModulejsonStr);
                }
            }
        }
        return instance;
    }

    protected LecturerBll(ILiveRoomProvider mLiveRoomProvider, String initModuleJsonStr) {
        this.mLiveRoomProvider = mLiveRoomProvider;
        mInitModuleJsonStr = initModuleJsonStr;
        if (mLiveRoomProvider != null) {
            mDataStorage = mLiveRoomProvider.getDataStorage();
        }
        // Parsing must run before initData, which reads isOpen and the search fields it sets.
        parserLecturerConfig(mInitModuleJsonStr);
        initData();
    }

    private void initData() {
        if (getIsOpen() == false) {
            return;
        }
        // mDataStorage is only set from a non-null provider, so passing this check also means the
        // provider below is non-null and the HTTP manager gets created.
        if (mDataStorage == null || mDataStorage.getPlanInfo() == null) {
            return;
        }
        int bizId = mDataStorage.getPlanInfo().getBizId();
        if (mLiveRoomProvider != null) {
            mLecturerHttpManager = new LecturerHttpManager(mLiveRoomProvider.getHttpManager());
        }
        // The request is asynchronous: stuBadgeEntity and searchBadgeId are filled only when
        // onPmSuccess parses a non-empty badge field, so isHasBadge reads false until then.
        mLecturerHttpManager.searchLecturer(searchUrl, badgeIds, bizId, filter, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    if (responseEntity != null
                            && responseEntity.getJsonObject() != null) {
                        // The response object is re-parsed from its string form; any parse error
                        // is caught and leaves the previous badge state.
                        JSONObject jsonObject = new JSONObject(responseEntity.getJsonObject().toString());
                        String badgeStr = jsonObject.optString("badge");
                        if (TextUtils.isEmpty(badgeStr) == false) {
                            stuBadgeEntity  = JsonUtil.jsonToObject(badgeStr, StuBadgeEntity.class);
                            if (stuBadgeEntity != null) {
                                searchBadgeId = stuBadgeEntity.getBadgeId();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });
    }

    private void parserLecturerConfig(String initModuleJsonStr) {
        if (initModuleJsonStr == null || initModuleJsonStr.isEmpty()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(initModuleJsonStr);
            // The config is created before the fields are read, so valid JSON without imgInfo
            // still yields a config with no image list set.
            lecturerConfig = new LecturerConfig();
            isOpen = jsonObject.optString("isOpen");
            searchUrl = jsonObject.optString("searchUrl");
            badgeIds = jsonObject.optString("badgeIds");
            filter = jsonObject.optString("filter");
            imgInfo = jsonObject.optString("imgInfo");
            // optString returns an empty string for missing keys, so an absent imgInfo skips the
            // array. For example, an imgInfo holding one object with badgeId 7 and md5 abc gives
            // one ImageInfo whose file is looked up at getBadgeDownloaded(abc).
            if (TextUtils.isEmpty(imgInfo) == false) {
                JSONArray array = new JSONArray(imgInfo);


                List<ImageInfo> mImageInfos = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    String badgeId = object.optString("badgeId");
                    String imgUrl = object.optString("imgUrl");
                    String md5 = object.optString("md5");
                    ImageInfo mImageInfo = new ImageInfo();
                    mImageInfo.setMd5(md5);
                    mImageInfo.setImgUrl(imgUrl);
                    mImageInfo.setBadgeId(badgeId);

                    mImageInfos.add(mImageInfo);
                }
                lecturerConfig.setImageInfoList(mImageInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取讲师徽章
     */
    public Drawable getLecturerDrawable(Context context, String mBadgeId) {
        try {
            String filePath = "";
            if (lecturerConfig != null && lecturerConfig.getImageInfoList() != null) {
                String md5 = "";
                // When several entries share the badge id, the last one with a non-empty md5 wins.
                for (int i = 0; i < lecturerConfig.getImageInfoList().size(); i++) {
                    if (TextUtils.equals(lecturerConfig.getImageInfoList().get(i).getBadgeId(), mBadgeId)) {
                        if (TextUtils.isEmpty(lecturerConfig.getImageInfoList().get(i).getMd5()) == false) {
                            md5 = lecturerConfig.getImageInfoList().get(i).getMd5();
                        }
                    }
                }
                File imageFile = new File(DownloadFiler.getBadgeDownloaded(md5));
                if (imageFile.exists()) {
                    filePath = DownloadFiler.getBadgeDownloaded(md5);
                }
            }
            // Returns null when there is no config or no file at the derived path; decoding errors
            // are also caught and end in null.
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, getBitmapOption(1));
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public LecturerConfig getLecturerConfig() {
        return lecturerConfig;
    }

    public boolean getIsOpen() {
        return TextUtils.equals(isOpen, "1");
    }

    public boolean isHasBadge() {
        return (getIsOpen() && stuBadgeEntity != null);
    }

    /**
     * Only drops the static reference; objects already held by callers keep their old state.
     */
    public static void clearInstance() {
        instance = null;

    }

    /**
     * Requests a garbage collection before each decode; a sample size of 1 means the bitmap is
     * decoded at full size.
     */
    private static BitmapFactory.Options getBitmapOption(int sampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = sampleSize;
        return options;
    }

    public String getSearchBadgeId() {
        return searchBadgeId;
    }
}
