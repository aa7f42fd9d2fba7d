/*
 * Fills the course header and teacher strip of a study plan screen from a PlanResponse, and makes
 * each teacher tile open a detail page when clicked. load uses the package layout when package
 * info is present and shown, and the single course layout otherwise. Along the way it picks a
 * courseId that is used for exposure tracking and appended to app scheme links. Teacher tiles are
 * rebuilt on every call, and each tile's click handler keeps that courseId.
 * addParamIdWithSchemeUrl rewrites the JSON carried in a link's d query parameter, and subjectId
 * is read during load, so set it before calling load.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanListV2Binding;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseItemInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PackageInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanCourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.TeacherInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.ui.widget.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanTeacherInfoView {

    /**
     * Name of the query parameter holding a JSON object (d) and the key inside it whose object
     * receives extra params (p); only addParamIdWithSchemeUrl uses these.
     */
    private static final String PATH_XRS_APP_PARAM_P = "p";
    private static final String PATH_XRS_APP_PARAM_D = "d";
    /**
     * Starting context for routing to the browser module when a teacher tile is clicked.
     */
    private Activity context;
    private ActivityStudyCenterPlanListV2Binding mBinding;
    protected String referPage;
    private String subjectId;

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setReferPage(String referPage) {
        this.referPage = referPage;
    }

    public PlanTeacherInfoView(Activity context, ActivityStudyCenterPlanListV2Binding mBinding, String referPage) {
        this.context = context;
        this.mBinding = mBinding;
        this.referPage = referPage;
    }

    /**
     * mPlanResponse must not be null. Package mode applies only when package info exists and its
     * isShow equals 1; otherwise course info drives the header, and a null course info hides both
     * header views and leaves courseId empty.
     */
    public void load(PlanResponse mPlanResponse) {
        String courseId = "";
        boolean isPackageType = false;
        if (mPlanResponse.getPackageInfo() != null && mPlanResponse.getPackageInfo().getIsShow() == 1) {
            //新大课包
            isPackageType = true;
            PackageInfo packageInfo = mPlanResponse.getPackageInfo();
            if (!TextUtils.isEmpty(packageInfo.getName())) {
                mBinding.llPlanCourseinfo.setVisibility(View.VISIBLE);
                mBinding.tvPlanCourseTitle.setText(packageInfo.getName());
            } else {
                mBinding.llPlanCourseinfo.setVisibility(View.GONE);
            }
            // Joins the non-empty durations with line breaks and skips blank entries, so Mon and
            // Tue give Mon, newline, Tue. A newline follows any non-empty entry that is not at the
            // last index, so Mon followed by a blank entry gives Mon plus a trailing newline. The
            // view shows at most two lines.
            if (packageInfo.getShowDurations() != null && packageInfo.getShowDurations().size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < packageInfo.getShowDurations().size(); i++) {
                    if (!TextUtils.isEmpty(packageInfo.getShowDurations().get(i))) {
                        sb.append(packageInfo.getShowDurations().get(i));
                        if (i != packageInfo.getShowDurations().size() - 1) {
                            sb.append("\n");
                        }
                    }

                }
                mBinding.tvPlanCourseTime.setMaxLines(2);
                mBinding.tvPlanCourseTime.setVisibility(View.VISIBLE);
                mBinding.tvPlanCourseTime.setText(sb);
            } else {
                mBinding.tvPlanCourseTime.setVisibility(View.GONE);
            }
            //取第一节课的curCourseId
            ArrayList<CourseItemInfo> list = packageInfo.getList();
            // courseId stays empty if the list, its first item or that item's course info is
            // missing.
            if (list != null && list.size() > 0) {
                CourseItemInfo courseItemInfo = list.get(0);
                if (courseItemInfo != null && courseItemInfo.getCourseInfo() != null) {
                    courseId = courseItemInfo.getCourseInfo().getCurCourseId();
                }
            }
        } else {
            PlanCourseInfo courseInfo = mPlanResponse.getCourseInfo();
            if (courseInfo != null && !TextUtils.isEmpty(courseInfo.getCourseName())) {
                mBinding.llPlanCourseinfo.setVisibility(View.VISIBLE);
                mBinding.tvPlanCourseTitle.setText(courseInfo.getCourseName());
            } else {
                mBinding.llPlanCourseinfo.setVisibility(View.GONE);
            }
            if (courseInfo != null && !TextUtils.isEmpty(courseInfo.getCourseDescription())) {
                mBinding.tvPlanCourseTime.setVisibility(View.VISIBLE);
                mBinding.tvPlanCourseTime.setText(courseInfo.getCourseDescription());
            } else {
                mBinding.tvPlanCourseTime.setVisibility(View.GONE);
            }

            courseId = courseInfo == null ? "" : courseInfo.getCurCourseId();
        }
        // Clears tiles from any earlier call so that repeated loads do not stack duplicates.
        mBinding.llPlanCourseTeacherinfo.removeAllViews();
        if (mPlanResponse.getTeachers() != null) {
            mBinding.llPlanCourseTeacherinfo.setVisibility(View.VISIBLE);
            // The exposure event fires once per load, before the tiles are built; the package
            // variant uses its own event id and passes an extra trailing 0.
            if (!isPackageType) {
                BuryUtil.show(R.string.show_03_90_001, courseId, subjectId, "");
            } else {
                BuryUtil.show(R.string.show_03_90_001_package, courseId, subjectId, "", 0);

            }
            for (int j = 0; j < mPlanResponse.getTeachers().size(); j++) {
                final TeacherInfo teacherInfo = mPlanResponse.getTeachers().get(j);
                RelativeLayout view = (RelativeLayout) LayoutInflater.from(ContextUtil.getContext()).inflate(
                        R.layout.view_plan_list_teacher_name_and_portrait, null);
                // The view is inflated without a parent, so it has no layout params until addView
                // gives it LinearLayout ones; the cast below depends on this order. Every tile
                // after the first gets an 8dp left gap.
                mBinding.llPlanCourseTeacherinfo.addView(view);
                if (j != 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.setMargins(XesDensityUtils.dp2px(8), 0, 0, 0);
                    view.setLayoutParams(layoutParams);
                }
                CircleImageView civPortrait = (CircleImageView) view.findViewById(R.id.civ_portrait);
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                TextView tvContent = (TextView) view.findViewById(R.id.tv_content);

                ImageLoader.with(ContextUtil.getContext()).load(teacherInfo.getImgUrl()).placeHolder(R.drawable.ic_default_head_square).error(R.drawable.ic_default_head_square).into(civPortrait);
                tvTitle.setText(teacherInfo.getTitle());
                tvContent.setText(teacherInfo.getContent());
                final String type = teacherInfo.getType();
                // Copy of courseId for the anonymous listener, which can only capture effectively
                // final locals.
                final String finalCourseId = courseId;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View v) {
                        BuryUtil.click(R.string.click_03_90_001, type, teacherInfo.getContent());
                        // Types 1 and 5 open the detail URL unchanged; with no URL the click is
                        // only tracked and nothing opens.
                        if ("1".equals(type) || "5".equals(type)) {
                            if (TextUtils.isEmpty(teacherInfo.getDetailUrl())) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("url", teacherInfo.getDetailUrl());
                            EvriRexRouter.startModule(context, "/module/Browser", bundle);
                        } else {
                            // Every other type shows a toast when the teacher has no detail URL.
                            if (TextUtils.isEmpty(teacherInfo.getDetailUrl())) {
                                XesToastUtils.showToast("该老师暂无主页信息");
                            } else {
                                String url = teacherInfo.getDetailUrl();
                                // courseId is added only to app scheme links, and only when it is
                                // non-empty. Any failure while rewriting, including invalid JSON
                                // in d, is printed, and the unmodified URL is opened.
                                if (!TextUtils.isEmpty(finalCourseId)&& AppSchemeInfo.isAppScheme(url)) {
                                    try {
                                        url = addParamIdWithSchemeUrl(url, "courseId", finalCourseId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                EvriRexRouter.startModule(context, "/module/Browser", bundle);
                            }
                        }
                        // Tracking runs on every path through the handler, as it also does before
                        // the early return above.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }


                });

            }
        } else {
            mBinding.llPlanCourseTeacherinfo.setVisibility(View.GONE);
        }
    }

    /**
     * Puts key=value into the object under p inside the JSON of the d query parameter, and returns
     * the URL with d's text swapped. Returns url unchanged if d is missing or empty or has no p
     * object, and throws JSONException if d is not valid JSON. For example, d whose p object is
     * empty, with key courseId and value 42, ends with p holding courseId 42.
     */
    private String addParamIdWithSchemeUrl(String url, String key, String value) throws JSONException {
        Uri uri = Uri.parse(url);
        String dJsonStr = uri.getQueryParameter(PATH_XRS_APP_PARAM_D);
        if (TextUtils.isEmpty(dJsonStr)) {
            return url;
        }
        JSONObject dJsonObject = new JSONObject(dJsonStr);
        JSONObject paramsObject = dJsonObject.optJSONObject(PATH_XRS_APP_PARAM_P);
        if (paramsObject == null) {
            return url;
        }
        paramsObject.put(key, value);
        // Replaces the raw text of "d" in the URL with the re-serialized JSON, encoded the same way
        // the original value was, so the rest of the URL keeps its original form.
        String encodedD = dJsonStr;
        // Looks up the raw, still-encoded text of d; if no d= pair is found, encodedD keeps the
        // decoded text.
        for (String pair : uri.getEncodedQuery().split("&")) {
            if (pair.startsWith(PATH_XRS_APP_PARAM_D + "=")) {
                encodedD = pair.substring(PATH_XRS_APP_PARAM_D.length() + 1);
                break;
            }
        }
        // If the raw and decoded texts match, d was written without escapes, so the new JSON goes
        // in plain; otherwise it is percent-encoded with Uri.encode. replace swaps every
        // occurrence of encodedD in url.
        String newD = encodedD.equals(dJsonStr) ? dJsonObject.toString() : Uri.encode(dJsonObject.toString());
        String newStr = url.replace(encodedD, newD);
        return newStr;
    }

}
