/*
 * Fills the study-materials strip of the plan list screen with one tappable entry per secondary
 * item in a PlanResponse. load() inflates each entry, sets its name, icon and badge count, fires
 * an exposure event, and attaches a click handler. On click, survey entries hand their URL to a
 * GoForFeedbackListener. Other entries first go through ClickEventMgr, and if it does not handle
 * the code, they start a module action with JSON built from the response's course, package and
 * plan data. The course type and refer page set beforehand go into that JSON.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanListV2Binding;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PackageInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanCourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Secondary;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.ClickEventMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * This is not a View: it works on views of a binding owned by the activity passed in.
 */
public class PlanStudyMaterialsView {

    private Activity context;
    private ActivityStudyCenterPlanListV2Binding mBinding;
    private String courseType;//课程类型
    /**
     * This is copied into each launched action, so setReferPage must run before a click to take
     * effect.
     */
    protected String referPage;
    public GoForFeedbackListener goForFeedbackListener;
    /**
     * The 44dp size is turned into pixels once at construction and used as both width and height
     * for every icon.
     */
    private final int ICON_WIDTH = XesDensityUtils.dp2px(44f);

    public PlanStudyMaterialsView(Activity context, ActivityStudyCenterPlanListV2Binding binding, String referPage) {
        this.context = context;
        this.mBinding = binding;
        this.referPage = referPage;
    }

    public void setCourseType(String type) {
        courseType = type;
    }

    public void setReferPage(String referPage) {
        this.referPage = referPage;
    }

