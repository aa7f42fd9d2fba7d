/*
 * Checks the interaction settings of courseware pages before an answer pager is picked for them.
 * getBusinessQuestionAnswer walks every page and reads only the first interaction of each. It
 * compares that interaction's answer type and area against the first page's. On any mismatch it
 * shows a toast and leaves the entity with an empty page list, which is how rejection reaches the
 * caller. isNeedUpdateApp treats answer types 0, 1, 2, 3 and 5 as supported. The live room
 * overloads copy only answer type and area through toCourseWare and reuse the same checks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless: every method is static and works only on the entity passed in.
 */
public class BusinessCourseUtil {


    /**
     * 是否展示应用更新
     *
     * @param courseWarePageEntity
     * @return
     */
    public static boolean isShowUpdateApp(CourseWarePageEntity courseWarePageEntity) {
        // Only the first page's first interaction decides, and the page list must be non-empty
        // here; the live room overload checks this before calling.
        CourseWarePageEntity.PageListBean pageListBean = courseWarePageEntity.getPageList().get(0);
            List<QuestionInfo> interactList = pageListBean.getInteractList();
            if (interactList != null && (!interactList.isEmpty())) {
                QuestionInfo questionInfo = pageListBean.getInteractList().get(0);
                int answerType = questionInfo.getAnswerType();
                // -1 marks a missing type and is never reported as needing an update; e.g. type 4
                // returns true, while types 0 to 3 and 5 fall through to false.
                if(answerType != -1 && isNeedUpdateApp(answerType)){
                    return true;
                }
                // 不需要升级
                Loger.d("不需要升级");
            }
        return false;
    }


    /**
     * Returns the same entity object, mutated: its page list is replaced by a new list of the
     * pages that passed, or by an empty list once any page fails.
     */
    public static CourseWarePageEntity getBusinessQuestionAnswer(CourseWarePageEntity courseWarePageEntity) {
        List<CourseWarePageEntity.PageListBean> pageList = courseWarePageEntity.getPageList();
        List<CourseWarePageEntity.PageListBean> pageListBeans = new ArrayList<CourseWarePageEntity.PageListBean>();
        try {
            int size = pageList.size();
            // Seeded from page 0, and every later page is compared against them; -1 and 0 only
            // hold until the first page is read.
            int finalAnswerType = -1;
            int finalAnswerArea = 0;
            for (int i = 0; i < size; i++) {
                CourseWarePageEntity.PageListBean pageListBean = pageList.get(i);
                List<QuestionInfo> interactList = pageListBean.getInteractList();
                // A page without interactions fails the whole courseware, not just that page.
                if (interactList != null && (!interactList.isEmpty())) {
                    QuestionInfo questionInfo = interactList.get(0);
                    // The first page sets the rules. Type -1 fails, and types 0 and 1 may not use
                    // area 1. Types 2, 3 and 5 take any area. Any other type is only logged, and
                    // later supported pages are then not compared against it.
                    if (i == 0) {
                        finalAnswerType = questionInfo.getAnswerType();
                        finalAnswerArea = questionInfo.getAnswerArea();
                        if (finalAnswerType == -1) {
                            throw new Exception("课件数据异常，稍后再试！");
                        }
                        if (finalAnswerType == 0 || finalAnswerType == 1) {
                            if (finalAnswerArea == 1) {
                                // 异常答题卡区域
                                throw new Exception("课件数据异常，稍后再试！");
                            }
                        } else if (finalAnswerType == 2 || finalAnswerType == 3 || finalAnswerType == 5) {
                            Loger.d("不判断 是否课件内作答");
                        } else {
                            Loger.d("该app不支持该互动，需要升级");
                        }
                    } else {
                        // A later page must first have a supported type and then fit the first
                        // page's type. After 0, only type 0 with area 1 fits. After 1, types 1 to
                        // 3 fit, but not on area 1. After 2 or 3, types 1 to 3 fit, with area 1
                        // exactly when the first page had it. After 5, no further page fits.
                        if (questionInfo.getAnswerType() != -1) {
                            if (isNeedUpdateApp(questionInfo.getAnswerType())) {
                                throw new Exception("该app不支持该互动，需要升级");
                            } else {
                                if (finalAnswerType == 0) {
                                    if (questionInfo.getAnswerType() != 0) {
                                        throw new Exception("课件数据异常，稍后再试！");
                                    } else {
                                        if (questionInfo.getAnswerArea() != 1) {
                                            throw new Exception("课件数据异常，稍后再试！");
                                        }
                                    }
                                } else if (finalAnswerType == 1) {
                                    if (questionInfo.getAnswerType() != 1 && questionInfo.getAnswerType() != 2 && questionInfo.getAnswerType() != 3) {
                                        throw new Exception("课件数据异常，稍后再试！");
                                    } else {
                                        if (questionInfo.getAnswerArea() == 1) {
                                            throw new Exception("课件数据异常，稍后再试！");
                                        }
                                    }
                                } else if (finalAnswerType == 2) {
                                    if (questionInfo.getAnswerType() != 2 && questionInfo.getAnswerType() != 3 && questionInfo.getAnswerType() != 1) {
                                        throw new Exception("课件数据异常，稍后再试！");
                                    } else {
                                        // E.g. page 0 of type 2 with area 1, then page 1 of type 3
                                        // with area 1, passes; page 1 of type 3 with area 0 throws
                                        // and empties the list.
                                        if (finalAnswerArea == 1) {
                                            if (questionInfo.getAnswerArea() != 1) {
                                                throw new Exception("课件数据异常，稍后再试！");
                                            }
                                        } else {
                                            if (questionInfo.getAnswerArea() == 1) {
                                                // 异常答题卡区域
                                                throw new Exception("课件数据异常，稍后再试！");
                                            }
                                        }
                                    }
                                } else if (finalAnswerType == 3) {
                                    if (questionInfo.getAnswerType() != 2 && questionInfo.getAnswerType() != 3 && questionInfo.getAnswerType() != 1) {
                                        throw new Exception("课件数据异常，稍后再试！");
                                    } else {
                                        if (finalAnswerArea == 1) {
                                            if (questionInfo.getAnswerArea() != 1) {
                                                throw new Exception("课件数据异常，稍后再试！");
                                            }
                                        } else {
                                            if (questionInfo.getAnswerArea() == 1) {
                                                // 异常答题卡区域
                                                throw new Exception("课件数据异常，稍后再试！");
                                            }
                                        }
                                    }
                                } else if (finalAnswerType == 5) {
                                    throw new Exception("课件数据异常，稍后再试！");
                                }
                            }
                        } else {
                            // 异常答题类型
                            throw new Exception("课件数据异常，稍后再试！");
                        }
                    }

                } else {
                    throw new Exception("课件数据异常，稍后再试！");
                }
                // 没有问题的
                pageListBeans.add(pageListBean);
            }

            courseWarePageEntity.setPageList(pageListBeans);

        } catch (Exception e) {
            // The toast text is the exception's message, so each throw's message is what the user
            // sees.
            XesToastUtils.showToast(e.getMessage());
            Loger.e(e.getMessage());
            // Pages added before the failing one are dropped, so the result holds all pages or
            // none.
            pageListBeans.clear();
            courseWarePageEntity.setPageList(pageListBeans);
        }

        return courseWarePageEntity;
    }

