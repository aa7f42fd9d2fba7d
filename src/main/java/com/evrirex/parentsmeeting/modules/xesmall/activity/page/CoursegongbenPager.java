/*
 * Material-fee popup for one course of a refund: picks the ReturnInfo at index and shows its fee
 * as a deduction, with its notes.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page.RefundInfoBasePager;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;

/**
 * 退课明细浮层：第 index 门课的讲义工本费及说明。
 */
public class CoursegongbenPager extends RefundInfoBasePager {
    private final RefundProductEntity.ReturnInfo returnInfo;

    public CoursegongbenPager(Context context, RefundProductEntity entity, int index) {
        super(context);
        // A null entity or list, or an index outside the list, leaves returnInfo null, and the
        // popup then shows only its title.
        this.returnInfo = entity != null && entity.returnInfo != null && index >= 0 && index < entity.returnInfo.size()
                ? entity.returnInfo.get(index) : null;
    }

    @Override
    protected String getTitle() {
        return "工本费";
    }

    @Override
    protected void fillContent() {
        if (returnInfo == null) {
            return;
        }
        // Shown as a deduction: fee "30" reads "-¥30", and a missing fee reads "-¥0".
        addRow("讲义工本费", "-" + money(returnInfo.gongbenfei));
        if (returnInfo.gongbenfeiDesc != null && !returnInfo.gongbenfeiDesc.isEmpty()) {
            for (String line : returnInfo.gongbenfeiDesc) {
                addText(line);
            }
        } else {
            // A fixed note replaces a missing or empty description list.
            addText("已寄出的讲义及学习资料不予退还，将扣除相应工本费。");
        }
    }
}
