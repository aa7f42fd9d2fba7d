/*
 * Plays class praise animations during recorded playback. The driver registers for question
 * category 145. When playback reaches such an entry, showQuestion parses the entry's original JSON
 * and reads content and className from its properties object. It then posts a call to its
 * ClassPraiseShowBll, which shows the animation with this driver as the view host.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.dirver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.bll.ClassPraiseShowBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassPraiseBackDriver extends LiveBackBaseBll {

    private ClassPraiseShowBll mClassPraiseShowBll;

    public ClassPraiseBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
        mClassPraiseShowBll = new ClassPraiseShowBll();
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, final VideoQuestionEntity videoQuestionEntity,
                             final LiveBackBll.ShowQuestion showQuestion) {
        // The base handling runs first for every entry, whatever its category.
        super.showQuestion(oldQuestionEntity, videoQuestionEntity, showQuestion);
        if (null != videoQuestionEntity) {
            // getCategorys lists only 145, but the category is still checked here before any
            // parsing.
            if (videoQuestionEntity.getvCategory() == 145) {
                try {
                    String str = videoQuestionEntity.getOrgDataStr();
                    JSONObject jsonObject = new JSONObject(str);
                    JSONObject properties = jsonObject.optJSONObject("properties");
                    // An entry without a properties object is skipped quietly.
                    if (properties != null) {
                        final String content = properties.optString("content");
                        final String className = properties.optString("className");
                        // optString gives an empty string for a missing key, so an entry lacking
                        // either field shows nothing.
                        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(className)) {
                            // The show is deferred through the base class's post rather than run
                            // inline.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    mClassPraiseShowBll.showLottie(activity, ClassPraiseBackDriver.this, content, className);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int[] getCategorys() {
        return new int[]{145};
    }
}
