/*
 * Holds one discount module's description, its price as text and the list of activities it covers,
 * plus the construct type, name and tracking fields inherited from IntroductionItemBaseEntity.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 活动优惠模块（constructType 3）：标签、优惠价、参与的活动 */
public class DiscountPriceEntity extends IntroductionItemBaseEntity {
    private String desc;
    private String price;
    /**
     * Starts empty so it can be iterated at once, but setList may still store null.
     */
    private List<CourseActivityItemEntity> list = new ArrayList<>();

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<CourseActivityItemEntity> getList() {
        return list;
    }

    public void setList(List<CourseActivityItemEntity> list) {
        this.list = list;
    }
}
