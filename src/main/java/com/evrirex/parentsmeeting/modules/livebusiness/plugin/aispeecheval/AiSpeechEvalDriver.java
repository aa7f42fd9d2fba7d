/*
 * Decides once, when the plugin is built, whether the speech manager uses the new speech
 * evaluation: the module flag useAiPaasService and the remote aiSpeechEval configure value must
 * both be "1", and a debug build forces it on. The message and destroy callbacks do nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.aispeecheval;

import android.os.Bundle;
import android.text.TextUtils;

import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.config.AppConfig;

public class AiSpeechEvalDriver extends BaseLivePluginDriver {

    public AiSpeechEvalDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        String useAiPaasService = LivePluginConfigUtil.getStringValue(this.getInitModuleJsonStr(), "useAiPaasService");
        String fileContent = PzcenterBll.getInstance().getConfigure("aiSpeechEval");

        // TextUtils.equals accepts null, so a missing module key or an absent configure value just
        // yields false instead of throwing.
        boolean useNewSpeech = TextUtils.equals(useAiPaasService, "1") && TextUtils.equals(fileContent, "1");
        // 调试包始终使用新的语音评测
        if (AppConfig.DEBUG) {
            useNewSpeech = true;
        }
        SpeechManagerDelegate.getInstance(mLiveRoomProvider.getWeakRefContext().get().getApplicationContext()).setUseNewSpeech(useNewSpeech);
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {

    }

    @Override
    public void onDestroy() {

    }
}
