package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin;

import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPluginUtils {

    /**
     * 获取视频插件 ,android端设置的音量
     */
    public static float getVideoVolume(String mInitModuleJsonStr){
        // Defaults to full volume. The override applies only when "open" is "1" and
        // volume.android.volume lies in (0, 1]. Zero, negative or values above one, as well as
        // malformed JSON, all keep 1.0.
        float mVolume = 1f;
        if (mInitModuleJsonStr != null) {
            String voice5 = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "open");
            if (voice5 != null && voice5.equals("1")) {
                String stringValue = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "volume");
                if (stringValue != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(stringValue);
                        JSONObject android = jsonObject.optJSONObject("android");
                        if (android != null) {
                            float volume = (float) android.optDouble("volume", 1.0);
                            if (volume <= 1.0 && volume > 0) {
                                mVolume = volume;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mVolume;
    }
}
