/*
 * One card's data: display fields, a jump target, a selection flag and a business id, plus the
 * fields inherited from BuryParameterBean.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

/**
 * 课程精彩一瞥
 */
public class WonderfulItem extends BuryParameterBean {

    public ItemMsg itemMsg;
    public JumpMsg jumpMsg;

    public boolean select;
    public String business_id;
}
