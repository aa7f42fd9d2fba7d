package com.evrirex.parentsmeeting.module.advertmanager.entity;

/**
 * 广告请求的用户信息，作为 JSON 放在请求的 info 参数里. Unset fields are left out.
 */
public class InfoEntity {

    /**
     * 年级
     */
    private String grade_id;

    /**
     * 省份
     */
    private String province_id;

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }
}
