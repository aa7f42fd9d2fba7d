/*
 * GradeProvinceActivity passes one to GradeSwitchPager.show and opens home from dataEmpty.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.grade;

public interface GradeCallBack {

    void dataEmpty();
}
