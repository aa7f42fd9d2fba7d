package com.evrirex.parentsmeeting.modules.livevideo.page;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.R;

/**
 * The older role play's result over the role play page: each role's reader and score, the pupil's
 * gold. The page removes it after a while.
 */
public class RolePlayResultPager extends LiveBasePager {

    public RolePlayResultPager(Context context, RolePlayerEntity rolePlayerEntity, ViewGroup parent) {
        super(context, false);
        StringBuilder text = new StringBuilder();
        for (RolePlayerEntity.RolePlayerHead role : rolePlayerEntity.getResultRoleList()) {
            text.append(context.getString(R.string.s13lecture_roleplay_result_role, role.getNickName(), role.getSpeechScore())).append('\n');
        }
        text.append(context.getString(R.string.s13lecture_roleplay_result_gold, rolePlayerEntity.getGoldCount()));
        mView = resultView(context, text);
    }

    /** A result's text, white and centred on a dark layer that covers its page. */
    public static TextView resultView(Context context, CharSequence text) {
        TextView view = new TextView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xCC000000);
        view.setTextColor(Color.WHITE);
        view.setText(text);
        return view;
    }
}
