package com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.entity;

/**
 * 公开课里推荐的一门课程：编号、标题、标签、主讲、原价与现价、跳转地址。
 * 字段公开，由 Gson 或解析代码直接填写。
 */
public class RecommendCourse {
    public String id;
    public String title;
    /** 运营配置的标签，优先于 {@link #label} 显示 */
    public String publishLabel;
    public String label;
    public String teacherName;
    public int oldPrice;
    public int newPrice;
    /** 点击购买时打开的地址 */
    public String href;
}
