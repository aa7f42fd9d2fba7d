/*
 * Refund agreement popup: shows the entity's agreement title, or a default one, and the agreement
 * text split into paragraphs.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page.RefundInfoBasePager;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;

/**
 * 退费协议浮层：协议正文按段落显示。
 */
public class CourseRefundXieyiPage extends RefundInfoBasePager {
    private final RefundProductEntity entity;

    public CourseRefundXieyiPage(Context context, RefundProductEntity entity) {
        super(context);
        this.entity = entity;
    }

    @Override
    protected String getTitle() {
        // The default title is used when the entity or its title is missing.
        return entity != null && !TextUtils.isEmpty(entity.agreementTitle) ? entity.agreementTitle : "退费协议";
    }

    @Override
    protected void fillContent() {
        if (entity == null || TextUtils.isEmpty(entity.agreement)) {
            addText("暂无协议内容");
            return;
        }
        // Each line becomes one text block; blank lines between paragraphs yield empty strings
        // that addText skips.
        for (String paragraph : entity.agreement.split("\n")) {
            addText(paragraph);
        }
    }
}
