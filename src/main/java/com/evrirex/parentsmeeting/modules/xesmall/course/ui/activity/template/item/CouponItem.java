/*
 * Renders the coupon block of a course detail list, used only for entries whose construct type is
 * 5. It shows a title and a row of small coupon labels built in code, one per coupon with a
 * non-empty title. initView caches the root view and the two child views that convert fills, so
 * initView must run first. A tap builds a coupon list pager from the course data given to the
 * constructor, using tracking params merged from the entity, and reports the click. Each bind
 * sends a show event.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CouponListPager;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CouponInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CourseTypeConvert;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券
 */
public class CouponItem extends CourseInstructBaseItem {
    private Context mContext;
    private View rootView;
    private TextView tvCouponTitle;
    private LinearLayout llCouponLabel;
    private String courseId;
    /**
     * Fixed at construction and read only when the pager is built; it supplies the course, grade,
     * subject and type.
     */
    private CourseDetailMallEntity mCourseDetailMallEntity;

    public CouponItem(Context context, CourseDetailMallEntity courseDetailMallEntity) {
        mContext = context;
        mCourseDetailMallEntity = courseDetailMallEntity;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_detail_instruction_coupon;
    }

    @Override
    public boolean isShowView(IntroductionItemBaseEntity object, int position) {
        // Only construct type 5 is bound here.
        return object.getConstructType() == 5;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        // Cached because the click listener is attached to the whole row, not to a child view.
        rootView = holder.getConvertView();
        tvCouponTitle = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_coupon_title);
        llCouponLabel = holder.getConvertView().findViewById(R.id.ll_xesmall_detail_coupon_label);
    }

    @Override
    public void convert(ViewHolder holder, final IntroductionItemBaseEntity introductionItemBaseEntity, int position) {
        if (introductionItemBaseEntity instanceof CouponInfoEntity) {
            final CouponInfoEntity couponInfoEntity = (CouponInfoEntity) introductionItemBaseEntity;
            String title = couponInfoEntity.getTitle();
            tvCouponTitle.setText(title);

            //优惠券标签
            setCouponLabel(couponInfoEntity);

            // On click, the pager is built with the entity's click item id, pager id and merged
            // click params, and then the item click is tracked.
            rootView.setOnClickListener(new LoginClickListener() {
                @Override
                public void onLoginClick(View v) {
                    super.onLoginClick(v);
                    showCouponListPager(couponInfoEntity.getClickCouponItemId()
                            , couponInfoEntity.getShowPagerId(), getClickCouponBuryParams(couponInfoEntity));

                    buryInstructItemClick(introductionItemBaseEntity);

                }
            });
            // Sent on every bind of a coupon entity.
            buryInstructItemShow(introductionItemBaseEntity);
        }
    }

    /**
     * 优惠券列表
     */
    private void buryShowCouponPager(CouponInfoEntity couponInfoEntity) {
        String viewid = couponInfoEntity.getShowPagerId();
        // Without a pager view id there is nothing to report, so this returns early.
        if (TextUtils.isEmpty(viewid)) {
            return;
        }

        if (!XesEmptyUtils.isEmpty(couponInfoEntity.getOutPublicBuryParams())) {
            Map<String, Object> buryParamsMap = new HashMap<>();
            buryParamsMap.putAll(couponInfoEntity.getOutPublicBuryParams());
            // Show-pager params are added after the public ones, so any duplicate key takes the
            // show-pager value. They are sent only when public params exist.
            if (!XesEmptyUtils.isEmpty(couponInfoEntity.getShowPagerParams())) {
                buryParamsMap.putAll(couponInfoEntity.getShowPagerParams());
            }
            XrsBury.showBury4id(viewid, GSONUtil.GsonString(buryParamsMap));
        }
    }

    /**
     * 点击优惠券
     */
    protected Map<String, Object> getClickCouponBuryParams(CouponInfoEntity couponInfoEntity) {
        // Never returns null; it returns an empty map when both sources are empty. Click-item
        // params are merged last and override public params with the same key.
        Map<String, Object> buryParamsMap = new HashMap<>();
        if (!XesEmptyUtils.isEmpty(couponInfoEntity.getOutPublicBuryParams())) {
            buryParamsMap.putAll(couponInfoEntity.getOutPublicBuryParams());
        }
        if (!XesEmptyUtils.isEmpty(couponInfoEntity.getClickCouponItemParams())) {
            buryParamsMap.putAll(couponInfoEntity.getClickCouponItemParams());
        }
        return buryParamsMap;
    }

    public void showCouponListPager(String viewId, String showPagerId, Map<String, Object> buryParamsMap) {
        // Without course data no pager can be built, so the click does nothing.
        if (mCourseDetailMallEntity == null || mCourseDetailMallEntity.getCourseMsg() == null) {
            return;
        }
        String courseId = mCourseDetailMallEntity.getCourseMsg().getCourseId();
        String subjectId = mCourseDetailMallEntity.getCourseMsg().getSubjectId();
        String gradeId = mCourseDetailMallEntity.getCourseMsg().getGradeId();
        int courseType = mCourseDetailMallEntity.getCourseMsg().getCourseType();
        // The constructor takes grade before subject, unlike the order the values are read in
        // above.
        CouponListPager couponListPager = new CouponListPager(mContext, courseId, gradeId, subjectId, getBizType(courseType)
                , viewId, showPagerId, buryParamsMap);
    }

    private String getBizType(int courseType) {
        // The int type is converted to a string key before lookup, so course type 3 becomes "3".
        return CourseTypeConvert.getCourseTypeNameByCourseType(courseType + "");
    }

    private void setCouponLabel(CouponInfoEntity couponInfoEntity) {
        // Cleared first because views are rebound; otherwise labels from earlier binds would pile
        // up.
        llCouponLabel.removeAllViews();
        List<CouponInfoEntity.CouponItem> list = couponInfoEntity.getList();
        if (list == null || list.size() == 0) {
            return;
        }

        for (CouponInfoEntity.CouponItem couponItem : list) {
            String title = couponItem.getTitle();
            // Coupons with an empty title get no label and take no place in the row.
            if (TextUtils.isEmpty(title)) {
                continue;
            }

            TextView tv = new TextView(mContext);
            tv.setBackgroundResource(R.drawable.xesmall_details_youhuiquan_img);
            tv.setTextColor(mContext.getResources().getColor(R.color.COLOR_E02727));
            tv.setTextSize(10);
            tv.setPadding(XesDensityUtils.dp2px(6), 0, XesDensityUtils.dp2px(6), 0);
            tv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 12dp left margin applies only when a label is already present, so the first
            // visible label has none even after skipped titles. For titles ["", "A", "B"], A gets
            // no margin and B gets 12dp.
            if (llCouponLabel.getChildCount() > 0) {
                layoutParams.setMargins(XesDensityUtils.dp2px(12), 0, 0, 0);
            }
            tv.setLayoutParams(layoutParams);
            tv.setText(title);
            llCouponLabel.addView(tv);
        }
    }
}
