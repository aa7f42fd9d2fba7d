package com.evrirex.parentsmeeting.modules.contentcenter.home.base.card;

import android.view.View;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity.ItemListBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher.TeacherAndCourseSectionEntity.ItemMsg;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.oneonone.OneOnOneSectionEntity;

// @gen
public abstract class BaseChildCardController {

    public abstract int getCardLayout();

    public abstract void onBindData(BaseItemListTemplateEntity.ItemListBean<OneOnOneSectionEntity.ItemMsg> itemEntity,  int position);

    public abstract void onItemClick(BaseItemListTemplateEntity.ItemListBean<OneOnOneSectionEntity.ItemMsg> t);
}
