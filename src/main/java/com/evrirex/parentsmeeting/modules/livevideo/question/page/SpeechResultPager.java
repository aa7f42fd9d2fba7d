package com.evrirex.parentsmeeting.modules.livevideo.question.page;

import android.content.Context;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.page.RolePlayResultPager;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.SpeechResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.SpeechResultMember;

/**
 * A speech result over its page (the small-English role play): the pupil's score, fluency,
 * accuracy and gold, then each member's score. The page removes it after a while.
 */
public class SpeechResultPager extends LiveBasePager {

    public SpeechResultPager(Context context, ViewGroup parent, SpeechResultEntity result, LiveGetInfo getInfo) {
        super(context, false);
        StringBuilder text = new StringBuilder(context.getString(R.string.s13lecture_speech_result,
                result.score, result.fluency, result.accuracy, result.gold));
        for (SpeechResultMember member : result.speechResultMembers) {
            text.append('\n').append(context.getString(R.string.s13lecture_roleplay_result_role, member.name, member.score));
        }
        mView = RolePlayResultPager.resultView(context, text);
    }
}
