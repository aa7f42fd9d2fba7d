/*
 * Attended-lessons fee popup for one course of a refund. The ReturnInfo at index gives the lesson
 * count, the price per lesson, the total deduction and the rule notes.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;

/**
 * 退课明细浮层：第 index 门课已上课时的扣费（课时数、单价、合计）和扣费规则。
 */
public class CourseTeaHourPager extends RefundInfoBasePager {
    private final RefundProductEntity.ReturnInfo returnInfo;

    public CourseTeaHourPager(Context context, RefundProductEntity entity, int index) {
        super(context);
        // An out-of-range index or missing data leaves returnInfo null, and the popup then shows
        // only its title.
        this.returnInfo = entity != null && entity.returnInfo != null && index >= 0 && index < entity.returnInfo.size()
                ? entity.returnInfo.get(index) : null;
    }

    @Override
    protected String getTitle() {
        return "已上课时费用";
    }

    @Override
    protected void fillContent() {
        if (returnInfo == null || returnInfo.chapterInfo == null) {
            return;
        }
        RefundProductEntity.ChapterInfo chapter = returnInfo.chapterInfo;
        // A null count shows as "0讲", and a count of "3" shows as "3讲".
        addRow("已上课时", (chapter.chapterNum == null ? "0" : chapter.chapterNum) + "讲");
        addRow("每讲费用", money(chapter.chapterPrice));
        // Only the total is shown as a deduction; it is displayed as given, not computed from the
        // count and price.
        addRow("合计扣除", "-" + money(chapter.chapterTotalPrice));
        if (chapter.desc != null) {
            for (String line : chapter.desc) {
                addText(line);
            }
        }
    }
}