    /**
     * True for every type outside 0, 1, 2, 3 and 5, including -1, so callers check -1 before
     * asking.
     */
    private static boolean isNeedUpdateApp(int answerType) {
        if (answerType == 0 ||
                answerType == 1 ||
                answerType == 2 ||
                answerType == 3 ||
                answerType == 5) {
            // 支持的互动
            return false;
        }
        // 需要升级
        return true;
    }

    /** isShowUpdateApp for the live room's question entity: the same rule on its first page. */
    public static boolean isShowUpdateApp(com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity entity) {
        // A null or empty page list returns false here, which keeps the courseware overload from
        // reading page 0 of an empty list.
        if (entity.getPageList() == null || entity.getPageList().isEmpty()) {
            return false;
        }
        return isShowUpdateApp(toCourseWare(entity));
    }

    /**
     * getBusinessQuestionAnswer for the live room's question entity: the pages pass or fail the
     * same checks; when they fail its page list becomes empty.
     */
    public static com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity getBusinessQuestionAnswer(
            com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity entity) {
        // The checks run on a converted copy, so this entity's pages are never filtered. It is
        // either returned as is or given a new empty list, and the copy's toast still shows on
        // failure.
        if (getBusinessQuestionAnswer(toCourseWare(entity)).getPageList().isEmpty()) {
            entity.setPageList(new ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity.PageListBean>());
        }
        return entity;
    }

    /**
     * The answer pager code of the first page's first interaction: 6 for a big question, else 0
     * in-courseware, 1 tap-to-select, 2 lightweight (one page of type 2 or 3), 4 simple judgement
     * (type 2 or 3 over several pages with area 1), 5 choice; -1 without pages or interaction.
     */
    public static int getQuestionAnswerFunction(com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity entity,
                                                boolean isCheckInputType, boolean isBigQuestion) {
        List<com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity.PageListBean> pages = entity.getPageList();
        // Checked before isBigQuestion, so a big question without pages or interactions still gets
        // -1 rather than 6.
        if (pages == null || pages.isEmpty() || pages.get(0).getInteractList() == null || pages.get(0).getInteractList().isEmpty()) {
            return -1;
        }
        if (isBigQuestion) {
            return 6;
        }
        com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.QuestionInfo info = pages.get(0).getInteractList().get(0);
        int type = info.getAnswerType();
        if (type == 0 || type == 1 || type == 5) {
            return type;
        }
        if (type == 2 || type == 3) {
            // E.g. type 3 on three pages with area 1 gives 4, and with area 0 gives 1; on one page
            // it gives 2 whatever the area.
            return pages.size() == 1 ? 2 : info.getAnswerArea() == 1 ? 4 : 1;
        }
        // Any other type, such as 4, has no pager code here.
        return -1;
    }

    /** The pages' interaction types and areas, as the checks above read them. */
    private static CourseWarePageEntity toCourseWare(com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity entity) {
        // Only answer type and area are copied, the two fields the checks read; other interaction
        // fields keep their defaults.
        CourseWarePageEntity courseWare = new CourseWarePageEntity();
        // A null page list leaves the new entity's page list as its constructor set it.
        if (entity.getPageList() == null) {
            return courseWare;
        }
        List<CourseWarePageEntity.PageListBean> pages = new ArrayList<>();
        for (com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity.PageListBean page : entity.getPageList()) {
            CourseWarePageEntity.PageListBean bean = new CourseWarePageEntity.PageListBean();
            // A page with a null interaction list keeps null, which getBusinessQuestionAnswer then
            // rejects.
            if (page.getInteractList() != null) {
                List<QuestionInfo> infos = new ArrayList<>();
                for (com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.QuestionInfo from : page.getInteractList()) {
                    QuestionInfo info = new QuestionInfo();
                    info.setAnswerType(from.getAnswerType());
                    info.setAnswerArea(from.getAnswerArea());
                    infos.add(info);
                }
                bean.setInteractList(infos);
            }
            pages.add(bean);
        }
        courseWare.setPageList(pages);
        return courseWare;
    }
}
