package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

import android.content.Context;
import android.widget.TextView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tip over the courseware while the teacher has muted the whole speech (immersive mode): the
 * "open" text of the module's videoSpeakModeLabel, else a fixed one.
 */
public class MuteSpeechTipsPager extends BaseLivePluginView {

    @Override
    public int getLayoutId() {
        return R.layout.live_business_group_mute_speech_tips;
    }

    public MuteSpeechTipsPager(Context context, BaseLivePluginDriver driver, ILiveRoomProvider liveRoomProvider) {
        super(context, driver);
        TextView description = findViewById(R.id.pop_group_class_mute_text);
        try {
            description.setText(new JSONObject(LivePluginConfigUtil.getStringValue(driver.getInitModuleJsonStr(),
                    "videoSpeakModeLabel", "")).optString("open"));
        } catch (JSONException e) {
            description.setText("已开启沉浸模式");
        }
    }
}
