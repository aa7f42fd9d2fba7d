/*
 * Decides, once the live info is ready, whether speech evaluation takes the new speech path, and
 * hands that flag to the shared SpeechManagerDelegate instance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aispeecheval;

import android.app.Activity;
import android.text.TextUtils;

import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class AiSpeechEvalDriver extends LiveBaseBll {
    public AiSpeechEvalDriver(Activity activity, LiveBll2 business) {
        super(activity, business);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Without live info nothing is set, and the delegate keeps its current flag.
        if (mGetInfo == null) {
            return;
        }

        String useAiPaasService = mGetInfo.getProperties(98, "useAiPaasService");
        String aiSpeechEval = PzcenterBll.getInstance().getConfigure("aiSpeechEval");
        // Both switches must equal "1": property 98 "useAiPaasService" and the "aiSpeechEval"
        // configuration; a missing or other value turns it off.
        boolean useNewSpeech = TextUtils.equals(useAiPaasService, "1") && TextUtils.equals(aiSpeechEval, "1");

        // Debug builds always turn it on, overriding both switches.
        if (AppConfig.DEBUG) {
            useNewSpeech = true;
        }

        SpeechManagerDelegate.getInstance(mContext.getApplicationContext()).setUseNewSpeech(useNewSpeech);
    }
}
