package com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity.ItemListBean;
import java.util.List;

// @gen
public class CourseToolAdapter {
    private List<ItemListBean> payload;
    private CourseCardEntity courseCardEntity;

    public List<ItemListBean> getPayload() {
        return payload;
    }

    public void setPayload(List<ItemListBean> payload) {
        this.payload = payload;
    }

    public CourseCardEntity getCourseCardEntity() {
        return courseCardEntity;
    }

    public void setCourseCardEntity(CourseCardEntity courseCardEntity) {
        this.courseCardEntity = courseCardEntity;
    }
}
