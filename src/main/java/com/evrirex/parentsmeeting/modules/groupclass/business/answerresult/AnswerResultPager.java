/*
 * Fills a result pager from one of two records: the group-class result with the student's and the
 * teammate's answers, or a list of per-question results. Each constructor writes the title and
 * detail texts into the views that initView looks up.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.answerresult;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.AnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * The result of a question in the group class: whether the answer was right, how many questions
 * were right and the gold won (1v2: the student's and the teammate's gold and score). Closing it
 * tells the business, which removes it.
 */
public class AnswerResultPager extends LiveBasePager {
    /**
     * These fields are left without initializers. The constructors use them right after
     * super(context), so initView must have set them by then, and an initializer here would run
     * after super and reset them to null.
     */
    private TextView tvTitle;
    private TextView tvDetail;

    public AnswerResultPager(Context context, GroupClassAnswerResultEntity entity) {
        super(context);
        GroupClassAnswerResultEntity.Answer my = entity.getMyAnswer();
        // The answer counts as right when the student's own answer exists with a score above 0; a
        // missing answer shows the wrong title.
        boolean right = my != null && my.getScore() > 0;
        tvTitle.setText(right ? R.string.groupclass_answer_result_right : R.string.groupclass_answer_result_wrong);
        StringBuilder detail = new StringBuilder();
        // The student's answer comes first, then the teammate's. A null answer is skipped, so the
        // detail has two, one or no lines.
        for (GroupClassAnswerResultEntity.Answer answer : new GroupClassAnswerResultEntity.Answer[]{my, entity.getTeamAnswer()}) {
            if (answer != null) {
                if (detail.length() > 0) {
                    detail.append('\n');
                }
                detail.append(context.getString(R.string.groupclass_answer_result_team, answer.getName(),
                        answer.getGold(), answer.getScore()));
            }
        }
        tvDetail.setText(detail);
    }

    public AnswerResultPager(Context context, AnswerResultEntity entity) {
        super(context);
        int count = 0;
        int right = 0;
        if (entity != null && entity.getAnswerList() != null) {
            for (AnswerResultEntity.Answer answer : entity.getAnswerList()) {
                count++;
                if (answer.getIsRight() == 1) {
                    right++;
                }
            }
        }
        // With a non-empty list, every answer must be right: 2 of 3 right gives the wrong title
        // and a detail of 2, 3 and the gold. With an empty list the entity's own isRight decides,
        // and a null entity shows wrong with 0, 0 and 0 gold.
        boolean allRight = entity != null && (count > 0 ? right == count : entity.getIsRight() == 1);
        tvTitle.setText(allRight ? R.string.groupclass_answer_result_right : R.string.groupclass_answer_result_wrong);
        tvDetail.setText(context.getString(R.string.groupclass_answer_result_detail, right, count,
                entity != null ? entity.getGold() : 0));
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.pager_groupclass_answer_result, null);
        tvTitle = mView.findViewById(R.id.tv_groupclass_answer_result_title);
        tvDetail = mView.findViewById(R.id.tv_groupclass_answer_result_detail);
        mView.findViewById(R.id.tv_groupclass_answer_result_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPagerClose != null) {
                    onPagerClose.onClose(AnswerResultPager.this);
                }
            }
        });
        return mView;
    }
}