    /**
     * Each call rebuilds the strip from planResponse, and the response stays captured by the click
     * handlers for reading at click time.
     */
    public void load(final PlanResponse planResponse) {
        List<Secondary> secondary = planResponse.getSecondary();
        if (XesEmptyUtils.isNotEmpty(secondary)) {
            mBinding.llTaskParent.setVisibility(View.VISIBLE);
            // The divider is hidden whether or not there are entries.
            mBinding.viewDividerPlanList.setVisibility(View.GONE);
            // Earlier entries are removed so reloading does not append duplicates.
            mBinding.llParent.removeAllViews();

            for (int i = 0; i < secondary.size(); i++) {
                final Secondary item = secondary.get(i);

                // With a null parent the layout gets no params from a container, which is why they
                // are set by hand below.
                final RelativeLayout parent = (RelativeLayout) LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.view_plan_list_secondary, null);

                TextView tvSon = parent.findViewById(R.id.tv_son);//二级标题，名称
                ImageView ivImage = parent.findViewById(R.id.iv_image);//二级展示图标
                TextView tvNumber = parent.findViewById(R.id.tv_number);

                // The badge needs both a research entrance and a count above zero, so a count of 0
                // hides it.
                if (item.isResearchEntrance() && item.getNumber() > 0) {
                    tvNumber.setVisibility(View.VISIBLE);
                    tvNumber.setText(String.valueOf(item.getNumber()));
                } else {
                    tvNumber.setVisibility(View.GONE);
                }

                tvSon.setText(secondary.get(i).getName());
                // Survey entries use a bundled drawable, and others load the item's app icon, both
                // at the fixed icon size.
                if (item.isResearchEntrance()) {
                    SingleConfig.ConfigBuilder builder = ImageLoader.with(ContextUtil.getContext()).load(R.drawable.icon_satisfaction_survey);
                    builder.override(ICON_WIDTH, ICON_WIDTH).into(ivImage);
                } else {
                    SingleConfig.ConfigBuilder builder = ImageLoader.with(ContextUtil.getContext()).load(item.getAppIcon());
                    builder.override(ICON_WIDTH, ICON_WIDTH).into(ivImage);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The first entry sits flush at the start and each later one is pushed 30dp from
                // the previous one.
                if (i == 0) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.setMargins(XesDensityUtils.dp2px(30f), 0, 0, 0);
                }
                parent.setLayoutParams(layoutParams);
                final String code = item.getCode();//二级标签的唯一标识
                BuryUtil.show(
                        R.string.show_03_90_002,
                        code,
                        item.getName());
                final String dataInfo = item.getDataInfo();//二级标签进入直接数据
                // The index is captured so the click can find the same secondary item and report
                // its position.
                final int finalI = i;
                RxViewUtils.clicks(parent, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (item.isResearchEntrance()) {
                            jumpResearchEntrance(item.getResearchEntranceUrl());
                        } else {
                            PlanDetailInfo planDetailInfo = null;
                            // With two or more plans the second is used, with exactly one the
                            // first, and with a null or empty list it stays null, so class,
                            // subject and grade become "".
                            List<PlanDetailInfo> list = planResponse.getList();
                            if (list != null && list.size() > 1) {
                                if (list != null && list.size() > 1) {
                                    planDetailInfo = list.get(1);
                                }
                            } else if (list != null && list.size() > 0) {
                                planDetailInfo = list.get(0);
                            }
                            PackageInfo packageInfo = planResponse.getPackageInfo();
                            PlanCourseInfo course = planResponse.getCourseInfo();
                            String StuCouId = null;
                            // The package's stuCouId is used only when a package exists with
                            // isShow equal to 1; otherwise the course's is used.
                            if (packageInfo != null && packageInfo.getIsShow() == 1) {
                                StuCouId = packageInfo.getStuCouId();
                            } else {
                                StuCouId = course.getStuCouId();
                            }
                            // ClickEventMgr decides by code first, and only when it returns false
                            // is the generic module action below started.
                            boolean ishandle = ClickEventMgr.displayClickByCode(context, code, dataInfo);
                            if (ishandle == false) {
                                JsonParamAction action = new JsonParamAction();
                                action.setCourseId(course.getCurCourseId());
                                action.setStuCouId(StuCouId);
                                action.setOutline(course.getOutline());
                                action.setCourseName(course.getCourseName());
                                action.setClassId(planDetailInfo != null ? planDetailInfo.getClassId() : "");
                                // The plan name takes the course name, the same value as
                                // courseName.
                                action.setPlanName(course.getCourseName());
                                action.setCode(code);
                                action.setCourseType(courseType);
                                action.setSubjectId(planDetailInfo != null ? planDetailInfo.getSubjectId() : "");
                                action.setGradeId(planDetailInfo != null ? planDetailInfo.getGradeId() : "");
                                action.setReferPage(referPage);
                                // The action is read from the response's secondary list by the
                                // captured index at click time, and the parameters go in as Gson
                                // JSON.
                                MoudleActionMgr.start(planResponse.getSecondary().get(finalI).getAction(), context, GsonUtil.getGson().toJson(action));
                            }
                            // Any exception from the tracking call is caught and ignored, so it
                            // cannot escape the click handler after navigation has started.
                            try {
                                BuryUtil.click(
                                        R.string.click_03_90_002,
                                        planDetailInfo != null ? planDetailInfo.getGradeId() : "",
                                        planDetailInfo != null ? planDetailInfo.getSubjectId() : "",
                                        course.getCurCourseId(),
                                        "",
                                        "",
                                        "",
                                        finalI,
                                        code,
                                        "3",
                                        planResponse.getSecondary().get(finalI).getName(),
                                        "",
                                        courseType
                                );
                            } catch (Exception e) {

                            }
                        }
                    }
                });
                // Entries are added in list order, so the strip follows the server's ordering.
                mBinding.llParent.addView(parent);
            }
        } else {
            // With no secondary items the whole task area is hidden.
            mBinding.llTaskParent.setVisibility(View.GONE);
            mBinding.viewDividerPlanList.setVisibility(View.GONE);
        }
    }

    private void jumpResearchEntrance(String jumpPath) {
        // A null or empty URL does nothing, and so does a missing listener.
        if (TextUtils.isEmpty(jumpPath)) {
            return;
        }
        if (goForFeedbackListener != null) {
            goForFeedbackListener.onGoForFeedback(jumpPath);
        }

    }

    public void setGoForFeedbackListener(GoForFeedbackListener goForFeedbackListener) {
        this.goForFeedbackListener = goForFeedbackListener;
    }

    /**
     * The host implements this to open the feedback URL for survey entries.
     */
    public interface GoForFeedbackListener {
        void onGoForFeedback(String url);
    }
}
