/*
 * Holds the fan light-board configuration, parsed from a module JSON string, as one process-wide
 * instance. getLightsBll creates it once from the given string, and the constructor parses the
 * open flag, the icon height and the list of board levels. getInstance creates it from an empty
 * string if none exists yet. getLightsConfigAndPath also fills each entry's local icon path from
 * downloaded files, and clearInstance drops the instance so the next call parses afresh.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.bll;

import android.text.TextUtils;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.LightsConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightsBll {

    /**
     * Shared instance, set by getLightsBll and reset to null by clearInstance.
     */
    public static LightsBll instance;

    /**
     * Filled by parserCorrectConfig; entries are only appended, never cleared here, and this same
     * list object is handed out to callers.
     */
    private List<LightsConfig> lightsConfig = new ArrayList<>();
    private String mInitModuleJsonStr;

    /** 模块是否开启 */
    private String isOpen;
    /** 模块中icon的高度 */
    private String iconHeight;

    public LightsBll(String mInitModuleJsonStr) {
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        parserCorrectConfig(mInitModuleJsonStr);
    }

    /**
     * 获取单例
     */
    public static final LightsBll getInstance() {
        // With no instance yet, one is built from "", so nothing is parsed: the list stays empty,
        // getIsOpen returns false and getIconHeight returns 0.
        if (instance == null) {
            getLightsBll("");
        }
        return instance;
    }

    /**
     * 获取单例
     */
    public static final LightsBll getLightsBll(String mInitModuleJsonStr) {
        XesLog.i("LightsDriver-LightsBackDriver-解析粉丝灯牌配置信息-instance：" + instance);
        // Once an instance exists the argument is ignored, so a new config string takes effect
        // only after clearInstance.
        if (instance == null) {
            synchronized (LightsBll.class) {
                if (instance == null) {
                    instance = new LightsBll(mInitModuleJsonStr);
                }
            }
        }
        return instance;
    }

    /**
     * 根据不同方法加载不同配置
     */
    public void parserCorrectConfig(String mInitModuleJsonStr) {
        // Null or empty input leaves every field unset and the list unchanged.
        if (mInitModuleJsonStr != null && !mInitModuleJsonStr.isEmpty()){
            try {
                JSONObject jsonObject = new JSONObject(mInitModuleJsonStr);
                isOpen = jsonObject.optString("isOpen");
                XesLog.i("LightsDriver-LightsBackDriver-解析粉丝灯牌配置信息-isOpen：" + isOpen);
                iconHeight = jsonObject.optString("iconHeight");
                String lightboardIconBaseUrl = jsonObject.optString("lightboardIconBaseUrl");
                String lightboardLevel = jsonObject.optString("lightboardLevel");
                // lightboardLevel holds the array as a string; when it is missing optString gives
                // "", which JSONArray rejects, so the catch below is reached with isOpen and
                // iconHeight already set and no levels added.
                JSONArray jsonArray = new JSONArray(lightboardLevel);
                for (int i = 0; i < jsonArray.length(); i++) {
                    LightsConfig lightsConfig = new LightsConfig();
                    JSONObject json = jsonArray.optJSONObject(i);
                    lightsConfig.setLightboardLevel(json.optInt("lightboardLevel"));
                    lightsConfig.setLightboardName(json.optString("lightboardName"));
                    lightsConfig.setMd5(json.optString("md5"));
                    lightsConfig.setIcon(json.optString("icon"));
                    // Base URL and icon name are joined as is with no separator added, so base
                    // "b/" and icon "1.png" give "b/1.png".
                    lightsConfig.setIconUrl(lightboardIconBaseUrl + json.optString("icon"));
                    addLightsConfigs(lightsConfig);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public void addLightsConfigs(LightsConfig lightsConfig){
        this.lightsConfig.add(lightsConfig);
    }

    /**
     * 获取灯牌的配置信息
     */
    public List<LightsConfig> getLightsConfig() {
        return lightsConfig;
    }

    /**
     * 获取设置路径和配置信息
     */
    public List<LightsConfig> getLightsConfigAndPath() {
        // The path is recomputed on every call from the download file keyed by md5 (for a level-0
        // board the back image, where the driver downloads it). If the file is missing, the path is
        // set to "" so an old path is not kept. The shared list is changed in place and returned.
        for (int i = 0; i < lightsConfig.size(); i++) {
            String lightsDownloaded = lightsConfig.get(i).getLightboardLevel() == 0
                    ? DownloadFiler.getLightsBackDownloaded(lightsConfig.get(i).getMd5())
                    : DownloadFiler.getLightsDownloaded(lightsConfig.get(i).getMd5());
            if (new File(lightsDownloaded).exists()) {
                lightsConfig.get(i).setIconPath(lightsDownloaded);
            } else {
                lightsConfig.get(i).setIconPath("");
            }
        }
        return lightsConfig;
    }

    /**
     * 清除单例
     */
    public static void clearInstance() {
        instance = null;
    }


    /**
     * 获取模块是否开启
     * @return isOpen为"1"时开启
     */
    public boolean getIsOpen() {
        // Only the exact string "1" counts as open; "0", "true" or a missing value give false.
        return TextUtils.isEmpty(isOpen) ? false : isOpen.equals("1");
    }


    /**
     * @return icon的高度
     */
    public int getIconHeight() {
        int height = 0;
        try {
            // A missing, empty or non-numeric value throws, is caught, and leaves the result at 0;
            // "48" gives 48.
            height = Integer.parseInt(iconHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }
}
