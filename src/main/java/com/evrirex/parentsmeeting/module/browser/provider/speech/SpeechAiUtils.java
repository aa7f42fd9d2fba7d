/*
 * Wraps a shared speech-evaluation manager behind static methods used by the browser bridge.
 * startEnglishEvaluator fetches the manager, initializes online assessment, fills the reused
 * SpeechParam and starts evaluation with the caller's listener. stop, cancel and onDestory act on
 * the stored manager. onDestory releases the manager and clears it, so the next start fetches it
 * again.
 */
package com.evrirex.parentsmeeting.module.browser.provider.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.log.Loger;

public class SpeechAiUtils {
    /**
     * Null before the first start and after onDestory; in those states stop and cancel do nothing.
     */
    private static SpeechManagerDelegate speechManagerDelegate;
    /**
     * Created once and reused across starts; each start overwrites every field it sets.
     */
    public static SpeechParam speechParam;

    public static void startEnglishEvaluator(final Context context, final String strEvaluator, final boolean isEnglish, final String localSavePath, final EvaluatorDelegateListener listener) {
        // Empty text never reaches the engine. The listener gets onBeginOfSpeech synchronously,
        // then a result with status -100 and errorNo 1106 posted on the main looper, so that
        // result always follows the begin callback.
        if (TextUtils.isEmpty(strEvaluator)) {
            Loger.i("startEnglishEvaluator", "评测文本为空");
            listener.onBeginOfSpeech();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ResultEntityDelegate resultEntityDelegate = new ResultEntityDelegate();
                    resultEntityDelegate.setStatus(-100);
                    resultEntityDelegate.setErrorNo(1106);
                    listener.onResult(GSONUtil.toJson(resultEntityDelegate));
                }
            });
            return;
        }
        speechManagerDelegate = SpeechManagerDelegate.getInstance(context);
        // Every start re-initializes online assessment with business type "BrownerH5", the
        // language flag and AppConfig.DEBUG.
        speechManagerDelegate.setUseNewSpeech(true);
        SpeechInitParam speechInitParam = new SpeechInitParam("BrownerH5", isEnglish, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOnline(speechInitParam, null);
        if (speechParam == null) {
            speechParam = new SpeechParam();
        }

        speechParam.setEnglish(isEnglish);
        speechParam.setStrEvaluator(strEvaluator);
        speechParam.setBusinessType("BrownerH5");
        speechParam.setLocalPath(localSavePath);
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        if (myUserInfoEntity != null) {
            speechParam.setStuId(myUserInfoEntity.getStuId());
        } else {
            // speechParam is reused, so stuId is cleared explicitly; without this, the previous
            // user's id would carry over.
            speechParam.setStuId(null);
        }
        speechManagerDelegate.startSpeechLib(speechParam, listener);

    }

    public static void stop() {
        if (speechManagerDelegate != null) {
            speechManagerDelegate.stop();
        }
    }

    public static void cancel() {
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }
    }

    public static void reSubmit() {

    }

    public static void onDestory() {
        if (speechManagerDelegate != null) {
            // Cancels any running evaluation before release, then drops the reference.
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
            speechManagerDelegate = null;
        }
    }

}
